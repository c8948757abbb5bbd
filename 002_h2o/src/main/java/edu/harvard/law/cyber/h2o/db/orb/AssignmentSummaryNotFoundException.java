/*
 * OrbException for a missing assignment summary. The Throwable-only constructor copies the cause's
 * message, so that cause must never be null.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

public class AssignmentSummaryNotFoundException extends OrbException
{
	public AssignmentSummaryNotFoundException()
	{
		super();
	}

	public AssignmentSummaryNotFoundException(String s)
	{
		super(s);
	}

	public AssignmentSummaryNotFoundException(Throwable thrown)
	{
		super(thrown.getMessage(), thrown);
	}

	public AssignmentSummaryNotFoundException(String s, Throwable thrown)
	{
		super(s, thrown);
	}
}
