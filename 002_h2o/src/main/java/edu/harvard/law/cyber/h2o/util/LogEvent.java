/*
 * Writes an event to a log4j category formed by appending the event type to a fixed prefix, at
 * info level. The record is the given map after a userId entry is put into it: the id when logged
 * in, otherwise "guest". The caller's map is changed in place.
 */
package edu.harvard.law.cyber.h2o.util;

import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationRequiredException;

import java.util.HashMap;

import org.apache.log4j.Category;

public class LogEvent
{
	public static void log( String type, UserSession userSession, HashMap params)
	{
		try {
			if ( userSession.isLoggedIn() )
				params.put("userId", userSession.getUserId().toString() );
			else
				params.put("userId", "guest" );
		} catch(AuthenticationRequiredException e) {
			throw new Error("AuthenticationRequiredException should not be thrown here");
		}
		Category log = Category.getInstance("edu.harvard.law.cyber.h2o.event."+type);
		log.info(params);
	}
	
	public static void log( String type, UserSession userSession, String key, String value)
	{
		HashMap params = new HashMap();
		params.put(key,value);
		log(type,userSession,params);
	}
}
