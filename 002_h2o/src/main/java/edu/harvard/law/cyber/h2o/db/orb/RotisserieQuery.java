/*
 * Adds hand-written rotisserie lookups on top of the generated base query: a display name,
 * participant counts, an id-only select assembled as a string, project-based rotisserie lists and
 * per-user response statistics. Methods that take a Connection run on the caller's connection.
 * getDisplayName instead opens its own transaction through DBBase.executeTransaction. Ids gathered
 * from round and topic queries feed RotisserieQueryBuilder restrictions, which then go to the
 * inherited getList.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public
class RotisserieQuery extends BaseRotisserieQuery {

    /**
     * Walks from rotisserie to topic to project and returns "<project display name>: <rotisserie
     * name>". obj is final because the anonymous transaction reads it.
     */
    static public
    String getDisplayName ( final Rotisserie obj )
	throws OrbException {
	// The transaction stores the string with setResult, and getResult reads it back after
	// executeTransaction returns, so the cast below matches what execute set.
	DBTransaction t =
	    new DBTransaction () {
		public void execute ( Connection db )
		    throws OrbException {
                Integer topicId = obj.getTopicId();
                Topic topic = TopicQuery.get(topicId, db);
                Integer projectId = topic.getProjectId();
                Project project = ProjectQuery.get(projectId, db);
		String projectDisplayName = ProjectQuery.getDisplayName(project);
		String displayName = 
		    new StringBuffer()
		    .append(projectDisplayName)
		    .append(": ")
		    .append(obj.getName().toString())
		    .toString();
                setResult(displayName);
            }
        };
        DBBase.executeTransaction(t);
        return (String) t.getResult();
    }


    /**
     * Counts distinct users who take part in any project that is a recipient in any round of the
     * rotisserie. A user in several such projects counts once.
     */
    public static int getParticpantCount(Integer rId, Connection db) throws OrbException{
        RoundQueryBuilder qb = new RoundQueryBuilder();
        qb.restrictRotisserieId(rId);
        // Asks the round query to fill each round's recipient project list, which the loop below
        // reads.
        qb.setAttachRecipientProjects(true);
        ArrayList rounds = RoundQuery.getList(qb, db);

        Set participantIdSet = new HashSet();
        // Project ids go into a set first, so each project is loaded once even when several rounds
        // route to it.
        Set projectIdSet = new HashSet();
        for(int i=0; i<rounds.size(); i++){
            Round round = (Round)rounds.get(i);
            ArrayList projects = round.getRecipientProjects();
            for(int j=0; j<projects.size(); j++){
                Integer pId = (Integer)projects.get(j);
                projectIdSet.add(pId);
            }
        }

        Iterator itr = projectIdSet.iterator();
        while(itr.hasNext()){
            // Runs one full project load per distinct project id, because the participant list is
            // read from the loaded project.
            Project project = ProjectQuery.getFull((Integer) itr.next(),db);
            ArrayList userIds = project.getProjectParticipants();
            for(int j=0; j<userIds.size(); j++){
                Integer uId = (Integer)userIds.get(j);
                participantIdSet.add(uId);
            }
        }

        return participantIdSet.size();
    }

    /**
     * Builds "select distinct <fields>,1 from rotisseries t", then adds the builder's extra
     * tables, where clause, limit and offset in that order, and returns the open result set. The
     * caller owns the statement behind it and must close it.
     */
    private static
    ResultSet getFieldResults ( RotisserieQueryBuilder qb,
				Connection             db,
				String[]               fields )
	throws OrbException {
	try {
	    String query =
		new StringBuffer()
		.append( "select distinct ")
		.append( StringUtil.join(",", fields) )
		.append( "," )
		.append( "1 ")
		.append( "from rotisseries t ")
		.toString();
	    String fromClause = qb.getFromClause();
	    // Extra tables are appended after a comma, so their join conditions must arrive through
	    // the where clause, as RotisserieQueryBuilder does for rounds.
	    if ( fromClause.length() > 0) {
		query =
		    new StringBuffer()
		    .append( query )
		    .append( "," )
		    .append( fromClause )
		    .toString();
	    }
	    String whereClause = qb.getWhereClause();
	    if ( whereClause.length() > 0 ) {
		query =
		    new StringBuffer()
		    .append( query )
		    .append(" where ")
		    .append( whereClause )
		    .toString();
	    }
	    // Limit is appended before offset; for example, limit 10 and offset 20 give "... limit 10
	    // offset 20".
	    Integer rowLimit = qb.getRowLimit();
	    if (rowLimit != null ) {
		query =
		    new StringBuffer()
		    .append( query )
		    .append( " limit ")
		    .append( rowLimit )
		    .toString();
	    }
	    Integer rowOffset = qb.getRowOffset();
	    if (rowOffset != null ) {
		query =
		    new StringBuffer()
		    .append( query )
		    .append( " offset ")
		    .append( rowOffset )
		    .toString();
	    }
	    if ( BaseRotisserieQuery.logger.isDebugEnabled() ) {
		BaseRotisserieQuery.logger.debug
		    ( new StringBuffer()
		      .append ("getResults: ")
		      .append (query)
		      .toString()
		      );
	    }
	    PreparedStatement st = 
		db.prepareStatement( query );
	    // The statement stays open here because closing it would also close the returned result
	    // set; getIdList closes it later through rs.getStatement().
	    return st.executeQuery();
	} catch ( SQLException e ) {
	    throw DBBase.getOrbException( e );
	}
    }

    private static
    ResultSet getIdResults ( RotisserieQueryBuilder qb,
			     Connection             db )
	throws OrbException {
	ResultSet rs =
	    getFieldResults( qb,
			     db,
			     new String[] {"t.rotisseries_id"} );
	return rs;
    }

    public static
    ArrayList getIdList ( RotisserieQueryBuilder qb,
			  Connection               db )
	throws OrbException {
	ResultSet rs = getIdResults( qb, db );
	try {
	    ArrayList list = new ArrayList();
	    while ( rs.next() ) {
		// Column 1 is t.rotisseries_id, read back as an Integer.
		Integer obj =
		    (Integer) rs.getObject( 1 );
		list.add( obj );
	    }
	    return list;
	} catch ( SQLException e ) {
	    throw DBBase.getOrbException( e );
	} finally {
	    // Closing the statement also closes rs. A failure while closing is ignored, so it cannot
	    // replace the list or an earlier exception.
	    try {
		rs.getStatement().close();
	    } catch ( SQLException e ) {
	    }
	}
    }

    /**
     * @param projectId
     * @param db
     * @return the list of rotisseries from which the provided project is a recipient
     */
    public static ArrayList getProjectRecipientRotisseries(Integer projectId, Connection db)
            throws OrbException {
        //given a projectId, get all rounds in which a rotisserie is routed to the given project
        RoundQueryBuilder roundqb = new RoundQueryBuilder();
        // Finds the rounds routed to the project. A rotisserie with several such rounds adds its
        // id more than once, so rotisserieIds can hold duplicates.
        roundqb.restrictRecipientProjects(projectId);
        ArrayList rounds = RoundQuery.getList(roundqb, db);

        ArrayList rotisserieIds = new ArrayList();
	for(int i=0; i<rounds.size();i++)
	   rotisserieIds.add(((Round)rounds.get(i)).getRotisserieId());
        RotisserieQueryBuilder rotisserieqb = new RotisserieQueryBuilder();
        rotisserieqb.restrictId(rotisserieIds);
        return getList(rotisserieqb, db);
    }

	   
    /** 
     * Returns the rotisseries of all topics belonging to the given project.
     * @param projectId the project id
     * @param db the connection.
     * @return the list of rotisseries
     * @throws OrbException
     */
    public static ArrayList getProjectRotisseries(Integer projectId, Connection db) throws OrbException {
        // Collects the ids of the project's topics, then lists the rotisseries whose topic id is
        // among them.
        TopicQueryBuilder topicBuilder = new TopicQueryBuilder();
        topicBuilder.restrictProjectId(projectId);
        ArrayList topics = TopicQuery.getList(topicBuilder, db);
        ArrayList topicIds = new ArrayList();
        for (int i = 0; i < topics.size(); i++) {
            Topic topic = (Topic) topics.get(i);
            topicIds.add(topic.getId());
        }
        RotisserieQueryBuilder builder = new RotisserieQueryBuilder();
        builder.restrictTopicId(topicIds);
        return getList(builder, db);
    }

    /**
     * Result of getUserResponseStats with no setters. Its constructor is package-private, so only
     * code in this package creates one.
     */
    public static class UserResponseStats {
        private Integer userId;
        private Integer rotisserieId;
        private int skippedCount;
        private int lateCount;

        UserResponseStats(Integer userId, Integer rotisserieId, int skippedCount, int lateCount) {
            this.userId = userId;
            this.rotisserieId = rotisserieId;
            this.skippedCount = skippedCount;
            this.lateCount = lateCount;
        }

        public Integer getRotisserieId() {
            return rotisserieId;
        }

        public Integer getUserId() {
            return userId;
        }

        public int getSkippedCount() {
            return skippedCount;
        }

        public int getLateCount() {
            return lateCount;
        }
    }

    /**
     * Get user response statistics.
     */
    public static UserResponseStats getUserResponseStats(Integer rotisserieId, Integer userId, Connection db) throws OrbException {
        // Counts are taken over rounds whose round_order is below countRoundOrder. That bound
        // comes from the current round or, when none is set, from the final round.
        Rotisserie rot = RotisserieQuery.get(rotisserieId, db);

        Date now = new Date();
        // Before the start date no posts are expected, so both counts are zero and no round is
        // read.
        if (now.before(rot.getStartDate())) {
            return new UserResponseStats(userId, rotisserieId, 0, 0);
        }

        int expectedPosts;
        int countRoundOrder;
        // A current round of order 3 counts rounds 0 to 2 and expects 3 posts; the current round
        // itself is left out.
        if (rot.getCurrentRoundId() != null) {
            Round round = RoundQuery.get(rot.getCurrentRoundId(), db);
            countRoundOrder = expectedPosts = round.getRoundOrder();
        } else {
            // With no current round, the final round is included: a final order of 4 gives
            // countRoundOrder 5, so rounds 0 to 4 count and 5 posts are expected.
            Round round = RoundQuery.getFinalRound(rotisserieId, db);
            countRoundOrder = round.getRoundOrder().intValue() + 1;
            expectedPosts = countRoundOrder;
        }

        int actualPosts;
        try {
            PreparedStatement stmt =
                    db.prepareStatement("select count(*) from posts, rounds where posts.rounds_id = rounds.rounds_id and rounds.round_order < ? and rounds.rotisseries_id = ? and posts.users_id = ? and posts.ad_hoc = 'false'");
            try {
            stmt.setInt(1, countRoundOrder);
            stmt.setObject(2, rotisserieId);
            stmt.setObject(3, userId);
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                actualPosts = rs.getInt(1);
            } else {
                actualPosts = 0;
            }
            } finally {
                stmt.close();
            }
        } catch (SQLException e) {
            throw DBBase.getOrbException(e);
        }

        int latePosts;
        try {
            PreparedStatement stmt =
                    db.prepareStatement("select count(*) from posts, rounds where posts.rounds_id = rounds.rounds_id and rounds.round_order < ? and posts.submitted_date > rounds.collect_date " +
                            "and rounds.rotisseries_id = ? and posts.users_id = ? and posts.ad_hoc = 'false'");
            try {
            stmt.setInt(1, countRoundOrder);
            stmt.setObject(2, rotisserieId);
            stmt.setObject(3, userId);
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                latePosts = rs.getInt(1);
            } else {
                latePosts = 0;
            }
            } finally {
                stmt.close();
            }
        } catch (SQLException e) {
            throw DBBase.getOrbException(e);
        }

        // Skipped equals expected minus actual; for example, 5 expected and 4 posts give 1
        // skipped, reported alongside the late count.
        return new UserResponseStats(userId, rotisserieId, expectedPosts - actualPosts, latePosts);
    }

}
