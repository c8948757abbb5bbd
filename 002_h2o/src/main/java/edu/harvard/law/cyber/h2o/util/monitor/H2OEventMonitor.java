package edu.harvard.law.cyber.h2o.util.monitor;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.orb.OrbNoTransactionError;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.AssignmentDueDetector;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.AssignmentDueListener;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.CloseDueDetector;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.CloseDueListener;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.CollectDueDetector;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.CollectDueListener;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.FinalRatingRouteDueDetector;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.FinalRatingRouteDueListener;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.RouteDueDetector;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.RouteDueListener;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.SendDueDetector;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.SendDueListener;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.StartDueDetector;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.StartDueListener;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.AssignmentDeliverator;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.JavaMailDeliverator;
import edu.harvard.law.cyber.h2o.util.BaseExceptionGenerator;
import edu.harvard.law.cyber.h2o.util.H2OExceptionHandler;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Singleton event monitor for H2O H2OEventDetector/H2OEventListener pairs. Each registered pair
 * runs as a task on its own daemon thread, periodically executing two kinds of work:
 * <p/>
 * <ul>
 * <li>scanning data on schedule to produce a list of H2OEvent objects to dispatch to the
 * H2OEventListener</li>
 * <li>validating each H2OEvent object produced by the first task, in the bigger transaction that
 * the listener will use</li>
 * </ul>
 * 
 * <p>
 * Each task loops: opening a transaction, producing an ArrayList of H2OEvents by calling
 * detector.scan() in auto-commit mode; then for each event in the ArrayList, opening a
 * transaction, calling detector.confirm(H2OEvent), and passing the event to the listener if
 * confirmed. The task then sleeps for the polling interval.
 * </p>
 * 
 * <p>
 * FAILURE TYPE 1: scan() fails. The exception is delivered to the registered exception handlers
 * and the task returns to sleep.
 * </p>
 * <p>
 * FAILURE TYPE 2: listener transaction fails. The exception is delivered to the registered
 * exception handlers and the task returns to sleep. If a data event detector or one of its
 * listeners is broken in a major way that they constantly throw exceptions, the system may be in
 * an inconsistent state and the bug must be fixed or the event detector disabled.
 * </p>
 * <p>
 * Exception handling: All exceptions are fed to the registered H2OExceptionHandlers which may do
 * nothing, log or print the error, or whatever. The monitor continues.
 * </p>
 * 
 */
public class H2OEventMonitor extends BaseExceptionGenerator {
    /**
     * Shared through getLog() so that handlers outside this class can write to the same category.
     */
    private static final Category log = Category.getInstance(H2OEventMonitor.class);

    /**
     * Assignment deliveration method. Currently hard-wired to transmit assignment to a Java mail
     * delivery session.
     */
    private AssignmentDeliverator deliverator = new JavaMailDeliverator();

    public AssignmentDeliverator getAssignmentDeliverator() {
        return deliverator;
    }

    /** TODO: place default in log4j properties */
    public static final long DEFAULT_POLL_INTERVAL = 60 * 1000;

    /**
     * The initial capacity of 7 matches the seven pairs registered in addH2OEventHandlers().
     */
    private List taskList = new ArrayList(7);
    private long interval;
    private static H2OEventMonitor singleton = null;

    private H2OEventMonitor() { /* private constructor prevents instantiation */
    }

    private H2OEventMonitor(Long intervalLong) {
        // A null interval falls back to DEFAULT_POLL_INTERVAL.
        setInterval(intervalLong == null ? DEFAULT_POLL_INTERVAL : intervalLong.longValue());
    }

    /**
     * Sets the interval in milliseconds between attempts to detect data events. This method is
     * synchronized.
     * 
     * @param interval polling interval in miliseconds
     */
    public synchronized void setInterval(long interval) {
        // This is synchronized because task threads read it through getInterval() on every pass. A
        // change takes effect at a task's next sleep, not during a sleep already under way.
        this.interval = interval;
    }

    /**
     * Gets the interval in milliseconds between attempts to detect data events. This method is
     * synchronized.
     * 
     * @return interval polling interval in miliseconds
     */
    public synchronized long getInterval() {
        return interval;
    }

