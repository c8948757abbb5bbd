/*
 * OrbException for a missing pool. RatingPointPoolQuery catches it and builds a zero-point pool
 * instead of failing.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

public class RatingPointPoolNotFoundException extends OrbException {
  public RatingPointPoolNotFoundException() {}
   public RatingPointPoolNotFoundException(String s) {
      super(s);
   }
   public RatingPointPoolNotFoundException(Throwable cause) {
       super(cause.getMessage(), cause);
   }

   public RatingPointPoolNotFoundException(String s, Throwable cause) {
       super(s, cause);
   }

}
