/*
 * Holds a log message text together with the servlet request it concerns, for H2OMessageRenderer
 * to turn into XML. The constructors fill both fields either directly, from a servlet error
 * request, or from a caller's text plus a described Throwable.
 */
package edu.harvard.law.cyber.h2o.log4j;

import edu.harvard.law.cyber.h2o.util.ExceptionDisplayer;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.http.HttpServletRequest;

/**
 * Rendered by H2OMessageRenderer
 */
public class H2OMessage {
  private String message;
  private HttpServletRequest request;

  public H2OMessage (String message, HttpServletRequest request) {
    this.message = message;
    this.request = request;
  }

  /**
   * Reads the exception from the standard servlet error attribute and stores the request saved
   * under the ErrorAction attribute, not this one. If that attribute is absent, request is null
   * and the renderer adds no request details.
   */
  public H2OMessage (HttpServletRequest request) {
    // Extract exception
    Throwable t = (Throwable)request.getAttribute("javax.servlet.error.exception");
    StringWriter msg = new StringWriter();
    ExceptionDisplayer.describe (t, new PrintWriter(msg));

    // Extract original request
    HttpServletRequest originalRequest = 
      (HttpServletRequest)request.getAttribute("edu.harvard.law.cyber.h2o.directory.ui.ErrorAction.OriginalRequest");

    this.message = msg.toString();
    this.request = originalRequest;
  }

  public H2OMessage (String aMessage, Throwable t, HttpServletRequest request) {
    // Extract exception
    StringWriter msg = new StringWriter();
    ExceptionDisplayer.describe (t, new PrintWriter(msg));

    // The message is the caller's text, then ": ", then the exception description.
    this.message = aMessage + ": " + msg.toString();
    this.request = request;
  }

  public String getMessage () {
    return message;
  }
  
  public void setMessage (String message) {
    this.message = message;
  }

  public HttpServletRequest getRequest () {
    return request;
  }

  public void setRequest (HttpServletRequest request) {
    this.request = request;
  }
	

};
