package edu.harvard.law.cyber.h2o.rotisserie.app;

import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummary;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.RatingPointPoolQuery;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.db.orb.TopicQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationRequiredException;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * Utility functions to support viewing rotisseries and posts
 * 
 */
public class PostViewLoader
{
    /**
     * Initialize rating available points and visibility info on a set of posts
     */
    private static void initRatingInfo(UserSession user, List summaries, Integer rotisserieId,
            Connection db) throws OrbException, AuthenticationRequiredException
    {
        // Ratings are hidden unless the rotisserie uses them. During a rating round, posts from
        // that round offer the viewer's rating points. Outside it, only project admins see
        // ratings.
        boolean isGuest = !user.isLoggedIn();

        Rotisserie rotisserie = RotisserieQuery.get(rotisserieId, db);
        Topic topic = TopicQuery.get(rotisserie.getTopicId(), db);
        Project project = ProjectQuery.getFull(topic.getProjectId(), db);
        boolean userIsAdmin = user.isProjectAdmin(project, db);

        Round ratingRound = null;
        long now = System.currentTimeMillis();

        boolean useRatings = false;
        // A null useRatings flag counts as false.
        if (Boolean.TRUE.equals(rotisserie.getUseRatings())) {
            useRatings = true;
        }

        // While a round is running, ratings are collected for the round just before it. For
        // example, a current round with order 2 rates posts from round 1.
        if (useRatings && rotisserie.getCurrentRoundId() != null) {
            // rotisserie is underway now
            Round currentRound = RoundQuery.get(rotisserie.getCurrentRoundId(), db);

            // Get the previous round
            try {
                // Rounds are numbered from 0 when they are created. If no round has the order
                // asked for, the catch below leaves ratingRound null and no ratings are collected.
                ratingRound = RoundQuery.getByOrder(rotisserieId, new Integer(
                        currentRound.getRoundOrder().intValue() - 1), db);
            }
            catch (RoundNotFoundException e) {
                // this is an initialization round -- we don't collect ratings
                ratingRound = null;
            }
        }
        else if (useRatings && rotisserie.getCurrentRoundId() == null
                && now < rotisserie.getFinalRatingDate().getTime()) {
            // rotisserie is over now
            ratingRound = RoundQuery.getFinalRound(rotisserieId, db);
        }

        // If there's a rating round in progress,
        // get this user's rating points for that round
        int availablePoints = 0;
        // This stays null for guests and when there is no rating round. No summary then matches in
        // the loop, so every post takes the admin branch.
        Integer ratingRoundOrder = null;
        if (!isGuest && ratingRound != null) {
            // Points are fetched once per call. Every rateable post in the list offers the same
            // pool.
            availablePoints = RatingPointPoolQuery.getAvailablePoints(user.getUserId(),
                    ratingRound.getId(), db);
            ratingRoundOrder = ratingRound.getRoundOrder();
        }

        // handle each summary
        for (Iterator iterator = summaries.iterator(); iterator.hasNext();) {
            PostsViewSummary postsViewSummary = (PostsViewSummary)iterator.next();

            // A rotisserie without ratings never shows them, even to admins.
            if (!useRatings) {
                postsViewSummary.setShowRatings(false);
                postsViewSummary.setAvailableRatingsPoints(0);
            }
            else {
                // Each summary must have a non-null round order, because equals is called on it.
                if (postsViewSummary.getRoundOrder().equals(ratingRoundOrder)) {
                    // rating round is still active. Don't show ratings, invite the user to
                    // provide ratings
                    postsViewSummary.setShowRatings(false);
                    // The guest test comes first, so a guest's user id is never compared with the
                    // author id.
                    if (isGuest || postsViewSummary.getAuthorUserId().equals(user.getUserId())) {
                        // the user cannot rate this post, either because they are a guest or
                        // because they posted it.
                        postsViewSummary.setAvailableRatingsPoints(0);
                    }
                    else {
                        postsViewSummary.setAvailableRatingsPoints(availablePoints);
                    }
                }
                else {
                    // no rating round in progress. Show ratings for admins.
                    postsViewSummary.setAvailableRatingsPoints(0);
                    // Admins see ratings outside the active rating round. Everyone else sees none.
                    postsViewSummary.setShowRatings(userIsAdmin);
                }
            }
        }
    }

