package edu.harvard.law.cyber.h2o.db.orb;

/**
 * ORB QueryBuilder class for the PendingProjectRequestsSummary table.
 *
 */
public class PendingProjectRequestsSummaryQueryBuilder extends BasePendingProjectRequestsSummaryQueryBuilder
{

}
