/*
 * Carries a poll's question, selection type, round placement and vote counts for display, and
 * works out per-choice percentages and letter labels from them. The choice list is expected to
 * hold PollChoice objects, whose vote counts feed both the total and each percentage.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.db.orb.Poll;
import edu.harvard.law.cyber.h2o.db.orb.PollChoice;

import java.util.ArrayList;
import java.util.Iterator;

public class PollInfo {
    private Integer pollId = null;
    private Integer roundId = null;
    private Integer roundOrder = null;
    private Integer distinctUsers = null;
    private String question = null;
    private Integer selectionType = null;
    private ArrayList choiceList = new ArrayList();
    
    public Integer getPollId()
    {
        return pollId;
    }
    public void setPollId(Integer pollId)
    {
        this.pollId = pollId;
    }
    public Integer getRoundId()
    {
        return roundId;
    }
    public void setRoundId(Integer roundId)
    {
        this.roundId = roundId;
    }
    public Integer getRoundOrder()
    {
        return roundOrder;
    }
    public void setRoundOrder(Integer roundOrder)
    {
        this.roundOrder = roundOrder;
    }
    public Integer getSelectionType()
    {
        return selectionType;
    }
    public void setSelectionType(Integer selectionType)
    {
        this.selectionType = selectionType;
    }
    public String getQuestion()
    {
        return question;
    }
    public void setQuestion(String question)
    {
        this.question = question;
    }
    public Integer getDistinctUsers()
    {
        return distinctUsers;
    }
    public void setDistinctUsers(Integer distinctUsers)
    {
        this.distinctUsers = distinctUsers;
    }
    public ArrayList getChoiceList() {
        return this.choiceList;
    }
    public void setChoiceList(ArrayList choices) {
        this.choiceList = choices;
    }
    
    /**
     * Returns 0 for an index past the end of the list or for a poll with no votes, which also
     * avoids dividing by zero. A single-selection poll divides by total votes, so votes of 3 and 1
     * give 75 for choice 0. A multiple-selection poll divides by distinct users instead, so 3
     * users with votes of 3 and 2 give 100 and 67, and the percentages can add up to more than
     * 100.
     */
    public int getChoicePercentage(int choiceOrder) {
        if (this.choiceList.size() < (choiceOrder+1)) {
            return 0;
        }
        
        float total = getTotalVotes();
        if (total < 1.0f) {
            return 0;
        }
        
        if (this.getSelectionType().equals(Poll.SELECTION_TYPE_MULTIPLE))
            total = this.getDistinctUsers().floatValue();
        
        PollChoice choice = (PollChoice) choiceList.get(choiceOrder);
        int percent = Math.round(100.0f * (choice.getVotes().floatValue() / total));
        return percent;
    }
    
    /**
     * Total votes is the number of choices that were made.
     * For multiple selection poll, this may be higher than the
     * number of distinct users that voted.
     */
    public int getTotalVotes() {
        // Each element is cast to PollChoice and its votes are read, so a list holding anything
        // else fails here.
        int total = 0;
        Iterator iter = this.choiceList.iterator();
        while (iter.hasNext()) {
            PollChoice choice = (PollChoice)iter.next();
            total += choice.getVotes().intValue();
        }
        return total;
    }
    
    public static String getChoiceLabel(Integer choiceOrder) 
    {
        // Maps 0 to a, 1 to b and so on by adding the character code of a (97). Values above 25
        // are capped, so 30 also gives z.
        int choiceValue = choiceOrder.intValue();
        if (choiceValue > 25)
            choiceValue = 25;
        
        return String.valueOf((char) (choiceValue + 97));
    }

}
