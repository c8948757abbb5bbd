/*
 * JSP tag that writes a string through BodyTextFormatter. The string is given directly or read
 * from a bean property, and can be cut to a word count with a "more" marker after it.
 */
package edu.harvard.law.cyber.h2o.util;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.util.RequestUtils;
import org.apache.struts.util.ResponseUtils;

public class BodyTextTag extends TagSupport {

  /**
   * Each tag instance owns its formatter, whose compiled expression keeps match state between the
   * match and group calls.
   */
  private BodyTextFormatter bodyTextFormatter = new BodyTextFormatter();

  private String name;
  private String property;
  private String scope;
  private String value;
  private int words;
  
  private String moreLink;

  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }
  
  public String getProperty() {
    return property;
  }
  public void setProperty(String property) {
    this.property = property;
  }

  public String getScope() {
    return scope;
  }
  public void setScope(String scope) {
    this.scope = scope;
  }

  public String getValue() {
    return value;
  }
  public void setValue(String value) {
    this.value = value;
  }

  public String getWords() {
    return Integer.toString(words);
  }
  /**
   * Text that is not an integer becomes 0, which turns excerpting off. A negative number also
   * leaves the text whole.
   */
  public void setWords(String words) {
    try {
      this.words = Integer.parseInt(words);
    }
    catch (NumberFormatException e) {
      this.words = 0;
    }
  }

  public String getMoreLink() {
    return moreLink;
  }
  public void setMoreLink(String moreLink) {
    this.moreLink = moreLink;
  }

  private String fetchValue() throws JspException {
    // An explicit value wins over the lookup. A missing bean property renders as "<p>&nbsp;</p>".
    if (value != null) return value;
    // looked up per call so a reused tag instance does not keep an old value
    String lookedUp = (String)RequestUtils.lookup(pageContext, name, property, scope);
    if (lookedUp == null) lookedUp = "";
    return lookedUp;
  }

  public int doStartTag() throws JspException {
    String moreIndicator;

    // Without a moreLink, cut text ends in a plain " ...". Either marker shows only when
    // formatting actually shortens the text.
    if (getMoreLink() == null) {
      moreIndicator = " ...";
    }
    else {
      moreIndicator = " <a href=\"" + getMoreLink() + "\">More...</a>";
    }

    String formattedText = bodyTextFormatter.format(fetchValue(), this.words, moreIndicator);
    ResponseUtils.write(pageContext, formattedText);
    // The tag's own body content is never evaluated.
    return SKIP_BODY;
  }

}
