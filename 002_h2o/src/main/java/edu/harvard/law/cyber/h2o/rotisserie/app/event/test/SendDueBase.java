/*
 * Extends RouteDueBase's setup by running RouteDueListener on the prepared event in its own
 * transaction, so subclasses start from data that has already been routed. A stub deliverator is
 * used, so the routing messages are not checked.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event.test;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.RouteDueListener;

import java.sql.Connection;

public class SendDueBase extends RouteDueBase {

  public SendDueBase(String name) {
    super(name);
  }

  @Override
  public TestCrankEvent setupEventData() throws Exception {
    final TestCrankEvent testEvent = super.setupEventData();

    DBBase.executeTransaction(new DBTransaction() {
      public void execute(Connection db) throws OrbException {
        RouteDueListener rdl = new RouteDueListener(new StubDeliverator());
        rdl.dataEvent(testEvent, db);
      }
    });
    return testEvent;
  }

}
