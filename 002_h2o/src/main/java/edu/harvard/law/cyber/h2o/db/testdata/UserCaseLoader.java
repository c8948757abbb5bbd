/*
 * Creates a fixed set of seven users in which one shared name appears as first name, last name or
 * user name, in lower or upper case, with real-name visibility set to everyone or to leaders only.
 * generate inserts each user through generateUserCase and keeps a UserCase record of the values
 * written and the id read back after insert, which the getters expose to tests. The getters return
 * null until generate has run.
 */
package edu.harvard.law.cyber.h2o.db.testdata;

import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.util.Date;
import java.util.Random;

public class UserCaseLoader extends AbstractTestDataLoader {

    /**
     * Upper- and lower-case forms of the constructor's name; only these two forms are ever placed
     * into user fields.
     */
    private String commonUpper;
    private String commonLower;

    private UserCase firstNameCommonLower;
    private UserCase firstNameCommonUpper;
    private UserCase lastNameCommonLower;
    private UserCase lastNameCommonUpper;
    private UserCase userNameCommonLower;
    private UserCase hiddenPrivacyLastNameCommonLower;
    private UserCase hiddenPrivacyFirstNameCommonLower;

    /**
     * Plain record of the values written for one inserted user, plus the id read from the User
     * after insert, so callers can look that user up again.
     */
    static public class UserCase {

        private String userName;
        private String firstName;
        private String lastName;
        private Integer id;
        private Integer realNameVisibility;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Integer getRealNameVisibility() {
            return realNameVisibility;
        }

        public void setRealNameVisibility(Integer realNameVisibility) {
            this.realNameVisibility = realNameVisibility;
        }

    }

    /**
     * commonName must be non-null; it is stored only in its lower- and upper-case forms, never as
     * given.
     */
    public UserCaseLoader(String commonName) {
        this.commonLower = commonName.toLowerCase();
        this.commonUpper = commonName.toUpperCase();
    }

    /**
     * Writes each name both to the User, wrapped in CaseInsensitiveString, and to the returned
     * UserCase, so the record matches what was inserted. The remaining user fields are fixed
     * values, with the email built from the user name, so only the names and visibility differ
     * between cases.
     */
    private UserCase generateUserCase(String userName, String firstName,
                                      String lastName, Integer realNameVisibility, Connection db)
        throws OrbException {
        UserCase uc = new UserCase();
        User user = new User();
        Date now = new Date();
        user.setName(new CaseInsensitiveString(userName));
        uc.setUserName(userName);
        user.setFirstName(new CaseInsensitiveString(firstName));
        uc.setFirstName(firstName);
        user.setLastName(new CaseInsensitiveString(lastName));
        uc.setLastName(lastName);
        user.setRealNameVisibility(realNameVisibility);
        uc.setRealNameVisibility(realNameVisibility);
        user.setEmail(new StringBuffer().append(userName)
            .append("@no.where").toString());
        user.setConfirmationKey("1977");
        user.setTimeZone("America/Los_Angeles");
        user.setRegistrationDate(now);
        user.setPassword("foo");
        user.setIsSiteAdministrator(Boolean.FALSE);
        UserQuery.insert(user, db);
        uc.setId(user.getId());
        return uc;
    }

    public void generate(Connection db) throws OrbException {
        // Unseeded Random, so the filler names differ on every run and only the common name is
        // predictable.
        GibberishTextGenerator textGenerator = new GibberishTextGenerator(new Random());
        this.firstNameCommonLower =
            generateUserCase(textGenerator.getText(5,10), getCommonLower(),
                             textGenerator.getText(5,10), User.REAL_NAME_VISIBILITY_EVERYONE, db);
        this.firstNameCommonUpper =
            generateUserCase(textGenerator.getText(5,10), getCommonUpper(),
                             textGenerator.getText(5,10), User.REAL_NAME_VISIBILITY_EVERYONE, db);
        this.lastNameCommonLower =
            generateUserCase(textGenerator.getText(5,10), textGenerator.getText(5,10),
                             getCommonLower(), User.REAL_NAME_VISIBILITY_EVERYONE, db);
        this.lastNameCommonUpper =
            generateUserCase(textGenerator.getText(5,10), textGenerator.getText(5,10),
                             getCommonUpper(), User.REAL_NAME_VISIBILITY_EVERYONE, db);
        // The only case that puts the common name in the user name; it uses leaders-only
        // visibility, as do the two hidden-privacy cases below, while the four cases above use
        // everyone.
        this.userNameCommonLower =
            generateUserCase(getCommonLower(), textGenerator.getText(5,10),
                             textGenerator.getText(5,10), User.REAL_NAME_VISIBILITY_LEADERS, db);
        // Same field and case as lastNameCommonLower, differing only in leaders-only visibility;
        // the next case pairs with firstNameCommonLower in the same way.
        this.hiddenPrivacyLastNameCommonLower =
            generateUserCase(textGenerator.getText(5,10), textGenerator.getText(5,10),
                             getCommonLower(), User.REAL_NAME_VISIBILITY_LEADERS, db);
        this.hiddenPrivacyFirstNameCommonLower =
            generateUserCase(textGenerator.getText(5,10), getCommonLower(),
                             textGenerator.getText(5,10), User.REAL_NAME_VISIBILITY_LEADERS, db);
    }

    public String getCommonUpper() {
        return commonUpper;
    }

    public String getCommonLower() {
        return commonLower;
    }

    public UserCase getFirstNameCommonLower() {
        return firstNameCommonLower;
    }

    public UserCase getFirstNameCommonUpper() {
        return firstNameCommonUpper;
    }

    public UserCase getLastNameCommonLower() {
        return lastNameCommonLower;
    }

    public UserCase getLastNameCommonUpper() {
        return lastNameCommonUpper;
    }

    public UserCase getUserNameCommonLower() {
        return userNameCommonLower;
    }

    public UserCase getHiddenPrivacyLastNameCommonLower() {
        return hiddenPrivacyLastNameCommonLower;
    }

    public UserCase getHiddenPrivacyFirstNameCommonLower() {
        return hiddenPrivacyFirstNameCommonLower;
    }

}
