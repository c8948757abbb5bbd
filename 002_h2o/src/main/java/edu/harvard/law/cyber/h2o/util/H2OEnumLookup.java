/*
 * Resolves an int code back to its H2OEnum constant.
 */
package edu.harvard.law.cyber.h2o.util;

public interface H2OEnumLookup {
    
    H2OEnum findInt(int intValue);
    
}
