package edu.harvard.law.cyber.h2o.rotisserie.app;

import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.PostQuery;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationRequiredException;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.ui.CensorPostForm;

import java.sql.Connection;
import java.util.Date;

/**
 * A static class to encapsulate censoring (editing) posts
 *
 */
public class PostCensor {

    /**
     * The authority to censor (edit) a post is given to users who may update the post's project
     * @param db
     * @param user
     * @param form
     * @throws OrbException
     * @throws AuthenticationRequiredException
     */
    public static void censorPost( Connection db, UserSession user, CensorPostForm form )
        throws OrbException, AuthenticationRequiredException
    {
        // Permission comes from the post's project, not from who wrote the post.
        Integer projectId = PostQuery.getProjectId( form.getPostId(), db );
        Project project   = ProjectQuery.get( projectId, db );

        // Users without update rights on the project get a silent return, and the post is left
        // unchanged.
        if( user.canUpdateProject( project, db ) ){
          Post post = PostQuery.get( form.getPostId(), db );
                  post.setTitle( form.getTitle() );
          // The form body replaces the old body entirely. A note naming the censor and the current
          // server time in Date.toString format is then appended.
          StringBuffer body = new StringBuffer();
          body.append( form.getBody() );
          body.append( "\n\nThis post was censored by " + user.getUsername() + " [" + new Date() + "]" );

          post.setBody( body.toString() );
          PostQuery.update( post, db );
        }
    }
    
}
