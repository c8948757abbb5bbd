package edu.harvard.law.cyber.h2o.db.orb;

/**
 * ORB Query class for the Languages table.
 *
 */
public class LanguagesQuery extends BaseLanguagesQuery
{
}   //  @jve:decl-index=0:visual-constraint="43,18"
