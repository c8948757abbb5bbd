/*
 * Gives a form a user session and a map of values by string key. The constructor installs the
 * guest session. Each later session change goes through setUserSession, which passes the new
 * session to the subclass's setup hook.
 */
package edu.harvard.law.cyber.h2o.util;

import edu.harvard.law.cyber.h2o.directory.app.GuestUserSession;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;

import java.util.HashMap;

/**
 *
 * This object extends the H2OActionForm and adds a UserSession
 * object, which starts out as the guest session.
 *
 *
 **/

public abstract class SessionedActionForm extends H2OActionForm
{
	private UserSession userSession;
	public UserSession getUserSession() { return userSession; }

    private HashMap serializedMap = new HashMap();

	public void setSerialized(String key, Object value) {
		serializedMap.put(key, value);
	}

	public Object getSerialized(String key) {
		return serializedMap.get(key);
	}

	public HashMap getSerializedMap() { return serializedMap; }
	
	public SessionedActionForm() {
		// setup runs here during construction, before subclass field initializers, so a subclass's
		// setup cannot rely on its own initialized fields.
		setUserSession(GuestUserSession.getInstance());
	}
	
	public void setUserSession(UserSession userSession)
	{
		this.userSession = userSession;
		setup(userSession);
	}
	
	protected abstract void setup(UserSession userSession);
}
