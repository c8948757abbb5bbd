/*
 * Adds post lookups on top of the generated queries: the rotisserie or project a post belongs to,
 * a user's single non-comment response to a post in a round, and posts the user rated above zero.
 * Builder-based methods go through the inherited getList, while the id lookups run hand-written
 * joins on the caller's connection and close their statement in finally through closeQuietly.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.orb.OrbParameterError;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * ORB Query class for the Posts table.
 *
 */
public class PostQuery extends BasePostQuery
{
    /**
     * Thrown by both findResponse methods when more than one response matches.
     */
    public static class TooManyResponsesException extends edu.harvard.law.cyber.h2o.orb.OrbException {
        public TooManyResponsesException() {
            super("Too many responses found in findResponse");
        }
    }

    /**
     * Unlike the overload below, opens its own transaction through DBBase.executeTransaction
     * instead of using a caller's connection.
     */
    public static Integer getRotisserieId(final Post post) throws OrbException
    {
        if ( post == null )
            throw new OrbParameterError("post is null");

        // The anonymous transaction hands its answer back through setResult, read after execution
        // with getResult; post is final so it can be captured here.
        DBTransaction t = new DBTransaction() {
                public void execute(Connection db) throws OrbException {
                    Round round = RoundQuery.get( post.getRoundId(), db );
                    // A missing round is reported as a parameter error rather than returning null.
                    if ( round == null )
                        throw new OrbParameterError("unable to find round");
                    setResult(round.getRotisserieId());
                }};
        DBBase.executeTransaction(t);
        return (Integer)t.getResult();
    }
    
    // Returns an user's response in a given round to a given post, if it exists.
    // Returns null if there is no response; throws a TooManyResponsesException if
    // there is more than one response.
    public static Post findResponse(Integer postId, Integer userId, Integer roundId, Connection db)
        throws OrbException
    {
        // Only non-comment posts by this user, replying to this parent in this round, count as a
        // response.
        PostQueryBuilder qb = new PostQueryBuilder();
        qb.restrictRoundId(roundId);
        qb.restrictUserId(userId);
        qb.restrictParentPostId(postId);
        qb.restrictComment(Boolean.FALSE);
        
        ArrayList result = BasePostQuery.getList(qb, db);
        // Zero rows give null, one gives that post, two or more throw TooManyResponsesException.
        if ( result.size() == 0 )
            return null;
        else if ( result.size() == 1)
            return (Post)result.get(0);
        else
            throw new TooManyResponsesException();
    }

    public static List findPositiveSelfRating(Integer userId, Connection db)
        throws OrbException
        {
        PostQueryBuilder qb = new PostQueryBuilder();
        
		qb.restrictUserId(userId);
		// Keeps only posts whose self rating is strictly greater than zero.
		qb.restrictSelfRating(">",new Integer(0));

        return BasePostQuery.getList(qb, db);
    }
    
    public static Integer getProjectId(Integer postId, Connection db)
            throws OrbException
    {
        Integer projectId = null;
        
		// Walks post to round to rotisserie to topic to reach the topic's project id.
		String query = "select t.projects_id from posts p, rounds r1, rotisseries r2, topics t"
            + " where p.posts_id = ?"
            + " and p.rounds_id = r1.rounds_id"
            + " and r1.rotisseries_id = r2.rotisseries_id"
            + " and r2.topics_id = t.topics_id";

		PreparedStatement st = null;
		try {
			st = db.prepareStatement(query);
			// setInt unboxes postId, so a null id throws NullPointerException.
			st.setInt(1,postId);

			ResultSet rs;
			rs = st.executeQuery();

           	// Only the first row is read; no row gives null.
           	if (rs.next() )
        	    projectId = new Integer(rs.getInt(1));
            else
                projectId = null;
            
            return projectId;
		} catch (SQLException e) {
			throw DBBase.getOrbException(e);
		} finally {
			closeQuietly(st);
		}

    }

    /**
     * Same join as the first hop of getProjectId, stopping at the round's rotisserie id; no
     * matching row returns null.
     */
    public static Integer getRotisserieId(Integer postId, Connection db)
            throws OrbException
    {
        Integer rotisserieId = null;

		String query = "select r.rotisseries_id from posts p, rounds r where p.posts_id = ? and p.rounds_id = r.rounds_id ";

		PreparedStatement st = null;
		try {
			st = db.prepareStatement(query);
			st.setInt(1,postId);

			ResultSet rs;
			rs = st.executeQuery();

           	if (rs.next() )
        	    rotisserieId = new Integer(rs.getInt(1));
            else
                rotisserieId = null;
            
            return rotisserieId;
		} catch (SQLException e) {
			throw DBBase.getOrbException(e);
		} finally {
			closeQuietly(st);
		}

    }

    // Closing the statement also closes its current result set.
    private static void closeQuietly(PreparedStatement st)
    {
        // Callers pass null when prepareStatement itself failed, so that case returns quietly.
        if ( st == null )
            return;
        try {
            st.close();
        } catch (SQLException e) {
            // nothing more can be done here
        }
    }

}