    /**
     * @param user
     * @param summaries
     * @param rotisserieId
     * @throws OrbException
     */
    private static void initAuthorNameInfo(UserSession user, List summaries, Integer rotisserieId,
            Connection db) throws OrbException, AuthenticationRequiredException
    {
        boolean isGuest = !user.isLoggedIn();

        Rotisserie rotisserie = RotisserieQuery.get(rotisserieId, db);
        Topic topic = TopicQuery.get(rotisserie.getTopicId(), db);
        Project project = ProjectQuery.getFull(topic.getProjectId(), db);

        // handle each summary
        for (Iterator iterator = summaries.iterator(); iterator.hasNext();) {
            PostsViewSummary postsViewSummary = (PostsViewSummary)iterator.next();

            // The name starts hidden. Each rule below can only reveal it, so the order of the
            // checks does not change the result.
            postsViewSummary.setShowFullName(false);

            // users can see their own real name
            if (user.isLoggedIn() && user.getUserId().equals(postsViewSummary.getAuthorUserId())) {
                postsViewSummary.setShowFullName(true);
                continue;
            }

            // some posts should be revealed to all
            if (User.REAL_NAME_VISIBILITY_EVERYONE.equals(postsViewSummary
                    .getAuthorNameVisibility())) {
                postsViewSummary.setShowFullName(true);
                continue;
            }

            // some should be revealed to the group leaders
            if ((User.REAL_NAME_VISIBILITY_PARTICIPANTS.equals(postsViewSummary
                    .getAuthorNameVisibility()) || User.REAL_NAME_VISIBILITY_LEADERS
                    .equals(postsViewSummary.getAuthorNameVisibility())) && user.isProjectLeader(project)) {
                // There is no continue here. The participant check below can only set true again,
                // so falling through changes nothing.
                postsViewSummary.setShowFullName(true);
            }

            // some should be revealed to the participants too
            if (User.REAL_NAME_VISIBILITY_PARTICIPANTS.equals(postsViewSummary
                    .getAuthorNameVisibility()) && user.isProjectParticipant(project) ) {
                postsViewSummary.setShowFullName(true);
                continue;
            }
        }
    }

    /**
     * Load all the posts for a rotisserie, from the rounds before a given round. Then initialize the
     * display info for it
     */
    public static List loadPosts(UserSession user, Integer rotisserieId, Integer roundOrder,
            Connection db) throws OrbException, AuthenticationRequiredException
    {
        PostsViewSummaryQueryBuilder qb = new PostsViewSummaryQueryBuilder();
        qb.restrictRotisserieId(rotisserieId);
        // With a round order, only posts from earlier rounds are loaded. For example, roundOrder 3
        // loads rounds 0 to 2. Without one, only posts whose round collect date has passed are
        // loaded.
        if (roundOrder != null) {
            qb.restrictRoundOrder("<", roundOrder);
        }
        else {
            qb.restrictRoundCollectDate("<", new java.util.Date());
        }

        List result = PostsViewSummaryQuery.getList(qb, db);
        initRatingInfo(user, result, rotisserieId, db);
        initAuthorNameInfo(user, result, rotisserieId, db);

        return result;
    }

    /**
     * Load the posts in a thread, for all rounds before a given round.
     * Then initialize the display info for it
     */
    public static List loadThread(UserSession user, Integer rootPostId, Integer roundOrder,
            Connection db) throws OrbException, AuthenticationRequiredException
    {
        PostsViewSummaryQueryBuilder qb = new PostsViewSummaryQueryBuilder();
        qb.restrictRootPostId(rootPostId);
        if (roundOrder != null) {
            qb.restrictRoundOrder("<", roundOrder);
        }
        else {
            qb.restrictRoundCollectDate("<", new java.util.Date());
        }

        List result = PostsViewSummaryQuery.getList(qb, db);

        // The rotisserie id is taken from the first post, so all posts in the thread are assumed
        // to share its rotisserie. An empty result is returned without any display setup.
        if (result.size() > 0) {
            PostsViewSummary summary = (PostsViewSummary)result.get(0);
            initRatingInfo(user, result, summary.getRotisserieId(), db);
            initAuthorNameInfo(user, result, summary.getRotisserieId(), db);
        }

        return result;
    }

