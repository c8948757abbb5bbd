/*
 * Checks CaseInsensitiveString's compareTo, equals, endsWith, hashCode and indexOf. Each test
 * builds instances from literals that differ only in letter case, or in their letters as well, and
 * asserts the expected result. suite() loads this class by name through classForName, caching the
 * Class in a static field, and hands it to a TestSuite. setUp calls H2O.init() before every test
 * method.
 */
package edu.harvard.law.cyber.h2o.util.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * CaseInsensitiveStringTest tests the CaseInsensitiveString class
 */
public class CaseInsensitiveStringTest extends TestCase {

    public CaseInsensitiveStringTest(String name) {
        super(name);
    }

    public static TestSuite suite() {
        TestSuite suite = new TestSuite();
        // The Class is looked up only when the static cache is still null; later calls reuse it.
        // addTestSuite then adds every public test method of the class.
        suite.addTestSuite(caseInsensitiveStringTestClass == null ? (caseInsensitiveStringTestClass = classForName("edu.harvard.law.cyber.h2o.util.test.CaseInsensitiveStringTest"))
                : caseInsensitiveStringTestClass);
        return suite;
    }

    protected void setUp() throws Exception {
        // Runs before each test method, since JUnit calls setUp once per test rather than once per
        // class.
        H2O.init();
    }

    public void testCompareTo() throws Exception {
        CaseInsensitiveString s1 = new CaseInsensitiveString("aaa");
        CaseInsensitiveString s2 = new CaseInsensitiveString("bbb");
        CaseInsensitiveString s3 = new CaseInsensitiveString("AAA");
        CaseInsensitiveString s4 = new CaseInsensitiveString("BBb");
        CaseInsensitiveString s5 = new CaseInsensitiveString("A A");
        // test == strings
        Assert.assertEquals("equal", s1.compareTo(s3), 0);
        // test == mixed-case strings
        Assert.assertEquals("mixed equal", s2.compareTo(s4), 0);
        // test < strings
        Assert.assertEquals("less than", s1.compareTo(s4), -1);
        // "A A" sorts before "BBb" because the first letters already differ ('a' before 'b'), so
        // the space is never compared. The test requires exactly -1, not just any negative value.
        Assert.assertEquals("less than", s5.compareTo(s4), -1);
        // test arg that isn't a case-insensitive string
        boolean exceptionCaught = false;
        try {
            // The test demands a ClassCastException when the argument is a plain String, so "foo"
            // is never compared as text.
            s1.compareTo("foo");
        } catch (ClassCastException e) {
            exceptionCaught = true;
        }
        Assert.assertTrue("class case exception", exceptionCaught);
    }

    public void testEquals() throws Exception {
        CaseInsensitiveString s1 = new CaseInsensitiveString("aaa");
        CaseInsensitiveString s2 = new CaseInsensitiveString("bbb");
        CaseInsensitiveString s3 = new CaseInsensitiveString("AAA");
        CaseInsensitiveString s4 = new CaseInsensitiveString("BBb");
        // test the same strings
        Assert.assertTrue("equals", s1.equals(s3));
        // test unequal
        Assert.assertTrue("not equals", !s1.equals(s2));
        // test differing case strings
        Assert.assertTrue("mixed case", s2.equals(s4));
    }

    public void testEndsWith() throws Exception {
        CaseInsensitiveString s1 = new CaseInsensitiveString("aaabC");
        CaseInsensitiveString s2 = new CaseInsensitiveString("Bc");
        CaseInsensitiveString s3 = new CaseInsensitiveString("AB");
        // "Bc" matches the end of "aaabC" despite the case difference, while "AB" fails even
        // though "ab" occurs inside the string.
        Assert.assertTrue("ends with", s1.endsWith(s2));
        Assert.assertTrue("not ends with", !s1.endsWith(s3));
    }

    public void testHashCode() throws Exception {
        CaseInsensitiveString s1 = new CaseInsensitiveString("AAA");
        CaseInsensitiveString s2 = new CaseInsensitiveString("aaa");
        CaseInsensitiveString s3 = new CaseInsensitiveString("aa");
        // test equal hashcodes from equal strings
        Assert.assertEquals("equals", s1.hashCode(), s2.hashCode());
        // test unequal hashcodes from differing strings
        if (s1.hashCode() == s3.hashCode()) {
            Assert.fail("hash codes of differing strings match");
        }
    }

    public void testIndexOf() throws Exception {
        CaseInsensitiveString s1 = new CaseInsensitiveString("ABCDE");
        // test char in string
        char c1 = 'c';
        // test char not in string
        char c2 = 'f';
        // Searching for lowercase 'c' in "ABCDE" finds index 2, so the character search ignores
        // case too; an absent character gives -1.
        Assert.assertEquals("in string", 2, s1.indexOf(c1));
        Assert.assertEquals("not in string", -1, s1.indexOf(c2));
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns the checked ClassNotFoundException into an unchecked error, so suite() needs
            // no throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Null until suite() first runs, then holds the loaded test class for reuse.
     */
    static Class caseInsensitiveStringTestClass;

}
