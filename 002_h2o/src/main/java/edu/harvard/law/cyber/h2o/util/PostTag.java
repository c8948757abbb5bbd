/*
 * A JSP tag that looks up a post summary through its name and scope attributes and writes it as
 * HTML. The header div holds the title, author link, thread link, rating text and rate links,
 * censor link and response link. When expanded, a body div follows, filled by the superclass's
 * doStartTag with its property set to body. Each private helper builds one fragment from the
 * current post and the tag's flags, and doStartTag joins them in display order. Every helper reads
 * the post field, so they work only after doStartTag has set it.
 */
package edu.harvard.law.cyber.h2o.util;

import edu.harvard.law.cyber.h2o.H2OMailConfig;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummary;

import javax.servlet.jsp.JspException;

import org.apache.struts.util.RequestUtils;
import org.apache.struts.util.ResponseUtils;

/**
 * Renders a post (or comment) with its title, author, thread,
 * rating, censor and response links, and optionally its body.
 *
 */
public class PostTag extends BodyTextTag {

    /**
     * When the context attribute equals this value, each generated link gets a
     * context=ratingAssignment parameter; any other value adds nothing.
     */
    public static final String CONTEXT_RATING_ASSIGNMENT = "ratingAssignment";

    private boolean expanded = false;
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
    public boolean getExpanded() {
        return this.expanded;
    }

    private boolean rateable = false;
    public void setRateable(boolean rateable) {
        this.rateable = rateable;
    }
    public boolean getRateable() {
        return this.rateable;
    }

    /**
     * Besides linking the title, false also hides the thread link and the post rating text.
     */
    private boolean titleLink = true;
    public void setTitleLink(boolean titleLink) { this.titleLink = titleLink; }
    public boolean getTitleLink() { return this.titleLink; }

    private boolean responseLink = true;
    public void setResponseLink(boolean responseLink) { this.responseLink = responseLink; }
    public boolean getResponseLink() { return this.responseLink; }
    
    private boolean censorLink = false;
    public void setCensorLink(boolean censorLink) { this.censorLink = censorLink; }
    public boolean getCensorLink() { return this.censorLink; }
    
    private String context = null;
    public void setContext(String context) { this.context = context; }
    public String getContext() { return context; }
    
    private boolean ratingsLink = true;
    public void setRatingsLink(boolean ratingsLink) { this.ratingsLink = ratingsLink; }
    public boolean getRatingsLink() { return this.ratingsLink; }
    
    private String style = "";
    public void setStyle(String style) { this.style = style; }
    public String getStyle() { return style; }
    
    /**
     * These style names become the header div's id. The expand variant is used when expanded and
     * the collapse variant otherwise, with separate names for comments and posts.
     */
    private String commentExpandStyle = "adhocpostexpand";
    private static final String commentCollapseStyle = "adhocpostcollapse";
    
    private String postExpandStyle = "postexpand";
    private static final String postCollapseStyle = "postcollapse";
    
    private String responseLinkText = "Add Thread Comment";

    private PostsViewSummary post;

    /**
     * Determines whether the current post is an ad-hoc comment.
     *
     * @return TRUE if the current post is an ad-hoc comment and
     *         FALSE otherwise
     */
    private boolean isComment() {
        return post.getComment();
    }

    private boolean showPostRating() {
        if ( titleLink == false ) return false;
        return post.shouldShowRatings();
    }
    private String getTitle() {
        return post.getTitle();
    }
    private int getRootId() {
        return post.getRootPostId();
    }
    
    private int getProjectId() {
        return post.getProjectId();
    }

    private float getRating() {
        return post.getRating().floatValue();
    }
    public int getAnchorId() {
        return post.getPostId();
    }
    ////
    //// Never returns null; a missing display name becomes ""
    ////
    public String getUserName() {
        String userName = "";
        if ( post.getDisplayName() != null )
            userName = post.getDisplayName();
        return userName;
    }
    public int getUserId() {
        return post.getAuthorUserId();
    }
    
    ////
    //// Show only if a response link was requested and the
    //// rotisserie is not completed
    ////
    public boolean showResponseLink() {
        if ( responseLink == false )
            return false;
        // A null completed flag counts as not completed, so the link is shown.
        if ( post.getRotisserieCompleted() != null ) {
            return ! post.getRotisserieCompleted();
        } else {
            return true;
        }
    }
    
    private String getContextString() {
        if ( CONTEXT_RATING_ASSIGNMENT.equals(getContext()) )
            return "&context="+CONTEXT_RATING_ASSIGNMENT;
        else
            return "";
    }
    
    private String getTitleString() {
        String titleString = "";
        // With titleLink, the title links to the root post's thread view and jumps to this post's
        // anchor. For example, root 12 and post 40 give viewThread.do?postId=12#40. The title text
        // is HTML-escaped either way.
        titleString += (titleLink?"<a href=\""+getWebserver()+"/viewThread.do?postId="+getRootId()+getContextString()+"#"+getAnchorId()+"\">":"");
        titleString += ResponseUtils.filter( getTitle() );
        titleString += (titleLink?"</a>":"");
        return titleString;
    }
    
