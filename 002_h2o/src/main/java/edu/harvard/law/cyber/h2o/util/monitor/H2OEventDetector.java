package edu.harvard.law.cyber.h2o.util.monitor;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.util.ArrayList;

/**
 * Performs two kinds of tasks:
 * <p/>
 * <ul>
 * <li>In scan(), scans data on schedule and produces an ArrayList of H2OEvent objects to pass
 * along to the associated H2OEventListener. scan() is executed in its own DB transaction.</li>
 * <li>In confirm(), validates each H2OEvent object produced by scan, in the context of the bigger
 * transaction that will be executed by the H2OEventListener. confirm() and the listener's
 * dataEvent() are always executed in the same transaction.</li>
 * </ul>
 *
 * <p>For example an H2OEventDetector used to fire an event delivered to new H2O mail when over 50
 * messages are piled up might proceed as follows:</p>
 *
 * <p>During scan, the detector would merely check the number of messages waiting. If the number is
 * over 50, the detector generates an H2OEvent.</p>
 *
 * <p>In confirm, the detector would check again that the number of messages is over 50. If so, it
 * validates the H2OEvent and returns true.</p>
 *
 * <p>The H2OEventListener would then create an announcement message and call each Assistant.</p>
 *
 * */
public interface H2OEventDetector {

    /**
     * Scans state of a subsystem and, if appropriate, returns an ArrayList of H2OEvents for the
     * H2OEventListener to process. If no such state exists, returns empty list (no exception).
     *
     * @param db Connection for the transaction. Transaction is committed after scan.
     * @return ArrayList possibly empty of H2OEvents
     */
    public ArrayList scan(Connection db) throws OrbException;

    /**
     * Confirms (by re-computation if necessary) that the event is valid.
     *
     * @param e the event to confirm
     * @param db Connection for the transaction. Transaction is NOT committed after confirm
     * @return true if event is still valid
     */
    public boolean confirm(H2OEvent e, Connection db) throws OrbException;
}
