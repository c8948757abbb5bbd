/*
 * Form bean for processing project applicants: it carries the project id and name, the pressed
 * form action, a message text and the ids of the selected applicants. String fields start as empty
 * strings and the selection as an empty array, so getters return non-null values until a setter is
 * given null.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.util.H2OActionForm;

public class ProcessApplicantsForm extends H2OActionForm
{
	/**
	 * Has no default, so it stays null until setProjectId is called.
	 */
	private Integer                                              projectId;
	private String                                              formAction = "";
	private String                                              messageText = "";
	private String                                              projectName = "";
    /**
     * An empty array lets callers loop over the selection without a null check, as long as the
     * setter is never given null.
     */
    private String[]                                             selectedApplicants = new String[]{};
	

    public String getFormAction()
    {
        return formAction;
    }
    public void setFormAction( String formAction )
    {
        this.formAction = formAction;
    }
	public String getProjectName()
	{
		return projectName;
	}
	public void setProjectName( String projectName )
	{
		this.projectName = projectName;
	}
	public String getMessageText()
	{
		return messageText;
	}
	public void setMessageText( String messageText )
	{
		this.messageText = messageText;
	}
	public Integer getProjectId()
	{
		return projectId;
	}
	public void setProjectId( Integer projectID )
	{
		this.projectId = projectID;
	}
    /**
     * @return the selectedApplicants
     */
    public String[] getSelectedApplicants()
    {
        return selectedApplicants;
    }
    /**
     * @param selectedApplicants the selectedApplicants to set
     */
    public void setSelectedApplicants( String[] selectedApplicants )
    {
        this.selectedApplicants = selectedApplicants;
    }
}
