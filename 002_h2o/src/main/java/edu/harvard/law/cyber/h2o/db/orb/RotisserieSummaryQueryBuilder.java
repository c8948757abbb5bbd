/*
 * Summary query builder that adds nothing beyond its inherited restrictions.
 */
package edu.harvard.law.cyber.h2o.db.orb;

public
class RotisserieSummaryQueryBuilder extends

					 BaseRotisserieSummaryQueryBuilder {

}
