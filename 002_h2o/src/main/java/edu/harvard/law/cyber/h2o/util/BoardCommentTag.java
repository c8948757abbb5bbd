/*
 * Custom JSP tag that renders one board comment. It looks up a comment summary bean and writes an
 * indented header with the escaped title, an author profile link and the date. The inherited
 * body-text formatting then renders the bean's body property, and an Add Comment link can follow.
 * doStartTag sets the summary field first, and every private getter reads it, so those getters
 * work only after that lookup.
 */
package edu.harvard.law.cyber.h2o.util;

import edu.harvard.law.cyber.h2o.H2OMailConfig;
import edu.harvard.law.cyber.h2o.db.orb.CommentsViewSummary;

import javax.servlet.jsp.JspException;

import org.apache.struts.util.RequestUtils;
import org.apache.struts.util.ResponseUtils;

public class BoardCommentTag extends BodyTextTag {
/*

Outputs a board comment body as HTML: a header with title, author and date,
the formatted body and an optional "Add Comment" link.

*/
  private String headerClass = "boardcommentheader";
  private String headerDateClass = "boardcommentdateheader";
  private String bodyClass = "postbody";
  private String style = "";
  
  private boolean showAddLink = true;
 
  private CommentsViewSummary summary;

  public void setShowAddLink(boolean showAddLink) { this.showAddLink = showAddLink; }
  public boolean getShowAddLink() { return showAddLink;  }

  public void setStyle(String style) { this.style = style; }
  public String getStyle() { return style; }
  
  private String getTitle() {
    return summary.getTitle();
  }

  private int getRootId() {
    return summary.getRootCommentId();
  }

  public int getAnchorId() {
     return summary.getCommentId();
  }

  public String getUserName() {
    String userName = "";
    if (summary.getAuthorDisplayName() != null) {
      userName = summary.getAuthorDisplayName();
    }
    return userName;
  }

  public int getUserId() {
    return summary.getAuthorUserId();
  }

  public String getSubmittedDisplayDate() {
    return summary.getSubmittedDisplayDate().toString();
  }
 
  private String getUserString() {
    String userString = "";
    userString += " From: <a href=\""+getWebserver() +"/user/profile.do?userID=" + getUserId() + "\">" + ResponseUtils.filter(getUserName()) + "</a>";
    return userString;
  }

  private String getWebserver() {
    return "http://"+H2OMailConfig.getWebServerName();
  }

  /**
   * The indent is 20 pixels per nesting level, so level 3 gives "margin-left: 60px;". The header
   * and the body div both use it.
   */
  private String getIndent() {
    int indent = 1;
    indent = summary.getLevel();

    return "margin-left: "+20*indent+"px;";
  }

  public int doStartTag() throws JspException {

    // The bean named by the tag's name and scope attributes must be a CommentsViewSummary, or the
    // cast fails.
    summary = (CommentsViewSummary)RequestUtils.lookup(pageContext, getName(), getScope());
    
    // HEADER
    // <div id="boardcommentheader">
    StringBuffer buf = new StringBuffer();
    buf.append("<div id=\""+headerClass+"\" style=\""+getStyle()+"; "+getIndent()+"\">");
    // Title
    buf.append(ResponseUtils.filter(getTitle()));
    // User Name
    buf.append(getUserString());
    // Submitted date
    buf.append("<div id=\""+headerDateClass+"\">");
    buf.append(getSubmittedDisplayDate());
    buf.append("</div>");
    
    buf.append("</div>");
    ResponseUtils.write(pageContext, buf.toString());

    // BODY
    ResponseUtils.write(pageContext, "<div class=\""+bodyClass+"\" style=\""+getIndent()+"\">");
    // Reuses the name and scope already set on this tag, so the superclass reads the body property
    // of the same summary bean. It writes that text formatted, honouring any words limit.
    setProperty("body");
  
    // Calls doStartTag() in the superclass  BodyTextTag.java
    super.doStartTag(); //throws JspException

  

    // FOOTER - if showAddLink
    if (showAddLink) {
      // Passes the topic, the thread root and this comment as parent, so a new comment is attached
      // beneath this one.
      String footer = "<span class=\"label\"><a href=\""+getWebserver()+"/board/addComment.do?"
                      +"topicId="+summary.getTopicId()+"&"
                      +"rootCommentId="+summary.getRootCommentId()+"&"
                      +"parentCommentId="+summary.getCommentId()+"\">"
                      +"Add Comment"+"</a></span>";
      ResponseUtils.write(pageContext, footer);
    }

    // Closes the body div opened before the formatted text, so the Add Comment link sits inside
    // the indented body.
    ResponseUtils.write(pageContext, "</div>");

    return(SKIP_BODY);
  }

}
