/*
 * Iterates over an exception chain starting with the given throwable, picking each next link by
 * the throwable's type. It uses getCause for the project's chained types, the next exception for
 * SQLException, the root cause for ServletException, and getCause otherwise. Iteration ends when
 * the chosen link is null.
 */
package edu.harvard.law.cyber.h2o.util;

import java.sql.SQLException;
import java.util.Iterator;

import javax.servlet.ServletException;

public class ExceptionUnchainer implements Iterator {
    
    private Throwable nextException;
    
    public ExceptionUnchainer(Throwable t) {
        nextException = t;
    }
    
    public boolean hasNext() {
        return nextException != null;
    }
    
    public Object next() {
        return nextThrowable();
    }
    
    public Throwable nextThrowable() {
        if (nextException != null) {
            Throwable result = nextException;
            nextException = findNextException(result);
            return result;
        } else {
            // Calling past the end throws ArrayIndexOutOfBoundsException.
            throw new ArrayIndexOutOfBoundsException();
        }
    }
    
    public void remove() {
        throw new UnsupportedOperationException();
    }
    
    /**
     * The checks run in this order, so a throwable matching an earlier branch follows that
     * branch's link.
     */
    private Throwable findNextException(Throwable t) {
        if (t instanceof ChainedException) {
            ChainedException chainedException = (ChainedException) t;
            return chainedException.getCause();
        } else if (t instanceof ChainedError) {
            ChainedError chainedError = (ChainedError) t;
            return chainedError.getCause();
        } else if (t instanceof SQLException) {
            SQLException sqlException = (SQLException) t;
            return sqlException.getNextException();
        } else if (t instanceof ServletException) {
            ServletException servletException = (ServletException) t;
            return servletException.getRootCause();
        } else {
            return t.getCause();
        }
    }
}
