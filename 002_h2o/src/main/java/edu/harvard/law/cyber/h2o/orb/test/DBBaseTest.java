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
 * Tests the failure path of DBBase.executeTransaction: an OrbContrivedError thrown from execute
 * after a write must leave executeTransaction unchanged, with the write rolled back and the
 * connection returned to the pool.
 */
public class DBBaseTest extends TestCase {

  private static final String TABLE = "dbbasetest_rollback";

  public DBBaseTest (String functionName) {
    super (functionName);
  }

  protected void setUp() throws Exception {
    H2O.init();
  }

  /**
   * A table created inside the failed transaction must not exist afterwards, and the pool must
   * still hand out working connections (each run of the loop takes one back from the pool).
   */
  public void testErrorRollsBackTransaction() throws Exception {
    for (int i = 0; i < 3; i++) {
      final OrbContrivedError contrived = new OrbContrivedError(this, "contrived failure " + i);
      DBTransaction query = new DBTransaction() {
          public void execute (Connection db) throws OrbException {
            try {
              db.createStatement().executeUpdate("create table " + TABLE + " (id int4)");
            } catch (SQLException e) {
              throw DBBase.getOrbException(e);
            }
            throw contrived;
          }
        };
      try {
        DBBase.executeTransaction(query);
        fail("executeTransaction should rethrow the error");
      } catch (OrbContrivedError e) {
        assertSame(contrived, e);
      }
      assertFalse("create table was rolled back", tableExists());
    }
  }

  private boolean tableExists() throws Exception {
    Connection db = DBBase.getConnection(true);
    try {
      PreparedStatement st = db.prepareStatement("select count(*) from pg_class where relname = ?");
      st.setString(1, TABLE);
      ResultSet rs = st.executeQuery();
      rs.next();
      return rs.getInt(1) > 0;
    } finally {
      DBBase.closeConnection(db);
    }
  }
}
