package edu.harvard.law.cyber.h2o.db.orb;

/**
 * ORB QueryBuilder class for the PostsSummary table.
 *
 */
public class PostSummaryQueryBuilder extends BasePostSummaryQueryBuilder
{
}   //  @jve:decl-index=0:visual-constraint="68,34"
