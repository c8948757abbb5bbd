/*
 * Base for enumerated constants that carry an int code and a display string. toString returns the
 * string, which defaults to the decimal code, so 7 gives "7".
 */
package edu.harvard.law.cyber.h2o.util;

public abstract class H2OEnum {
    
    private int intValue;
    private String stringValue;
    
    protected H2OEnum(int intValue, String stringValue) {
        this.intValue = intValue;
        this.stringValue = stringValue;
    }
    
    protected H2OEnum(int intValue) {
        this.intValue = intValue;
        this.stringValue = Integer.toString(intValue);
    }
    
    public int getIntValue() {
        return intValue;
    }
    
    public String getStringValue() {
        return stringValue;
    }
    
    public String toString() {
        return stringValue;
    }
}
