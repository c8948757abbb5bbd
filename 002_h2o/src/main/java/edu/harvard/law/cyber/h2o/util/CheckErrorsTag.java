/*
 * Development aid for Struts pages. It takes the ActionErrors stored in request scope and looks
 * each error key up in the application message resources for the session locale. It then prints a
 * list of the keys that have no message. Nothing is written when there are no errors or every key
 * resolves, and the tag body is always included.
 */
package edu.harvard.law.cyber.h2o.util;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.util.MessageResources;

/**
* Custom tag class which reports missing error resource messages.
*/

public final class CheckErrorsTag extends TagSupport {

  /** Locale used when no locale is stored in the session */
  private static Locale defaultLocale = Locale.getDefault();

  public int doStartTag() throws JspException {
    
    ActionErrors errors = new ActionErrors();
    // Anything other than ActionErrors under that attribute, including null, counts as no errors.
    Object value = pageContext.getAttribute("org.apache.struts.action.ERROR", PageContext.REQUEST_SCOPE);
    if (value instanceof ActionErrors) {
      errors = (ActionErrors) value;
    }
    
    // Nothing to output if there are no errors
    if (errors.empty()) {
      return(EVAL_BODY_INCLUDE);
    }
    
    //::::::: Look up the Locale Object :::::::::::::::::::::::::::::::::::::

    Locale locale = null;
    try {
      // Reading session scope throws IllegalStateException when the page has no session or the
      // session was invalidated. That case falls back to the default locale captured when the
      // class loaded.
      locale = (Locale) pageContext.getAttribute("org.apache.struts.action.LOCALE", PageContext.SESSION_SCOPE); 
    } 
    catch (IllegalStateException e) {
      locale = null;
    }
    
    if (locale == null) {
      locale = defaultLocale;
    }
    
    //:::::::::::::::::: Look up Error Messages :::::::::::::::::::::::::::::::

    MessageResources messages = (MessageResources) pageContext.getAttribute("org.apache.struts.action.MESSAGE", PageContext.APPLICATION_SCOPE);
    String message = null;
    StringBuffer results = new StringBuffer();
    Iterator reports = errors.get();
    results.append("<p>MISSING ERROR KEYS: <ul>");

    boolean foundMissingMsgs = false;

    while (reports.hasNext()) {
      ActionError report = (ActionError) reports.next();

      // A null result marks the key as missing.
      message = messages.getMessage(locale, report.getKey(), report.getValues());
      
      if (message == null) {
        foundMissingMsgs = true;
        results.append("<li>");
        results.append(report.getKey());
        results.append("</li>");
        results.append("\r\n");
      }    
    }

    results.append("</ul></p>");

    // The list is built in every case but printed only if at least one key had no message.
    if (foundMissingMsgs ) {
      JspWriter writer = pageContext.getOut();
      try {
        writer.print(results.toString());
      } 
      catch (IOException e) {
        throw new JspException(e.toString());
      }
    }
 
    return(EVAL_BODY_INCLUDE);
  }

}
