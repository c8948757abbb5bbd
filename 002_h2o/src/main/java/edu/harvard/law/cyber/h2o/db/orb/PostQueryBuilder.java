/*
 * Extends the generated post query builder with a join filter for a user's responder assignments
 * in rounds that are still open.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import java.util.Date;

/**
 * ORB QueryBuilder class for the Posts table.
 *
 */
public class PostQueryBuilder extends BasePostQueryBuilder
{
    /**
     * Adds the responder map and rounds tables and requires a map row for usersId and a round
     * whose due_date exceeds the current time in epoch milliseconds; both values are appended as
     * literal SQL text.
     */
    public void restrictCurrentResponderUsers(Integer usersId) {
	    String usersMap = addFromTable("posts_users_responder_map");
	    String rounds = addFromTable("rounds");
	    addWhereElement(new StringBuffer()
			    .append("t.posts_id = ").append(usersMap).append(".posts_id")
			    .append(" and ")
			    .append("t.rounds_id = ").append(rounds).append(".rounds_id")
			    .append(" and ")
			    .append(usersMap).append(".users_id = ").append(usersId)
			    .append(" and ")
			    .append(rounds).append(".due_date > ").append(new Date().getTime())
			    .toString());
	}
}
