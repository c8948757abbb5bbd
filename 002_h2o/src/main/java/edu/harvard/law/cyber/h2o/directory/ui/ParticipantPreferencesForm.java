/*
 * Backs the participant preferences page. It holds the project id, the submitted form action, the
 * participant preference list, Integer arrays for boards and rotisseries, and the project's two
 * visibility settings. showBoardsColumn and showRotisseriesColumn compare those settings with
 * Project's private-visibility constants. getColspan turns the two answers into a column span.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.Project;

import java.util.ArrayList;

import org.apache.struts.action.ActionForm;

/**
 * @see ParticipantPreferencesAction
 */
public class ParticipantPreferencesForm extends ActionForm
{
	private ArrayList participantPreferences;
	private String formAction;

	private Integer rotisserieVisibility;
	private Integer messageBoardVisibility;

	private boolean viewRotisseries;
	private boolean viewMessageBoards;

	private Integer[] boards;
	private Integer [] rotisseries;

	private Integer projectID;

	public static final String UPDATE = "Update Participant Preferences";
	public static final String CANCEL="Cancel";

	public void setProjectID( Integer projectID )
	{
		this.projectID = projectID;
	}

	public Integer getProjectID()
	{
		return projectID;
	}

	public void setFormAction( String formAction )
	{
		this.formAction = formAction;
	}

	public String getFormAction()
	{
		return formAction;
	}

	public void setParticipantPreferences( ArrayList participantPreferences )
	{
		this.participantPreferences = participantPreferences;
	}

	public ArrayList getParticipantPreferences()
	{
		return participantPreferences;
	}

	public void setBoards( Integer[] boards )
	{
		this.boards = boards;
	}

	public Integer[] getBoards()
	{
		return boards;
	}

	public void setRotisseries( Integer [] rotisseries )
	{
		this.rotisseries = rotisseries;
	}

	public Integer[] getRotisseries()
	{
		return rotisseries;
	}

	public Integer getRotisserieVisibility()
	{
		return rotisserieVisibility;
	}

	public void setRotisserieVisibility(Integer rotisserieVisibility)
	{
		this.rotisserieVisibility = rotisserieVisibility;
	}

	public Integer getMessageBoardVisibility()
	{
		return messageBoardVisibility;
	}

	public void setMessageBoardVisibility(Integer messageBoardVisibility)
	{
		this.messageBoardVisibility = messageBoardVisibility;
	}

	public boolean showBoardsColumn()
	{
		// Calling equals on the constant means a null messageBoardVisibility yields false instead
		// of throwing, so an unset form hides the boards column.
		if( Project.BOARD_VISIBILITY_PRIVATE.equals( messageBoardVisibility ) )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean showRotisseriesColumn()
	{
		// Follows the same null rule as showBoardsColumn: an unset rotisserieVisibility counts as
		// not private.
		if( Project.ROTISSERIE_VISIBILITY_PRIVATE.equals( rotisserieVisibility ) )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Traced: both private gives 3, exactly one private gives 2, and neither gives 0. The last
	 * case also covers both visibilities being null.
	 */
	public int getColspan()
	{
		if( showBoardsColumn() && showRotisseriesColumn() )
		{
			return 3;
		}
		else if( showBoardsColumn() || showRotisseriesColumn() )
		{
			return 2;
		}
		else
		{
			return 0;
		}
	}
}
