/*
 * Round summary query builder whose restrictions are all inherited.
 */
package edu.harvard.law.cyber.h2o.db.orb;

public
class RotisserieRoundSummaryQueryBuilder extends

					 BaseRotisserieRoundSummaryQueryBuilder {

}
