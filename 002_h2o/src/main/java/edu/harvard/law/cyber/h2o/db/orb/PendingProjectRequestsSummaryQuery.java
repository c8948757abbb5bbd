/*
 * Lists pending project requests matching a joiner and an admin user, then removes duplicate rows
 * that share a request id.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * ORB Query class for the PendingProjectRequestsSummary table.
 *
 */
public class PendingProjectRequestsSummaryQuery extends BasePendingProjectRequestsSummaryQuery
{

    public static ArrayList getByOwnerOrLeader(Integer joinerUserId, Integer adminUserId, Connection db)
    	throws OrbException
    {

		// How the three restrictions are combined depends on the builder's or() call, which is
		// made only after all of them are added.
		PendingProjectRequestsSummaryQueryBuilder queryBuilder =  new PendingProjectRequestsSummaryQueryBuilder();
		queryBuilder.restrictJoinerUserId(joinerUserId);
        queryBuilder.restrictLeaderUserId(adminUserId);
        queryBuilder.restrictOwnerUserId(adminUserId);
        queryBuilder.or();
		
		ArrayList pendingApplications = PendingProjectRequestsSummaryQuery.getList(queryBuilder, db );


			    // if there is only one item in the list, then don't bother doing the rest;
		    if(pendingApplications.size() > 1){

		    	// Keyed by request id, keeping the first row seen; rows with ids 5, 5 and 7 yield
		    	// two summaries, in HashMap order rather than query order.
		    	HashMap map = new HashMap();
		    	for(int i=0; i<pendingApplications.size(); i++){
		    		PendingProjectRequestsSummary sum = (PendingProjectRequestsSummary) pendingApplications.get(i);

		    		if(! map.containsKey(sum.getRequestId())){
			    		map.put(sum.getRequestId(), sum);
		    		}
		    	}
		    	pendingApplications = new ArrayList(map.values());
		    	return pendingApplications;
		    }
		    else{
		    	return pendingApplications;
		    }

    }

}
