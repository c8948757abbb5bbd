/*
 * Remote operations on rotisseries within a project, each called with a project id plus a username
 * and password. Each method opens a pooled connection, loads the project and authenticates the
 * caller against it before doing any work, so a bad login or a missing update right stops the call
 * with a RemoteException. Writes run inside DBBase.executeTransaction with the connection it
 * supplies. Database errors become a RemoteException, and the outer connection is closed in
 * finally.
 */
package edu.harvard.law.cyber.h2o.api;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.PostQuery;
import edu.harvard.law.cyber.h2o.db.orb.PostQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.RoundQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.db.orb.TopicQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.ViewRotisserieSummary;
import edu.harvard.law.cyber.h2o.db.orb.ViewRotisserieSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.ViewRotisserieSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.directory.app.RotisserieRegistrar;
import edu.harvard.law.cyber.h2o.directory.app.UserCreator;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.AssignmentResponder;
import edu.harvard.law.cyber.h2o.rotisserie.app.RotisserieCreator;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class RemoteRotisserie {

    /**
     * Creates a rotisserie under the project's Default Topic and registers the given users in it,
     * all in one transaction.
     */
    public static void saveRotisserie(final int projectId, String projectLeaderUsername, String password, final String title, final String question,
                                              final int numRounds, final boolean useRatings, final RemoteUser[] users) throws RemoteException {
        Connection db = null;
        try {
            db = DBBase.getConnection();

            final Project project = ProjectQuery.get(new Integer(projectId), db);
            // The returned session is not kept; the call matters only for the exception it throws
            // on failure.
            RemoteAuthentication.authenticate(project, projectLeaderUsername, password);
            DBBase.executeTransaction(new DBTransaction() {
                // This db is the transaction's connection and shadows the outer one, so every
                // write below goes through the transaction.
                public void execute(Connection db) throws OrbException {
                    Topic topic;
                    // The topic is looked up by case-insensitive name. If the project has none
                    // yet, one named Default Topic starting now is inserted, so repeated calls
                    // reuse it.
                    try {
                        TopicQueryBuilder tqb = new TopicQueryBuilder();
                        tqb.restrictProjectId(new Integer(projectId));
                        tqb.restrictName(new CaseInsensitiveString("Default Topic"));
                        topic = TopicQuery.get(tqb, db);
                    } catch (TopicNotFoundException e) {
                        topic = new Topic();
                        topic.setProjectId(new Integer(projectId));
                        topic.setName(new CaseInsensitiveString("Default Topic"));
                        topic.setStartDate(new Date());
                        TopicQuery.insert(topic, db);
                    }
                    int topicId = topic.getId();

                    Integer rotisserieId = RotisserieCreator.create(projectId, topicId, title, question, numRounds, useRatings, db);
                    Rotisserie rotisserie = RotisserieQuery.get(rotisserieId, db);
                    ArrayList newUsers = new ArrayList();
                    // Every remote user is created before any registration; with an empty array
                    // the rotisserie is created with no participants.
                    for (int i = 0; i < users.length; i++) {
                        RemoteUser remoteUser = users[i];
                        User user = UserCreator.createRemoteUser(remoteUser, projectId, db);
                        newUsers.add(user);
                    }
                    for (Iterator i = newUsers.iterator(); i.hasNext();) {
                        User registrant = (User) i.next();
                        // Each created user is added as a participant of the newly loaded
                        // rotisserie.
                        RotisserieRegistrar.addParticipant(rotisserie, registrant, db);
                    }
                }
            });
        } catch (OrbException e) {
            throw new RemoteException("Database error:", e);
        } finally {
            close(db);
        }
    }

    /**
     * Completes an assignment with a title and response on behalf of the project leader.
     */
    public static void savePost(final int projectId, String projectLeaderUsername,
			String password, final String title, final String response, final int assignmentId) throws RemoteException {
    	Connection db = null;
    	try {
    		db = DBBase.getConnection();

            final Project project = ProjectQuery.get(new Integer(projectId), db);
            RemoteAuthentication.authenticate(project, projectLeaderUsername, password);
            DBBase.executeTransaction(new DBTransaction() {
                public void execute(Connection db) throws OrbException {
                    // Only an assignment of the project the leader was authorized for
                    AssignmentSummaryQueryBuilder aqb = new AssignmentSummaryQueryBuilder();
                    aqb.restrictAssignmentId(new Integer(assignmentId));
                    aqb.restrictProjectId(new Integer(projectId));
                    // The summary is discarded. The lookup runs before the completion in the same
                    // transaction, so if it throws, the completion never happens.
                    AssignmentSummaryQuery.get(aqb, db);
                	AssignmentResponder.completeRemoteAssignment(
                			assignmentId, title, response, db);
                }
            });
    	} catch (OrbException e) {
            throw new RemoteException("Databse error:", e);
    	} finally {
    	    close(db);
    	}
    }

    /**
     * Returns the rating and response assignments for a rotisserie name, a user name and a round
     * id.
     */
    public static RemoteAssignment[] getAssignments(final int projectId, String projectLeaderUsername,
			String password,  final String rotisserieName, final String userName, final int roundId) throws RemoteException {
        Connection db = null;
        try {
            db = DBBase.getConnection();

            final Project project = ProjectQuery.get(new Integer(projectId), db);
            RemoteAuthentication.authenticate(project, projectLeaderUsername, password);
            RemoteAssignment[] assignments = (RemoteAssignment[])DBBase.executeTransaction(new DBTransaction() {
                public void execute(Connection db) throws OrbException {
                    ArrayList types = new ArrayList();
                    types.addAll(Assignment.RATING_TYPES);
                    // Both type lists are merged so one query covers rating and response
                    // assignments alike.
                    types.addAll(Assignment.RESPONSE_TYPES);
                    RemoteAssignment[] remoteAssignments =
                            AssignmentSummaryQuery.getAssignmentsFor(projectId, userName, rotisserieName, roundId, types, db);
                    // The array handed to setResult is what executeTransaction returns, hence the
                    // cast at the call site.
                    setResult(remoteAssignments);
                }
            });

            return assignments;
        } catch (OrbException e) {
            throw new RemoteException("Databse error:", e);
        } finally {
            close(db);
        }
    }

    public static RemoteAssignment[] getAssignments(final int projectId, String projectLeaderUsername,
			String password,  final String rotisserieName, final String userName) throws RemoteException {
    	// Supplies -1 as roundId to the six-argument form.
    	return getAssignments(projectId, projectLeaderUsername, password, rotisserieName, userName, -1);
    }

    public static void joinRotisserie(final int projectId, String projectLeaderUsername, String password,
            final String registrantUsername, final String rotisserieName) throws RemoteException {

        Connection db = null;
        try {
            db = DBBase.getConnection();
            final Project project = ProjectQuery.get(new Integer(projectId), db);
            RemoteAuthentication.authenticate(project, projectLeaderUsername, password);
            // Unlike the writes above, registration by rotisserie and user name runs on the outer
            // connection without executeTransaction.
            RotisserieRegistrar.addParticipant(rotisserieName, registrantUsername, projectId, db);
        } catch (OrbException e) {
            throw new RemoteException("Database error:", e);
        } finally {
            close(db);
        }
    }

    /**
     * Lists posts from every round of a named rotisserie. The given user, not necessarily a
     * project leader, must still pass the project update check.
     */
    public static RemotePost[] viewPosts(int projectId, String username, String password, String rotisserieName) throws RemoteException {
        Connection db = null;
        try {
            db = DBBase.getConnection();

            final Project project = ProjectQuery.get(new Integer(projectId), db);
            RemoteAuthentication.authenticate(project, username, password);

            ViewRotisserieSummaryQueryBuilder rqb = new ViewRotisserieSummaryQueryBuilder();
            rqb.restrictRotisserieName(new CaseInsensitiveString(rotisserieName));
            rqb.restrictProjectId(new Integer(projectId));
            // The rotisserie is found by case-insensitive name and restricted to this project, so
            // a same-named rotisserie elsewhere is not picked.
            ViewRotisserieSummary rotisserieSummary = ViewRotisserieSummaryQuery.get(rqb, db);

            RoundQueryBuilder rndqb = new RoundQueryBuilder();
            rndqb.restrictRotisserieId(rotisserieSummary.getRotisserieId());
            ArrayList rounds = RoundQuery.getList(rndqb, db);
            ArrayList roundIds = new ArrayList();
            for (int i = 0; i < rounds.size(); i++) {
                Round round = (Round) rounds.get(i);
                // Round ids are collected so that the posts of all the rounds come back from one
                // query.
                roundIds.add(round.getId());
            }

            PostQueryBuilder pqb = new PostQueryBuilder();
            pqb.restrictRoundId(roundIds);
            ArrayList posts = PostQuery.getList(pqb, db);
            RemotePost[] remotePosts = new RemotePost[posts.size()];
            for (int i = 0; i < posts.size(); i++) {
                final Post post = (Post) posts.get(i);
                RemotePost remotePost = new RemotePost();
                remotePost.setTitle(post.getTitle());
                remotePost.setBody(post.getBody());
                // Only title, body and id are copied; the array keeps the order the post query
                // returned.
                remotePost.setId(post.getId());
                remotePosts[i] = remotePost;
            }
            return remotePosts;

        } catch (OrbException e) {
            throw new RemoteException("Database error:", e);
        } finally {
            close(db);
        }
    }

    /** Returns the connection to the pool (the pool rolls back what is left open). */
    private static void close(Connection db) {
        try {
            // The null check covers getConnection failing before assignment. A close error is
            // dropped so that it cannot replace an exception already leaving the try block.
            if (db != null) db.close();
        } catch (SQLException e) {
        }
    }

}
