/*
 * Wraps a comparator and negates each result, reversing the sort order it gives.
 */
package edu.harvard.law.cyber.h2o.util;

import java.util.Comparator;

public class ReverseComparator implements Comparator
{
	public ReverseComparator(Comparator input)
	{
		this.input = input;
	}
	
	public int compare(Object o1, Object o2)
	{
		return -input.compare(o1,o2);
	}
    
    private Comparator input;
}
