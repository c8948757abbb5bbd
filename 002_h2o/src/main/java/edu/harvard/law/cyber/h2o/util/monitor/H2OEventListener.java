package edu.harvard.law.cyber.h2o.util.monitor;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;

/**
 * Counterpart to the H2OEventDetector. Takes as input a data event of type H2OEvent along with an
 * open DB transaction. It is up to the implementing class to throw exceptions or commit/rollback.
 * If the H2OEventListener object fails (FAILURE TYPE 2), it may leave the database in an
 * inconsistent state and throw an Orb Exception. See H2OEventMonitor.
 *
 **/
public interface H2OEventListener {

    /**
     *
     * @param e must be of the type handled by this H2OEventListener
     * @param db Connection for transaction. The listener may throw exceptions or commit/rollback.
     */
    public abstract void dataEvent (H2OEvent e, Connection db) throws OrbException;

}
