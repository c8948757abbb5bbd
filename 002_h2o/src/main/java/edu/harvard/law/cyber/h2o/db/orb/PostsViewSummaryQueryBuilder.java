/*
 * Adds no members; all query building comes from BasePostsViewSummaryQueryBuilder.
 */
package edu.harvard.law.cyber.h2o.db.orb;

public class PostsViewSummaryQueryBuilder
    extends BasePostsViewSummaryQueryBuilder
{
}
