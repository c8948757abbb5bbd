/*
 * Checks that an anonymous DBTransaction, run through DBBase.executeTransaction, can query the
 * database and pass a value back out through setResult and getResult.
 */
package edu.harvard.law.cyber.h2o.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import junit.framework.TestCase;

/**
 * tests the DBTransaction class.
 */

public class DBTransactionTest extends TestCase {

  public DBTransactionTest (String functionName) {
    super (functionName);
  }

  /**
   * Setup database for testing.
   */

  protected void setUp() throws Exception {
    H2O.init();
  }

  /**
   * test that a transaction is executed and that its result can be read
   * back after execution.
   */

  public void testTransaction() throws OrbException {
    // The value stored by setResult inside execute is what getResult returns after
    // executeTransaction finishes, as the final assertion checks.
    DBTransaction query = new DBTransaction() {
        public void execute (Connection db) throws OrbException {
          try {
            PreparedStatement st = db.prepareStatement ("select 'foo'");
            // Nested finally blocks close the result set and then the statement, even when the
            // assertion inside fails.
            try {
              ResultSet rs = st.executeQuery();
              try {
                rs.next();
                String myResult = rs.getString(1);
                assertEquals("foo", myResult);
                setResult(myResult);
              } finally {
                rs.close();
              }
            } finally {
              st.close();
            }
          } catch (SQLException e) {
            // SQLException is wrapped by DBBase.getOrbException because execute may only throw
            // OrbException.
            throw DBBase.getOrbException(e);
          }
        }
      };
    DBBase.executeTransaction(query);
    assertEquals("foo", query.getResult());
  }
}
