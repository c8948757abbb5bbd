/*
 * Loads content status for the whole system: loadSystem clears earlier data, then loads
 * rotisseries and resources, passing null as the topic id.
 */
package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;

public class SystemStatus
  extends ContentStatus
{

  public SystemStatus(long pastCutoffTime, long upcomingCutoffTime)
  {
    super(pastCutoffTime, upcomingCutoffTime);
  }

  public void loadSystem(Connection db)
    throws OrbException
  {
    clearData();
    loadRotisseries(null, db);
    loadResources(null, db);
  }
  
}
