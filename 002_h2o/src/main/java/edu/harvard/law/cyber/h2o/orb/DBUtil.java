/*
 * Builds pieces of SQL text for the orb layer: the next sequence id, quoted string literals, a
 * Date as a timestamp literal, and IN-list conditions from ArrayLists of strings, case-insensitive
 * strings, numbers or dates. Each list helper returns an always-false condition for an empty list,
 * so a query built from it matches no rows.
 */
package edu.harvard.law.cyber.h2o.orb;

import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Category;

/**
 * Database utilities.
 */

public class DBUtil {
  private static Category logger = Category.getInstance(DBUtil.class);

	
  /**
   * Get the next number from the sequence <code>table_seq</code> by calling
   * <code>nextval</code>, so <code>currval</code> will work afterwards.
   */
  public static Integer getNextId (Connection db, String table)  throws SQLException {

    // The sequence name is the table name plus _seq, so table users gives select
    // nextval('users_seq'); calling nextval also sets currval for this session.
    PreparedStatement st = db.prepareStatement("select nextval('" + table + "_seq')");
    int id;
    try {
      ResultSet rs = st.executeQuery();
      // nextval returns exactly one row, so a single next() positions on it.
      rs.next();
      id = rs.getInt(1);
      rs.close();
    } finally {
      st.close();
    }

    
    logger.debug("get next id: " + table + "(" + id + ")");

    return new Integer(id);
  }


  /**
   * Quote a string for interpolation into an SQL statement.  Single quotes
   * inside the string are written as <code>'||chr(39)||'</code>, and
   * backslashes as <code>'||chr(92)||'</code>.
   */
  public static String quote(String s) {
    // Each quote or backslash closes the literal, concatenates the character by its code, and
    // reopens the literal, so O'Brien becomes 'O'||chr(39)||'Brien'. s must not be null.
    StringBuffer buf = new StringBuffer("'");
		
    for (int i = 0; i < s.length(); i++) {
      if(s.charAt(i) == '\'') 
        buf.append("'||chr(39)||'");
      else if(s.charAt(i) == '\\')
        buf.append("'||chr(92)||'");
      else 
        buf.append(s.charAt(i));
    }
			
    buf.append("'");
    return buf.toString();
  }
	
  /**
   * Get an SQL date value that will interpolate cleanly into an SQL statement.
   *
   * @param d field value to interpolate into the query
   * @return SQL-friendly variant of the parameter value
   */ 
  public static String getSQLDate(Date d) {
    // A null date yields Java null, not the SQL word null, so callers must handle it before
    // concatenating.
    if (d == null) return null;
    
     // Uses the JVM's default time zone and calendar. Fields other than milliseconds are not zero-padded.
     Calendar c = Calendar.getInstance();
     c.setTime(d);
     // Calendar months count from zero, hence the +1. Adding 1000 and dropping the first digit
     // pads milliseconds to three digits: 7 becomes 1007, then 007.
     return "'" + 
       c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH) + " " +
       c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND) + "." +
       String.valueOf(c.get(Calendar.MILLISECOND) + 1000).substring(1) + "'";
  }
  

  public static String getStringInList(String field, String op, ArrayList vals) {
    if (vals.size() > 0) {
      // With field name, op in, and values a and b, the result is name in ('a','b'); the trailing
      // comma is deleted before the closing parenthesis.
      StringBuffer buf = new StringBuffer(field + " " + op + " (");
      for (int i = 0; i < vals.size(); i++) {
        buf.append(quote((String)vals.get(i)));
        buf.append(",");
      }
      buf.deleteCharAt(buf.length()-1);
      buf.append(")");
      return buf.toString();
    } else {
      // The always-false condition is returned whatever op was, including not in.
      return " (0 = 1) ";
    }
  }

  public static String getStringInList(String field, ArrayList vals) {
    return getStringInList (field, "in", vals);
  }


  public static String getCaseInsensitiveStringInList(String field, String op, ArrayList vals) {
    if (vals.size() > 0) {
      StringBuffer buf = new StringBuffer(field + " " + op + " (");
      for (int i = 0; i < vals.size(); i++) {
        // Each element must be a CaseInsensitiveString. Only the quoted values are lowered, so the
        // caller must lower field itself for the match to ignore case.
        buf.append("lower(");
        String s = ((CaseInsensitiveString)vals.get(i)).toString();
        buf.append(quote(s));
        buf.append(")");
        buf.append(",");
      }
      buf.deleteCharAt(buf.length()-1);
      buf.append(")");
      return buf.toString();
    } else {
      return " (0 = 1) ";
    }

  }
  
  public static String getCaseInsensitiveStringInList(String field, ArrayList vals) {
    return getCaseInsensitiveStringInList (field, "in", vals);
  }
  
  public static String getIntegerInList(String field, String op, ArrayList vals) {
    if (vals.size() > 0) {
      StringBuffer buf = new StringBuffer(field + " " + op + " (");
      // Values are written by their toString, unquoted. The loop stops before the last value,
      // which closes the list, so 3 and 5 give id in (3,5).
      for (int i = 0; i < vals.size()-1; i++) {
        buf.append (vals.get(i) + ",");        
      }
      buf.append (vals.get(vals.size()-1) + ")");
      return buf.toString();
    } else {
      return "(0 = 1)";
    }

  }

  public static String getIntegerInList(String field, ArrayList vals) {
    return getIntegerInList (field, "in", vals);
  }
  
  public static String getLongInList(String field, String op, ArrayList vals) {
    if (vals.size() > 0) {
      StringBuffer buf = new StringBuffer(field + " " + op + " (");
      for (int i = 0; i < vals.size()-1; i++) {
        buf.append (vals.get(i) + ",");        
      }
      buf.append (vals.get(vals.size()-1) + ")");
      return buf.toString();
    } else {
      return "(0 = 1)";
    }

  }

  public static String getLongInList(String field, ArrayList vals) {
    // Delegates to getIntegerInList with in, which builds the same text getLongInList would.
    return getIntegerInList (field, "in", vals);
  }
  
  public static String getDateInList(String field, String op, ArrayList vals) {
    if (vals.size() > 0) {
      StringBuffer buf = new StringBuffer(field + " " + op + " (");
      for (int i = 0; i < vals.size()-1; i++) {
        Date v = (Date)vals.get(i);
        if (v == null) {
          buf.append("null,");
        } else {
          // Dates go in as epoch milliseconds and null elements as the SQL word null.
          buf.append (v.getTime()  + ",");
        }
      }
      Date last = (Date)vals.get(vals.size()-1);
      buf.append ((last == null ? "null" : String.valueOf(last.getTime())) + ")");
      return buf.toString();
    } else {
      return "(0 = 1)";
    }

  }

  public static String getDateInList(String field, ArrayList vals) {
    return getDateInList (field, "in", vals);
  }
}
