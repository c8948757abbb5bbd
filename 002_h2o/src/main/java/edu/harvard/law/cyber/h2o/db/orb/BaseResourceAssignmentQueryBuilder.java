/*
 * Builds where and order-by fragments for queries over resource assignment rows: the row ID,
 * topic, resource, note, due date and optional flag. Each call passes one fragment to the
 * inherited addWhereElement or addOrderByElement. Column names carry the t. prefix, so the
 * fragments resolve only in a query that gives this table the alias t.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Category;

public class BaseResourceAssignmentQueryBuilder  extends QueryBuilder { 
    private static final String FIELD_PREFIX = "t.";
    
    /**
     * The logger is declared before the class field, so that field is still null when this runs;
     * loadClass is called and its result is stored in the field.
     */
    protected static Category logger = Category.getInstance(
	(BaseResourceAssignmentQueryBuilder.resourceAssignmentQueryBuilderClass == null
	 ? resourceAssignmentQueryBuilderClass = loadClass("edu.harvard.law.cyber.h2o.db.orb.ResourceAssignmentQueryBuilder")
	 : BaseResourceAssignmentQueryBuilder.resourceAssignmentQueryBuilderClass));

    static Class resourceAssignmentQueryBuilderClass;
    


    /**
     * Empty string: no default ordering column is supplied.
     */
    public String getDefaultOrderBy() {
	return "";
    }
    

    public void orderById() { 
	addOrderByElement(FIELD_PREFIX + "resources_assignment_id");
    }

    /**
     * The operator is appended as given, so ("<", 7) yields "t.resources_assignment_id < 7".
     */
    public void restrictId(String op, Integer val) { 
	addWhereElement(FIELD_PREFIX + "resources_assignment_id " + op + " " + val);
    }

    public void restrictId(Integer val) { 
	// A null value becomes an is null test, because "= null" matches no row in SQL.
	if (val == null) { 
	    addWhereElement(FIELD_PREFIX + "resources_assignment_id is null");
	} else { 
	    restrictId("=", val);
	}
    }

    public void restrictId(ArrayList vals) { 
	addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "resources_assignment_id", vals));
    }


    public void orderByTopicId() { 
	addOrderByElement(FIELD_PREFIX + "topics_id");
    }

    public void restrictTopicId(String op, Integer val) { 
	addWhereElement(FIELD_PREFIX + "topics_id " + op + " " + val);
    }

    public void restrictTopicId(Integer val) { 
	if (val == null) { 
	    addWhereElement(FIELD_PREFIX + "topics_id is null");
	} else { 
	    restrictTopicId("=", val);
	}
    }

    public void restrictTopicId(ArrayList vals) { 
	addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "topics_id", vals));
    }


    public void orderByResourceId() { 
	addOrderByElement(FIELD_PREFIX + "resources_id");
    }

    public void restrictResourceId(String op, Integer val) { 
	addWhereElement(FIELD_PREFIX + "resources_id " + op + " " + val);
    }

    public void restrictResourceId(Integer val) { 
	if (val == null) { 
	    addWhereElement(FIELD_PREFIX + "resources_id is null");
	} else { 
	    restrictResourceId("=", val);
	}
    }

    public void restrictResourceId(ArrayList vals) { 
	addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "resources_id", vals));
    }


    public void orderByNote() { 
	addOrderByElement(FIELD_PREFIX + "note");
    }

    public void restrictNote(String op, String val) { 
	// Unlike the integer columns, the note value goes through DBUtil.quote before it is appended.
	addWhereElement(FIELD_PREFIX + "note " + op + " " + DBUtil.quote(val));
    }

    public void restrictNote(String val) { 
	if (val == null) { 
	    addWhereElement(FIELD_PREFIX + "note is null");
	} else { 
	    restrictNote("=", val);
	}
    }

    public void restrictNote(ArrayList vals) { 
	addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "note", vals));
    }


    public void orderByDueDate() { 
	addOrderByElement(FIELD_PREFIX + "due_date");
    }

    public void restrictDueDate(String op, Date val) { 
	// With a null date the operator is kept and compared against the literal null, so ("=", null)
	// yields "t.due_date = null".
	if (val == null) { 
	    addWhereElement(FIELD_PREFIX + "due_date " + op + " null");
	} else { 
	    // Due dates are compared as epoch milliseconds: a Date one second after the epoch with "="
	    // yields "t.due_date = 1000".
	    addWhereElement(FIELD_PREFIX + "due_date " + op + " " + val.getTime());
	}
    }

    public void restrictDueDate(Date val) { 
	if (val == null) { 
	    addWhereElement(FIELD_PREFIX + "due_date is null");
	} else { 
	    restrictDueDate("=", val);
	}
    }

    public void restrictdueDate(ArrayList vals) { 
	addWhereElement(DBUtil.getDateInList(FIELD_PREFIX + "due_date", vals));
    }


    public void orderByOptional() { 
	addOrderByElement(FIELD_PREFIX + "optional");
    }

    public void restrictOptional(String op, Boolean val) { 
	// The Boolean is appended by string concatenation, so TRUE becomes the word true.
	addWhereElement(FIELD_PREFIX + "optional " + op + " " + val);
    }

    public void restrictOptional(Boolean val) { 
	if (val == null) { 
	    addWhereElement(FIELD_PREFIX + "optional is null");
	} else { 
	    restrictOptional("=", val);
	}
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
