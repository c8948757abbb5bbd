/*
 * Turns plain user text into HTML inside one paragraph. Recognised web links become anchors, and
 * the text between them is escaped, with newlines, space runs and tabs kept visible. format()
 * finds each link with one compiled case-insensitive expression. It renders the preceding text
 * with formatBody() and the link with formatLink(), then resumes after the link.
 */
package edu.harvard.law.cyber.h2o.util;

import edu.harvard.law.cyber.h2o.H2OError;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;
import org.apache.struts.util.ResponseUtils;

public class BodyTextFormatter {

  private String pattern = "((http:|https:|ftp:|gopher:|news:|www\\.[\\w])\\S+?)([\\s\\)>]|$|[\\.,;:\\)>]([\\s\\.]|$))";
  private RE matcher = null;

  public BodyTextFormatter() {
    try {
      matcher = new RE(pattern, RE.MATCH_CASEINDEPENDENT);
    }
    catch (RESyntaxException e) {
      throw new H2OError("Fatal error constructing BodyTextFormatter regular expression: " + pattern, e);
    }
  }

  public String format(String body, int words, String moreIndicator) {
  
    if (StringUtil.isEmpty(body)) {
      return "<p>&nbsp;</p>";
    }

    String value = body;    

    boolean excerpted = false;
    // A words value above zero cuts the text to that many words before formatting. Zero or less
    // keeps the whole body.
    if (words > 0) {
      value = StringUtil.excerptWords(value, words);
      excerpted = true;
    }

    int currentIndex = 0;
    int l = value.length();
    
    StringBuffer result = new StringBuffer(l);
    result.append("<p>");

    
    while (currentIndex<l && matcher.match(value, currentIndex)) {

      int beginIndex = matcher.getParenStart(1);
      int endIndex = matcher.getParenEnd(1);
      
      String text = value.substring(currentIndex, beginIndex);
      result.append(formatBody(text));
      // formatBody holds back a lone trailing newline until it sees the next character. When a
      // link follows such text, the break is written here instead.
      if (endsWithPendingNewline(text)) {
        result.append("\r\n<br />");
      }
      
      formatLink(result, value.substring(beginIndex, endIndex));
      // Resuming at the end of group 1 leaves the trailing punctuation or space to be formatted as
      // ordinary text.
      currentIndex = endIndex;
    
    } // while more sub expressions

    if (currentIndex<l) {
      String text = value.substring(currentIndex, l);
      result.append(formatBody(text));
    }


    // Add More indicator
    if (excerpted && (moreIndicator != null) && (value.length() < body.length()) ) {
      // Appended only when excerpting actually shortened the text.
      result.append(moreIndicator);
    }

    result.append("</p>");

    return result.toString();
  }

  /**
   * Alternating " " and "&nbsp;" keeps space runs visible: three spaces become " &nbsp; ". "\r" is
   * ignored, so CRLF acts like LF. Example: "a\n\n\nb" gives a paragraph break, then "<br />b". A
   * trailing newline emits nothing.
   */
  private String formatBody(String body) {
  
    char[] content = new char[body.length()];
    body.getChars(0, body.length(), content, 0);
    StringBuffer result = new StringBuffer(content.length + 50);

    // turn [single newlines] into breaks
    // turn [two newlines] into new paragraphs
    // turn [verbatim spaces] into alternate &nbsp;
    
    boolean inSpaceRun = false;
    boolean seenNewline = false;


    for (int i=0; i<content.length; i++) {
      
      char c = content[i];

      if (c == ' ') {
        if (inSpaceRun) result.append("&nbsp;"); else result.append(" ");
        inSpaceRun = !inSpaceRun;
      }
      else if (c == '\n') { // IS NEW LINE
        inSpaceRun = false;
        if (seenNewline) {
          result.append("\r\n</p>\r\n<p>");
        }
        seenNewline = !seenNewline;
      } 
      else if (c != '\r') { // ANYTHING BUT NEW LINE OR CARRIAGE RETURN
        inSpaceRun = false;

        if (seenNewline) {
          result.append("\r\n<br />");
        }

        seenNewline = false;
       
        switch (content[i]) {
          case '<':
            result.append("&lt;");
            break;
          case '>':
            result.append("&gt;");
            break;
          case '&':
            result.append("&amp;");
            break;
          case '"':
            result.append("&quot;");
            break;
          case '\t':
            result.append("&nbsp; &nbsp; &nbsp; &nbsp; ");
            break;    
          default:
            result.append(content[i]);
        }
      }
    }

    return result.toString();
  }

  /**
   * Counts the newlines in the trailing run of newlines, carriage returns and spaces. An odd count
   * means formatBody left one newline unwritten. "a\n" gives 1 and needs a break, while "a\n\n"
   * gives 2, already written as a paragraph break.
   */
  private boolean endsWithPendingNewline(String text) {
    int newlines = 0;
    for (int i = text.length() - 1; i >= 0; i--) {
      char c = text.charAt(i);
      if (c == '\n') newlines++;
      else if (c != '\r' && c != ' ') break;
    }
    return newlines % 2 == 1;
  }

  protected void formatLink(StringBuffer buffer, String link) {

    link = ResponseUtils.filter(link);
    String lowerCaseLink = link.toLowerCase();
    buffer.append("<a href=\"");
    if (lowerCaseLink.regionMatches(0, "www.", 0, 4)) {
      buffer.append("http://");
    }

    buffer.append(link);
    
    // Append a trailing slash when the link contains no slash at all
    if (link.indexOf('/') == -1) {
      buffer.append("/");
    }

    buffer.append("\" target=\"_new\">");
    buffer.append(link);
    buffer.append("</a>");
  }

}