    /**
     * @return log for this monitor
     */
    public static Category getLog() {
        return log;
    }

    /**
     * Registers a new data event task. Starts a polling thread for the associated detector and
     * listener. All data event detectors are monitored by a single singleton monitor.
     * 
     * @param detector detector for event data
     * @param listener listener for event data
     */
    public void addTask(H2OEventDetector detector, H2OEventListener listener) {
        // The thread is running before the task is in taskList, so stop() reaches a task only once
        // its addTask call has returned.
        EventTask task = new EventTask(detector, listener);
        task.start(); // starts the task's polling thread, see start()
        taskList.add(task);
    }

    /**
     * Throws an OrbNoTransactionError if the connection is in auto-commit mode, i.e. confirm and
     * dispatch would not share one transaction.
     * 
     */
    private void ensureTransaction(Connection db) throws OrbException {
        try {
            // This is reached only after confirm() returns true. If the connection is in
            // auto-commit at that point, the event is not dispatched and the error goes to the
            // handlers.
            if (db.getAutoCommit()) {
                throw new OrbNoTransactionError("confirm and dispatch not in same transaction");
            }
        } catch (SQLException e) {
            // The SQLException is converted because DBTransaction.execute may only throw
            // OrbException.
            throw DBBase.getOrbException(e);
        }
    }

    /*
     * Stops all detector and dispatcher threads in this monitor.
     */
    public void stop() {
        // This only sets flags. A sleeping task finishes its current sleep, up to one interval,
        // before its thread ends. Tasks stay in taskList and the singleton is kept, so a later
        // getMonitor() call does not restart them.
        Iterator taskIter = taskList.iterator();
        while (taskIter.hasNext()) {
            EventTask task = (EventTask) taskIter.next();
            task.setDone();
        }
        log.info("monitor stopped");
    }

    public static H2OEventMonitor getMonitor(Long interval, H2OExceptionHandler handler) {
        // A null handler is wrapped as an array element here, so it is not skipped by the null
        // check in the full overload.
        return getMonitor(interval, new H2OExceptionHandler[] { handler });
    }

    public static H2OEventMonitor getMonitor() {
        // The cast picks the array overload; a bare null would make the call ambiguous between the
        // two two-argument overloads.
        return getMonitor(null, (H2OExceptionHandler[]) null);
    }

    public static H2OEventMonitor getMonitor(H2OExceptionHandler handler) {
        return getMonitor(null, new H2OExceptionHandler[] { handler });
    }

    public static H2OEventMonitor getMonitor(H2OExceptionHandler[] handlers) {
        return getMonitor(null, handlers);
    }

    /**
     * Creates singleton instance. If a monitor already exists and an interval is given, its
     * interval is re-set.
     * 
     * @param longInterval interval between polling, or null for the default
     * @param handlers the exception handlers, may be null
     * @return singleton instance
     */
    public static H2OEventMonitor getMonitor(Long longInterval, H2OExceptionHandler[] handlers) {
        // Handlers are added on every call, so repeated calls accumulate them on the singleton. On
        // the first call they are added before any task starts, so failures in the first scans
        // already reach them.
        boolean created = false;
        if (singleton == null) {
            singleton = new H2OEventMonitor(longInterval);
            created = true;
        }
        // handlers may be null, in which case none are added
        if (handlers != null) {
            Iterator handlerIter = Arrays.asList(handlers).iterator();
            while (handlerIter.hasNext()) {
                singleton.addHandler((H2OExceptionHandler) handlerIter.next());
            }
        }
        if (created) {
            // Tasks are started only when the singleton is created, so the seven pairs run at most
            // once for each monitor instance.
            addH2OEventHandlers();
        } else if (longInterval != null) {
            // TODO: test taskList ensure not empty?
            singleton.setInterval(longInterval.longValue());
        }
        return singleton;
    }

