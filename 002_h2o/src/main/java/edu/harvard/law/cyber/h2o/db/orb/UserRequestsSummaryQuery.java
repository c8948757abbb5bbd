/*
 * Adds nothing to BaseUserRequestsSummaryQuery beyond a constructor delegating to it.
 */
package edu.harvard.law.cyber.h2o.db.orb;

public class UserRequestsSummaryQuery
    extends BaseUserRequestsSummaryQuery
{
    public UserRequestsSummaryQuery()
    {
        super();
    }

}
