/*
 * Command-line check of the five-argument getAssignments SOAP call. It gets a client stub from
 * RotisserieServiceLocator and asks the server for user foobar_1's assignments in the rotisserie
 * "saveRotisserie Test" of project 150. It then prints every field of each assignment. Any
 * exception from stub creation or the remote call is caught and printed as a stack trace.
 */
package edu.harvard.law.cyber.h2o.api.soap;

import edu.harvard.law.cyber.h2o.api.RemoteAssignment;

public class GetAssignmentsTest
{

	public static void main(String[] argv)
	{
		try
		{
			Rotisserie rot = new RotisserieServiceLocator().getRotisserie();
			RemoteAssignment[] assignments = null;
			// No round id is passed, so the server picks which rounds to return.
			assignments = rot.getAssignments(150, "foo1", "foo1", "saveRotisserie Test", "foobar_1");
			System.out.println("assignments.length = " + assignments.length);
			for (int i = 0; i < assignments.length; i++)
			{
				System.out.println("Due Date : " + assignments[i].getDueDate());
				System.out.println("Id : " + assignments[i].getId());
				System.out.println("Initial Question : " + assignments[i].getInitialQuestion());
				System.out.println("Post Authorname : " + assignments[i].getPostAuthorname());
				System.out.println("Post Body : " + assignments[i].getPostBody());
				System.out.println("Post Title : " + assignments[i].getPostTitle());
				System.out.println("Round Id : " + assignments[i].getRoundId());
				System.out.println("Username : " + assignments[i].getUsername());
				System.out.println("Type : " + assignments[i].getType());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
