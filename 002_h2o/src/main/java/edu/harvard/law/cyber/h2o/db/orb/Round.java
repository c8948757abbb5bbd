/*
 * Serializable rotisserie round row filled from a result set by the base class. It adds display
 * labels for the routing methods.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;

public
class Round extends BaseRound
implements Serializable {

    /**
     * Display strings for five routing methods; nothing in this class maps them to stored values.
     */
    public static final String ROUTING_METHOD_RANDOM_LABEL = "Random";
    public static final String ROUTING_METHOD_BOUNCE_BACK_LABEL = "Bounce Back";
    public static final String ROUTING_METHOD_POLL_DIFFERENT_LABEL = "Different Poll Choices";
    public static final String ROUTING_METHOD_POLL_SAME_LABEL = "Same Poll Choices";
    public static final String ROUTING_METHOD_DIFFERENT_PROJECT_LABEL = "Different Project";


    public Round ( ResultSet rs ) throws OrbException {
	super( rs );
    }


    public Round() {
    }

}
