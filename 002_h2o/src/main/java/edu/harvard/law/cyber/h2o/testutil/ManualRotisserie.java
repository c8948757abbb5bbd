package edu.harvard.law.cyber.h2o.testutil;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQuery;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.PostQuery;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.RoundQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.CloseDueDetector;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.CloseDueListener;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.CollectDueDetector;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.CollectDueListener;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.CrankDetector;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.CrankListener;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.FinalRatingRouteDueDetector;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.FinalRatingRouteDueListener;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.RouteDueDetector;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.RouteDueListener;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.SendDueDetector;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.SendDueListener;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.StartDueDetector;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.StartDueListener;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.test.GenericDeliverator;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.AssignmentDeliverator;
import edu.harvard.law.cyber.h2o.util.H2OExceptionHandler;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEvent;
import edu.harvard.law.cyber.h2o.util.search.H2OIndexer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.log4j.Category;

/**
 * This is the rotisserie manual operator class.
 */
public class ManualRotisserie extends H2OTestCase {

    /** defaults for rotisserie */
    private boolean isFinalRatings = true;
    private boolean isExpelOnSkip = false;
    
    /** defaults for round */
    protected int numRounds = 1; 
    protected int routingMethod = Round.ROUTING_METHOD_RANDOM;
    
    /** ids of objects creatd by test methods */
    protected int projectId = 0;
    protected int topicId = 0;
    protected int rotisserieId = 0;
    
    /** order of the current round */
    protected Integer roundOrder = null;
    
    protected AssignmentDeliverator deliverator = new GenericDeliverator();
    /** list of rounds we're working with */
    protected ArrayList rounds = new ArrayList();
    
    private boolean loadWorkingData = true;
    
    /** crank stage - event listeners */
    private StartDueListener startDueListener;
    private StartDueDetector startDueDetector;
    private CollectDueListener collectDueListener;
    private CollectDueDetector collectDueDetector;
    private RouteDueListener routeDueListener;
    private RouteDueDetector routeDueDetector;
    private SendDueListener sendDueListener;
    private SendDueDetector sendDueDetector;
    private FinalRatingRouteDueListener finalRatingDueListener;
    private FinalRatingRouteDueDetector finalRatingDueDetector;
    private CloseDueListener closeDueListener;
    private CloseDueDetector closeDueDetector;
    
    /** database connection */
    protected Connection db;
    
    /**
     * <p>
     * Create a test case with the given name.
     * </p>
     *
     * @param name name of the test case
     */
    public ManualRotisserie(String name)
    throws  Exception {
        super(name);
    }
    
    /**
     * An OrbException that we uses to wrap errors that occur during invocation of 
     * someone else's method (i.e., the ones implemented by a sub class)
     */
    protected static class InvokeWrappedException extends OrbException {
        public InvokeWrappedException(Throwable cause) { super(cause); }
    }

    /**
     * Before the first test, the base has to be set up.  Then we're good
     * to go to continue manually stepping through each test method.  If you
     * need to initialize the parameters, use the setupData(<...>) method instead. 
     */
    public void setupData() throws ManualRotisserieException {
        
        // All queries, commits and auto commit switches in this class run on the working data's
        // own connection, so they also govern the working data inserts.
        this.db = workingData.exposeConnection();
        
        // set up default values for each test
        initIndex();
        // Defaults are final ratings on, one round, random routing and no expel on skip.
        initParams(true, 1, new GenericDeliverator(), Round.ROUTING_METHOD_RANDOM, false);
        // Must run after initParams. It reads the round count, routing method and rotisserie
        // flags, and overwrites the ids that initParams set to 0.
        generateRotisserie();
            
    }
    
    /**
     * Before the first test, the base has to be set up.  Then we're good
     * to go to continue manually stepping through each test method.
     */
    public void setupData(boolean isFinalRatings, int numRounds,
            AssignmentDeliverator deliverator, int routingMethod, 
            boolean isExpelOnSkip) throws ManualRotisserieException {
        
        this.db = workingData.exposeConnection();
        
        // set up default values for each test
        initIndex();
        // Listeners are rebuilt here with this deliverator, so assigning the deliverator field
        // later has no effect on them.
        initParams(isFinalRatings, numRounds, deliverator, routingMethod, isExpelOnSkip);
        generateRotisserie();
            
    }

