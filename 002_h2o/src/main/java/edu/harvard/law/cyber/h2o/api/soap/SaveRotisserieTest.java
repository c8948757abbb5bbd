/*
 * Command-line check that creates the rotisserie "saveRotisserie Test" in project 150. It adds ten
 * generated users, foobar_0 to foobar_9, who share one timezone and one email address.
 */
package edu.harvard.law.cyber.h2o.api.soap;

import edu.harvard.law.cyber.h2o.api.RemoteUser;

public class SaveRotisserieTest
{
	public static void main(String[] argv)
	{
		try
		{
			Rotisserie rot = new RotisserieServiceLocator().getRotisserie();
			int numUsers = 10;
			RemoteUser[] users = new RemoteUser[numUsers];
			for (int i = 0; i < numUsers; i++)
			{
				RemoteUser user = new RemoteUser();
				user.setName("foobar_" + i);
				user.setTimezone("US/Pacific");
				user.setEmailAddress("tester@mail.example");
				users[i] = user;
			}
			// The 2 fills the int slot the interface names numRounds, and true turns ratings on.
			rot.saveRotisserie(
				150,
				"foo1",
				"foo1",
				"saveRotisserie Test",
				"saveRotisserie Test Question",
				2,
				true,
				users);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
