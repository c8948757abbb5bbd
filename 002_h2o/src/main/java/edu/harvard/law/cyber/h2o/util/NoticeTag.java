package edu.harvard.law.cyber.h2o.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.bean.MessageTag;
import org.apache.struts.util.ResponseUtils;

/**
 * Extend the Struts <CODE>MessageTag</CODE> to take the message key and
 * its arguments from request parameters instead of tag attributes.
 *
 * <PRE>
 * Assumes that all of the arguments are mapped from 0 .. 4.
 * </PRE>
 *
 */
public class NoticeTag extends MessageTag
{
    /**
     * For dynamic struts notices
     * We expect to see the following parameters mapped in:
     *
     * notice ==> the notice key
     * _0, ..., _4  =>> the filtered args to be mapped into the struts notice
     */
    public int doStartTag() throws JspException {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        String notice = request.getParameter("notice");
        // just return zero, if this is dynamically not set
        if ( notice == null ) return SKIP_BODY;

        // Request values are filtered for HTML before becoming the key and arguments, since they
        // are written into the page.
        arg0 = ResponseUtils.filter(request.getParameter("_0"));
        arg1 = ResponseUtils.filter(request.getParameter("_1"));
        arg2 = ResponseUtils.filter(request.getParameter("_2"));
        arg3 = ResponseUtils.filter(request.getParameter("_3"));
        arg4 = ResponseUtils.filter(request.getParameter("_4"));
        key = ResponseUtils.filter(notice);
        return super.doStartTag();
    }

}
