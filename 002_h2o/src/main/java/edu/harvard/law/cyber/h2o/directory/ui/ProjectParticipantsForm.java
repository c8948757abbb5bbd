/*
 * Form bean for the project participants page. It holds the current participant list, the
 * project's ID and name, and two content-visibility flags that start false.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.util.H2OActionForm;

import java.util.ArrayList;

public class ProjectParticipantsForm extends H2OActionForm {

	/**
	 * Starts as an empty list rather than null, so it can be read before any setter runs. The
	 * setter stores the given list reference as is.
	 */
	private ArrayList currentParticipants = new ArrayList();
	private Integer projectID;
	private String projectName;
	private boolean isRotisserieContentVisible = false;
	private boolean isMessageBoardContentVisible = false;

	public ProjectParticipantsForm() {
	}

	/**
	 * @return the currentParticipants
	 */
	public ArrayList getCurrentParticipants() {
		return currentParticipants;
	}

	/**
	 * @param currentParticipants
	 *            the currentParticipants to set
	 */
	public void setCurrentParticipants(ArrayList currentParticipants) {
		this.currentParticipants = currentParticipants;
	}

	/**
	 * @return the projectID
	 */
	public Integer getProjectID() {
		return projectID;
	}

	/**
	 * @param projectID
	 *            the projectID to set
	 */
	public void setProjectID(Integer projectID) {
		this.projectID = projectID;
	}

	/**
	 * @return the projectName
	 */
	public String getProjectName() {
		return projectName;
	}

	/**
	 * @param projectName
	 *            the projectName to set
	 */
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	/**
	 * The "is" prefix makes these bean properties rotisserieContentVisible and
	 * messageBoardContentVisible, matching the setter names.
	 */
	public boolean isRotisserieContentVisible() {
		return isRotisserieContentVisible;
	}

	public void setRotisserieContentVisible(boolean rotisserieContentVisible) {
		isRotisserieContentVisible = rotisserieContentVisible;
	}

	public boolean isMessageBoardContentVisible() {
		return isMessageBoardContentVisible;
	}

	public void setMessageBoardContentVisible(
			boolean messageBoardContentVisible) {
		isMessageBoardContentVisible = messageBoardContentVisible;
	}

}
