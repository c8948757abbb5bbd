/*
 * Fetches the single summary row for one rotisserie by restricting a builder to its id and calling
 * the base get; the connection comes first among its parameters.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;

public class ViewRotisserieSummaryQuery
    extends BaseViewRotisserieSummaryQuery
{
    public static ViewRotisserieSummary getSummary(Connection db,
                                            Integer rotisserieId)
        throws OrbException
    {
        ViewRotisserieSummaryQueryBuilder qb =
            new ViewRotisserieSummaryQueryBuilder();
        qb.restrictRotisserieId(rotisserieId);
        return get(qb, db);
    }
}
