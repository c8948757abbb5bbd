package edu.harvard.law.cyber.h2o.util;

import java.util.ArrayList;

/**
 * Utility methods for converting lists to arrays and
 * vice-versa.
 */
 
public class ListUtil
{
	/**
	 * Both converters keep element order.
	 */
	public static ArrayList convertIntegerToArrayList( Integer[] from )
	{
		int len = from.length;
		ArrayList to = new ArrayList(len);
		for(int i=0;i<len;i++)
			to.add(from[i]);
		return to;
	}
	
	public static Integer[] convertArrayListToInteger( ArrayList from )
	{
		int len = from.size();
		Integer[] to = new Integer[len];
		for(int i=0;i<len;i++)
			to[i] = (Integer) from.get(i);
		return to;
	}
	
	////////////////////////////////////////////////
	/// Returns a new array without the elements
	/// equal to the given value.
	///
	/// Returns null if the given list is null.
	////////////////////////////////////////////////
	
	public static Integer[] removeInteger( Integer[] list, Integer remove )
	{
		// Counting first sizes the result exactly. For example, [1, 2, 1] without 1 gives an array
		// of length 3 - 2 = 1 holding [2].
		if ( list == null ) return null;

		// Count and check
		int numFound = 0;
		for(int i=0;i<list.length;i++) {
			if ( list[i].equals(remove) )
				numFound++;
		}
		
		// Create and fill new list
		Integer[] newList = new Integer[list.length - numFound];
		int j=0;
		for(int i=0;i<list.length;i++) {
			if ( ! list[i].equals(remove) )
				newList[j++] = list[i];
		}
		return newList;
	}
	
	public static boolean listContains(Integer[] hay, Integer needle)
	{
		// Calls needle.equals, so needle must not be null. Null entries in hay are allowed.
		for(int i=0;i<hay.length;i++)
			if ( needle.equals( hay[i] ) )
				return true;
		return false;
	}
	
	public static ArrayList difference(Integer[] superset, ArrayList subset)
	{
		ArrayList difference = new ArrayList();
		for(int i=0;i<superset.length;i++) {
			// indexOf compares by equals, so an element counts as present if any equal Integer is
			// in subset.
			if ( subset.indexOf(superset[i]) == -1 )
				difference.add(superset[i]);
		}
		return difference;
	}
	
	
}
