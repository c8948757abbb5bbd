package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.db.orb.ProjectSummary;
import edu.harvard.law.cyber.h2o.directory.app.AssociatedProjectsLister;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.SessionedActionForm;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * The ActionForm class
 * must be a group of simple datatypes, with appropriate get and set methods.
 */
public class InvitationsForm extends SessionedActionForm
{
	
    /** Action to perform when form is submitted */
    private String formAction = "Cancel";
    
    /**
	 * The list of projectIds to receive the invitation to this rotisserie invitation.
	 */
    private Integer[] recipientProjects = new Integer[0];
    
    /**
     * Recipients who have accepted the invitation.
     */
    private ArrayList acceptedRecipientProjects;
    
    /**
     * Recipients who have not yet accepted the invitation.
     */
    private ArrayList pendingRecipientProjects;
    
    /** 
     * Recipient projects that have not yet been invited.
     */
    private ArrayList potentialRecipientProjects;
    /**
     * Index of last project that is selected as a recipient project
     */
    private Integer selectedProjectsEndIndex = new Integer(0);

    /**
     * Index of last project that is suggested but not yet invited
     */
    private Integer suggestedProjectsEndIndex = new Integer(0);
    
    public InvitationsForm ()
    {
        super();
    }
    
    
    /* (non-Javadoc)
     * @see edu.harvard.law.cyber.h2o.util.SessionedActionForm#setup(edu.harvard.law.cyber.h2o.directory.app.UserSession)
     */
    protected void setup(UserSession userSession)
    {
    }
    
    
    public Integer[] getRecipientProjects()
    {
        return this.recipientProjects;
    }
    
    public void setRecipientProjects(Integer[] list)
    {
        this.recipientProjects = list;
    }    
    
    
    public ArrayList getAcceptedRecipientProjects()
    {
        return this.acceptedRecipientProjects;
    }
    public void setAcceptedRecipientProjects(ArrayList value)
    {
        this.acceptedRecipientProjects = value;
    }
    
    public ArrayList getPendingRecipientProjects()
    {
        return this.pendingRecipientProjects;
    }
    public void setPendingRecipientProjects(ArrayList value)
    {
        this.pendingRecipientProjects = value;
    }


    public ArrayList getPotentialRecipientProjects()
    {
        return this.potentialRecipientProjects;
    }
    public void setPotentialRecipientProjects(ArrayList value)
    {
        this.potentialRecipientProjects = value;
    }
    
    
    public Integer getSelectedProjectsEndIndex()
    {
        return this.selectedProjectsEndIndex;
    }
    public Integer getSuggestedProjectsEndIndex()
    {
        return this.suggestedProjectsEndIndex;
    }

    public String getFormAction()
    {
        return this.formAction;
    }
    
    
    public void setFormAction(String value)
    {
        this.formAction = value;
    }
    
    /**
     * Reorders projects so that they are presented in the following order:
     * <ol>
     * <li>Previously selected by user</li>
     * <li>Pre-existing social contacts</li>
     * <li>Others, in their existing order</li>
     * </ol>
     */
    public void reorder(Integer currentProjectId, UserSession userSession, Connection db)
    throws OrbException
    {
        if (this.potentialRecipientProjects == null || this.potentialRecipientProjects.size() <= 0)
            return;
        
        ArrayList associations = AssociatedProjectsLister.getSuggestedDiscussionPartners(
                currentProjectId, userSession, db);

        // Make new ordered list
        ArrayList selected = new ArrayList();
        ArrayList suggested = new ArrayList();
        ArrayList other = new ArrayList();
        
        Iterator iter = this.potentialRecipientProjects.iterator();
        while (iter.hasNext()) {
            ProjectSummary summary = (ProjectSummary) iter.next();
            
            boolean set = false;
            if (this.recipientProjects!= null) {
                for (int i = 0; i < this.recipientProjects.length; i++) {
                    if (this.recipientProjects[i].equals(summary.getProjectId())) {
                        selected.add(summary);
                        set = true;
                        break;
                    }
                }
            }
            
            boolean sug = false;
            if (!set && associations != null) {
                for (int i = 0; i < associations.size(); i++) {
                    Integer associatedProjectId = (Integer) associations.get(i);
                    if (associatedProjectId.equals(summary.getProjectId())) {
                        suggested.add(summary);
                        sug = true;
                        break;
                    }
                }
            }

            if (!set && !sug) {
                other.add(summary);
            }
        }
        this.selectedProjectsEndIndex = new Integer(selected.size());
        this.suggestedProjectsEndIndex = 
            new Integer(this.selectedProjectsEndIndex.intValue() + suggested.size());
        
        selected.addAll(suggested);
        selected.addAll(other);
        this.potentialRecipientProjects = selected;
    }
    
    /*
     * @see org.apache.struts.action.ActionForm#validate(ActionMapping, HttpServletRequest)
     */
    public ActionErrors validate(ActionMapping actionMapping, HttpServletRequest httpServletRequest)
    {
        return null;
    }
    
    
}
