/*
 * Checks PollInfo's vote arithmetic on choice lists built in memory, with no database.
 * getTotalVotes sums the votes of every choice, and getChoicePercentage divides one choice's votes
 * by the distinct-user count set on the info. Both the single-selection and the multiple-selection
 * poll types are covered.
 */
package edu.harvard.law.cyber.h2o.rotisserie.test;

import edu.harvard.law.cyber.h2o.db.orb.Poll;
import edu.harvard.law.cyber.h2o.db.orb.PollChoice;
import edu.harvard.law.cyber.h2o.rotisserie.ui.PollInfo;
import edu.harvard.law.cyber.h2o.testutil.H2OTestCase;

import java.util.ArrayList;

import junit.framework.Assert;

public class PollInfoTest extends H2OTestCase {

    public PollInfoTest(String x) {
        super(x);
    }

	public void testTotalVotes() {

        ArrayList choiceList = new ArrayList();
        // Three choices with 5, 10 and 15 votes, so the expected total is 5 + 10 + 15 = 30.
        for (int i=1; i<4; i++) {
            PollChoice choice = new PollChoice();
            choice.setVotes(new Integer(i*5));
            choiceList.add(choice);
        }

        PollInfo info = new PollInfo();
        info.setSelectionType(Poll.SELECTION_TYPE_SINGLE);
        info.setChoiceList(choiceList);

        int total = info.getTotalVotes();
        Assert.assertEquals(total, 30);
	}

	public void testChoicePercentage() {

        ArrayList choiceList = new ArrayList();
        // Four choices with 5, 10, 15 and 20 votes, for a total of 50.
        for (int i=1; i<5; i++) {
            PollChoice choice = new PollChoice();
            choice.setVotes(new Integer(i*5));
            choiceList.add(choice);
        }

        PollInfo info = new PollInfo();
        info.setSelectionType(Poll.SELECTION_TYPE_SINGLE);
        info.setChoiceList(choiceList);

        // Test 1: calculate percentage of votes assigned to a particular choice
        // when each voter assigns one vote
        info.setDistinctUsers(new Integer(info.getTotalVotes()));

        // Distinct users equals the total of 50, so choice 0 gives 5 / 50 = 10% and choice 3 gives
        // 20 / 50 = 40%.
        int percent = info.getChoicePercentage(0);
        Assert.assertEquals(percent, 10);

        percent = info.getChoicePercentage(3);
        Assert.assertEquals(percent, 40);

        // Test 2: calculate percentage of votes assigned to a particular choice
        // when each voter can assign multiple votes.

        info = new PollInfo();
        choiceList = new ArrayList();
        PollChoice choice1 = new PollChoice();
        choice1.setVotes(new Integer(4));

        choiceList.add(choice1);

        PollChoice choice2 = new PollChoice();
        choice2.setVotes(new Integer(2));

        choiceList.add(choice2);

        info.setSelectionType(Poll.SELECTION_TYPE_MULTIPLE);
        info.setChoiceList(choiceList);
        // Four distinct users but six votes in all, so the percentages are taken against users,
        // not votes, and need not add up to 100.
        info.setDistinctUsers(new Integer(4));

        // Choice 0 has 4 votes from 4 users, 4 / 4 = 100%; choice 1 has 2 votes, 2 / 4 = 50%.
        percent = info.getChoicePercentage(0);
        Assert.assertEquals(percent, 100);

        percent = info.getChoicePercentage(1);
        Assert.assertEquals(percent, 50);
    }
}
