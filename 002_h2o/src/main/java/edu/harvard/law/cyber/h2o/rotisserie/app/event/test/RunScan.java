/*
 * Command-line tool that builds a detector class name from a prefix, such as StartDue giving
 * StartDueDetector in the event package, and creates it by reflection, which needs a public
 * no-argument constructor. It then runs the detector's scan in a transaction and prints the result
 * to standard error.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEventDetector;

import java.sql.Connection;

public class RunScan {

  private static void usage() {
    System.err.println("usage: <detector_prefix, e.g. StartDue>");
    System.exit(1);
  }


  public static void main(String[] args) throws Exception {
    // Any argument count other than one prints usage and exits with status 1.
    if (args.length != 1) {
      RunScan.usage();
    }
    // Initialised before any database access.
    H2O.init();

    String detectorPackage = "edu.harvard.law.cyber.h2o.rotisserie.app.event.";
    Class detectorClass = Class
        .forName(detectorPackage + args[0] + "Detector");
    final H2OEventDetector detector = (H2OEventDetector) detectorClass
        .newInstance();

    DBBase.executeTransaction(new DBTransaction() {
      public void execute(Connection db) throws OrbException {
        System.err.println("scanning for events:");
        System.err.println(detector.scan(db));
      }
    });
  }

}
