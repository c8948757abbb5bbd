/*
 * Writes a readable report of an exception chain. For each link found by ExceptionUnchainer it
 * prints the class name and message, adds the SQL state and vendor error code for an SQLException,
 * and then prints that link's own stack trace.
 */
package edu.harvard.law.cyber.h2o.util;

import java.io.PrintWriter;
import java.sql.SQLException;

public class ExceptionDisplayer {
    
    public static void describe(Throwable throwable, PrintWriter out) {
        ExceptionUnchainer chain = new ExceptionUnchainer(throwable);
        while (chain.hasNext()) {
            Throwable t = chain.nextThrowable();
            out.print("Exception: ");
            out.print(t.getClass().getName());
            out.print(": ");
            out.println(t.getMessage());
            describeThrowable(t, out);
        }
    }
    
    private static void describeThrowable(Throwable t, PrintWriter out) {
        if (t instanceof SQLException) {
            SQLException sqlException = (SQLException) t;
            out.print("SQL State: ");
            out.println(sqlException.getSQLState());
            out.print("SQL Error Code: ");
            out.println(sqlException.getErrorCode());
        }
        t.printStackTrace(out);
    }
}
