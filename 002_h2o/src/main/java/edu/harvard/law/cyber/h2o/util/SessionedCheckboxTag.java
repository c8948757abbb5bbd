/*
 * Renders a Struts checkbox followed by a hidden input, and adds an onclick script that swaps
 * names between the two. After a click, the checkbox carries the property name when checked. When
 * unchecked, the empty hidden input carries it instead, so the property is still submitted with an
 * empty value.
 */
package edu.harvard.law.cyber.h2o.util;

import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.html.CheckboxTag;
import org.apache.struts.util.ResponseUtils;

public class SessionedCheckboxTag extends CheckboxTag {

    public int doStartTag() throws JspException{

        // The script finds this checkbox's position among the form's elements and renames it and
        // the element right after it, which is the hidden input written below.
        String js = "var i; " +
                    "for (i = 0; i < this.form.elements.length; i++) { " +
                    "if (this.form.elements[i] == this) { break; } " +
                    "} "+

                    "if (this.checked) { "+
                    "this.name = '"+property+"'; "+
                    "this.form.elements[i+1].name = '_false_"+property+"'; "+
                    "} else { "+
                    "this.name = '_true_"+property+"'; "+
                    "this.form.elements[i+1].name = '"+property+"'; "+
                    "} "
                    ;

        // Any onclick the page already set runs after the renaming script.
        if (getOnclick() == null) setOnclick(js);
        else setOnclick(js+getOnclick());

        super.doStartTag();

        StringBuffer results = new StringBuffer();
        results.append(
            "<input type=\"hidden\" name=\"_false_" + property + "\" value=\"\" />");
        ResponseUtils.write(pageContext, results.toString());

        text = null;
        return (EVAL_BODY_TAG);
    }

}
