package edu.harvard.law.cyber.h2o.db.orb;

/**
 * ORB Query class for the EmailParams table.
 *
 */
public class EmailParamsQuery extends BaseEmailParamsQuery
{
}   //  @jve:decl-index=0:visual-constraint="71,136"
