/*
 * Checks that BodyTextFormatter.format turns plain text into HTML: runs of spaces and tabs become
 * &nbsp;, line breaks become <br /> or paragraph splits, URLs become links and text can be cut to
 * an excerpt. Each test calls format(text, limit, suffix) and compares the whole returned string.
 * Passing -1 and null gives the full, untruncated text. setUp builds a new formatter before every
 * test method.
 */
package edu.harvard.law.cyber.h2o.util.test;

import edu.harvard.law.cyber.h2o.util.BodyTextFormatter;

import junit.framework.Assert;
import junit.framework.TestCase;

public class BodyTextFormatterTest extends TestCase {
    /**
     * Replaced by setUp before each test, so nothing one test does to the formatter can leak into
     * another.
     */
    private BodyTextFormatter formatter;

    public BodyTextFormatterTest(String name) {
        super(name);
    }

    /**
     * JUnit 3 calls this once per test method, after the constructor and before the test body.
     */
    protected void setUp() throws Exception {
        super.setUp();
        formatter = new BodyTextFormatter();
    }

    public void testSpacing() {
        // Empty input still yields a paragraph holding one &nbsp;. In a run of spaces the first
        // stays a plain space and the next becomes &nbsp;, e.g. "a  " gives "a &nbsp;".
        Assert.assertEquals("<p>&nbsp;</p>", formatter.format("", -1, null));
        Assert.assertEquals("<p>a </p>", formatter.format("a ", -1, null));
        Assert.assertEquals("<p>a &nbsp;</p>", formatter.format("a  ", -1, null));
        // A tab becomes "&nbsp; " four times, i.e. eight columns.
        Assert.assertEquals("<p>a&nbsp; &nbsp; &nbsp; &nbsp; b</p>", formatter.format("a\tb", -1, null));
        // A single space after the tab-expanded text stays plain, even at the very end of the
        // paragraph.
        Assert.assertEquals("<p>a&nbsp; &nbsp; &nbsp; &nbsp; b </p>", formatter.format("a\tb ", -1, null));
        Assert.assertEquals("<p>a&nbsp; &nbsp; &nbsp; &nbsp; b &nbsp;c</p>", formatter.format("a\tb  c", -1, null));
    }

    public void testBreaking() {
        // A single CRLF stays in the paragraph, followed by <br />; a blank line instead closes
        // the paragraph and opens a new one, the two joined by "\r\n".
        Assert.assertEquals("<p>hi\r\n<br />mom</p>", formatter.format("hi\r\nmom", -1, null));
        Assert.assertEquals("<p>hi\r\n</p>\r\n<p>mom</p>", formatter.format("hi\r\n\r\nmom", -1, null));
        // A bare "\n\n" gives the same output as "\r\n\r\n", so LF line ends come out as CRLF.
        Assert.assertEquals("<p>hi\r\n</p>\r\n<p>mom</p>", formatter.format("hi\n\nmom", -1, null));
        // A line break just before a link is kept, as before any other text.
        Assert.assertEquals("<p>hi\r\n<br /><a href=\"http://project.example/\" target=\"_new\">http://project.example/</a></p>",
                formatter.format("hi\nhttp://project.example/", -1, null));
    }

    public void testExcerpt() {
        // A limit of 1 keeps only "hi", drops the line break after it and appends the "..." suffix
        // inside the paragraph.
        Assert.assertEquals("<p>hi...</p>", formatter.format("hi\r\nmom", 1, "..."));
        // With a limit of 2 nothing is cut, so the suffix is not added and the output matches the
        // unlimited case.
        Assert.assertEquals("<p>hi\r\n</p>\r\n<p>mom</p>", formatter.format("hi\r\n\r\nmom", 2, "..."));
        Assert.assertEquals("<p>hi\r\n</p>\r\n<p>mom</p>", formatter.format("hi\n\nmom", 3, "..."));
    }

    public void testLinking() {
        Assert.assertEquals(
                "<p><a href=\"http://www.sample-site.example\" target=\"_new\">http://www.sample-site.example</a> is cool</p>",
                formatter.format("http://www.sample-site.example is cool", -1, null));
        Assert.assertEquals(
                "<p>This is a url: <a href=\"http://www.sample-site.example/\" target=\"_new\">www.sample-site.example</a> likes pizza</p>",
                formatter.format("This is a url: www.sample-site.example likes pizza", -1, null));
        // Angle brackets around a URL are escaped to &lt; and &gt; and are left outside the
        // anchor.
        Assert.assertEquals("<p>&lt;<a href=\"http://www.sample-site.example/\" target=\"_new\">http://www.sample-site.example/</a>&gt;</p>",
                formatter.format("<http://www.sample-site.example/>", -1, null));
        Assert.assertEquals(
                "<p>&lt;<a href=\"http://www.sample-site.example/\" target=\"_new\">http://www.sample-site.example/</a>&gt;</p>",
                formatter.format("<http://www.sample-site.example/>", -1, null));
        Assert.assertEquals(
                "<p><a href=\"http://project.example/eon\" target=\"_new\">http://project.example/eon</a></p>",
                formatter.format("http://project.example/eon", -1, null));
        // The " ..." after the space is not taken into the link; the URL ends at the whitespace.
        Assert
                .assertEquals(
                        "<p><a href=\"http://project.example/eon\" target=\"_new\">http://project.example/eon</a> ...</p>",
                        formatter.format("http://project.example/eon ...", -1, null));
        // Dots inside the path, as in ".html", do not end the URL.
        Assert
                .assertEquals(
                        "<p><a href=\"http://project.example/user/people/member.html\" target=\"_new\">http://project.example/user/people/member.html</a></p>",
                        formatter.format("http://project.example/user/people/member.html", -1, null));
    }
}
