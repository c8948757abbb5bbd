/*
 * ServletException subtype whose only content is the supplied message.
 */
package edu.harvard.law.cyber.h2o.directory.app;

import javax.servlet.ServletException;

public class FileUploadException extends ServletException {
  public FileUploadException(String msg) {
    super(msg);
  }
}
