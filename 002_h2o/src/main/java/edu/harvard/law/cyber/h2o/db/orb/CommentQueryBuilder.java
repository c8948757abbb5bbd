package edu.harvard.law.cyber.h2o.db.orb;

/**
 * Domain query for comments
 *
 **/
public class CommentQueryBuilder 
    extends BaseCommentQueryBuilder
{	
}
