/*
 * Checks that an AssignmentSummary row carries the same values as the rows it is built from.
 * testJoin fetches one response-type summary at a random offset. It then follows the summary's
 * keys to the post and the assignee, and from the round up through rotisserie, topic and project
 * to the project owner, loading each row by id. Every summary field is then compared with the
 * matching field of those directly loaded rows.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentSummary;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.PostQuery;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;

public class AssignmentSummaryTest extends BaseAssignmentSummaryTest {

    public AssignmentSummaryTest(String name) { super(name); }

    /*******************************************************************************
     * Joined attributes tests
     ******************************************************************************/

    // test to make sure fields from joined tables are being filled in
    public void testJoin() throws Exception
    {
        AssignmentSummaryQueryBuilder asqb = new AssignmentSummaryQueryBuilder();
        // nextInt(100) returns 0 to 99, so the offset lands between 1 and 100.
        asqb.setRowOffset(new Integer(random.nextInt(100) + 1)); // add 1 to make sure START not 0
        asqb.restrictAssignmentType(Assignment.TYPE_RESPONSE);
        // The type restriction and the row offset together decide which single summary row get
        // returns.
        AssignmentSummary as = AssignmentSummaryQuery.get(asqb, testDb);
        Integer postId = as.getPostId();
        Integer assigneeId = as.getAssigneeUserId();
        Post post = PostQuery.get(postId, testDb);
        User assignee = UserQuery.get(assigneeId, testDb);
        // Each lookup in this chain needs an id read from the row before it, so the order cannot
        // change: the round gives the rotisserie, the rotisserie the topic, the topic the project,
        // and the project its owner.
        Round round = RoundQuery.get(as.getRoundId(), testDb);
        Rotisserie rotisserie = RotisserieQuery.get(round.getRotisserieId(), testDb);
        Topic topic = TopicQuery.get(rotisserie.getTopicId(), testDb);
        Project project = ProjectQuery.get(topic.getProjectId(), testDb);
        User owner = UserQuery.get(project.getOwnerUserId(), testDb);


        // Ids are compared as well as names and dates, so a summary joined to the wrong row that
        // happens to share display values still fails.
        assertEquals("assigneeUserId", assignee.getId(), as.getAssigneeUserId());
        assertEquals("assigneeName", assignee.getName(), as.getAssigneeName());
        assertEquals("postId", post.getId(), as.getPostId());
        assertEquals("postTitle", post.getTitle(), as.getPostTitle());
        assertEquals("postSubmittedDate", post.getSubmittedDate(), as.getPostSubmittedDate());
        assertEquals("postRating", post.getRating(), as.getPostRating());
        // The due date is checked against the round, not against the post or the assignee.
        assertEquals("dueDate", round.getDueDate(), as.getDueDate());
        assertEquals("rotisserieId", rotisserie.getId(), as.getRotisserieId());
        assertEquals("rotiserieName", rotisserie.getName(), as.getRotisserieName());
        assertEquals("projectOwnerId", owner.getId(), as.getProjectOwnerUserId());
        assertEquals("projectOwnerName", owner.getName(), as.getProjectOwnerName());
        assertEquals("projectId", project.getId(), as.getProjectId());
        assertEquals("projectName", project.getName(), as.getProjectName());
        assertEquals("projectStartDate", project.getStartDate(), as.getProjectStartDate());
        assertEquals("topicId", topic.getId(), as.getTopicId());
        assertEquals("topicName", topic.getName(), as.getTopicName());
        assertEquals("topicStartDate", topic.getStartDate(), as.getTopicStartDate());

    }

}
