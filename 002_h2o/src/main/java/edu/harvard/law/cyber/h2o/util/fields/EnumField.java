/*
 * Form field wrapping an H2OEnum chosen through its int value. setIntValue resolves the int with
 * the H2OEnumLookup given at construction, and getIntValue turns the chosen enum back into an
 * Integer. parse accepts every input and adds no errors.
 */
package edu.harvard.law.cyber.h2o.util.fields;

import edu.harvard.law.cyber.h2o.util.H2OEnum;
import edu.harvard.law.cyber.h2o.util.H2OEnumLookup;

import org.apache.struts.action.ActionErrors;

/**
 * Provides support for storing, parsing, and formatting Enum values
 * An H2OEnumLookup object is used to look up Enum objects
 * by their int value.
 *
 *
 */
public class EnumField extends ValidatedField {

    private H2OEnumLookup lookupMethod;
    private H2OEnum value;

    public EnumField (String propertyName, H2OEnumLookup lookup) {
        super(propertyName);
        this.lookupMethod = lookup;
    }

    public EnumField (String propertyName, H2OEnumLookup lookup, H2OEnum value) {
        super(propertyName);
        this.lookupMethod = lookup;
        this.value = value;
    }

    public Integer getIntValue() {
        if (value == null) return null;
        else return new Integer(value.getIntValue());
    }

    /**
     * A null Integer clears the value; other ints are passed to findInt and its result is stored
     * as returned.
     */
    public void setIntValue(Integer v) {
        if (v == null) this.value = null;
        else this.value = lookupMethod.findInt(v);
    }

    public H2OEnum getValue() {
        return value;
    }

    public void setValue(H2OEnum value) {
        this.value = value;
    }

    public boolean parse(ActionErrors errors) {
        return true;
    }
}