    /**
     * Start the rotisserie, maaan.  By hitting the big "S"...er...I mean by 
     * firing the StartDueDetector, causing the corresponding event listener to fire. 
     * This will notify all dudes that the rotisserie has started. 
     */
    public void start() throws ManualRotisserieException {
        
        // commit any open transaction, in preparation for being able
        // to turn auto commit on and off
        try {
            // Ends any open transaction before the event handlers switch auto commit. A failed
            // commit is ignored so start still fires its events.
            this.db.commit();
        } catch (SQLException e) {
            // who cares
        }
        
        // obtain the iterator for the events to be notified off
        Iterator events = getEvents(startDueDetector);
        
        // handle the events found
        handleEvents(events, startDueDetector, startDueListener);
        
        // start at the first round
        this.roundOrder = new Integer(0);
        
    }
    
    /**
     * Gradually crank the rotisserie forward, a round at a time.  This does not 
     * terminate the rotisserie however. 
     */
    public void crank() throws ManualRotisserieException {
        
        // roundOrder is null until start() has run. Calling crank first throws a
        // NullPointerException that none of these catches handle.
        try {
            
            // if there are no more rounds left, set the final rating date
            if (this.roundOrder.intValue() >= this.rounds.size()) {
                
                // Past the last round only the final rating date is set, and only when final
                // ratings were routed and ratings are in use. For example, with numRounds 1 the
                // second crank (roundOrder 1) lands here. The detectors below still run and
                // roundOrder still increments.
                Integer rotId = new Integer(this.rotisserieId);
                Rotisserie rot = RotisserieQuery.get(rotId, this.db);
                if (Boolean.TRUE.equals(rot.getFinalRatingRouted()) 
                        && Boolean.TRUE.equals(rot.getUseRatings())) {
                    
                    rot.setFinalRatingDate(new Date());
                    this.db.setAutoCommit(false);
                    RotisserieQuery.update(rot, this.db);
                    this.db.commit();
                    this.db.setAutoCommit(true);
                    
                }
                
            } else {
                                
                // get the active round
                Integer currentRoundId = ((Round)this.rounds.get(this.roundOrder)).getId();
                
                // set its due_date and last_alert_date back to be 1000 milliseconds in the past 
                // this will trigger an event up to collect_due, 
                // or if no review assignments, to route_due
                this.db.setAutoCommit(false);
                Round currentRound = RoundQuery.get(currentRoundId, this.db);
                // Backdated 1000 ms so the round is already overdue when the detectors below
                // compare against the current time.
                Date now = new Date(System.currentTimeMillis()-1000);
                currentRound.setDueDate(now);
                currentRound.setLastAlertDate(now);
                // With the grace period off, the backdated due date alone decides whether the
                // round is due.
                currentRound.setUseGracePeriod(Boolean.FALSE);
                RoundQuery.update(currentRound, this.db);
                this.db.commit();
                this.db.setAutoCommit(true);
                
            }
            
        } catch (OrbException e) {
            throw new ManualRotisserieException("Error cranking current " +
            		"round date forward: " + e);
        } catch (SQLException e) {
            throw new ManualRotisserieException("Error setting autocommit: " + DBBase.getOrbException(e));
        } catch (IndexOutOfBoundsException e) {
            throw new ManualRotisserieException("Could not crank because round order was invalid: " + e);
        }
        
        // Detectors run in this fixed order each crank: collect, route, send, final rating, close.
        // Each one scans after the previous one has committed, so a round can pass through several
        // stages in a single crank.
        Iterator events = null;
        
        // collect due
        events = this.getEvents(this.collectDueDetector);
        this.handleEvents(events, this.collectDueDetector, this.collectDueListener);
        
        // route due
        events = this.getEvents(this.routeDueDetector);
        this.handleEvents(events, this.routeDueDetector, this.routeDueListener);
        
        // send due
        events = this.getEvents(this.sendDueDetector);
        this.handleEvents(events, this.sendDueDetector, this.sendDueListener);
        
        // final rating due
        events = this.getEvents(this.finalRatingDueDetector);
        this.handleEvents(events, this.finalRatingDueDetector, this.finalRatingDueListener);
        
        // close due
        events = this.getEvents(this.closeDueDetector);
        this.handleEvents(events, this.closeDueDetector, this.closeDueListener);
        
        // increment round
        this.roundOrder = new Integer(this.roundOrder.intValue()+1);
        
    }
    
