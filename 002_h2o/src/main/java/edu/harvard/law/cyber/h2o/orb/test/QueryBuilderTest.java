/*
 * Checks how QueryBuilder assembles where, from and order-by clauses, using DummyQueryBuilder,
 * which only supplies an empty default order-by. Each test makes a fresh builder, adds elements
 * and compares the rendered clause string exactly.
 */
package edu.harvard.law.cyber.h2o.orb.test;

import edu.harvard.law.cyber.h2o.H2O;

import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * tests the QueryBuilder class
 *
 */

public class QueryBuilderTest extends TestCase {

    public QueryBuilderTest (String functionName) {
        super (functionName);
    }

    public static TestSuite suite() {
        TestSuite  suite = new TestSuite();
        suite.addTestSuite (QueryBuilderTest.class);
        return suite;
    }

    /**
     * Setup database for testing.
     */

    protected void setUp() throws Exception {
        H2O.init();
    }

    /**
     * test that where elements are combined by or() and and() into a
     * where clause.
     */

    public void testFromElements() throws Exception {
        DummyQueryBuilder qb = new DummyQueryBuilder();

        qb.addWhereElement ("foo = 1");
        qb.addWhereElement ("bar = 2");
        // The expected string shows or() and and() working like postfix operators, each joining
        // the two most recent entries: foo and bar become ((foo = 1) or (bar = 2)), boo and far
        // likewise, the first and() joins that group with oof, and the second and() joins the two
        // remaining groups.
        qb.or();
        qb.addWhereElement ("boo = 1");
        qb.addWhereElement ("far = 2");
        qb.or();
        qb.addWhereElement ("oof = 3");
        qb.and();
        qb.and();

        String whereClause = qb.getWhereClause();
        assertEquals ("where clause",
                      "(((foo = 1) or (bar = 2)) and (((boo = 1) or " +
                      "(far = 2)) and (oof = 3)))",
                      whereClause);
    }

    public void testAddFromTable() throws Exception {
        DummyQueryBuilder qb = new DummyQueryBuilder();

        qb.addFromTable ("foo");
        qb.addFromTable ("bar");
        qb.addFromTable ("oof");
        qb.addFromTable ("rab");

        String fromClause = qb.getFromClause();
        // Each table gets an alias m_0, m_1 and so on in the order added, and the entries are
        // joined by commas with no spaces.
        assertEquals ("from clause", "foo m_0,bar m_1,oof m_2,rab m_3",
                      fromClause);
    }

    public void testAddOrderByElement() throws Exception {
        DummyQueryBuilder qb = new DummyQueryBuilder();

        qb.addOrderByElement ("foo");
        qb.addOrderByElement ("bar");
        qb.addOrderByElement ("oof");
        qb.addOrderByElement ("rab");

        String orderByClause = qb.getOrderByClause();
        assertEquals ("order by clause", "foo,bar,oof,rab",
                      orderByClause);
    }


}
