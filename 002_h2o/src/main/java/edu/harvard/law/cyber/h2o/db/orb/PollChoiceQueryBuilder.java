package edu.harvard.law.cyber.h2o.db.orb;

/**
 * ORB QueryBuilder class for the PollChoice table.
 *
 */
public class PollChoiceQueryBuilder extends BasePollChoiceQueryBuilder
{
}
