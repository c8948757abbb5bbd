/*
 * Stand-in for the old commons Base64 utility, which no package registry serves.
 * Only the two members the project calls; unchunked, handing on to java.util.Base64.
 */
package org.apache.commons.util;

public class Base64 {
  public static byte[] encode(byte[] data) {
    return java.util.Base64.getEncoder().encode(data);
  }

  public static byte[] decode(byte[] data) {
    return java.util.Base64.getMimeDecoder().decode(data);
  }
}
