/*
 * Loads every round summary of a rotisserie, sorted by ascending round order. The one-argument
 * loadRounds opens its own transaction and calls the connection version. That version restricts a
 * builder to the rotisserie, fetches rows through the inherited getList, and sorts the returned
 * list in place.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public
class RotisserieRoundSummaryQuery extends

				  BaseRotisserieRoundSummaryQuery {
	                          
	
    /**
     * A null round order on either summary throws NullPointerException in compareTo.
     */
    private static final Comparator ROUND_ORDER = new Comparator() { //to sort ascending by round order
        public int compare(Object o1, Object o2) {

		RotisserieRoundSummary rrs1 = (RotisserieRoundSummary) o1;
		RotisserieRoundSummary rrs2 = (RotisserieRoundSummary) o2;
		
                Integer r1 = rrs1.getRoundOrder();
                Integer r2 = rrs2.getRoundOrder();
		
		return r1.compareTo(r2);
            }

        };

        /**
         * For callers without a connection; the list set inside the transaction is read back after
         * executeTransaction returns.
         */
        public static List loadRounds(final Integer rotisserieId) 
	    throws OrbException {
	
	DBTransaction q =
                new DBTransaction() {
                    public void execute(Connection db)
                            throws OrbException {
                        
                        setResult(loadRounds(rotisserieId, db));
                    }
                };

        DBBase.executeTransaction(q);

        return (List) q.getResult();					  
    }



    public static List loadRounds( Integer rotisserieId, Connection db )
	throws OrbException {
	RotisserieRoundSummaryQueryBuilder qb =
	    new RotisserieRoundSummaryQueryBuilder();
	qb.restrictRotisserieId(rotisserieId);
	List result = getList(qb, db);
	
	// Sorting after the fetch makes the order independent of the row order the database returns.
	Collections.sort(result, ROUND_ORDER);
	return result;
    }
    
   
     
}
