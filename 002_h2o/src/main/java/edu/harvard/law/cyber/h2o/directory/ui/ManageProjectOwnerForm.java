/*
 * Adds two things to ViewProjectForm: a list of candidates for a project's new owner, and the
 * owner as a User.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.User;

import java.util.ArrayList;

public class ManageProjectOwnerForm extends ViewProjectForm
{
	// A list of possible project owners
	private ArrayList newOwnerList = new ArrayList();
	/**
	 * Unlike newOwnerList, this has no initial value and stays null until setOwner runs.
	 */
	private User owner;

	public ArrayList getNewOwnerList()
	{
		return newOwnerList;
	}

	public void setNewOwnerList( ArrayList newOwnerList )
	{
		this.newOwnerList = newOwnerList;
	}

	public User getOwner()
	{
		return owner;
	}

	public void setOwner( User owner )
	{
		this.owner = owner;
	}
}
