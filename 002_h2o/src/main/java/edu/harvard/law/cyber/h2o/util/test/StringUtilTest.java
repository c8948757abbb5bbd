package edu.harvard.law.cyber.h2o.util.test;

import edu.harvard.law.cyber.h2o.util.StringUtil;

import junit.framework.Assert;
import junit.framework.TestCase;

public class StringUtilTest extends TestCase {
    public StringUtilTest(String name) {
        super(name);
    }

    /**
     * Tests the StringUtil.countWords() method
     */
    public void testWordCount() {
        Assert.assertEquals(3, StringUtil.countWords("a b c"));
        Assert.assertEquals(3, StringUtil.countWords("a b c  "));
        Assert.assertEquals(1, StringUtil.countWords("a:b:c:  "));
        Assert.assertEquals(3, StringUtil.countWords("1, 3, 5  "));
        Assert.assertEquals(3, StringUtil.countWords("1\n\u0002\n3"));
    }

    public void testIsEmpty() {
        Assert.assertEquals(true, StringUtil.isEmpty(null));
        Assert.assertEquals(true, StringUtil.isEmpty(""));
        Assert.assertEquals(false, StringUtil.isEmpty("1"));
    }

    public void testWordEndIndex() {
        String sampleText = "A fleece has sixteen threads and\none cow.";
        Assert.assertEquals(1, StringUtil.wordEndIndex(sampleText, 1));
        Assert.assertEquals(8, StringUtil.wordEndIndex(sampleText, 2));
        Assert.assertEquals(32, StringUtil.wordEndIndex(sampleText, 6));
        Assert.assertEquals(-1, StringUtil.wordEndIndex(sampleText, 9));
    }

    public void testWordExcerpt() {
        String sampleText = "Asps.  Very dangerous.\nYou first.\n\nAieeee!\n\n";
        Assert.assertEquals("Asps.", StringUtil.excerptWords(sampleText, 1));
        Assert.assertEquals("Asps.  Very dangerous.", StringUtil.excerptWords(sampleText, 3));
        Assert.assertEquals("Asps.  Very dangerous.\nYou", StringUtil.excerptWords(sampleText, 4));
        Assert.assertEquals("Asps.  Very dangerous.\nYou first.\n\nAieeee!",
                StringUtil.excerptWords(sampleText, 6));
        Assert.assertEquals(sampleText, StringUtil.excerptWords(sampleText, 10));
    }

}
