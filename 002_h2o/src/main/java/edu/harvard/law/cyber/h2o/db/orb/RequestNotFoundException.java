/*
 * OrbException for a missing request. The cause-only constructor reads the cause's message, so the
 * cause must not be null.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

public class RequestNotFoundException extends OrbException {
  public RequestNotFoundException() {}
   public RequestNotFoundException(String s) {
      super(s);
   }
   public RequestNotFoundException(Throwable cause) {
       super(cause.getMessage(), cause);
   }

   public RequestNotFoundException(String s, Throwable cause) {
       super(s, cause);
   }

}
