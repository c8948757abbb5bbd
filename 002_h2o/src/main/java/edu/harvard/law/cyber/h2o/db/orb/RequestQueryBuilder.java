/*
 * Adds no restrictions beyond the inherited request builder.
 */
package edu.harvard.law.cyber.h2o.db.orb;

public class RequestQueryBuilder extends BaseRequestQueryBuilder {

}
