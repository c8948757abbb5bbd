/*
 * Adds nothing to the inherited request query methods.
 */
package edu.harvard.law.cyber.h2o.db.orb;

public class RequestQuery extends BaseRequestQuery {


}
