/*
 * Holds the data for a project's participant-management page. On top of what
 * ProjectParticipantsForm carries, it keeps project statistics of type ProjectQuery.ProjectStats,
 * the message board and rotisserie visibility, the registration setting and the applicant count.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;

public class ManageProjectParticipantsForm extends ProjectParticipantsForm
{
	// Project stats
	private ProjectQuery.ProjectStats projectStats;
	/**
	 * None of these fields has an initializer, so each getter returns null until the matching
	 * setter has run.
	 */
	private Integer messageBoardVisibility;
	private Integer rotisserieVisibility;
	private Integer projectRegistration;
	private Integer projectApplicantsCount;
	
	public ProjectQuery.ProjectStats getProjectStats()
	{
		return projectStats;
	}
	public void setProjectStats(ProjectQuery.ProjectStats projectStats)
	{
		this.projectStats = projectStats;
	}

	public Integer getMessageBoardVisibility()
	{
		return messageBoardVisibility;
	}
	public void setMessageBoardVisibility(Integer messageBoardVisibility)
	{
		this.messageBoardVisibility = messageBoardVisibility;
	}
	public Integer getRotisserieVisibility()
	{
		return rotisserieVisibility;
	}
	public void setRotisserieVisibility(Integer rotisserieVisibility)
	{
		this.rotisserieVisibility = rotisserieVisibility;
	}
	public Integer getProjectRegistration()
	{
		return projectRegistration;
	}
	public void setProjectRegistration(Integer projectRegistration)
	{
		this.projectRegistration = projectRegistration;
	}

	/**
	 * Mirrors ManageProjectApplicantsForm, which keeps a participant count next to its applicant
	 * list; this form keeps the applicant count instead.
	 */
	public Integer getProjectApplicantsCount()
	{
		return projectApplicantsCount;
	}
	public void setProjectApplicantsCount(Integer projectApplicantsCount)
	{
		this.projectApplicantsCount = projectApplicantsCount;
	}
}
