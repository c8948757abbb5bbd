/*
 * Fetches the single summary of one rotisserie by restricting the summary builder to its id and
 * passing it to the inherited get.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;

public
class RotisserieSummaryQuery extends

				  BaseRotisserieSummaryQuery {
	                          
    public static RotisserieSummary getSummary(Connection db, Integer rotisserieId) 
    		throws OrbException {
        
        RotisserieSummaryQueryBuilder qb = new RotisserieSummaryQueryBuilder();
        qb.restrictRotisserieId(rotisserieId);
        
        return BaseRotisserieSummaryQuery.get(qb, db);
    }
     
}
