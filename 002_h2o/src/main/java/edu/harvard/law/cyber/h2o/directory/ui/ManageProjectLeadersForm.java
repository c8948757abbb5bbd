package edu.harvard.law.cyber.h2o.directory.ui;

import java.util.ArrayList;

/**
 * Form for choosing new project leaders from newLeaders. The chosen ids arrive as strings in
 * newProjectLeaderIds.
 */
public class ManageProjectLeadersForm extends ViewProjectForm
{
	// A list of possible new project leaders
	private ArrayList newLeaders = new ArrayList();

	// The new Ids for project leaders,
	// after the selections are made from the possible project leaders
	private String[] newProjectLeaderIds;

	/**
	 * Id of a single leader to drop. It stays null until set.
	 */
	private Integer droppedLeader;

	public ArrayList getNewLeaders()
	{
		return newLeaders;
	}

	public void setNewLeaders( ArrayList newLeaders )
	{
		this.newLeaders = newLeaders;
	}

	public String[] getNewProjectLeaderIds()
	{
		return newProjectLeaderIds;
	}

	public void setNewProjectLeaderIds( String[] newProjectLeaderIds )
	{
		this.newProjectLeaderIds = newProjectLeaderIds;
	}

	public Integer getDroppedLeader()
	{
	    return droppedLeader;
	}

	public void setDroppedLeader(Integer droppedLeader)
	{
	    this.droppedLeader = droppedLeader;
	}

}
