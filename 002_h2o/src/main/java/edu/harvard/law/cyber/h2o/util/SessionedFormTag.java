/*
 * Renders a Struts form opening tag and, when the form bean is a SessionedActionForm, writes the
 * bean's serialized map as hidden inputs straight after the tag, so those values go back with the
 * post. The bean is read from request scope, where the superclass's doStartTag puts it, so that
 * call has to come first. The user session is attached to the bean before the map is fetched.
 * Nothing extra is written for other beans or for an empty map.
 */
package edu.harvard.law.cyber.h2o.util;

import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.struts.taglib.html.Constants;
import org.apache.struts.taglib.html.FormTag;
import org.apache.struts.util.ResponseUtils;

public class SessionedFormTag extends FormTag {

    public int doStartTag() throws JspException {

        int result = super.doStartTag();

        Object bean = pageContext.getAttribute(
                                  Constants.BEAN_KEY,
                                  PageContext.REQUEST_SCOPE);

        if ((bean != null) && (bean instanceof SessionedActionForm)) {
            SessionedActionForm form = (SessionedActionForm) bean;

            // Before serializing, make sure that the form bean
            // knows the current user session.
            form.setUserSession(AuthenticationFilter.retrieveUserSession((HttpServletRequest)pageContext.getRequest()));

            HashMap serializedMap = form.getSerializedMap();
            Set keys = serializedMap.keySet();
            if (keys.size() > 0) {
                StringBuffer buffer = new StringBuffer();
                buffer.append("\n\n");
                buffer.append("<!-- start SessionActionForm serialized data -->");
                buffer.append("\n");

                // Each entry becomes an input named serialized(key). Keys and values must be
                // Strings or the casts throw ClassCastException. Only the value is passed through
                // ResponseUtils.filter to escape HTML characters.
                for (Iterator keyIter = keys.iterator(); keyIter.hasNext(); ) {
                    String key = (String) keyIter.next();
                    String value = (String) serializedMap.get(key);
                    buffer.append("<input type=\"hidden\" ");
                    buffer.append("name=\"serialized(" + key + ")\" ");
                    buffer.append("value=\"");
                    buffer.append(ResponseUtils.filter(value));
                    buffer.append("\">");
                    buffer.append("\n");
                }

                buffer.append("<!-- end SessionActionForm serialized data -->");
                buffer.append("\n");
                ResponseUtils.write(pageContext, buffer.toString());
            }
        }

        return result;
    }
}
