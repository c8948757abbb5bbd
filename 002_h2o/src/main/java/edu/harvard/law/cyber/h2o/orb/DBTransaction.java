package edu.harvard.law.cyber.h2o.orb;

import java.sql.Connection;

/**
 * Abstract class for transactions.  A DBTransaction is a series of database calls that are
 * combined in some fashion.  The calls all take place under a single transaction.
 * This is the base class for these transaction objects.
 */


public abstract class DBTransaction {
  /**
   * Null until execute calls setResult.
   */
  private Object result;
	
  /**
   * Execute the query.  This will make database calls, store the result with
   * <code>setResult</code>, and use an uncommitted transaction.
   *
   * @param db  <code>Connection</code> that will allow access to the database.
   * @throws OrbException  A database error occurred
   */
  public abstract void execute(Connection db) throws OrbException;

  /**
   * Get the result of the query.  
   *
   * @return The result of the query, set by the prior execution of the query.
   */
  public Object getResult() {
    // Returns null if execute never called setResult.
    return result;
  }
  /**
   * Set the result of the query.
   */
  public void setResult(Object result) {
    // Meant to be called from execute. Committing is left to executeTransaction, so execute must
    // not commit.
    this.result = result;
  }
}
