/*
 * Creates a configurable number of random test projects and can delete them again. generate reuses
 * one Project object per row and draws its owner, leaders and participants from the three
 * UserLoaders, so those must be set before it runs. Each row is inserted through ProjectQuery, and
 * its id is recorded with addId. deleteGeneratedProjects later walks that id list to remove
 * exactly those rows.
 */
package edu.harvard.law.cyber.h2o.db.testdata;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

public class ProjectLoader extends RandomTestDataLoader
{
	private UserLoader ownerUsers;
	private UserLoader leaderUsers;
	private UserLoader participantUsers;
	private int leaderCount = 3;
	private int participantCount = 0;


	public ProjectLoader()
	{	
	}
	
	public ProjectLoader(int count, DummyTextGenerator textGenerator, Random rndSource,
			UserLoader ownerUsers, UserLoader leaderUsers, UserLoader participantUsers)
	{
		super(count, textGenerator, rndSource);
		this.ownerUsers = ownerUsers;
		this.leaderUsers = leaderUsers;
		this.participantUsers = participantUsers;
	}

	public UserLoader getOwnerUsers()
	{
		return ownerUsers;
	}
	public void setOwnerUsers(UserLoader ownerUsers)
	{
		this.ownerUsers = ownerUsers;
	}
	public UserLoader getLeaderUsers()
	{
		return leaderUsers;
	}
	public void setLeaderUsers(UserLoader leaderUsers)
	{
		this.leaderUsers = leaderUsers;
	}
	public UserLoader getParticipantUsers()
	{
		return participantUsers;
	}
	public void setParticipantUsers(UserLoader participantUsers)
	{
		this.participantUsers = participantUsers;
	}
	
	public int getLeaderCount()
	{
		return leaderCount;
	}

	public void setLeaderCount(int leaderCount)
	{
		this.leaderCount = leaderCount;
	}

	public int getParticipantCount()
	{
		return participantCount;
	}

	public void setParticipantCount(int participantCount)
	{
		this.participantCount = participantCount;
	}

	public void generate(Connection db) throws OrbException
	{
		DummyTextGenerator textGen = getTextGenerator();
		Random rnd = getRndSource();
		int count = getCount();
		long now = System.currentTimeMillis();
		// Ten days in milliseconds is 864,000,000, which still fits in an int. Subtracting half
		// from nextInt(variability) gives an offset in [-5 days, +5 days) around now.
		int variability = 10 * 24 * 3600 * 1000; // random date range in milliseconds.
		int week = 7 * 24 * 3600 * 1000;
		int half = variability / 2;		
		
		Project proj = new Project();
		for (int i = 0; i < count; i++)
		{
			// The same Project instance is filled in on every pass, so the id is cleared before
			// each insert.
			proj.setId(null);
			proj.setOwnerUserId(ownerUsers.getAnyId());
			if (leaderCount > 0)
			{
				proj.setProjectLeaders(leaderUsers.getAnyUsersIds(leaderCount));
			}
			if (participantCount > 0)
			{
				proj.setProjectParticipants(participantUsers.getAnyUsersIds(participantCount));
			}
			proj.setName(textGen.getName(rnd.nextInt(5) + 2));
			proj.setDescription(textGen.getText(300, 4096));
			long startDate = now + (rnd.nextInt(variability) - half);
			proj.setStartDate(new Date(startDate));
			long endDate = 0;
			long regDeadline = 0;
			if (rnd.nextBoolean())
			{
				// The product is computed in double, so the 300-day span cannot overflow int. When
				// present, the end date falls between 0 and 300 days after the start.
				endDate = startDate + (long) (rnd.nextDouble() * variability * 30);
				proj.setEndDate(new Date(endDate));
			}
			else
			{
				proj.setEndDate(null);
			}
			if (rnd.nextBoolean())
			{
				// When present, the registration deadline falls within the week before the start
				// date.
				regDeadline = startDate - rnd.nextInt(week);
				proj.setRegistrationDeadline(new Date(regDeadline));
			}
			else
			{
				proj.setRegistrationDeadline(null);
			}

			proj.setUseBoards(new Boolean(true));
			proj.setLicense("Copyright");
			proj.setRotisserieVisibility(Project.ROTISSERIE_VISIBILITY_PUBLIC);
			proj.setMessageBoardVisibility(Project.BOARD_VISIBILITY_PUBLIC);
						
			ProjectQuery.insert(proj, db);
			// The id is read back after the insert. deleteGeneratedProjects needs it to find the
			// rows again.
			this.addId(proj.getId());
		}
	}
	
	public void deleteGeneratedProjects(Connection db) throws OrbException
	{
		Iterator itr = getIdList().iterator();
		while (itr.hasNext())
		{
			// The id list holds Integer values, which is the type deleteById takes here.
			ProjectQuery.deleteById((Integer)itr.next(), db);
		}
	}
}
