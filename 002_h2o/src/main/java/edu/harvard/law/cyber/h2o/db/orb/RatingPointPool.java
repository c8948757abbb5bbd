/*
 * Row object for a rating point pool, built either from a ResultSet row or empty for a new pool.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;

public class RatingPointPool extends BaseRatingPointPool implements Serializable {

  public RatingPointPool ( ResultSet rs ) throws OrbException {
      super(rs);
  }

  public RatingPointPool () {
      super();
  }
}
