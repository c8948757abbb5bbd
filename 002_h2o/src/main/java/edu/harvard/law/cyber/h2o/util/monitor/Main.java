package edu.harvard.law.cyber.h2o.util.monitor;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.H2OMailConfig;
import edu.harvard.law.cyber.h2o.util.H2OExceptionHandler;

import org.apache.log4j.Category;

/**
 * Convenience class for running the event_monitor as a standalone java program.
 * <p/>
 * This is useful for testing and development. It can also be useful as a demo to show that the event
 * monitor can be implemented and deployed independently of the full H2O system.
 *
 */
public class Main {

    public static void main(String args[]) throws Exception {
        H2OExceptionHandler logHandler = null;
        H2OExceptionHandler printHandler = null;

        // log4j, orb, and mail configuration

        H2O.init();
        H2OMailConfig.init(H2O.getProperties());

        try {
            /* create an exception handler that prints the error, and one that logs it */
            printHandler = new H2OExceptionHandler() {
                public void handle(Throwable x) {
                    x.printStackTrace();
                }
            };
            logHandler = new H2OExceptionHandler() {
                private Category log = H2OEventMonitor.getLog();

                public void handle(Throwable x) {
                    log.error("monitor event task caught exception", x);
                }
            };

            // create the event monitor, and register the handlers
            H2OEventMonitor.getMonitor(new H2OExceptionHandler[] { printHandler, logHandler });

            // keep the process alive while the daemon task threads run
            while (true) {
                // The task threads are daemons, so this loop is what keeps the JVM running. Only
                // an interrupt of the main thread ends it.
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            // Both handlers exist by the time the sleep loop can throw.
            logHandler.handle(e);
            printHandler.handle(e);
        }
    }

}
