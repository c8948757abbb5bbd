/*
 * Command-line check that fetches the posts of one named rotisserie in project 1 and prints each
 * post's title; errors are printed as stack traces.
 */
package edu.harvard.law.cyber.h2o.api.soap;

import edu.harvard.law.cyber.h2o.api.RemotePost;

public class RotisserieTest
{
	public static void main(String[] argv)
	{
		try
		{
			Rotisserie rot = new RotisserieServiceLocator().getRotisserie();
			
			RemotePost[] posts;
			posts = rot.viewPosts(1, "jdoe", "foobar", "Sample Rotisserie for Jane");
			for (int i = 0; i < posts.length; i++)
			{
				System.out.println("title: " + posts[i].getTitle());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
