package edu.harvard.law.cyber.h2o.db.orb;

/**
 * ORB Query class for the PostsSummary table.
 *
 */
public class PostSummaryQuery extends BasePostSummaryQuery
{
}
