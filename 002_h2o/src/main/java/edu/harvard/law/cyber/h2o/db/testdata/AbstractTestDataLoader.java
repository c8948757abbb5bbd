/*
 * Subclasses fill idList through addId in generate, and getAnyId then cycles through the stored
 * ids, one per call.
 */
package edu.harvard.law.cyber.h2o.db.testdata;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTestDataLoader
{
  protected List  idList = new ArrayList();
  private   int   idx = 0;
  
  
  public List    getIdList() { return idList; }
  
  /**
   * Advances before reading and wraps to 0 at the end, so ids [a,b,c] come back as b, c, a, b. An
   * empty list gives index 0, and get throws IndexOutOfBoundsException.
   */
  private int    nextIndex()                   
  {
    idx++;
    if (idx>=idList.size()) idx=0; 
    return idx; 
  }
  
  public Integer getAnyId()                    
  {
    return (Integer) idList.get(nextIndex());
  }

  /* ---------------------------------------------------------------------- */

  protected void addId(Integer id)
  {
    idList.add(id);
  }

  /* ---------------------------------------------------------------------- */

  public abstract void generate(Connection db) throws OrbException;
}
