/*
 * Adds queries on poll choices: listing a poll's choices, fetching one by its position, and
 * recording a user's support in the choice-user map table.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * ORB Query class for the PollChoice table.
 *
 */
public class PollChoiceQuery extends BasePollChoiceQuery
{

    /**
     * Returns every choice of the poll sorted by choice order ascending, so the first element has
     * the lowest order value.
     */
    public static ArrayList choicesFor(Integer pollId, Connection db) throws OrbException {

		PollChoiceQueryBuilder qb = new PollChoiceQueryBuilder();
		qb.restrictPollId(pollId);
		qb.orderByChoiceOrder();
		qb.setOrderByDirection(PollChoiceQueryBuilder.ORDER_ASC);

		return BasePollChoiceQuery.getList( qb, db );
    }

    /**
     * Both poll id and choice order must match; what happens on no match is decided by the
     * inherited get.
     */
    public static PollChoice getByChoiceOrder(Integer pollId, Integer choiceOrder, Connection db) throws OrbException {
		PollChoiceQueryBuilder qb = new PollChoiceQueryBuilder();
		qb.restrictPollId(pollId);
		qb.restrictChoiceOrder(choiceOrder);

		return BasePollChoiceQuery.get(qb, db);
    }


    // add user as poll-choice supporter;
    // no error check;
    public static void addSupportingUser(Integer pollChoiceId, Integer userId, Connection db) throws OrbException{
    	String query;
    	// Column order here must match the order of the two bound parameters below.
    	String columnList[] = {"polls_choices_id","users_id"};
    	PreparedStatement st = null;

    	try {
    		query = "insert into polls_choices_users_map";
    		query += " (" + columnList[0] + ", " + columnList[1] + ")";
    		query += " values(?, ?)";

    		st = db.prepareStatement(query);
    		st.setObject(1, pollChoiceId);
    		st.setObject(2, userId);
    		st.execute();

    	} catch (SQLException e) {
    		    // SQL errors are wrapped as OrbException; a duplicate or invalid pair surfaces
    		    // this way.
    		    throw DBBase.getOrbException(e);
    	} finally {
    		// A failure while closing is swallowed so it cannot replace an exception already being
    		// thrown.
    		if (st != null) {
    			try {
    				st.close();
    			} catch (SQLException e) {
    			}
    		}
    	}


    }

}   //  @jve:decl-index=0:visual-constraint="44,37"
