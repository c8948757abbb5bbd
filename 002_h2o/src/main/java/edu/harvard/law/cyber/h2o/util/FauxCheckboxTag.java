/*
 * Renders a checkbox property as a Yes/No select named after the property. Yes is preselected when
 * the bean value reads true, yes or on in any case, and No otherwise; choosing No submits an empty
 * string.
 */
package edu.harvard.law.cyber.h2o.util;

import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.html.CheckboxTag;
import org.apache.struts.util.RequestUtils;
import org.apache.struts.util.ResponseUtils;

public class FauxCheckboxTag extends CheckboxTag {
    public int doStartTag() throws JspException {
        StringBuffer results = new StringBuffer();
        
        results.append("<select ");
        
        // The select is named after the bound property
        results.append("name=\"" + property + "\"");
        if (accesskey != null) {
            results.append(" accesskey=\"" + accesskey + "\"");
        }
        
        if (tabindex != null) {
            results.append(" tabindex=\"" + tabindex + "\"");
        }
        
        results.append(prepareEventHandlers());
        
        results.append(prepareStyles());
        
        results.append(">");
        
        String defaultYes = "selected=\"selected\"";
        String defaultNo = "";
        // A null property value becomes the empty string and so selects No. Other non-strings are
        // compared through toString, so Boolean.TRUE selects Yes.
        Object result = RequestUtils.lookup(pageContext, name, property, null);
        if (result == null) {
            result = "";
        }
        if (!(result instanceof String)) {
            result = result.toString();
        }
        String checked = (String) result;
        
        if (checked.equalsIgnoreCase("true") ||
            checked.equalsIgnoreCase("yes") ||
            checked.equalsIgnoreCase("on")) {
            defaultNo = "";
            defaultYes = "selected=\"selected\"";
        } else {
            defaultNo = "selected=\"selected\"";
            defaultYes = "";
        }
        
        // Without a value attribute, Yes submits on. The default is written into the tag's value
        // field, so it stays set on this instance.
        if (value == null) {
            value = "on";
        }
        
        results.append("<option value=\"" + value + "\" " + defaultYes + ">Yes</option>" +
                       "<option value=\"\" " + defaultNo + ">No</option>" +
                       "</select>");
        
        
        ResponseUtils.write(pageContext, results.toString());
        
        text = null;
        
        return EVAL_BODY_BUFFERED;
    }
}
