package edu.harvard.law.cyber.h2o.util.fields;

import java.io.Serializable;

import org.apache.struts.action.ActionErrors;

/**
 * Base of the form fields that parse their own text: a field knows the form property it is
 * bound to, under which (and as the prefix of whose message keys) it files its parse errors.
 */
public abstract class ValidatedField implements Serializable {

    private String propertyName;

    protected ValidatedField () {
    }

    protected ValidatedField (String propertyName) {
        this.propertyName = propertyName;
    }

    public String getPropertyName() {
        return propertyName;
    }

    /**
     * Parses the field's text into its value.
     *
     * @return false, with an error added to errors, if the text does not parse
     */
    public abstract boolean parse(ActionErrors errors);
}