    /*
     * Registers detector-listener pairs for all data events on the singleton instance. This
     * method should be edited when new data events are defined.
     */
    private static void addH2OEventHandlers() {
        // Each pair gets its own thread, so this order fixes only the order in which threads
        // start. It does not fix an order of processing between the tasks.
        H2OEventMonitor monitor = H2OEventMonitor.singleton;
        log.info("monitor starting");

        /* start_due */
        monitor.addTask(new StartDueDetector(), new StartDueListener());
        /* assignment_due */
        monitor.addTask(new AssignmentDueDetector(), new AssignmentDueListener());
        /* collect_due */
        monitor.addTask(new CollectDueDetector(), new CollectDueListener());
        /* route_due */
        monitor.addTask(new RouteDueDetector(), new RouteDueListener());
        /* send_due */
        monitor.addTask(new SendDueDetector(), new SendDueListener());
        /* route_final_due */
        monitor.addTask(new FinalRatingRouteDueDetector(), new FinalRatingRouteDueListener());
        /* close_due */
        monitor.addTask(new CloseDueDetector(), new CloseDueListener());

        log.info("monitor started");
    }

    /**
     * Task implementation class. Each task continuously generates a list of H2OEvent objects and
     * delivers each event to its H2OEventListener. Failures are delivered to the exception
     * handlers and the task continues operating.
     * 
     * Note: This inner class is intended to be instantiated by its enclosing class only.
     * Constructor is therefore private.
     */
    private class EventTask implements Runnable {
        /**
         * Read and written only through the synchronized done() and setDone(), so a stop() from
         * another thread is seen by the task thread.
         */
        private boolean done = false;
        private H2OEventDetector detector;
        private H2OEventListener listener;
        private Thread taskThread = null;

        private EventTask(H2OEventDetector d, H2OEventListener l) {
            this.detector = d;
            this.listener = l;
        }

        private synchronized void start() {
            taskThread = new Thread(this, "H2O Event Task: " + detector.getClass().getName());
            // Daemon threads do not keep the JVM alive. A standalone process must keep a
            // non-daemon thread running, as Main does.
            taskThread.setDaemon(true);
            taskThread.start();
            return;
        }

        public void run() {
            log.info("eventTask for " + detector.getClass().getName() + " started with interval "
                    + getInterval());
            // Because this is a do-while, a task always makes at least one scan pass, even if done
            // was set before run() began.
            do {
                try {
                    // scan database for events
                    ArrayList events = (ArrayList) DBBase.executeTransaction(new DBTransaction() {
                        public void execute(Connection db) throws OrbException {
                            try {
                                // With auto-commit on, the scan's statements never share the
                                // transaction used by confirm and dispatch; the test asserts this.
                                db.setAutoCommit(true); // force each instruction to commit to
                                                        // db-level
                            } catch (SQLException e) {
                                throw DBBase.getOrbException(e);
                            }
                            setResult(detector.scan(db));
                        }
                    });

                    // for each event, dispatch if event is still valid, using listener as bean
                    Iterator eventIter = events.iterator();
                    while (eventIter.hasNext()) {
                        final H2OEvent event = (H2OEvent) eventIter.next();
                        // Each event gets its own transaction. An exception from one event leaves
                        // the loop, so the remaining events of this pass wait for the next scan.
                        DBBase.executeTransaction(new DBTransaction() {
                            public void execute(Connection db) throws OrbException {
                                // confirm() and dataEvent() share this transaction, so the
                                // listener acts on exactly the state that confirm() checked. When
                                // confirm() returns false, nothing is dispatched.
                                if (detector.confirm(event, db)) {
                                    ensureTransaction(db);
                                    listener.dataEvent(event, db);
                                }
                            }
                        });
                    }

                } catch (Throwable t) {
                    // Catching Throwable also covers Errors such as H2OError, so a failing scan or
                    // listener never ends the task thread.
                    deliverException(t);
                }
                try {
                    // sleep for the interval, then loop again unless stop() was called
                    if (!done()) {
                        // The interval is read anew on every pass, so setInterval() applies from
                        // the next sleep.
                        Thread.sleep(getInterval());
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the task after the current pass instead of resuming
                    // polling.
                    setDone();
                }
            } while (!done());
        }

        private synchronized void setDone() {
            done = true;
        }

        private synchronized boolean done() {
            return done;
        }
    }

}
