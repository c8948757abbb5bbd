/*
 * Abstract JUnit base that tests crank event detectors and listeners against a real database. A
 * subclass supplies the fixture through setupEventData and deleteEventData, and the detector,
 * listener or deliverator through the factory methods. Each template builds the fixture, then runs
 * the detector or listener inside DBBase transactions and asserts on the outcome. In most paths
 * cleanup runs in a finally block. TestCrankEvent carries the entities the fixture created, and
 * its event source is the rotisserie id. The factory defaults return null, so a template works
 * only when the subclass overrides every factory that template calls.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.CrankEvent;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.AssignmentDeliverator;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.AssignmentRouter;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEventDetector;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEventListener;

import java.sql.Connection;
import java.util.ArrayList;

import junit.framework.TestCase;

abstract class EventTestBase extends TestCase
{
    /**
     * One hour in milliseconds: 1000 * 60 * 60 = 3,600,000. HALF_HOUR is 1,800,000. Subclasses
     * pass these as deadlines, as FinalRatingRouteDueBase does with HOUR.
     */
    public static final long HOUR = 1000 * 60 * 60;
    public static final long HALF_HOUR = HOUR / 2;

    public EventTestBase(String s)
    {
        super(s);
    }

    protected void setUp() throws Exception
    {
        // The application must be initialised before any fixture or database call in a test.
        H2O.init();
    }

    /**
     * Prints the stack trace of any Exception and then rethrows it. Errors such as failed
     * assertions propagate without being printed. tearDown is reached only when runTest returns
     * normally.
     */
    public void runBare() throws Throwable
    {
        setUp();
        try
        {
            runTest();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
        tearDown();
    }

    /**
     * setupEventData must create and commit its rows before returning. deleteEventData gets null
     * from scanTestTemplate when setup never ran, for example when the first scan throws.
     */
    public abstract EventTestBase.TestCrankEvent setupEventData() throws Exception;
    public abstract void deleteEventData(EventTestBase.TestCrankEvent event, Connection db)
    throws OrbException;

    /**
     * Its source is the rotisserie id passed to CrankEvent. Helpers such as
     * countRotisserieLeftovers cast getSource back to Integer, and verifiers and cleanup reach the
     * fixture entities through these getters.
     */
    public static class TestCrankEvent extends CrankEvent
    {
        private Rotisserie rot;
        private Project project;
        private Topic topic;
        private Round firstRnd,secondRnd;
        public TestCrankEvent(Project project, Topic topic,
                Rotisserie rot, Round firstRnd, Round secondRnd)
        {
            super( rot.getId() );
            this.project = project;
            this.topic = topic;
            this.rot = rot;
            this.firstRnd = firstRnd;
            this.secondRnd = secondRnd;
        }

        public Project getProject()
        {
            return project;
        }

        public Topic getTopic()
        {
            return topic;
        }

        public Rotisserie getRotisserie() {
            return rot;
        }

        public Round getFirstRound()
        {
            return firstRnd;
        }

        public Round getSecondRound()
        {
            return secondRnd;
        }
    }

    /**
     * dataEventTestTemplate calls verify after the listener has run and its work has been
     * committed.
     */
    public interface VerifyDeliverator extends AssignmentDeliverator
    {
        public void verify(TestCrankEvent event) throws OrbException;
    }

    public H2OEventListener createDataEventListener( VerifyDeliverator deliverator )
    throws OrbException
    {
        // Subclasses that run dataEventTestTemplate must override this, because that template
        // calls dataEvent on the result.
        return null;
    }

    public H2OEventDetector createDueDetector() throws OrbException { return null; }
    public VerifyDeliverator createVerifyDeliverator() { return null; }

    /**
     * Discards every delivery and checks nothing. Fixture chains use it to run a listener only for
     * its database changes.
     */
    public static class StubDeliverator implements VerifyDeliverator
    {
        public void deliver(AssignmentRouter router) { }
        public void deliver(ArrayList assignments) { }
        public void verify(TestCrankEvent event) throws OrbException { }
    }

    /**
     * Scans once before and once after creating the fixture, and expects exactly one more event.
     * For example, 3 existing events must become 4. Both scans reuse the same detector instance.
     */
    protected void scanTestTemplate() throws Exception
    {
        TestCrankEvent testEvent = null;

        try
        {
            final H2OEventDetector detector = createDueDetector();

            // scan already existing data
            ArrayList alreadyExist = (ArrayList)DBBase.executeTransaction(
                    new DBTransaction() {
                        public void execute(Connection db)
                        throws OrbException
                        {
                            // The cast at the call site shows the scan list coming back as
                            // executeTransaction's return value.
                            setResult( detector.scan(db) );
                        }
                    });

            // make some new data
            testEvent = setupEventData();

            // scan the same thing again to make sure we get one more event
            ArrayList testEvents = (ArrayList)DBBase.executeTransaction(
                    new DBTransaction() {
                        public void execute(Connection db)
                        throws OrbException
                        {
                            setResult( detector.scan(db) );
                        }
                    });

            // The assertion fails if the fixture yields no event, or if it yields more than one.
            assertEquals("wrong number events returned",
                    alreadyExist.size()+1, testEvents.size());
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            // The anonymous class can only capture a final local, so testEvent is copied here. The
            // copy may still be null.
            final EventTestBase.TestCrankEvent finalTestEvent = testEvent;
            DBBase.executeTransaction(
                new DBTransaction() {
                    public void execute(Connection db)
                    throws OrbException
                    {
                        deleteEventData(finalTestEvent, db);
                    }
                });
        }
    }

    /**
     * Confirm must return true while the fixture exists and false once it has been deleted. The
     * second check runs after the finally cleanup, so the order of these steps matters. Because
     * setup runs before the try, a failed setup skips cleanup.
     */
    protected void confirmTestTemplate() throws Exception
    {
        final TestCrankEvent testEvent = setupEventData();
        final H2OEventDetector detector = createDueDetector();
        try
        {
            DBBase.executeTransaction(
                    new DBTransaction() {
                        public void execute(Connection db)
                        throws OrbException
                        {
                            assertTrue("due event not confirmed",
                                    detector.confirm(testEvent, db));
                        }
                    });
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            DBBase.executeTransaction(
                new DBTransaction() {
                    public void execute(Connection db)
                    throws OrbException
                    {
                        deleteEventData(testEvent, db);
                    }
                });
        }

        DBBase.executeTransaction(
                new DBTransaction() {
                    public void execute(Connection db)
                    throws OrbException
                    {
                        assertTrue("setup event confirmed, but should be deleted",
                                ! detector.confirm(testEvent, db));
                    }
                });

    }

    /**
     * Runs the listener on the fixture event and lets the deliverator check what happened. Cleanup
     * runs whether that passes or fails.
     */
    protected void dataEventTestTemplate() throws Exception
    {
        final TestCrankEvent testEvent = setupEventData();
        final VerifyDeliverator deliverator = createVerifyDeliverator();
        final H2OEventListener listener = createDataEventListener( deliverator );
        try
        {
            DBBase.executeTransaction(
                    new DBTransaction() {
                        public void execute(Connection db)
                        throws OrbException
                        {
                            listener.dataEvent(testEvent, db);
                            // Commits before verify because a verifier may open its own
                            // transaction, as VerifyFinalRatingDeliverator does. It only sees the
                            // listener's changes once they are committed.
                            DBBase.commitConnection(db);
                            deliverator.verify(testEvent);
                        }
                    });
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            DBBase.executeTransaction(
                    new DBTransaction() {
                        public void execute(Connection db)
                        throws OrbException
                        {
                            deleteEventData(testEvent, db);
                        }
                    });
        }

    }
}
