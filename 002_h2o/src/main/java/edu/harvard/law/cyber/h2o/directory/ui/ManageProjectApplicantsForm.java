/*
 * Holds the data for a project's applicant-management page. On top of what ProjectParticipantsForm
 * carries, it keeps the list of current applicants, the message board and rotisserie visibility,
 * the registration setting and the participant count. Each value is stored and returned unchanged
 * by its getter and setter pair.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import java.util.ArrayList;

public class ManageProjectApplicantsForm extends ProjectParticipantsForm
{
	// Applicant minutiae
	// Used when managing project applicants
	private ArrayList currentApplicants = new ArrayList();

	// Project membership
	private Integer messageBoardVisibility;
	private Integer rotisserieVisibility;
	private Integer projectRegistration;
	/**
	 * None of these four Integer fields has an initializer, so each getter returns null until its
	 * setter has run.
	 */
	private Integer projectParticipantsCount;

	public ArrayList getCurrentApplicants()
	{
		// Starts as an empty list, so callers get a non-null list unless setCurrentApplicants was
		// given null. The stored list itself is returned, so changes made through it show up in
		// the form.
		return currentApplicants;
	}
	public void setCurrentApplicants( ArrayList currentApplicants )
	{
		this.currentApplicants = currentApplicants;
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
	public Integer getProjectParticipantsCount()
	{
		return projectParticipantsCount;
	}
	public void setProjectParticipantsCount(Integer projectParticipantsCount)
	{
		this.projectParticipantsCount = projectParticipantsCount;
	}
}
