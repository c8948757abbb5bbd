/*
 * Computes a rotisserie's statistics with three count queries on one connection: its rounds, the
 * posts in those rounds, and the distinct users who posted there. Each statement and result set is
 * closed before the next query is prepared. The finally block closes the last pair a second time,
 * and closing an already closed JDBC object has no effect.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A helper query class executing statements needed to retrieve rotisserie statistics data.
 */
public class RotisserieStatisticsDataQuery {

	public static RotisserieStatisticsData get(Integer rotId, Connection db) throws OrbException {
		RotisserieStatisticsData data = new RotisserieStatisticsData();
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			//get number of rounds
			String query = "select count(*) from rounds where rotisseries_id = ?";
			st = db.prepareStatement(query);
			// setInt unboxes rotId, so a null id throws NullPointerException before any query
			// runs.
			st.setInt(1, rotId);
			rs = st.executeQuery();
			int count = 0;
			if ( rs.next() ) {
				count = rs.getInt(1);
			}
			data.setRounds(count);
			rs.close();
			st.close();
			
			//get number of posts
			query = "select count(*) from posts where rounds_id in (select rounds_id from rounds where rotisseries_id = ?)";
			// Every post counts here, ad hoc ones included, whereas getUserResponseStats filters
			// ad hoc posts out.
			st = db.prepareStatement(query);
			st.setInt(1, rotId);
			rs = st.executeQuery();
			count = 0;
			if ( rs.next() ) {
				count = rs.getInt(1);
			}
			data.setNumberOfPosts(count);
			rs.close();
			st.close();
			
			//get number of users who have posted to this rotisserie
			query = "select count(distinct(users_id)) from posts where rounds_id in (select rounds_id from rounds where rotisseries_id = ?)";
			// distinct users_id means a user with many posts counts once.
			st = db.prepareStatement(query);
			st.setInt(1, rotId);
			rs = st.executeQuery();
			count = 0;
			if ( rs.next() ) {
				count = rs.getInt(1);
			}
			data.setNumberOfActiveUsers(count);
			rs.close();
			st.close();
		} catch (SQLException e) {
			throw DBBase.getOrbException( e );
		} finally {
			try { if ( rs != null ) rs.close(); } catch (SQLException ignore) {}
			try { if ( st != null ) st.close(); } catch (SQLException ignore) {}
		}
		return data;
	}

}
