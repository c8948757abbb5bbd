/*
 * Tests the singleton event monitor from JUnit: a detector's scan must see an auto-commit
 * connection, confirm and the listener must share one non-auto-commit transaction, and a failing
 * scan must reach the registered exception handlers. Detector and listener code runs on the
 * monitor's daemon task threads. Results and assertion failures are therefore stored in fields
 * under a lock, and the test thread waits with a timeout before checking them.
 */
package edu.harvard.law.cyber.h2o.util.monitor.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.H2OError;
import edu.harvard.law.cyber.h2o.H2OMailConfig;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.H2OExceptionHandler;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEvent;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEventDetector;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEventListener;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEventMonitor;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import junit.framework.TestCase;

public class H2OEventMonitorTest extends TestCase {
    /**
     * 100 ms, so a new task polls again quickly; the monitor reads this interval on every loop of
     * every task.
     */
    private static final long TEST_INTERVAL = 100L;

    private H2OEventMonitor monitor = null;

    /** Guards registerDone and registerError, which are set from the monitor's task thread. */
    private final Object registerLock = new Object();

    /**
     * Guards brokenThrowable, which brokenHandler sets on a task thread while testBrokenDetector
     * waits.
     */
    private final Object brokenLock = new Object();

    private Error registerError = null;
    private boolean registerDone = false;

    public H2OEventMonitorTest(String name) {
        super(name);
    }

    protected void setUp() throws Exception {
        H2O.init();
        H2OMailConfig.init(H2O.getProperties());

        // Any throwable the monitor delivers becomes registerError, so testRegisterTask fails on
        // it. getMonitor returns the same singleton each time, so every setUp adds one more
        // handler to it.
        this.monitor = H2OEventMonitor.getMonitor(new H2OExceptionHandler() {
            public void handle(Throwable x) {
                synchronized (registerLock) {
                    registerError = new H2OError("monitor test error", x);
                }
            }
        });
    }

    protected void tearDown() throws Exception {
        // Only marks each task done; a task thread stops once it finishes its current sleep.
        monitor.stop();
    }

    /**
     * Asserts that an event monitor task is properly registered
     */
    public void testRegisterTask() throws Exception {
        monitor.setInterval(TEST_INTERVAL);
        monitor.addTask(new TestDetector(), new TestListener());
        synchronized (registerLock) {
            // Checks the flag before waiting, because the listener may already have called notify.
            // If the wait times out after 5000 ms, registerDone is still false and the next
            // assertion fails.
            if (!registerDone) {
                registerLock.wait(5000); // 5 sec
            }
            assertTrue("assert test finished", registerDone);
            assertTrue("assert no error", registerError == null);
        }
        monitor.stop();
    }

    /** convenience method for assert from monitor running on forked thread */
    private void registerAssert(String mesg, boolean test) {
        // An assertion failure thrown on a task thread would not fail the test, so it is stored
        // for the test thread to check.
        try {
            assertTrue(mesg, test);
        } catch (Error error) {
            synchronized (registerLock) {
                registerError = error;
            }
        }
    }

    private class TestDetector implements H2OEventDetector {
        public ArrayList scan(Connection db) throws OrbException {
            ArrayList dummyList = new ArrayList();
            try {
                // The monitor turns on auto-commit before scan. The one event returned, with
                // source Integer 0, goes on to confirm.
                registerAssert("scan txn should not be shared", db.getAutoCommit());
                dummyList.add(new H2OEvent(new Integer(0)));
                return dummyList;
            } catch (SQLException e) {
                throw DBBase.getOrbException(e);
            }
        }

        public boolean confirm(H2OEvent event, Connection db) throws OrbException {
            try {
                // Auto-commit must be off here, as ensureTransaction also requires before
                // dispatch.
                registerAssert("confirm txn should be shared with listener", !db.getAutoCommit());
                return true;
            } catch (SQLException e) {
                throw DBBase.getOrbException(e);
            }
        }
    }

    private class TestListener implements H2OEventListener {
        public void dataEvent(H2OEvent event, Connection db) throws OrbException {
            try {
                registerAssert("dispatch txn should be shared", !db.getAutoCommit());
            } catch (SQLException e) {
                throw DBBase.getOrbException(e);
            }
            synchronized (registerLock) {
                registerDone = true;
                // Wakes testRegisterTask if it is waiting on registerLock.
                registerLock.notify();
            }
        }
    }

    /** Throwable received by the handler registered in testBrokenDetector. */
    private Throwable brokenThrowable = null;

    /**
     * Asserts that if an event detector throws an exception, the message is forwarded to the
     * exception handler.
     */
    public void testBrokenDetector() throws Exception {
        monitor.setInterval(TEST_INTERVAL);
        H2OExceptionHandler brokenHandler = new H2OExceptionHandler() {
            public void handle(Throwable x) {
                synchronized (brokenLock) {
                    brokenThrowable = x;
                    brokenLock.notify();
                }
            }
        };
        monitor.addHandler(brokenHandler);
        monitor.addTask(new BrokenDetector(), new BrokenListener());
        synchronized (brokenLock) {
            if (brokenThrowable == null) {
                brokenLock.wait(5000); // 5 sec
            }
            assertTrue("handler should catch error", brokenThrowable != null);
            // Class names are compared exactly, so a subclass or a wrapped exception fails this
            // assertion.
            assertEquals("error should be of type H2OError", H2OError.class.getName(),
                    brokenThrowable.getClass().getName());
        }
    }

    private class BrokenDetector implements H2OEventDetector {
        public ArrayList scan(Connection db) throws OrbException {
            // Every scan throws, so confirm and the listener are never reached. The task keeps
            // looping, and the handler is called again on each interval.
            throw new H2OError("simulated error in scan");
        }

        public boolean confirm(H2OEvent event, Connection db) throws OrbException {
            return false;
        }
    }

    private class BrokenListener implements H2OEventListener {
        public void dataEvent(H2OEvent event, Connection db) throws OrbException {
        }
    }

}
