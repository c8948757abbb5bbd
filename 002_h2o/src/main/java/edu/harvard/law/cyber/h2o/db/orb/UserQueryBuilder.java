/*
 * Overrides the base name restrictions so that each also restricts the namespace project to null
 * and then calls and(); the AllNamespaces methods reach the base versions through super without
 * that extra condition.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.util.ArrayList;

public class UserQueryBuilder
    extends BaseUserQueryBuilder
{
    /**
     * The plain restrictName variants only look for the name in the
     * top-level namespace (users without a namespace project). The
     * restrictNameAllNamespaces variants match the name regardless of
     * namespace.
     */
    public void restrictName(String op,
                             CaseInsensitiveString val)
    {
        // The cast selects the Integer overload of restrictNamespaceProjectId for the null
        // argument.
        super.restrictNamespaceProjectId((Integer)null);
        super.restrictName(op, val);
        and();
    }

    public void restrictName(CaseInsensitiveString val)
    {
        super.restrictNamespaceProjectId((Integer)null);
        super.restrictName(val);
        and();
    }

    public void restrictName(ArrayList vals)
    {
        super.restrictNamespaceProjectId((Integer)null);
        super.restrictName(vals);
        and();
    }

    public void restrictNameAllNamespaces(String op,
                                          CaseInsensitiveString val)
    {
        // Calling super bypasses this class's overrides, which would add the namespace condition.
        super.restrictName(op, val);
    }

    public void restrictNameAllNamespaces(CaseInsensitiveString val)
    {
        // A null value goes to the base one-argument form; any other value is matched with an
        // explicit "=".
        if (val == null)
        {
            super.restrictName(val);
        }
        else
        {
            super.restrictName("=", val);
        }
    }

    public void restrictNameAllNamespaces(ArrayList vals)
    {
        super.restrictName(vals);
    }
}