    /**
     * Joins the given users to the rotisserie by inserting them as  
     * project participants under the rotisserie id.
     */
    public void joinRotisserie(ArrayList users)
    throws ManualRotisserieException {
        
        User user = null;
        
        try {

            Iterator i = users.iterator();
            while (i.hasNext()) {
                
                user = (User)i.next();
                // The rotisserie id is passed in the project id position, so users are registered
                // as participants of the rotisserie itself.
                this.workingData.insertProjectParticipant(this.rotisserieId, user.getId());
                
            }
            
        } catch (WorkingDataException e) {
            // user is always set here, because only the insert inside the loop throws this
            // exception.
            throw new ManualRotisserieException("error joining " + user.getId() + " to rotisserie: " + e);
        }
        
    }
    
    /**
     * Joins the given user to the project that the current Rotisserie is associated with.
     */
    public void joinProject(ArrayList users)
    throws ManualRotisserieException {

        User user = null;
        
        try {

            Iterator i = users.iterator();
            while (i.hasNext()) {
                user = (User)i.next();
                this.workingData.insertProjectParticipant(this.projectId, user.getId());
            }
            
        } catch (WorkingDataException e) {
            throw new ManualRotisserieException("error joining user " + user.getId() + 
                    " to project: " + e);
        }
                
    }
    
    /**
     * Adds projectId as a recipient of every round in the current rotisserie and saves each round
     * on the given connection. The rounds field is not updated.
     */
    public void inviteProject(Integer projectId, Connection db)
    throws ManualRotisserieException {
        
        try {

            RoundQueryBuilder qb = new RoundQueryBuilder();
            qb.restrictRotisserieId(new Integer(rotisserieId));
            qb.setAttachRecipientProjects(true);
            ArrayList rounds = RoundQuery.getList(qb, db);
            
            Iterator i = rounds.iterator();
            while (i.hasNext()) {
                Round r = (Round)i.next();
                r.addToRecipientProjects(projectId);
                RoundQuery.save(r, db);
            }
            
        } catch (OrbException e) {
            throw new ManualRotisserieException("error inviting project " + projectId + ": " + e);
        }
        
    }
    
    /**
     * Removes the given users from the rotisserie by deleting them from  
     * the rotisseries_users_individuals_map table.
     */
    public void dropRotisserie(ArrayList users)
    throws ManualRotisserieException {
        
        User user = null;
        
        try {
            
            Iterator i = users.iterator();
            while (i.hasNext()) {
                user = (User)i.next();
                // Deletes only the row matching both this user and the current rotisserie. Other
                // rotisseries' memberships stay.
                PreparedStatement st = this.db.prepareStatement("delete from " + 
                        "rotisseries_users_individuals_map m where m.users_id = ? and " +
                        "m.rotisseries_id = ?");
                st.setInt(1, user.getId().intValue());
                st.setInt(2, this.rotisserieId);
                st.executeUpdate();
                st.close();
            }
            
        } catch (SQLException e) {
            throw new ManualRotisserieException("error dropping user " + user.getId() + " from rotisserie " + 
                    this.rotisserieId + " :" + e);
        }
        
    }
    
    /**
     * Removes the given user from the current rotisserie's project. 
     */
    public void dropProject(ArrayList users)
    throws ManualRotisserieException {
        
        User user = null;
        
        try {
            
            Iterator i = users.iterator();
            while (i.hasNext()) {
                user = (User)i.next();
                // Deletes only the row matching both this user and the current project.
                PreparedStatement st = this.db.prepareStatement("delete from " + 
                        "projects_users_participant_map m where m.users_id = ? and " +
                        "m.projects_id = ?");
                st.setInt(1, user.getId().intValue());
                st.setInt(2, this.projectId);
                st.executeUpdate();
                st.close();
            }
            
        } catch (SQLException e) {
            throw new ManualRotisserieException("error dropping user " + user.getId() + " from project " + 
                    this.projectId + " :" + e);
        }
        
    }
    
    public void addRound() {
        
        if (this.roundOrder.intValue() <= this.rounds.size()) {
            
            // round order is in bounds because we have not exceeded the number of
            // rounds we've generated
            
        }
        
    }
        
    public void removeRound(int roundOrder)
    throws ManualRotisserieException {
        
        // roundOrder here is a list index, not the current round field. An out of range index
        // throws IndexOutOfBoundsException, which is not caught.
        Round round = (Round)this.rounds.get(roundOrder);
        Date now = new Date();
        
        // can't remove round unless it's due date is in the future
        try {
            // A due date equal to now counts as passed. Only rounds due strictly in the future are
            // deleted, and the deleted round stays in the rounds list.
            if (round.getDueDate().getTime() <= now.getTime()) {
                throw new ManualRotisserieException("cannot delete the round " + 
                        "with round order " + roundOrder);
            } else {
                RoundQuery.delete(round, this.db);
            }
        } catch (OrbException e) {
            throw new ManualRotisserieException("error deleting round: " + e);
        }
        
    }
    
