package edu.harvard.law.cyber.h2o.orb.test;

import edu.harvard.law.cyber.h2o.orb.QueryBuilder;

/**
 * a dummy QueryBuilder used for testing the QueryBuilder base class. It
 * simply returns an empty string when getDefaultOrderBy() is called.
 *
 */


  public class DummyQueryBuilder extends QueryBuilder {
    /**
     * An empty default order by keeps the built clauses free of any default ordering.
     */
    public String getDefaultOrderBy() {
      return "";
    }
  }
