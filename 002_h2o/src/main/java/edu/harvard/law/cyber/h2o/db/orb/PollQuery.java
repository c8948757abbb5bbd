package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * ORB Query class for the Polls table.
 *
 */
public class PollQuery extends BasePollQuery
{

    /**
     * Returns the poll of a round, or null instead of PollNotFoundException when the round has
     * none.
     */
    public static Poll getByRound(Integer roundId, Connection db) throws OrbException {
    	Poll poll;

    	try{

	    	PollQueryBuilder qb = new PollQueryBuilder();
	    	qb.restrictRoundId(roundId);

	    	poll = BasePollQuery.get( qb, db );

    	}catch(PollNotFoundException pnfe){
    		poll = null;
    	}

    	return poll;

    }


    // count of distinct users who have supported one or more
    // alternatives of this poll;
    public static Integer getDistinctUsersCount(Integer pollId, Connection db) throws OrbException{
		Integer count = new Integer(0);
		PreparedStatement st = null;

		try {
			st = db.prepareStatement("select count(distinct(m.users_id)) from polls_choices_users_map m, polls_choices c where m.polls_choices_id = c.polls_choices_id and c.polls_id = ?");
			// pollId is unboxed here, so a null id throws NullPointerException.
			st.setInt(1,pollId);

			ResultSet rs;
			rs = st.executeQuery();

			// A count query returns one row; the 0 default stays only if no row comes back.
			if (rs.next()) {
				count = new Integer(rs.getInt(1));
			}

		} catch (SQLException e ) {
			  throw DBBase.getOrbException(e);
		} finally {
			// closing the statement also closes its result set
			if (st != null) {
				try {
					st.close();
				} catch (SQLException e) {
				}
			}
		}

		return count;


	}


}   //  @jve:decl-index=0:visual-constraint="61,26"