    private String getThreadLinkString() {
        String threadLinkString = "";
        if (titleLink) {
            threadLinkString += " (<a href=\""+getWebserver()+"/viewThread.do?postId="+getRootId()+getContextString()+"\">";
            threadLinkString += "view thread</a>)";
            return threadLinkString;
        } else {
            return "";
        }
    }
    
    private String getCensorString() {
        String censorLinkString = "";
        if(censorLink) {
            censorLinkString += " &nbsp;<a style=\"font-size: .8em;\" class=\"outlinelabel\" href=\""+getWebserver()+"/censorPost.do?postId=";
            censorLinkString += post.getPostId();
            censorLinkString += "\">Censor&nbsp;Post</a>";
            return censorLinkString;
        } else {
            return "";
        }
    }

    
    /**
     * An explicit style replaces the computed indent. Otherwise posts are indented 20px per level
     * and comments by one level, so a level 3 post gets margin-left: 60px;. The padding and
     * bottom-margin parts are appended in both cases.
     */
    private String getStyleString() {
        String styleString = style;
        
        if ( styleString.length() == 0 ) {
            int indent = 1;
            if ( ! isComment() )
                indent = post.getLevel();
            
            styleString = "margin-left: "+(indent*20)+"px;";
        }
        if(!showResponseLink()) {
            styleString += " padding-right: 0em;";
        }
        if(!expanded) {
            styleString += " margin-bottom: 5px;";
        }
        return styleString;
    }
    
    private String getUserString() {
        String userString = "";
        
        userString += " From: <a href=\""+getWebserver()+"/user/profile.do?userID=";
        userString +=  getUserId()+"\">";
        userString += ResponseUtils.filter(getUserName())+"</a>";
        
        return userString;
    }
    
    private String getRatingsString() {
        String ratingsString = "";
        
        if (showPostRating() && !isComment()) {
            ratingsString += " (post&nbsp;rating&nbsp; " + getRating() + " )";
        }
        if ( ratingsLink && post.isRateable() && ! isComment() ) {
            // Offers at most two points each way. With 5 available points the links run -2 to +2,
            // with 1 point -1 to +1, and with 0 only +0. A negative count produces no links.
            int usablePoints = Math.min(2, post.getAvailableRatingsPoints());
            ratingsString += " Rate: ";
            for (int i = -usablePoints; i <= usablePoints; i++) {
                ratingsString += " <a href=\""+getWebserver()+"/ratePost.do?postId="+post.getPostId()+getContextString()+"&rating="+i+"\">"+(i<0?""+i : "+"+i)+"</a>";
            }
        }
        
        return ratingsString;
    }
    
    private String getResponseLinkString() {
        String responseLinkString = "";
        
        // The response link also requires the rotisserie to allow comments; responseLink is
        // checked again inside showResponseLink.
        if (responseLink && showResponseLink() && post.getRotisserieUseComments()) {
            responseLinkString = "<a href=\""+getWebserver()+"/addComment.do?postId="+post.getPostId()+"&projectId="+getProjectId()+getContextString()+"\">"+responseLinkText+"</a>";
        }
        
        return responseLinkString;
    }
    
    /**
     * Links are absolute http URLs built from the configured server name, not from the current
     * request.
     */
    private String getWebserver() {
        return "http://" + H2OMailConfig.getWebServerName();
    }

    /**
     * Render the post to the response writer.
     */
    public int doStartTag() throws JspException {
        // The post must be set before any helper runs, since every fragment reads it.
        post = (PostsViewSummary) RequestUtils.lookup(pageContext,getName(), getScope() );

        String header = "<div id=\"";
        String footer = "";
        String postbody = "<div class=\"postbody\" style=\"";
        postbody += getStyleString();
        postbody += "\">";

        if(isComment()) {
            header += (expanded?commentExpandStyle:commentCollapseStyle);
            header += "\" style=\""+getStyleString()+"\" >";
        }
        else {
            header += (expanded?postExpandStyle:postCollapseStyle);
            header += "\" style=\""+getStyleString()+"\" >";
        }
        header += getTitleString();

        header += getUserString();
        header += getThreadLinkString();
        header += getRatingsString();
        header += getCensorString();
        header += "<div id=\"responselink\">" + getResponseLinkString() + "</div>";

        header += "</div>";
        // The body div opens only when expanded. Its closing tag is written in the footer after
        // the superclass renders the body, so an unexpanded post writes an empty footer.
        header += (expanded?postbody:"");
        
        ResponseUtils.write(pageContext,header);
        
        if(expanded) {
            setProperty("body");
            super.doStartTag();
            // When the response link shows, a second copy of it follows the body inside a span,
            // just before the body div closes.
            footer += (showResponseLink()?"<span class=\"label\">"+getResponseLinkString()+"</span></div>":"</div>");
        }

        ResponseUtils.write(pageContext,footer);
        
        // 0 is Tag.SKIP_BODY, so any body inside the tag is not evaluated.
        return 0;

    }

}
