/*
 * JSP tag that writes a link to a help page on the configured web server, at /help/ plus pageName,
 * with title and backUrl as query parameters. Without popup, the URL goes in href. With popup,
 * href is a no-op script and onclick calls popupFunction on the URL, adding window name and size
 * features only when that function is window.open. The tag has no body.
 */
package edu.harvard.law.cyber.h2o.util;

import edu.harvard.law.cyber.h2o.H2OMailConfig;

import java.net.URLEncoder;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.util.ResponseUtils;

public class HelpTag extends TagSupport {
    
    private String title;
    
    private String backUrl;
    
    private String pageName;
    
    /**
     * CSS class written on the anchor.
     */
    private String style = "helplink";
    
    private String linkText = "?";
    
    private String popupFunction = "window.open";    
    
    private String popupWinName = "";
    
    private boolean popup = false;
    
    /**
     * Popup width and height feed the window.open features, so the defaults give height=500,
     * width=430, scrollbars=yes.
     */
    private int popupWidth = 430;
    
    private int popupHeight = 500;
    
    public void setBackUrl(String backUrl) {
        // backUrl is URL-encoded once, when set. title is encoded when the link is written; pageName goes in as given.
        this.backUrl = URLEncoder.encode(backUrl);
    }
    
    public String getBackUrl() {
        return backUrl;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setStyle(String style) {
        this.style = style;
    }
    
    public String getStyle() {
        return style;
    }
    
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
    
    public String getPageName() {
        return pageName;
    }
    
    public void setPopup(boolean popup) {
        this.popup = popup;
    }
    
    public boolean getPopup() {
        return popup;
    }
    
    public void setPopupFunction(String popupFunction) {
        this.popupFunction = popupFunction;
    }
    
    public String getPopupFunction() {
        return popupFunction;
    }
    
    public void setPopupWinName(String popupWinName) {
        this.popupWinName = popupWinName;
    }
    
    public String getPopupWinName() {
        return popupWinName;
    }
    
    public void setPopupWidth(int popupWidth) {
        this.popupWidth = popupWidth;
    }
    
    public int getPopupWidth() {
        return popupWidth;
    }
    
    public void setPopupHeight(int popupHeight) {
        this.popupHeight = popupHeight;
    }
    
    public int getPopupHeight() {
        return popupHeight;
    }
    
    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }
    
    public String getLinkText() {
        return linkText;
    }
    
    public int doStartTag() throws JspException {
        // An unset title is encoded as the text null. Single-argument URLEncoder.encode uses the
        // platform default charset.
        String helpUrl = "http://" + H2OMailConfig.getWebServerName() + "/help/"
            + pageName + "?"
            + "title=" + URLEncoder.encode(String.valueOf(title)) + "&"
            + "backUrl=" + backUrl;
        
        String helpLink = "<a class=\"" + style + "\"";
        
        if (popup == true) {
            helpLink += " href='javascript:;' onclick=\"";
        } else {
            helpLink += " href=\"";
        }
        
        if (popup == true) {
            helpLink += "javascript: " + popupFunction + "('";
        }
        
        helpLink += helpUrl;
        
        if (popup == true) {
            if ("window.open".equals(popupFunction)) {
                helpLink += "', '" +
                    popupWinName + "', " +
                    "'height=" + popupHeight +
                    ", width=" + popupWidth + ", scrollbars=yes', " +
                    "'false'); return true;";
            } else {
                helpLink += "'); return true;";
            }
        }
        
        helpLink += "\">" + linkText + "</a>";
        
        ResponseUtils.write(pageContext, helpLink);
        return SKIP_BODY;
    }
}
