/*
 * Authenticates a username and password form, matching the name case-insensitively. An unknown
 * name or a wrong password adds a global error, increments the attempt counter kept in the form
 * and forwards back to the input page with a failed-login notice. On success the session is logged
 * in and the browser is redirected to the requested path, reduced to a local path.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.H2OMailConfig;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.db.orb.UserQueryBuilder;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;
import edu.harvard.law.cyber.h2o.util.StringUtil;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LoginAction extends DatabaseAction {

	public ActionForward performDatabaseAction(Connection db, ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException, OrbException {

		LoginForm loginForm = (LoginForm) form;
		ActionErrors errors = new ActionErrors();

		CaseInsensitiveString name = new CaseInsensitiveString(loginForm.getUsername());
		String password = loginForm.getPassword();

		User obj = null;
		try {
			UserQueryBuilder qb = new UserQueryBuilder();
			qb.restrictName("=", name);
			obj = UserQuery.get(qb, db);
		} catch (UserNotFoundException ex) {
			errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.username.mismatch"));
			saveErrors(request, errors);

			// Track number of login attempts
			int numAttempts = 0;
			// The counter arrives as text in the form and null or empty counts as zero, so a first
			// failure reports 1 and a form holding "2" reports 3.
			if (loginForm.getLoginAttempts() != null && loginForm.getLoginAttempts().length() > 0) {
				numAttempts = Integer.parseInt(loginForm.getLoginAttempts());
			}

			numAttempts++;

			loginForm.setLoginAttempts(Integer.toString(numAttempts));

			String path =
					mapping.getInput() + "?notice=notice.failed.login" +
					"&_0="+loginForm.getLoginAttempts();
			
			return new ActionForward(path);
		}

		if (obj.passwordEquals(password)) {
			AuthenticationFilter.logIn(request,response,obj);
			String successUrl = loginForm.getPath();
			// No path, or any path containing "login" such as the login page itself, falls back to
			// the site root.
			if (StringUtil.isEmpty(successUrl) || successUrl.indexOf("login") > -1) {
				successUrl = "/";
			}
			String releaseDir = H2OMailConfig.getReleaseDirectory();
			// A release directory of "/" is skipped, since stripping it repeatedly would remove
			// every leading slash. With "/h2o", "/h2o/ViewProject.do" becomes "/ViewProject.do".
			if (!releaseDir.equals("/")) {
				/* strip off the release directory from the path, for forwarding */
				while(successUrl.startsWith(releaseDir)) successUrl = successUrl.substring(releaseDir.length());
			}
			if (!isLocalPath(successUrl)) {
				successUrl = "/";
			}
			return new ActionForward(successUrl,true);
		} else {
			errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.password.mismatch"));
			saveErrors(request, errors);

			// Track number of login attempts
			int numAttempts = 0;
			if (loginForm.getLoginAttempts() != null && loginForm.getLoginAttempts().length() > 0) {
				numAttempts = Integer.parseInt(loginForm.getLoginAttempts());
			}

			numAttempts++;

			loginForm.setLoginAttempts(Integer.toString(numAttempts));
			String path =
					mapping.getInput() + "?notice=notice.failed.login" +
					"&_0="+loginForm.getLoginAttempts();
				
			return new ActionForward(path);
		}
	}

	private static boolean isLocalPath(String url) {
		if (url.startsWith("//") || url.startsWith("/\\") || url.startsWith("\\")) return false;
		int colon = url.indexOf(':');
		if (colon < 0) return true;
		for (int i = 0; i < colon; i++) {
			char c = url.charAt(i);
			if (c == '/' || c == '?' || c == '#') return true;
		}
		return false;
	}

}
