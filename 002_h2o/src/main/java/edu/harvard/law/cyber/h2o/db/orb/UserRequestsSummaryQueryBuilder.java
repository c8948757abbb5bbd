/*
 * Adds nothing to BaseUserRequestsSummaryQueryBuilder beyond a delegating constructor.
 */
package edu.harvard.law.cyber.h2o.db.orb;

public class UserRequestsSummaryQueryBuilder
    extends BaseUserRequestsSummaryQueryBuilder
{
    public UserRequestsSummaryQueryBuilder()
    {
        super();
    }

}
