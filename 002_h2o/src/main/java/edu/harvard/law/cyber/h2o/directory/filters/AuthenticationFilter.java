/*
 * Servlet filter that reads a TKT cookie and, when the ticket is valid, loads that user from the
 * database into a RegisteredUserSession kept as a request attribute; retrieveUserSession reads
 * that attribute and falls back to the guest session. init must run first, because it loads the
 * shared secret that tickets are signed and checked with. doFilter marks each request so nested
 * passes skip authentication, can replay parameters saved in the session, and turns login and
 * session errors into redirects.
 */
package edu.harvard.law.cyber.h2o.directory.filters;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.H2OError;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.directory.app.GuestUserSession;
import edu.harvard.law.cyber.h2o.directory.app.RegisteredUserSession;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.ChainedError;
import edu.harvard.law.cyber.h2o.util.StringUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.sql.Connection;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AuthenticationFilter implements Filter {

	// one week
	private static final long AUTHENTICATION_TIMEOUT = 1000 * 60 * 60 * 24 * 7;
	private static final String COOKIE_NAME = "TKT";

	private static final String USER_SESSION =
		new StringBuffer(AuthenticationFilter.class.getName()).append(".userSession").toString();

	public static final String PARAM_FLAG_NAME = "postMap";

	/**
	 * Static and set by init, so every instance and the static logIn share it; it stays null until
	 * some instance has been initialized.
	 */
	private static String SECRET = null;

	private FilterConfig filterConfig = null;

	private String authenticationPath;

	/**
	 * Request attribute that holds the requested URI with its query string; its presence marks the
	 * request as already filtered, and getAuthententicatedURL returns it.
	 */
	private static final String FILTERED_KEY =
		new StringBuffer(AuthenticationFilter.class.getName()).append(".url").toString();

	private static final String PARM_MAP_KEY =
		new StringBuffer(AuthenticationFilter.class.getName()).append(".parameters").toString();

	/**
	 * Only the first TKT cookie is parsed; returns null when the request has no cookies or no TKT
	 * cookie, and a value that AuthenticationTicket rejects raises InvalidTicketException.
	 */
	private AuthenticationTicket getTicket(HttpServletRequest request)
		throws AuthenticationTicket.InvalidTicketException {

		Cookie[] cookies = request.getCookies();

		if (cookies == null) {
			return null;
		}
		for (int i = 0; i < cookies.length; i++) {
			Cookie cookie = cookies[i];
			if (AuthenticationFilter.COOKIE_NAME.equals(cookie.getName())){
				return AuthenticationTicket.getTicket(cookie.getValue(), SECRET);
			}
		}
		return null;
	}

	public static UserSession retrieveUserSession(HttpServletRequest request) {
		UserSession session = (UserSession) request.getAttribute(USER_SESSION);
		if (session == null) {
			session = GuestUserSession.getInstance();
		}
		return session;
	}
	
	/**
	 * Returns an httpSession object if one is stored in the session, null otherwise.
	 * 
	 * This does NOT log the user out if the session is invalid. for invalid user sessions,
	 * use retrieveUserSession
	 */
	public static Object retrieveHttpSessionObject(HttpServletRequest request, String objectName) {
		if ((request.getSession(false) != null) && (request.getSession(false).getAttribute(objectName) != null)) {
			return request.getSession(false).getAttribute(objectName);
		} else {
			return null;
		}
	
	}

	private void storeUserSession(HttpServletRequest request, UserSession user) {
		request.setAttribute(USER_SESSION, user);
	}

	/**
	 * Only sets the cookie; the session object for the user is built on the next request, when
	 * doFilter reads the ticket back. The path "/" sends the cookie with every path on the host.
	 */
	public static void logIn(HttpServletRequest request, HttpServletResponse response,
		User user) {
		AuthenticationTicket tkt = AuthenticationTicket.getTicket(user.getId(),
			System.currentTimeMillis() + AUTHENTICATION_TIMEOUT, SECRET);
		Cookie cookie = new Cookie(COOKIE_NAME, tkt.getTicketString());
		cookie.setMaxAge((int) (AUTHENTICATION_TIMEOUT / 1000));
		cookie.setPath("/");
		response.addCookie(cookie);
	}

	/**
	 * Invalidates the HTTP session only if one already exists, so no session is created just to be
	 * destroyed.
	 */
	public static void logOut(HttpServletRequest request, HttpServletResponse response) {
		clearTicket(request, response);
		if (request.getSession(false) != null) {
			request.getSession().invalidate();
		}
	}

	private static void clearTicket(HttpServletRequest request, HttpServletResponse response) {
		// The name and path match logIn's cookie so the browser replaces it, and a max age of 0
		// tells the browser to delete it.
		Cookie cookie = new Cookie(COOKIE_NAME, "");
		cookie.setPath("/");
		cookie.setMaxAge(0);
		response.addCookie(cookie);
	}

	/**
	 * Throws H2OError when h2o.ticket.secret is missing, so doFilter never runs without a secret.
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		this.filterConfig = filterConfig;
		this.authenticationPath = H2O.getProperties().getProperty("h2o.authenticationPath");
		SECRET = H2O.getProperties().getProperty("h2o.ticket.secret");
		if (SECRET == null) {
			throw new H2OError("Authentication secret is not loaded");
		}
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
		throws IOException, ServletException {
		if (filterConfig == null) {
			return;
		}
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		// Determine if this request has already been filtered. If so
		// we don't need to check authentication.
		if (httpRequest.getAttribute(FILTERED_KEY) != null) {
			// The parameters are already mapped into a ParameterMappedRequest
			// if they need to be, so walk forward.
			chain.doFilter(request, response);
			return;
		}

		String uri = httpRequest.getRequestURI();
		String qs = httpRequest.getQueryString();

		boolean hasQueryString = !StringUtil.isEmpty(qs);
		if (hasQueryString) {
			// For example, the URI /project/edit.do with the query id=5 becomes
			// /project/edit.do?id=5, which is the path later sent to the login page.
			uri = new StringBuffer(uri).append("?").append(qs).toString();
		}
		// Set the "visited" flag.
		httpRequest.setAttribute(FILTERED_KEY, uri);

		HttpServletResponse httpResponse = (HttpServletResponse) response;
		httpResponse.setBufferSize(4 * 1024);
		try {
			// A rejected ticket, or a user who no longer exists, clears the cookie, and the
			// request continues as a guest.
			AuthenticationTicket ticket = getTicket(httpRequest);
			if (ticket != null) {
				Integer userId = ticket.getUserId();
				loadUserSession(httpRequest, userId);
			}
		} catch (AuthenticationTicket.InvalidTicketException e) {
			clearTicket(httpRequest, (HttpServletResponse) response);
		} catch (NoSuchUserException e) {
			clearTicket(httpRequest, (HttpServletResponse) response);
		}

		try {
			String postMap = httpRequest.getParameter(PARAM_FLAG_NAME);
			ServletRequest chainRequest = request;
			// The saved map is replayed only when postMap equals the map's hashCode as a decimal
			// string, for example 12345; getSession() here creates a session if none exists.
			if (postMap != null) {
				Map parmMap = (Map) httpRequest.getSession().getAttribute(PARM_MAP_KEY);
				if ((parmMap != null) &&
					(Integer.toString(parmMap.hashCode())).equals(postMap)) {
					chainRequest = new ParameterMappedRequest(httpRequest, parmMap);
				}
			}
			try {
				chain.doFilter(chainRequest, response);
			} catch (HttpSessionError e) {
				// A container may hand the Error on unwrapped; wrapped, the branch below redirects
				throw new ServletException(e);
			}
		} catch (AuthenticationRequiredException e) {
			// redirect to a login page to be processed by the client
			StringBuffer buf = new StringBuffer(authenticationPath);
			// This catch must stay ahead of the ServletException one, because
			// AuthenticationRequiredException extends ServletException. For example, the path
			// /login.do, username jd and URI /a.do?x=1 give
			// /login.do?username=jd&path=%2Fa.do%3Fx%3D1.
			buf.append("?");

			if (e.checkUsername()) {

				// use the user-specified username as a default, if it is set.
				if (httpRequest.getParameter("username") != null) {
					buf.append(new StringBuffer().append("username=").append(
						URLEncoder.encode(httpRequest.getParameter("username"))).toString());
					buf.append("&");
				}
			}

			buf.append("path=");
			buf.append(URLEncoder.encode(uri));
			httpResponse.sendRedirect(buf.toString());
		} catch (ServletException se) {
			// deal with session invalidation errors
			if ((se.getRootCause() != null) &&
				(se.getRootCause() instanceof HttpSessionError)) {
				// Only an HttpSessionError root cause is turned into a redirect; any other
				// ServletException is rethrown.
				HttpSessionError hse =
					(HttpSessionError) se.getRootCause();

				// prefix the configured server name with the URL scheme
				String webServerName = H2O.getProperties().getProperty("h2o.webserver.name");

				if (webServerName == null) {
					webServerName = "";
				} else {
					webServerName = new StringBuffer("http://").append(webServerName).toString();
				}
				httpResponse.sendRedirect(
					new StringBuffer(webServerName).append(
					hse.getActionForward().getPath()).toString());
			} else {
				throw se;
			}
		}
	}

	/**
	 * storeUserSession runs inside the transaction, so nothing is stored if UserQuery.get throws.
	 * A missing user becomes NoSuchUserException, which doFilter answers by clearing the cookie;
	 * any other OrbException becomes an unchecked ChainedError.
	 */
	private void loadUserSession(final HttpServletRequest httpRequest, final Integer userId)
		throws NoSuchUserException {
		try {
			DBBase.executeTransaction(new DBTransaction() {
				public void execute(Connection db) throws OrbException {
					User user = UserQuery.get(userId, db);
					RegisteredUserSession session = new RegisteredUserSession(user);
					storeUserSession(httpRequest, session);
				}
			});
		} catch (UserNotFoundException e) {
			throw new NoSuchUserException();
		} catch (OrbException e) {
			throw new ChainedError("Error loading user session", e);
		}
	}

	private static class NoSuchUserException extends Exception {
	}

	public static String getAuthententicatedURL(HttpServletRequest request) {
		return (String) request.getAttribute(FILTERED_KEY);
	}

	public void destroy() {
	}
}
