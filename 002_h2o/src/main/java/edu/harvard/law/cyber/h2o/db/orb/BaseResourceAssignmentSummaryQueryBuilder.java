/*
 * Builds where and order-by fragments for the summary join in BaseResourceAssignmentSummaryQuery.
 * It covers the assignment's resource and due date, the topic and project IDs, and the topic and
 * project names. Each call passes one fragment to the inherited addWhereElement or
 * addOrderByElement. Each column name already carries its table alias (ra, t or p), matching that
 * query's fixed from list, so FIELD_PREFIX is empty.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Category;

public class BaseResourceAssignmentSummaryQueryBuilder  extends QueryBuilder { 
    private static final String FIELD_PREFIX = "";
    
    /**
     * The logger is declared before the class field, so that field is still null when this
     * initializer runs; loadClass fills it as a side effect.
     */
    protected static Category logger = Category.getInstance(
	(BaseResourceAssignmentSummaryQueryBuilder.resourceAssignmentSummaryQueryBuilderClass == null
	 ? resourceAssignmentSummaryQueryBuilderClass = loadClass("edu.harvard.law.cyber.h2o.db.orb.ResourceAssignmentSummaryQueryBuilder")
	 : BaseResourceAssignmentSummaryQueryBuilder.resourceAssignmentSummaryQueryBuilderClass));

    static Class resourceAssignmentSummaryQueryBuilderClass;
    


    /**
     * Empty string: no default ordering column is supplied.
     */
    public String getDefaultOrderBy() {
	return "";
    }
    

    public void orderByResourceId() { 
	// No direction is set per element; the summary query appends a single ASC or DESC after the
	// whole order by clause.
	addOrderByElement(FIELD_PREFIX + "ra.resources_id");
    }

    /**
     * The operator is appended as given, so (">=", 3) yields "ra.resources_id >= 3".
     */
    public void restrictResourceId(String op, Integer val) { 
	addWhereElement(FIELD_PREFIX + "ra.resources_id " + op + " " + val);
    }

    public void restrictResourceId(Integer val) { 
	// A null value becomes an is null test, because "= null" matches no row in SQL.
	if (val == null) { 
	    addWhereElement(FIELD_PREFIX + "ra.resources_id is null");
	} else { 
	    restrictResourceId("=", val);
	}
    }

    public void restrictResourceId(ArrayList vals) { 
	addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "ra.resources_id", vals));
    }


    public void orderByDueDate() { 
	addOrderByElement(FIELD_PREFIX + "ra.due_date");
    }

    public void restrictDueDate(String op, Date val) { 
	// With a null date the operator is kept and compared against the literal null, so ("<", null)
	// yields "ra.due_date < null".
	if (val == null) { 
	    addWhereElement(FIELD_PREFIX + "ra.due_date " + op + " null");
	} else { 
	    // Due dates are compared as epoch milliseconds, the same long that
	    // BaseResourceAssignmentSummary turns back into a Date; one second after the epoch with
	    // "=" yields "ra.due_date = 1000".
	    addWhereElement(FIELD_PREFIX + "ra.due_date " + op + " " + val.getTime());
	}
    }

    public void restrictDueDate(Date val) { 
	if (val == null) { 
	    addWhereElement(FIELD_PREFIX + "ra.due_date is null");
	} else { 
	    restrictDueDate("=", val);
	}
    }

    public void restrictdueDate(ArrayList vals) { 
	addWhereElement(DBUtil.getDateInList(FIELD_PREFIX + "ra.due_date", vals));
    }


    public void orderByProjectId() { 
	// The fixed join sets t.projects_id equal to p.projects_id, so a restriction on p.projects_id
	// also limits which topics match.
	addOrderByElement(FIELD_PREFIX + "p.projects_id");
    }

    public void restrictProjectId(String op, Integer val) { 
	addWhereElement(FIELD_PREFIX + "p.projects_id " + op + " " + val);
    }

    public void restrictProjectId(Integer val) { 
	if (val == null) { 
	    addWhereElement(FIELD_PREFIX + "p.projects_id is null");
	} else { 
	    restrictProjectId("=", val);
	}
    }

    public void restrictProjectId(ArrayList vals) { 
	addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "p.projects_id", vals));
    }


    public void orderByTopicId() { 
	addOrderByElement(FIELD_PREFIX + "t.topics_id");
    }

    public void restrictTopicId(String op, Integer val) { 
	addWhereElement(FIELD_PREFIX + "t.topics_id " + op + " " + val);
    }

    public void restrictTopicId(Integer val) { 
	if (val == null) { 
	    addWhereElement(FIELD_PREFIX + "t.topics_id is null");
	} else { 
	    restrictTopicId("=", val);
	}
    }

    public void restrictTopicId(ArrayList vals) { 
	addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "t.topics_id", vals));
    }


    public void orderByProjectName() { 
	addOrderByElement(FIELD_PREFIX + "p.name");
    }

    public void restrictProjectName(String op, String val) { 
	// Both joined tables have a name column, so the p. alias selects the project's. The value goes
	// through DBUtil.quote, unlike the integer columns.
	addWhereElement(FIELD_PREFIX + "p.name " + op + " " + DBUtil.quote(val));
    }

    public void restrictProjectName(String val) { 
	if (val == null) { 
	    addWhereElement(FIELD_PREFIX + "p.name is null");
	} else { 
	    restrictProjectName("=", val);
	}
    }

    public void restrictProjectName(ArrayList vals) { 
	addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "p.name", vals));
    }


    public void orderByTopicName() { 
	addOrderByElement(FIELD_PREFIX + "t.name");
    }

    public void restrictTopicName(String op, String val) { 
	// The t. alias selects the topic's name rather than the project's, and the value is quoted the
	// same way.
	addWhereElement(FIELD_PREFIX + "t.name " + op + " " + DBUtil.quote(val));
    }

    public void restrictTopicName(String val) { 
	if (val == null) { 
	    addWhereElement(FIELD_PREFIX + "t.name is null");
	} else { 
	    restrictTopicName("=", val);
	}
    }

    public void restrictTopicName(ArrayList vals) { 
	addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "t.name", vals));
    }


    /**
     * Turns the checked ClassNotFoundException into an Error, which a static initializer may
     * throw.
     */
    static Class loadClass(String className) {
	try { 
	    return Class.forName(className);
	} catch (ClassNotFoundException e) { 
	    throw new NoClassDefFoundError(e.getMessage());
	}

    }
}
