/*
 * Request row object, built from a ResultSet row or empty.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;

public class Request extends BaseRequest implements Serializable {

  public Request ( ResultSet rs ) throws OrbException {
      super(rs);
  }

  public Request () {
      super();
  }
}
