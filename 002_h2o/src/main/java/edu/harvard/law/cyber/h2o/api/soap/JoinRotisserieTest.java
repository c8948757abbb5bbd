/*
 * Command-line check that has the server register user foo3 in a named rotisserie of project 148.
 */
package edu.harvard.law.cyber.h2o.api.soap;

public class JoinRotisserieTest
{
	
	public static void main(String[] argv)
	{
		try
		{
			Rotisserie rot = new RotisserieServiceLocator().getRotisserie();
			rot.joinRotisserie(
				148,
				"foo1",
				"foo1",
				"foo3",
				"foo1 test rotisserie");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
