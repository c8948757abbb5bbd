/*
 * Posts comments to a topic's message board. The form-based post loads the topic and its project,
 * normalizes the form's comment ids, checks that the user may post, and hands off to the
 * field-based post. That method builds a Comment, saves it and returns the id that
 * CommentQuery.save gives back.
 */
package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.db.orb.Comment;
import edu.harvard.law.cyber.h2o.db.orb.CommentQuery;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationRequiredException;
import edu.harvard.law.cyber.h2o.directory.ui.AddBoardCommentForm;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.util.Date;

public class BoardPoster {

    public static Integer post(UserSession userSession, AddBoardCommentForm form,
                   Connection db) throws OrbException, PermissionDeniedException,
        AuthenticationRequiredException {
        Topic topic = TopicQuery.get(form.getTopicId(), db);
        Project project = ProjectQuery.getFull(topic.getProjectId(), db);

        // non-positive comment ids mean no comment
        if (form.getRootCommentId() != null && form.getRootCommentId().intValue() < 1) {
            // Runs before the permission check, so a form that sends 0 as its root id reaches
            // isOutsideParticipant as null.
            form.setRootCommentId(null);
        }
        if (form.getParentCommentId() != null && form.getParentCommentId().intValue() < 1) {
            form.setParentCommentId(null);
        }
        Integer rootCommentId = form.getRootCommentId();
        // Posting is allowed to project participants, to project admins, or to users whom
        // isOutsideParticipant accepts for the root comment; the checks stop at the first one that
        // passes.
        if (!userSession.isProjectParticipant(project) &&
            !userSession.isProjectAdmin(project, db) &&
            !BoardViewer.isOutsideParticipant(userSession, rootCommentId, db)) {
            throw new PermissionDeniedException(userSession.getUsername(),
                                                "User may not post to this message board");
        }
        // The root comment id serves only the permission check; the saved comment records just its
        // parent, with the current time as its submission date.
        Integer postId = post(form.getParentCommentId(), topic.getId(),
                              userSession.getUserId(),
                              form.getTitleText(), form.getBodyText(),
                              new Date(), db);
        return postId;
    }

    public static Integer post(Integer parentCommentId, Integer topicId, Integer userId,
                               String title, String body, Date submittedDate,
                               Connection db) throws OrbException {

        Comment post = new Comment();
        post.setParentCommentId(parentCommentId);
        post.setTopicId(topicId);
        post.setUserId(userId);
        post.setBody(body);
        post.setTitle(title);
        post.setSubmittedDate(submittedDate);
        Integer postId = CommentQuery.save(post, db);
        return postId;
    }





}
