/*
 * Command-line check that saves three responses in project 150, one per assignment id. The calls
 * run in order, so the first exception skips the remaining saves.
 */
package edu.harvard.law.cyber.h2o.api.soap;

public class SavePostTest
{
	public static void main(String[] argv)
	{
		try
		{
			Rotisserie rot = new RotisserieServiceLocator().getRotisserie();
			rot.savePost(
				150, 
				"foo1",
				"foo1",
				"foobar_2 round2 response title",
				"foobar_2 round2 response body",
				26925);
			rot.savePost(
				150, 
				"foo1",
				"foo1",
				"foobar_3 round2 response title",
				"foobar_3 round2 response body",
				26926);
			rot.savePost(
				150, 
				"foo1",
				"foo1",
				"foobar_4 round2 response title",
				"foobar_4 round2 response body",
				26927);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
