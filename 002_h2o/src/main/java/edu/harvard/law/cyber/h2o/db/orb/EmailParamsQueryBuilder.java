package edu.harvard.law.cyber.h2o.db.orb;

/**
 * ORB QueryBuilder class for the EmailParams table.
 *
 */
public class EmailParamsQueryBuilder extends BaseEmailParamsQueryBuilder
{
}   //  @jve:decl-index=0:visual-constraint="40,34"
