/*
 * Posts a top-level comment and then a reply through BoardPoster, reads each one back and checks
 * its title and body, then deletes both. random and testDb are inherited from H2OTestCase.
 */
package edu.harvard.law.cyber.h2o.directory.test;

import edu.harvard.law.cyber.h2o.db.orb.Comment;
import edu.harvard.law.cyber.h2o.db.orb.CommentQuery;
import edu.harvard.law.cyber.h2o.directory.app.BoardPoster;
import edu.harvard.law.cyber.h2o.testutil.H2OTestCase;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;

import java.util.Date;

import junit.framework.Assert;

public class BoardPosterTest extends H2OTestCase {

    public BoardPosterTest(String name) {
        super(name);
    }

    public void testDbPost() throws Exception {
        // nextInt(n) gives 0..n-1, so adding 1 picks an id in 1..n; for example, n = 20 gives
        // 1..20.
        Integer topicId = new Integer(random.nextInt(WorkingDataGenerator.NUM_TOPICS) + 1);
        Integer userId = new Integer(random.nextInt(WorkingDataGenerator.NUM_USERS) + 1);
        String title = "my comment title";
        String body = "my comment body";

        // The first argument is null here and comment1Id for the reply below. The returned id is
        // what loads the stored comment back.
        Integer comment1Id = BoardPoster.post(null, topicId, userId, title, body, new Date(), testDb);
        Comment comment1 = CommentQuery.get(comment1Id, testDb);

        Assert.assertNotNull(comment1);
        Assert.assertEquals(comment1.getTitle(), title);
        Assert.assertEquals(comment1.getBody(), body);

        //Now we post a reply.
        Integer comment2Id = BoardPoster.post(comment1Id, topicId, userId, title, body, new Date(), testDb);
        Comment comment2 = CommentQuery.get(comment2Id, testDb);

        Assert.assertNotNull(comment2);
        Assert.assertEquals(comment2.getTitle(), title);
        Assert.assertEquals(comment2.getBody(), body);

        //delete comments
        CommentQuery.delete(comment1, testDb);
        CommentQuery.delete(comment2, testDb);

    }

}
