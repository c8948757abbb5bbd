/*
 * Server-side Rotisserie SOAP port. Each method forwards its arguments unchanged to the static
 * RemoteRotisserie method of the same name and returns that method's result. Any checking of the
 * project leader's credentials therefore happens in RemoteRotisserie, not here. The class has no
 * fields, so one instance can serve any number of calls.
 */
package edu.harvard.law.cyber.h2o.api.soap;

import edu.harvard.law.cyber.h2o.api.RemoteRotisserie;

import java.rmi.RemoteException;

public class RotisserieSoapBindingImpl implements edu.harvard.law.cyber.h2o.api.soap.Rotisserie{

	/**
	 * Empty public constructor; there are no fields to set up.
	 */
	public RotisserieSoapBindingImpl() {
	}

	public edu.harvard.law.cyber.h2o.api.RemotePost[] viewPosts(int projectId, String projectLeaderUsername, String password, String rotisserieName) throws RemoteException {
		return RemoteRotisserie.viewPosts(projectId, projectLeaderUsername, password, rotisserieName);
	}

	public void joinRotisserie(int projectId, String projectLeaderUsername, String password, String registrantUsername, String rotisserieName) throws RemoteException {
		RemoteRotisserie.joinRotisserie(projectId, projectLeaderUsername, password, registrantUsername, rotisserieName);
	}

	/**
	 * The interface calls this int numRounds; it reaches RemoteRotisserie unchanged whichever name
	 * is used.
	 */
	public void saveRotisserie(int projectId, String projectLeaderUsername, String password, String title, String question, int initialDaysForResponse, boolean useRatings, edu.harvard.law.cyber.h2o.api.RemoteUser[] users) throws RemoteException {
		RemoteRotisserie.saveRotisserie(projectId, projectLeaderUsername, password, title, question, initialDaysForResponse, useRatings, users);
	}

	/**
	 * The value arrives in the slot the interface names roundId and is forwarded as an assignment
	 * id.
	 */
	public void savePost(int projectId, String projectLeaderUsername, String password, String title, String response, int assignmentId) throws RemoteException {
		RemoteRotisserie.savePost(projectId, projectLeaderUsername, password, title, response, assignmentId);
	}

	/**
	 * The round-filtered and unfiltered lookups go to matching RemoteRotisserie overloads.
	 */
	public edu.harvard.law.cyber.h2o.api.RemoteAssignment[] getAssignments(int projectId, String projectLeaderUsername, String password, String rotisserieName, String username, int roundId) throws RemoteException {
		return RemoteRotisserie.getAssignments(projectId, projectLeaderUsername, password, rotisserieName, username, roundId);
	}

	public edu.harvard.law.cyber.h2o.api.RemoteAssignment[] getAssignments(int projectId, String projectLeaderUsername, String password, String rotisserieName, String username) throws RemoteException {
		return RemoteRotisserie.getAssignments(projectId, projectLeaderUsername, password, rotisserieName, username);
	}

}
