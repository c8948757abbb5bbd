package edu.harvard.law.cyber.h2o.orb;

import com.bitmechanic.sql.ConnectionPoolManager;

import edu.harvard.law.cyber.h2o.H2O;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.log4j.Category;

/**
 * Base class for all ORB database operations.  Provides methods for communicating with the H2O database.
 */
public abstract class DBBase {
  /**
   * Both the lock and the pool manager are shared by every subclass and thread.
   */
  private static Category logger = Category.getInstance(DBBase.class);
  private static Object connectionPoolInitLock = new Object();
  private static ConnectionPoolManager cpm = null;

  /**
   * Convert a <code>SQLException</code> into the proper <code>OrbException</code>.
   *
   * @param e  SQLException that was caught.
   * @return   <code>OrbException</code> that should be thrown
   */
  public static OrbException getOrbException(SQLException e) {
    // Mapped on the SQLState: 23505 unique violation, 23503 foreign key violation, 40001
    // serialization failure and 40P01 deadlock.
    String state = e.getSQLState();
    if ("23505".equals(state)) {
      return new OrbUniqueConstraintException(e);
    } else if ("23503".equals(state)) {
      return new OrbReferentialIntegrityException(e);
    } else if ("40001".equals(state) || "40P01".equals(state)) {
      // An unrecognised state is thrown here as OrbSQLError rather than returned. Callers that
      // write "throw getOrbException(e)" therefore never reach their own throw for it.
      return new OrbSerializableException(e);
    } else {
      // Must be nothing we know about
      throw new OrbSQLError(e);
    }
  }

