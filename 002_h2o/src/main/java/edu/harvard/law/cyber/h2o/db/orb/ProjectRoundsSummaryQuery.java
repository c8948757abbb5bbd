package edu.harvard.law.cyber.h2o.db.orb;

/**
 * Encapsulates methods for searching the database and returning
 * ProjectRoundsSummary objects.
 */
public class ProjectRoundsSummaryQuery
	extends BaseProjectRoundsSummaryQuery
{
}
