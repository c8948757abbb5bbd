package edu.harvard.law.cyber.h2o.rotisserie.ui;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class PollAssignmentsForm extends AssignmentsForm
{
    /**
     * The position of the selected choice in the poll. 
     */
    private Integer[] selectedChoice = null;
    
    /**
     * Text for the type of action the form is to perform.
     */
    private String formAction = null;
    
    /**
     * Id of the associated roundAssignments.
     */
    private Integer assignmentId = null;
    
    
    /**
     * Get position of the selected poll choice.
     * The choice is a ordinal position on the choice.
     */
    public Integer[] getSelectedChoice()
    {
        return this.selectedChoice;
    }
    
    
    /**
     * Set position of the selected poll choice.
     * The choice is a ordinal position on the choice.
     */
    public void setSelectedChoice(Integer[] choice)
    {
        this.selectedChoice = choice;
    }
    
    /**
     * Get the form action string.
     */
    public String getFormAction()
    {
        return this.formAction;
    }
    
    /**
     * Set the form action string.
     */
    public void setFormAction(String action)
    {
        this.formAction = action;
    }
    
    /**
     * Get the Id of the associated RoundAssignment.
     */
    public Integer getAssignmentId()
    {
        return this.assignmentId;
    }
    
    /**
     * Set the Id of the associated RoundAssignment.
     */
    public void setAssignmentId(Integer id)
    {
        this.assignmentId = id;
    }
    
    /*
     * @see org.apache.struts.action.ActionForm#validate(ActionMapping, HttpServletRequest)
     */
    public ActionErrors validate(ActionMapping actionMapping, HttpServletRequest httpServletRequest)
    {
        ActionErrors errors = new ActionErrors(); 
        
        requireValue(errors, "selectedChoice", "pollSelectedChoice");
        
        return errors;
    }

}
