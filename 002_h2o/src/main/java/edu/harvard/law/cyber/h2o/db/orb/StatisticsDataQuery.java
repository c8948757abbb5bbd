/*
 * Builds a StatisticsData snapshot by running five count queries in sequence on one connection:
 * active rotisseries, users, posts, projects and posts from the last week. One timestamp taken at
 * entry serves both time-based queries, so they agree on "now". The statement and result set
 * variables are reused; each step closes its pair before preparing the next, and the finally block
 * closes whatever pair is held last. Any SQLException is turned into an OrbException.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class StatisticsDataQuery
{
    protected static Category logger = Category.getInstance(
        StatisticsDataQuery.class);

    public static StatisticsData get(Connection db)
        throws OrbException
    {
        // Epoch milliseconds, bound as a long; both time comparisons and every debug line use this
        // one value.
        long now = System.currentTimeMillis();
        StatisticsData data = new StatisticsData();
        PreparedStatement st = null;
        ResultSet rs = null;

        try
        {
            // In progress means started at or before now and with completed false or NULL, so a
            // row with no completed value still counts.
            String query =
                "select " +
                "  count(*) " +
                "from " +
                "  rotisseries " +
                "where " +
                " start_date <= ? " +
                " AND ((completed = false) OR (completed is null))";

            if (logger.isDebugEnabled())
            {
                logger.debug("stats: " + query + "[" + now + "]");

            }
            st =
                db.prepareStatement(query);
            st.setLong(1, now);

            rs = st.executeQuery();

	        int count = 0;
	        // count stays 0 if no row comes back; the same guard repeats for each count below.
	        if (rs.next())
                count = rs.getInt(1);

            data.setRotisseriesInProgress(count);

            // Closed here because st and rs are reassigned next; the finally block only sees the
            // last pair.
            rs.close();
            st.close();

            query =
                "select " +
                " count(*) " +
                "from " +
                " users";

            if (logger.isDebugEnabled())
            {
                logger.debug("stats: " + query + "[" + now + "]");

            }
            st = db.prepareStatement(query);

            rs = st.executeQuery();

	        count = 0;
	        if (rs.next())
                count = rs.getInt(1);

            data.setNumberOfUsers(count);

            rs.close();
            st.close();

            query =
                "select " +
                " count(*) " +
                "from " +
                " posts";

            if (logger.isDebugEnabled())
            {
                logger.debug("stats: " + query + "[" + now + "]");

            }
            st = db.prepareStatement(query);

            rs = st.executeQuery();

	        count = 0;
	        if (rs.next())
                count = rs.getInt(1);

            data.setNumberOfPosts(count);

            rs.close();
            st.close();

            query =
                "select " +
                " count(*) " +
                "from " +
                " projects";

            if (logger.isDebugEnabled())
            {
                logger.debug("stats: " + query + "[" + now + "]");

            }
            st = db.prepareStatement(query);

            rs = st.executeQuery();

	        count = 0;
	        if (rs.next())
                count = rs.getInt(1);

            data.setProjects(count);

            rs.close();
            st.close();

            query =
                "select " +
                " count(*) " +
                "from " +
                " posts " +
                "where " +
                " submitted_date > ?";

            if (logger.isDebugEnabled())
            {
                logger.debug("stats: " + query + "[" + now + "]");

            }
            // Cutoff is now minus 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, and only posts
            // strictly after it count.
            st = db.prepareStatement(query);
            // one week in milliseconds
            st.setLong(1, now - 604800000L);

            rs = st.executeQuery();

	        count = 0;
	        if (rs.next())
                count = rs.getInt(1);

            data.setNumberOfPosts7Days(count);

            // The last pair is left open here and is closed in finally.
            return data;
        }
        catch (SQLException e)
        {
            throw DBBase.getOrbException(e);
        }
        finally
        {
            // Closing an already-closed ResultSet or Statement is a no-op under JDBC; close
            // failures are only logged, so they neither replace the returned data nor mask the
            // original exception.
            try
            {
                if (rs != null)
                    rs.close();
            }
            catch (SQLException e)
            {
                logger.warn("stats: could not close result set", e);
            }
            try
            {
                if (st != null)
                    st.close();
            }
            catch (SQLException e)
            {
                logger.warn("stats: could not close statement", e);
            }
        }
    }
}
