/*
 * Adds nothing to the inherited pool query builder.
 */
package edu.harvard.law.cyber.h2o.db.orb;

public class RatingPointPoolQueryBuilder extends BaseRatingPointPoolQueryBuilder {

 }