    /**
     * Completes the given user assignments, i.e., simulates one or more individuals performing
     * their djudication work.
     */
    public void completeUserAssignments(ArrayList userIds) 
    throws ManualRotisserieException {
        
        // Needs start() to have run, since roundOrder is dereferenced.
        Round currentRound = (Round)this.rounds.get(this.roundOrder.intValue());
        Assignment a = null;
        Post p = null;
        
        try {
            
            db.setAutoCommit(false);
            AssignmentQueryBuilder qb = new AssignmentQueryBuilder();
            qb.restrictRotisserieId(new Integer(rotisserieId));
            qb.restrictUserId(userIds);
            qb.restrictRoundId(currentRound.getId());
            
            // Round 0 is answered through initial response assignments, and every later round
            // through response assignments.
            if (this.roundOrder.equals(new Integer(0))) {
                qb.restrictType(Assignment.TYPE_INITIAL_RESPONSE);
            } else {
                qb.restrictType(Assignment.TYPE_RESPONSE);
            }
            
            ArrayList assignments = AssignmentQuery.getList(qb, db);
            
            Iterator i = assignments.iterator();
            while (i.hasNext()) {
                
                a = (Assignment)i.next();
                p = new Post();
                p.setUserId(a.getUserId());
                p.setRoundId(a.getRoundId());
                // The generated post replies to the post the assignment points at, with gibberish
                // title and body and a rating of 0.
                p.setParentPostId(a.getPostId());
                p.setTitle(Gibberish.generate(1));
                p.setBody(Gibberish.generate(10));
                p.setComment(Boolean.FALSE);
                p.setRating(new Integer(0));

                Date now = new Date();
                p.setSubmittedDate(now);
                // The assignment and its post share one submitted timestamp.
                a.setSubmittedDate(now);
                
                AssignmentQuery.update(a, db);
                PostQuery.save(p, db);

                // Commits per assignment, so assignments completed before a failure stay
                // committed.
                db.commit();
                
            }
            
            db.setAutoCommit(true);
            
        } catch (OrbException e) {
            throw new ManualRotisserieException("error completing user assignment for " + 
                    (a == null ? userIds + "" : a.getUserId() + " in round " + a.getRoundId()) + ": " + e);
        } catch (SQLException e) {
            throw new ManualRotisserieException("error setting autoCommit " + e);
        }
                
    }
    
    /**
     * Checks whether the given user has exactly one response or initial response
     * assignment in the rotisserie's current round.
     */
    public boolean isResponseAssignment(User user) throws ManualRotisserieException {
        
        try {
            
            Rotisserie rot = RotisserieQuery.get(new Integer(rotisserieId), this.db);
            
            // this should be just one record only
            AssignmentQueryBuilder qb = new AssignmentQueryBuilder();
            qb.restrictType(Assignment.TYPE_RESPONSE);
            qb.restrictType(Assignment.TYPE_INITIAL_RESPONSE);
            qb.or();
            qb.restrictRoundId(rot.getCurrentRoundId());
            qb.restrictUserId(user.getId());
            
            // check their assignments
            ArrayList assignments = AssignmentQuery.getList(qb, db);
            // Both zero and several matching assignments give false. Only exactly one gives true.
            if (assignments.size() != 1) {
                return false;
            }
            
            return true;
            
        } catch (OrbException e) {
            throw new ManualRotisserieException("error retrieving assignment response " + e);
        }
                
    }

    /**
     * Common handler for events.  Runs with auto commit off, committing after each
     * confirmed event, and turns auto commit back on afterwards.
     */
    private void handleEvents(Iterator eventIter, CrankDetector detector, CrankListener listener)
    throws ManualRotisserieException {

        try {
            
            // set auto commit to false
            db.setAutoCommit(false);
            
            // iterate through von iterator
            while (eventIter.hasNext()) {
    
                // notify all events.  pow!
                H2OEvent event = (H2OEvent)eventIter.next();
                // Only confirmed events reach the listener. Each is committed on its own, so a
                // failure leaves earlier events committed, and unconfirmed events cause no commit.
                if (detector.confirm(event, db)) {
                    listener.dataEvent(event, db);
                    db.commit();
                }
                
            }
            
            // turn off transaction
            db.setAutoCommit(true);
            
        } catch (OrbException e) {
            throw new ManualRotisserieException("error handling events for round order " +
                    this.roundOrder + " " + e);
        } catch (SQLException e) {
            throw new ManualRotisserieException("error setting up transaction: " + e);
        }
        
    }
    
