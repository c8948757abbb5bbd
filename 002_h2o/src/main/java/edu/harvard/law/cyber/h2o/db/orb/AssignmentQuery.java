/*
 * Assignment lookups built on AssignmentQueryBuilder. Each finder restricts the query by user, by
 * a round or a post, and by a group of assignment types. It runs the list query on the given
 * connection and returns the first match, or null when nothing matches.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.util.ArrayList;

public class AssignmentQuery
	extends BaseAssignmentQuery
{
	public static Assignment findPollAssignment(Integer userId, Integer roundId, Connection db) throws OrbException
	{
		AssignmentQueryBuilder qb = new AssignmentQueryBuilder();
		qb.restrictUserId(userId);
		qb.restrictRoundId(roundId);
		qb.restrictType(Assignment.POLL_TYPES);
		ArrayList result = getList(qb, db);
		// When several rows match, getList's row order decides which one is returned.
		return (result.size() > 0 ? (Assignment)result.get(0) : null);
	}

	public static Assignment findRatingAssignment(Integer userId, Integer postId, Connection db) throws OrbException
	{
		AssignmentQueryBuilder qb = new AssignmentQueryBuilder();
		qb.restrictPostId(postId);
		qb.restrictUserId(userId);
		qb.restrictType(Assignment.RATING_TYPES);
		ArrayList result = getList(qb, db);
		return (result.size() > 0 ? (Assignment)result.get(0) : null);
	}
}