  /**
   * Commit a set of database operations
   *
   * @param db Connection to perform the transaction upon
   *
   * @throws OrbException
   */
  public static void commitConnection(Connection db) throws OrbException {
    try {
      db.commit();
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
  }

  /**
   * Set a Connection's auto-commit setting.
   *
   * @param autoCommit Auto-commit the database operations.  A boolean value.
   * @param db Connection to perform the transaction upon
   *
   * @throws OrbException  Generic database failure, includes a SQLException that caused the initiation.
   */
  public static void setAutoCommit(boolean autoCommit, Connection db) throws OrbException {
    try {
      db.setAutoCommit(autoCommit);
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
  }

  /**
   * Close a connection.  This must be called after finishing up an operation on a Connection
   * object, so that the <code>ConnectionPoolManager</code> will be able to reuse the Connection
   * elsewhere. 
   *
   * @param db Connection to be closed
   *
   * @throws OrbException  Generic database failure, includes a SQLException that caused the initiation.
   */
  public static void closeConnection(Connection db) throws OrbException {
    if (db != null) {
      try {
        db.close();
      } catch (SQLException e) {
        throw DBBase.getOrbException(e);
      }
    }
  }
  
  /**
   * Execute a transaction containing a list of SQL calls.  If committing
   * the transaction fails, raise an exception.
   *
   * @param query  Transaction query to be performed
   * @return the result from the transaction, as defined in the <code>DBTransaction</code>
   *         abstract class.
   */
  public static Object executeTransaction(DBTransaction query) throws OrbException {

    // The caller's query runs and commits on one connection with auto-commit off. Any failure
    // rolls back, and the connection is always closed.
    Connection db = null;
    boolean success = false;
    SQLException sqlException = null;
    OrbException orbException = null;
    SQLException rollbackException = null;
			
    try {
      try {
        // A failure to get a connection arrives as an OrbException with db still null, so rollback
        // is skipped.
        db = DBBase.getConnection();
        query.execute(db);
        db.commit();
        // Set only after commit succeeds, so a failed commit is rolled back as well.
        success = true;
      } catch (SQLException e) {
        sqlException = e;
      } catch (OrbException e) {
        orbException = e;
      } finally {
        // A runtime exception from execute leaves both captured exceptions null. After rollback it
        // propagates unchanged.
        if (!success) {
          try {
            if (db != null) {
              db.rollback();
            }
          } catch (SQLException e) {
            rollbackException = e;
          }
          // orbException being non-null may be normal, as with OrbUniqueConstraintException
          if (sqlException != null) {
            // Unknown SQL errors make getOrbException throw OrbSQLError here, skipping the checks
            // below. The finally block still closes the connection.
            orbException = DBBase.getOrbException(sqlException);
          }
          if (rollbackException != null) {
            // A failed rollback takes precedence; the original OrbException, if any, becomes the
            // cause.
            throw new OrbSQLError("executeTransaction: rollback failed: " + 
                                  rollbackException.getMessage(),
                                  orbException);
          } else if (orbException != null) {
            throw orbException;
          }
        }
      }
    } finally {
      // Runs on every path, so the connection goes back to the pool even after a throw.
      closeConnection(db);
    }
    // Reached only after a successful commit, so the result is whatever execute stored.
    return query.getResult();
  }
	
  /**
   * Get a Connection to the H2O database.
   *
   * @return <code>Connection</code> object to access the H2O database
   * @throws OrbException  Generic database failure, includes a SQLException that caused the initiation.
   */
  public static Connection getPoolConnection (boolean autoCommit) throws OrbException {
    Connection db;

    try {
      // The "h2o" alias exists only after initPool has run. Before that, getting a connection
      // fails with OrbDatabaseConnectionError.
      db = DriverManager.getConnection("jdbc:bitmechanic:pool:h2o",null,null);
      // Serializable isolation is the reason concurrent updates can fail with the error mapped to
      // OrbSerializableException. PostgreSQL's repeatable read is what its serializable level was
      // before 9.1 (snapshot isolation), the level this code was written for.
      db.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
      db.setAutoCommit(autoCommit);
      return db;
    } catch (SQLException e) {
      throw new OrbDatabaseConnectionError(e);
    }
  }

  /**
   * Get a direct Connection to the H2O database, bypassing the connection pool.
   *
   * @return <code>Connection</code> object to access the H2O database
   * @throws OrbDatabaseConnectionError  The driver could not be loaded or the connection failed.
   */
  public static Connection getDirectConnection (boolean autoCommit) {
    // The PostgreSQL driver is fixed here, while the pool uses the configured driver. Only the H2O
    // properties are needed, not initPool. The caller must close the connection.
    try {
      Properties p = H2O.getProperties();
      Class.forName ("org.postgresql.Driver");
			
      Connection db = DriverManager.getConnection(p.getProperty("h2o.database.url"),
                                                  p.getProperty("h2o.database.username"),
                                                  p.getProperty("h2o.database.password"));
      db.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
			
      db.setAutoCommit(autoCommit);
      return db;

    } catch (SQLException e) {
      throw new OrbDatabaseConnectionError(e);
    } catch (ClassNotFoundException e) {
      throw new OrbDatabaseConnectionError(e);
    }
  }

  /**
   * Get a pooled Connection to the H2O database.  The connection should
   * be closed after use.
   *
   * @return <code>Connection</code> object to access the H2O database
   * @throws OrbException  Generic database failure, includes a SQLException that caused the initiation.
   */
  public static Connection getConnection (boolean autoCommit) throws OrbException {
    // All pooled connections use serializable isolation.
    return DBBase.getPoolConnection(autoCommit);
  }

  /**
   * Get a pooled Connection to the H2O database with auto-commit off.  The
   * connection should be closed after use.
   *
   * @return <code>Connection</code> object to access the H2O database
   * @throws OrbException  Generic database failure, includes a SQLException that caused the initiation.
   */
  public static Connection getConnection () throws OrbException {
    // With auto-commit off, callers must commit or roll back themselves, then close.
    return DBBase.getConnection(false);
  }

  /**
   * Throws on the first required property that is absent. An empty value passes.
   */
  private static void validateProperties (Properties p, String[] names) {
    for (int i = 0; i < names.length; i++) {
      if (p.getProperty(names[i]) == null)
        throw new OrbInitError ("missing property: " + names[i]);
    }
  }

  /**
   * Initialize the connection pool.  This must be called once by a process that will be making database
   * requests.  It will fail, throwing an <code>OrbInitError</code> if the H2O properties are missing.
   * This may be run multiple times by multiple threads; only one will have an effect.
   */
  public static void initPool () {
    // The lock makes the check and the assignment below atomic across threads.
    synchronized (DBBase.connectionPoolInitLock) {
      if (cpm != null) return; // already initialized
      
      try {
        Properties p = H2O.getProperties();
        String[] requiredProperties = {
          "h2o.database.driver",
          "h2o.database.url",
          "h2o.database.username",
          "h2o.database.password",
          "h2o.database.maxConnections",
          "h2o.database.idleTimeout",
          "h2o.database.checkoutTimeout"
        };
        
        if (p == null) {
          throw new OrbInitError("unable to find H2O system properties.  Have you run H2O.init() ?");
        }
        validateProperties (p, requiredProperties);
      
        Class.forName (p.getProperty("h2o.database.driver"));

        
        // This local manager hides the field until it is assigned at the end.
        ConnectionPoolManager cpm = new ConnectionPoolManager (300);
        // A non-numeric count or timeout throws NumberFormatException, which is not wrapped.
        cpm.addAlias("h2o", 
                     p.getProperty("h2o.database.driver"),
                     p.getProperty("h2o.database.url"),
                     p.getProperty("h2o.database.username"),
                     p.getProperty("h2o.database.password"),
                     Integer.parseInt(p.getProperty("h2o.database.maxConnections")),
                     Integer.parseInt(p.getProperty("h2o.database.idleTimeout")),
                     Integer.parseInt(p.getProperty("h2o.database.checkoutTimeout")));
        logger.debug("connection pool initialized");
        // Assigned last, so any earlier failure leaves cpm null and a later call tries again.
        DBBase.cpm = cpm;
      } catch (IllegalAccessException e) {
        throw new OrbDatabaseConnectionError(e);
      } catch (java.lang.InstantiationException e) {
        throw new OrbDatabaseConnectionError(e);
      } catch (ClassNotFoundException e) {
        throw new OrbDatabaseConnectionError(e);
      } catch (SQLException e) {
        throw new OrbDatabaseConnectionError(e);
      }
    }
  }
}
