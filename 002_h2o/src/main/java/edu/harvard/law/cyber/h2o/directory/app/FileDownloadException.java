/*
 * ServletException subtype that carries only the given message string.
 */
package edu.harvard.law.cyber.h2o.directory.app;

import javax.servlet.ServletException;

public class FileDownloadException extends ServletException {
  public FileDownloadException(String msg) {
    super(msg);
  }
}
