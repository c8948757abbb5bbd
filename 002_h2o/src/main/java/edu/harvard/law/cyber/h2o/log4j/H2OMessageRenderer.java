/*
 * Log4j renderer that passes plain strings through unchanged and turns an H2OMessage into an
 * h2o_message element. doRender adds the message text first, then addRequestElements appends the
 * request details and the user, unless the message carries no request.
 */
package edu.harvard.law.cyber.h2o.log4j;

import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationRequiredException;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import org.apache.ecs.xml.XML;
import org.apache.log4j.or.ObjectRenderer;

public class H2OMessageRenderer implements ObjectRenderer {

  private void addRequestElements (H2OMessage h2oMessage, XML h2o) {
    HttpServletRequest request = h2oMessage.getRequest();
    
    // Without a request, the output holds only the message element.
    if (request == null) return;

    // Add Request and Remote User

    XML xmlUrl = new XML ("url");
    xmlUrl.addElement(request.getRequestURI());
    
    XML addressUrl = new XML ("address");
    addressUrl.addElement(request.getRemoteAddr());
    
    XML xmlRequest = new XML ("request");
    xmlRequest.addElement(xmlUrl);
    xmlRequest.addElement(addressUrl);
    
    // Add headers
    
    Enumeration headerNames = request.getHeaderNames();
    // Each header becomes a header element with its name as an attribute; getHeader gives only the
    // first value of a repeated header.
    while (headerNames.hasMoreElements()) {
      String name = (String)headerNames.nextElement();
      XML xmlHeader = new XML ("header");
      xmlHeader.addAttribute("name", name);
      xmlHeader.addElement( request.getHeader(name) );
      xmlRequest.addElement (xmlHeader);
    }

    // Add parameters

    headerNames = request.getParameterNames();
    // Parameters follow the headers inside the same request element, again with only the first
    // value of each.
    while (headerNames.hasMoreElements()) {
      String name = (String)headerNames.nextElement();
      XML xmlParameter = new XML ("parameter");
      xmlParameter.addAttribute("name", name);
      xmlParameter.addElement( request.getParameter(name) );
      xmlRequest.addElement (xmlParameter);
    }

    UserSession userSession = AuthenticationFilter.retrieveUserSession(request);
    XML xmlUser = new XML ("user");
    // If reading the user id raises AuthenticationRequiredException, the user is recorded as
    // guest.
    try {
      xmlUser.addElement(userSession.getUserId().toString());
    } catch (AuthenticationRequiredException e) {
      xmlUser.addElement("guest");
    }

    // The user element is a sibling of request, not nested inside it.
    h2o.addElement(xmlRequest);
    h2o.addElement(xmlUser);
  }

  /**
   * Return a String unchanged, or render an H2OMessage object as XML.
   */
  public String doRender(Object message) {
    if (message instanceof String) {
      return (String) message;
    } else {
      // Any message that is not a String must be an H2OMessage, or this cast throws
      // ClassCastException.
      H2OMessage h2oMessage = (H2OMessage)message;
      XML xmlMessage = new XML ("message");
      xmlMessage.addElement(h2oMessage.getMessage());
      XML h2o = new XML ("h2o_message");
      h2o.addElement(xmlMessage);

      addRequestElements (h2oMessage, h2o);

      return h2o.toString();
    }
  }
}
