/*
 * Holds the text and id of one poll choice as a Struts form, and checks that the choice text was
 * given.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.util.H2OActionForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class PollChoiceForm extends H2OActionForm
{
    private String text;
    private Integer pollChoiceId;
    
    public PollChoiceForm () 
    {
        super();
    }
    
    public String getText()
    {
        return this.text;
    }

    public void setText(String text)
    {
        this.text = text;
    }
    
    public Integer getPollChoiceId()
    {
        return this.pollChoiceId;
    }

    public void setPollChoiceId(Integer value)
    {
        this.pollChoiceId = value;
    }
    
    /**
     * Starts from an empty ActionErrors rather than any base-class result, so the only check is
     * requireValue on the text property, tagged pollChoiceText. An empty result means the choice
     * is valid.
     */
    public ActionErrors validate(ActionMapping actionMapping, HttpServletRequest httpServletRequest)
    {
        ActionErrors errors = new ActionErrors(); 
        
        requireValue(errors, "text", "pollChoiceText");
        
        return errors;
    }

}
