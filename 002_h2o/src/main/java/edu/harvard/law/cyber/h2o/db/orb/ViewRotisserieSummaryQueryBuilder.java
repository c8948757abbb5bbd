/*
 * Adds nothing to BaseViewRotisserieSummaryQueryBuilder beyond a delegating constructor.
 */
package edu.harvard.law.cyber.h2o.db.orb;

public class ViewRotisserieSummaryQueryBuilder
    extends BaseViewRotisserieSummaryQueryBuilder
{
    public ViewRotisserieSummaryQueryBuilder()
    {
        super();
    }

}
