/*
 * Serializable row object for a rotisserie round summary, filled from a result set by the base
 * class.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;

public
class RotisserieRoundSummary extends

			   BaseRotisserieRoundSummary
		implements
			    Serializable {


    public RotisserieRoundSummary ( ResultSet rs )
	throws OrbException {
	super( rs );
    }


    public RotisserieRoundSummary() {
    }
}
