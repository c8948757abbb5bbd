/*
 * Inserts a configured number of users whose names are built from a prefix, the loop index and the
 * current time in milliseconds. All of them share one site-administrator flag, and each id read
 * back after insert is recorded. Recorded ids can later be sampled with getAnyUsersIds or deleted
 * with deleteGeneratedUsers.
 */
package edu.harvard.law.cyber.h2o.db.testdata;

import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

public class UserLoader extends RandomTestDataLoader {

    private String prefix;
    private boolean isAdmin;

    public UserLoader() {
        super();
    }

    public UserLoader(int count, DummyTextGenerator textGenerator,
                      Random rndSource, String prefix, boolean isAdmin) {
        super(count, textGenerator, rndSource);
        this.prefix = prefix;
        this.isAdmin = isAdmin;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public boolean isAdmin() {
        return this.isAdmin;
    }

    public void setAdmin(boolean value) {
        this.isAdmin = value;
    }

    public ArrayList getAnyUsersIds(int count) {
        ArrayList userList = new ArrayList(count);
        // userList is still empty here, so this only checks that count does not exceed the number
        // of users this loader is configured to create.
        if (getCount() < (count + userList.size())) {
            throw new IndexOutOfBoundsException("too many users to fill");
        }
        for (int i = 0; i < count; i++) {
            userList.add(getAnyId());
        }
        return userList;
    }

    public void generate(Connection db)
        throws OrbException {
        Date now = new Date();
        int count = getCount();
        User user = new User();
        for (int i = 0; i < count; i++) {
            user.setId(null);
            String userName = new StringBuffer().append(prefix).append(i)
                .append("_").append(System.currentTimeMillis()).toString();
            user.setEmail(new StringBuffer().append(userName)
                          .append("@no.where").toString());
            user.setName(new CaseInsensitiveString(userName));
            // Requires the generated user name to be at least 15 characters long, or substring
            // throws StringIndexOutOfBoundsException.
            user.setConfirmationKey(userName.substring(0,15));
            user.setRegistrationDate(now);
            // The first name reuses the user name object, and the password set below is the user
            // name itself.
            user.setFirstName(user.getName());
            user.setLastName(new CaseInsensitiveString("lastname"));
            user.setIsSiteAdministrator(new Boolean(isAdmin));
            user.setRealNameVisibility(User.REAL_NAME_VISIBILITY_EVERYONE);
            user.setTimeZone("America/Los_Angeles");
            user.setPassword(userName);
            UserQuery.insert(user, db);
            addId(user.getId());
            }
        }

	public void deleteGeneratedUsers(Connection db)
		throws OrbException {
		// Deletes by every recorded id; this method does not clear the recorded ids.
		Iterator itr = getIdList().iterator();
		while (itr.hasNext()) {
			UserQuery.deleteById((Integer) itr.next(), db);
			}
		}

	}
