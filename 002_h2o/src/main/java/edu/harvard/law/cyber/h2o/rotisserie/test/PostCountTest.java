/*
 * Compares each user's late and skipped response counts from RotisserieQuery.getUserResponseStats
 * with the expected counts in preloaded post-count cases. The final-rating, after-final-rating and
 * third-round cases are each checked user by user through validateCase, using a connection
 * supplied by DBTestAdapter.
 */
package edu.harvard.law.cyber.h2o.rotisserie.test;

import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.testdata.PostCountCaseLoader;
import edu.harvard.law.cyber.h2o.db.testdata.RotisserieCases;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.testutil.DBTestAdapter;

import java.sql.Connection;

import junit.framework.Assert;
import junit.framework.TestCase;

public class PostCountTest extends TestCase {

    /**
     * Loaded when the test instance is built, not in setUp; each case holds a rotisserie id and
     * the expected counts for each of its users.
     */
    private PostCountCaseLoader postCountCases =
        RotisserieCases.getPostCountCases();

    public PostCountTest(String name) {
        super(name);
    }

    public void testAll() throws Throwable {
        (new DBTestAdapter(this, "testAll")).runTest();
    }

    public void testAll(Connection db) throws Throwable {
        PostCountCaseLoader loader = postCountCases;
        validateCase(loader.getFinalRating(), db);
        validateCase(loader.getAfterFinalRating(), db);
        validateCase(loader.getThirdRound(), db);
    }

    /**
     * For each user case, the stats are queried by rotisserie and user id, and a label naming both
     * prefixes the failure messages, so a failure shows which user and rotisserie differed.
     */
    private void validateCase(PostCountCaseLoader.PostCountCase cse, Connection db)
    throws OrbException {
        Integer rotisserieId = cse.getId();
        PostCountCaseLoader.UserCase[] users = cse.getUserCases();
        for (int i = 0; i < users.length; i++) {
            PostCountCaseLoader.UserCase user = users[i];

            RotisserieQuery.UserResponseStats stats =
                RotisserieQuery.getUserResponseStats(rotisserieId, user.getId(), db);

            String name = "user[" + user.getId() + "]" +
                " rotisserieid = " + rotisserieId + " ";

            // The expected late count must match the stats' late count, and the expected missed
            // count must match the skipped count below.
            Assert.assertEquals(
                name + " late",
                user.getLatePosts(),
                stats.getLateCount()
            );

            Assert.assertEquals(
                name + " skipped",
                user.getMissedPosts(),
                stats.getSkippedCount()
            );
        }
    }
}
