package edu.harvard.law.cyber.h2o.db.orb;

/**
 * ORB QueryBuilder class for the Languages table.
 *
 */
public class LanguagesQueryBuilder extends BaseLanguagesQueryBuilder
{
}   //  @jve:decl-index=0:visual-constraint="36,22"
