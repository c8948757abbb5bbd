package edu.harvard.law.cyber.h2o.db.orb;

/**
 * Domain query for comments_view_summary
 *
 **/
public class CommentsViewSummaryQueryBuilder 
    extends BaseCommentsViewSummaryQueryBuilder
{	
}
