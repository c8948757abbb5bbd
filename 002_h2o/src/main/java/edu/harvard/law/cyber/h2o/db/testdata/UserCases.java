/*
 * Lazily builds one shared UserCaseLoader per class load. The first getUserCases or main call
 * initializes H2O, then generates the user cases inside one database transaction, using a common
 * name made from a fixed prefix and the current date and time.
 */
package edu.harvard.law.cyber.h2o.db.testdata;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.H2OError;
import edu.harvard.law.cyber.h2o.H2OException;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.text.DateFormat;
import java.util.Date;

public class UserCases {

    private static boolean initialized = false;
    private static UserCaseLoader USER_CASES;

    private static void checkInit() {
        if (!initialized) {
            initialize();
        }
    }

    private static void initialize() {
        try {
            H2O.init();
            DBBase.executeTransaction(new DBTransaction() {
                    public void execute(Connection db) throws OrbException {
                        UserCases.initialize(db);
                    }
                });
            // Set only after the transaction returns, so a failed load is tried again on the next
            // call.
            initialized = true;
        } catch (H2OException e) {
            // Checked failures are rethrown as H2OError, which callers of getUserCases need not
            // declare.
            throw new H2OError("UserCases load failure", e);
        } catch (OrbException e) {
            throw new H2OError("UserCases load failure", e);
        }
    }

    private static void initialize(Connection db) throws OrbException {
        Date now = new Date();
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
        // The long date-time suffix makes the common name differ between runs started at different
        // times.
        String commonName = new StringBuffer().append("UserSearch")
            .append(format.format(now)).toString();
        USER_CASES = new UserCaseLoader(commonName);
        USER_CASES.generate(db);
    }


    public static void main(String[] argv) throws Throwable {
        checkInit();
    }

    public static UserCaseLoader getUserCases() {
        checkInit();
        return USER_CASES;
    }
}