    /**
     * Common method for getting events. Simple, huh?
     */
    private Iterator getEvents(CrankDetector detector) throws ManualRotisserieException {
        
        Iterator eventIter = null;
        
        try {
            
            // The scan result is only read once, through this iterator, by handleEvents.
            eventIter = detector.scan(db).iterator();
            
        } catch (OrbException e) {
            throw new ManualRotisserieException("error scanning events for round order " +
                    this.roundOrder + " " + e);
        }        
        
        return eventIter;
        
    }   
    
    /**
     * Initialize index
     */
    private void initIndex() {
        
        // Called for its side effect and the result is ignored. Indexer task failures are logged
        // instead of reaching the test.
        H2OIndexer.getIndexer(new H2OExceptionHandler() {
            private Category log = H2OIndexer.getLog(); 
            public void handle(Throwable e) { this.log.error("indexer task caught exception", e); }
        });
        
    }
    
    /**
     *  Initialize parameters
     */
    private void initParams(boolean isFinalRatings, int numRounds, AssignmentDeliverator deliverator,
            int routingMethod, boolean isExpelOnSkip) {

        this.isFinalRatings = isFinalRatings;
        this.isExpelOnSkip = isExpelOnSkip;
        
        this.numRounds = numRounds;
        this.routingMethod = routingMethod;
        
        // Ids are reset so a fresh project, topic and rotisserie are generated for each setup.
        this.projectId = 0;
        this.topicId = 0;
        this.rotisserieId = 0;
        
        this.deliverator = deliverator;
        
        // load event listeners and detectors
        this.startDueListener = new StartDueListener(this.deliverator);
        this.startDueDetector = new StartDueDetector();
        this.collectDueListener = new CollectDueListener(this.deliverator);
        this.collectDueDetector = new CollectDueDetector();
        this.routeDueListener = new RouteDueListener(this.deliverator);
        this.routeDueDetector = new RouteDueDetector();
        this.sendDueListener = new SendDueListener(this.deliverator);
        this.sendDueDetector = new SendDueDetector();
        this.finalRatingDueListener = new FinalRatingRouteDueListener(this.deliverator);
        this.finalRatingDueDetector = new FinalRatingRouteDueDetector();
        this.closeDueListener = new CloseDueListener(this.deliverator);
        this.closeDueDetector = new CloseDueDetector();
        
    }
    
    /**
     * Generates a project, topic and rotisserie with the configured number of rounds,
     * then reads the rounds back.
     * @throws ManualRotisserieException
     */
    private void generateRotisserie() throws ManualRotisserieException {

        try {

            // set auto commit to true
            this.db.setAutoCommit(true);
            
            // 1.  project
            projectId = workingData.insertProject();
            
            // 2.  topic
            topicId = workingData.insertTopic(projectId);
            
            // 3.  the rotisserie, started one minute ago
            Date oneMinuteAgo = new Date(System.currentTimeMillis() - 60000);
            // Start date is one minute in the past, so the start detector already finds the
            // rotisserie due when start() scans.
            rotisserieId = workingData.insertRotisserie(
                    oneMinuteAgo,
                    null,
                    topicId, 
                    isFinalRatings,
                    false,
                    false,
                    isExpelOnSkip
            );
            
            // 4.  round(s)
            Date roundDueDate = new Date(System.currentTimeMillis() + futureDate().getTime());
            for (int i = 0; i < numRounds; i++) {
                // Round orders run 0 to numRounds - 1, matching the roundOrder values crank uses
                // as list indexes.
                workingData.insertRound(rotisserieId, i, futureDate(), false, false, this.routingMethod);
                roundDueDate.setTime(roundDueDate.getTime() + 60000);
            }
            
        } catch (SQLException e) {
            throw new ManualRotisserieException("error setting autocommit: " + DBBase.getOrbException(e));
        } catch (WorkingDataException e) {
            throw new ManualRotisserieException("error with working data while generating rotisserie: " + e);
        }

        // now, read the rounds
        try {
            
            RoundQueryBuilder qb = new RoundQueryBuilder();
            qb.restrictRotisserieId(new Integer(rotisserieId));
            // crank treats list position as round order, so the order of this list decides which
            // round each crank advances.
            this.rounds = RoundQuery.getList(qb, db);
            
        } catch (OrbException e) {
            throw new ManualRotisserieException("error retrieving rotisserie rounds: " + e);
        }
        
    }
    
}
