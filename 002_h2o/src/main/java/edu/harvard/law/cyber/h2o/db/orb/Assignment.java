/*
 * Assignment model built either empty or from a ResultSet row through BaseAssignment. It also
 * holds fixed groups of type codes. AssignmentQuery passes these groups to restrictType to match
 * several types in one query.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A model class to represent Assignments
 * 
 */
public class Assignment 
	extends BaseAssignment 
	implements Serializable
{
	/**
	 * All callers share these static lists and must not modify them; a change would affect every
	 * later query.
	 */
	public static final ArrayList RESPONSE_TYPES = new ArrayList(Arrays.asList(new Integer[] {Assignment.TYPE_INITIAL_RESPONSE, Assignment.TYPE_RESPONSE})); 
	public static final ArrayList RATING_TYPES = new ArrayList(Arrays.asList(new Integer[] {Assignment.TYPE_RATING, Assignment.TYPE_FINAL_RATING})); 
	public static final ArrayList POLL_TYPES = new ArrayList(Arrays.asList(new Integer[] {Assignment.TYPE_POLL})); 
	/**
	 * Holds all five type codes: both response types, both rating types and the poll type.
	 */
	public static final ArrayList ALL_TYPES = new ArrayList(Arrays.asList(new Integer[] {Assignment.TYPE_INITIAL_RESPONSE, Assignment.TYPE_RESPONSE, Assignment.TYPE_RATING, Assignment.TYPE_FINAL_RATING, Assignment.TYPE_POLL})); 

	public Assignment(ResultSet rs) throws OrbException
	{
		super(rs);
	}

	public Assignment() {}
}
