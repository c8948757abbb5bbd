package edu.harvard.law.cyber.h2o.db.orb;

/**
 * ORB QueryBuilder class for the Polls table.
 *
 */
public class PollQueryBuilder extends BasePollQueryBuilder
{
}   //  @jve:decl-index=0:visual-constraint="47,34"
