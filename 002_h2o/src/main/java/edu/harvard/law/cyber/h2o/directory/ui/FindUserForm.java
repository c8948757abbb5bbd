/*
 * Form bean for the user search and selection pages handled by FindUserAction. It holds the search
 * name, the ids picked from the results, the name of the forward to use, and the project id.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.util.H2OActionForm;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class FindUserForm extends H2OActionForm {
    private ArrayList results;
    /**
     * Stays null until ids are submitted; FindUserAction treats null as no selection.
     */
    private String[] foundUsers = null;
    private String name;
    /**
     * Names the mapping forward used after selection or cancel, and decides which management form
     * FindUserAction builds ("leaders" or "owner").
     */
    private String forward;
    private boolean useSingleResult = false;
    private Integer projectID;
    /**
     * Null or "Search" selects the search step; any other value selects the selection step.
     */
    private String formAction;
    private boolean listOnly;
    
    public FindUserForm() {
        
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public ArrayList getResults() {
        return results;
    }
    
    public void setResults(ArrayList results) {
        this.results = results;
    }
    
    public boolean isUseSingleResult() {
        return useSingleResult;
    }
    
    public void setUseSingleResult(boolean useSingleResult) {
        this.useSingleResult = useSingleResult;
    }
    
    public String getForward() {
        return forward;
    }
    
    public void setForward(String forward) {
        this.forward = forward;
    }
    
    public Integer getProjectID() {
        return projectID;
    }
    
    public void setProjectID(Integer projectID) {
        this.projectID = projectID;
    }
    
    public String getFormAction() {
        return formAction;
    }
    
    public void setFormAction(String formAction) {
        this.formAction = formAction;
    }
    
    public String[] getFoundUsers() {
        return foundUsers;
    }
    
    public void setFoundUsers(String[] foundUsers) {
        this.foundUsers = foundUsers;
    }
    
    public boolean getListOnly() {
        return listOnly;
    }
    
    public void setListOnly(boolean listOnly) {
        this.listOnly = listOnly;
    }
    
    /**
     * Only the name property is checked, through requireValue from H2OActionForm; Struts returns
     * to the input page when the returned errors are not empty.
     */
    public ActionErrors validate(ActionMapping actionMapping, HttpServletRequest httpServletRequest) {
        ActionErrors errors = new ActionErrors();
        requireValue(errors, "name");
        return errors;
    }
}
