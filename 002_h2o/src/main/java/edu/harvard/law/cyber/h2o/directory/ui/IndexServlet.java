/*
 * Entry servlet that forwards each request, whatever its HTTP method, to the guest page or the
 * homepage. The choice depends on whether the session taken from AuthenticationFilter is logged
 * in.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class IndexServlet extends HttpServlet {

	protected void service(HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse) throws ServletException,
			IOException {
	    UserSession userSession = AuthenticationFilter.retrieveUserSession(httpServletRequest);
	    
	    ServletContext context = getServletContext();
	    
	    RequestDispatcher dispatcher;
	    
	    if (!userSession.isLoggedIn()) {
	      dispatcher = context.getRequestDispatcher("/Guestpage.do");
	    } else {
	      dispatcher = context.getRequestDispatcher("/Homepage.do");	    	
	    }
	
	    // A server-side forward: the browser's URL does not change, and either target receives
	    // this same request and response.
	    dispatcher.forward(httpServletRequest, httpServletResponse);
	    
	}
	
}
