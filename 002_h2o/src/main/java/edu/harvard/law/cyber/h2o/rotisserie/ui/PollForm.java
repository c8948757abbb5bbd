package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.db.orb.Poll;
import edu.harvard.law.cyber.h2o.util.H2OActionForm;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class PollForm extends H2OActionForm
{
    /**
     * Question being asked in a poll.
     */
    private String question;
    
    private Integer pollId;
    
    private Integer selectionType;
    
    /**
     * The list of poll choices.
     */
    private ArrayList choiceList;
    
    public PollForm () 
    {
        super();
        
        // Default selection type
        this.selectionType = Poll.SELECTION_TYPE_SINGLE;
        this.choiceList = new ArrayList(10);
    }
    
    public String getQuestion() 
    {
        return this.question;
    }
    
    public void setQuestion(String value) {
        this.question = value;
    }
    
    public Integer getPollId() 
    {
        return this.pollId;
    }
    
    public void setPollId(Integer value) {
        this.pollId = value;
    }
    
    public Integer getSelectionType() 
    {
        return this.selectionType;
    }
    
    public void setSelectionType(Integer value) {
        this.selectionType = value;
    }
    
    public ArrayList getChoiceList() {
        return this.choiceList;
    }
    
    public void setChoiceList(ArrayList list) {
        this.choiceList = list;
    }


    /*
     * @return PollChoiceForm at index, creating if it isn't already there.
     */
    public PollChoiceForm getChoice(int index) {
        // Create empty forms, if the form is larger than the list.
        if ((index+1) > this.choiceList.size()) {
            for (int i = choiceList.size()-1; i < index; i++) {
                this.choiceList.add(new PollChoiceForm());
            }
        }
        return (PollChoiceForm) choiceList.get(index);
        
    }
    
    public void setChoice(int index, PollChoiceForm choiceForm) 
    {
        this.choiceList.set(index, choiceForm);
    }
    
    /*
     * @see org.apache.struts.action.ActionForm#validate(ActionMapping, HttpServletRequest)
     */
    public ActionErrors validate(ActionMapping actionMapping, HttpServletRequest httpServletRequest)
    {
        ActionErrors errors = new ActionErrors(); 
        
        requireValue(errors, "question", "pollQuestion");
        requireValue(errors, "selectionType", "pollSelectionType");
        
        // Don't validate choices, if the form isn't well-formed
        if (!errors.empty()) {
            return errors;
        }
        
        // Validate each of the choices
        for (int i = 0; i < this.choiceList.size(); i++) {
            PollChoiceForm choice = (PollChoiceForm) this.choiceList.get(i);
            errors = choice.validate(actionMapping, httpServletRequest);
            
            // stop validating when finding the first error
            if (!errors.empty()) {
                return errors;
            }
        }
        
        return errors;
    }

}