    /**
     * Load all the posts that a given user has written in any project
     * 
     * @throws OrbException
     * @throws AuthenticationRequiredException
     */
    public static List loadUserPosts(UserSession viewer, Integer userId, Connection db) throws OrbException, AuthenticationRequiredException
    {
        ProjectQueryBuilder qb = new ProjectQueryBuilder();
        // Only projects where the user has posted are visited. The viewer's access is checked per
        // project in loadUserProjectPosts.
        qb.restrictUserHasPost(userId);
        ArrayList projects = ProjectQuery.getList(qb, db);
        ArrayList posts = new ArrayList();

        for (int i = 0; i < projects.size(); i++) {
            Project proj = (Project)projects.get(i);
            Integer projectId = proj.getId();

            posts.addAll(loadUserProjectPosts(viewer, userId, projectId, db));
        }
        return posts;
    }

    /**
     * Load all the posts that a given user has written in a given project
     * 
     * @throws OrbException
     * @throws AuthenticationRequiredException
     */
    public static List loadUserProjectPosts(UserSession viewer, Integer userId, Integer projectId, Connection db) throws OrbException, AuthenticationRequiredException
    {
        Project project = ProjectQuery.getFull(projectId, db);

        // viewers can't see unshowable or disabled project posts
        if (!viewer.canViewRotisserieContent(project, db)) {
            return new ArrayList();
        }

        // Get all the topics for the project
        TopicQueryBuilder builder = new TopicQueryBuilder();
        builder.restrictProjectId(projectId);
        ArrayList list = TopicQuery.getList(builder, db);
        ArrayList idList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            Topic topic = (Topic)list.get(i);
            idList.add(topic.getId());
        }

        // Get all the rotisseries for each topic
        RotisserieQueryBuilder queryBuilder = new RotisserieQueryBuilder();
        queryBuilder.restrictTopicId(idList);
        // Ordering by topic groups the results by topic. Within each rotisserie, posts follow
        // submit date.
        queryBuilder.orderByTopicId();
        ArrayList rotisserieIds = RotisserieQuery.getIdList(queryBuilder, db);

        List result = new ArrayList();

        // For each rotisserie
        for (int i = 0; i < rotisserieIds.size(); i++) {
            Integer rotisserieId = (Integer)rotisserieIds.get(i);

            // Load all the posts they've written
            PostsViewSummaryQueryBuilder qb = new PostsViewSummaryQueryBuilder();
            qb.restrictRotisserieId(rotisserieId);
            qb.restrictAuthorUserId(userId);
            // Posts from rounds whose collect date has not yet passed are left out.
            qb.restrictRoundCollectDate("<", new java.util.Date());
            qb.orderBySubmitDate();
            List tempResult = PostsViewSummaryQuery.getList(qb, db);
            // Display info is set per rotisserie, because rating rounds and the project used for
            // the name rules depend on it.
            initRatingInfo(viewer, tempResult, rotisserieId, db);
            initAuthorNameInfo(viewer, tempResult, rotisserieId, db);

            // add them to the list
            result.addAll(tempResult);

        }
        return result;
    }
    
    /**
     * Load all the posts that a given user has written in a given rotisserie
     * 
     * @throws OrbException
     * @throws AuthenticationRequiredException
     */
    public static List loadUserRotisseriePosts(UserSession viewer, Integer userId, 
                                Integer rotisserieId, Connection db) 
                                throws OrbException, AuthenticationRequiredException
    {
        Rotisserie rot = RotisserieQuery.get(rotisserieId, db);

        // viewers can't see unshowable or disabled project posts
        if (!viewer.canViewRotisserie(rot, db)) {
            return new ArrayList();
        }

        PostsViewSummaryQueryBuilder qb = new PostsViewSummaryQueryBuilder();
        qb.restrictRotisserieId(rotisserieId);
        qb.restrictAuthorUserId(userId);
        qb.restrictRoundCollectDate("<", new java.util.Date());
        qb.orderBySubmitDate();
        List result = PostsViewSummaryQuery.getList(qb, db);
        initRatingInfo(viewer, result, rotisserieId, db);
        initAuthorNameInfo(viewer, result, rotisserieId, db);

        return result;
    }
}
