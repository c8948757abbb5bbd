/*
 * Base form with helpers for validation. A required field is read from this bean by name through
 * BeanUtils, and a null or blank value adds an error under the field's name with the message key
 * formed from the name plus .missingValue.
 */
package edu.harvard.law.cyber.h2o.util;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

public abstract class H2OActionForm extends ActionForm {
    
    private static final String MISSING_VALUE_SUFFIX = ".missingValue";
    
    protected void requireValue(ActionErrors errors, String propertyName) {
        requireValue(errors, propertyName, propertyName);
    }
    
    /**
     * The value is read from beanPropertyName but reported under errorPropertyName. Reflection
     * failures become ChainedError rather than a validation error.
     */
    protected void requireValue
        (ActionErrors errors, String beanPropertyName,
         String errorPropertyName) {
        try {
            Object value = BeanUtils.getProperty(this, beanPropertyName);
            requireValue(errors, value, errorPropertyName);
        } catch (IllegalAccessException e) {
            throw
                new ChainedError
                ("Unexpected IllegalAccessException: " + e.getMessage(), e);
        } catch (InvocationTargetException e) {
            throw
                new ChainedError
                ("Unexpected InvocationTargetException: " + e.getMessage(), e);
        } catch (NoSuchMethodException e) {
            throw
                new ChainedError
                ("Unexpected NoSuchMethodException: " + e.getMessage(), e);
        }
    }
    
    protected void requireValue(ActionErrors errors, Object value,
                                String propertyName) {
        // A null value is reported only once, because the instanceof check below is false for
        // null. A string of only spaces counts as missing after trim.
        if (value == null) reportMissingValue(errors, propertyName);
        if (value instanceof String &&
            "".equals(((String) value).trim())) {
            reportMissingValue(errors, propertyName);
        }
    }
    
    protected void reportMissingValue(ActionErrors errors,
                                      String propertyName) {
        // For example, property title gives the key title.missingValue.
        errors.add(propertyName, new ActionError(propertyName
                                                 + MISSING_VALUE_SUFFIX));
    }
    
}
