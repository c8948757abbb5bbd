/*
 * Exercises the rotisserie edit workflow against a database. Each test creates a rotisserie with
 * RotisserieCreator, loads it into an edit form with RotisserieEditor.load, changes fields, saves
 * with RotisserieEditor.save, and reloads into a newly set-up edit form to assert what was stored.
 * Every public no-argument test hands DBTestAdapter the name of its Connection-taking overload,
 * which then runs with a connection. The inherited rotisserieForm, roundsInfo and userSession
 * fields are shared state prepared by setUpCreateForm and setUpEditForm, so creation must come
 * before editing and each reload needs another setUpEditForm. The tests cover round-count and
 * due-date edits, poll edits, recipient-project invitations, locked fields after start, and manual
 * round cranking through RotisserieEditor.forceCrankRound.
 */
package edu.harvard.law.cyber.h2o.rotisserie.test;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Request;
import edu.harvard.law.cyber.h2o.db.orb.RequestQuery;
import edu.harvard.law.cyber.h2o.db.orb.RequestQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.test.ProjectTest;
import edu.harvard.law.cyber.h2o.directory.app.InvitationProcessor;
import edu.harvard.law.cyber.h2o.directory.app.PermissionDeniedException;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationRequiredException;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.RotisserieCreator;
import edu.harvard.law.cyber.h2o.rotisserie.app.RotisserieEditor;
import edu.harvard.law.cyber.h2o.rotisserie.ui.EditRotisserieForm;
import edu.harvard.law.cyber.h2o.rotisserie.ui.PollChoiceForm;
import edu.harvard.law.cyber.h2o.rotisserie.ui.PollForm;
import edu.harvard.law.cyber.h2o.rotisserie.ui.RoundForm;
import edu.harvard.law.cyber.h2o.testutil.DBTestAdapter;
import edu.harvard.law.cyber.h2o.util.fields.MonthDayTimeField;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletException;


/**
 * Relies on the superclass for the form fields, the user session, getTestTopicId and the
 * validateDurations helpers. Durations throughout are in milliseconds, and 86400000 is
 * 24*60*60*1000, one day.
 */
public class RotisserieEditorTest extends RotisserieFormTestCase {

    /**
     * Passes the test name to the superclass, following the JUnit 3 constructor convention used to
     * pick which test method runs.
     */
    public RotisserieEditorTest( String s ) {
	super(s);
    }

    /**
     * Tests edit loading a future rotisserie and editing some of its fields
     */

    public void testFutureDbWithRatings() throws Throwable {
	// The string must match the name of the overload taking a Connection below, so renaming one
	// means renaming the other.
	new DBTestAdapter( this, "testFutureDbWithRatings" ).runTest();
    }
    public void testFutureDbWithRatings( Connection db ) 
	throws OrbException, SQLException, PermissionDeniedException, 
	       AuthenticationRequiredException, ServletException
    {
	// Starts from the default create form; the assertions after load expect it to produce two
	// rounds one day apart.
	setUpCreateForm();
	rotisserieForm.setTopicId( getTestTopicId() );

	// Returns the new rotisserie's id, which is the only link between the create form and the edit
	// form loaded next.
	Integer rId = RotisserieCreator.create( userSession, db, rotisserieForm, null );
	db.commit();

	// After setUpEditForm the shared rotisserieForm is expected to be an EditRotisserieForm; if it
	// is not, the cast throws ClassCastException.
	setUpEditForm();

	EditRotisserieForm editForm = (EditRotisserieForm)rotisserieForm;
	editForm.setRotisserieId( rId );

	// load fills editForm from the stored rotisserie. The checks then read rounds through the
	// shared roundsInfo, so they depend on it being the rounds holder behind the edit form.
	RotisserieEditor.load( userSession, editForm, db );	

	List rounds = roundsInfo.getRounds();
	assertEquals( 2, rounds.size() );
	// A rotisserie whose rounds all lie in the future is expected to load as not finished.
	assertTrue( ! editForm.isFinished() );
	validateDurations( rounds, 86400000 );
	validateRatingsRound( rounds, 86400000 );

    }

    /**
     * tests the switching of the useRatings field after a rotisserie is 
     * created.
     */
    public void testFutureDbNoRatings() throws Throwable {
	new DBTestAdapter( this, "testFutureDbNoRatings" ).runTest();
    }
    public void testFutureDbNoRatings( Connection db ) 
	throws OrbException, SQLException, PermissionDeniedException, 
	       AuthenticationRequiredException, ServletException
    {
	setUpCreateForm();
	rotisserieForm.setTopicId( getTestTopicId() );
	// Created without ratings so the test can turn them on later. The change is expected to stick
	// because the rotisserie has not started, unlike testLockOnceStarted, where the same change is
	// discarded.
	rotisserieForm.setUseRatings( false );

	Integer rId = RotisserieCreator.create( userSession, db, rotisserieForm, null );
	db.commit();

	setUpEditForm();

	EditRotisserieForm editForm = (EditRotisserieForm)rotisserieForm;
	editForm.setRotisserieId( rId );

	RotisserieEditor.load( userSession, editForm, db );	

	List rounds = roundsInfo.getRounds();
	assertEquals( 2, rounds.size() );
	validateDurations( rounds, 86400000 );
	assertEquals( false, rotisserieForm.isUseRatings() );

	rotisserieForm.setUseRatings( true );
	RotisserieEditor.save( userSession, editForm, db, null );
	db.commit();

	// The edit form is set up again before reloading, so the final checks see what save stored
	// rather than the true value still set on the old form.
	setUpEditForm();

	editForm = (EditRotisserieForm)rotisserieForm;
	editForm.setRotisserieId( rId );

	RotisserieEditor.load( userSession, editForm, db );	

	assertTrue( ! editForm.isFinished() );
	assertEquals( true, rotisserieForm.isUseRatings() );

    }

    /**
     * increment the number of rounds in a rotisserie
     */
    public void testEditRoundTripIncrRounds() throws Throwable {
	new DBTestAdapter( this, "testEditRoundTripIncrRounds" ).runTest();
    }
    public void testEditRoundTripIncrRounds( Connection db ) 
	throws OrbException, SQLException, PermissionDeniedException, 
	       AuthenticationRequiredException, ServletException
    {
	setUpCreateForm();
	rotisserieForm.setTopicId( getTestTopicId() );
	rotisserieForm.setUseRatings( false );

	Integer rId = RotisserieCreator.create( userSession, db, rotisserieForm, null );
	db.commit();

	setUpEditForm();

	EditRotisserieForm editForm = (EditRotisserieForm)rotisserieForm;
	editForm.setRotisserieId( rId );

	RotisserieEditor.load( userSession, editForm, db );	

	List rounds = roundsInfo.getRounds();
	assertEquals( 2, rounds.size() );
	validateDurations( rounds, 86400000 );
	assertEquals( false, editForm.isUseRatings() );

	// Each added round is due one day after the previous one, so all five rounds keep the one-day
	// length validateDurations checks. For example, with last due date D, the new rounds are due
	// at D+1d, D+2d and D+3d.
	Date lastDueDate = roundsInfo.getLastRound().getDueDate().getDateValue();
	for( int i = 0; i < 3; i++ ) {
	    RoundForm roundForm = new RoundForm();
	    lastDueDate = new Date( lastDueDate.getTime() + 86400000 );
	    roundForm.getDueDate().setDateValue( lastDueDate );
	    roundsInfo.addRound( roundForm );
	}
	
	RotisserieEditor.save( userSession, editForm, db, null );
	db.commit();

	setUpEditForm();

	editForm = (EditRotisserieForm)rotisserieForm;
	editForm.setRotisserieId( rId );

	RotisserieEditor.load( userSession, editForm, db );	

	// Rounds are read through editForm here because the form was set up again for the reload.
	rounds = editForm.getRoundsInfo().getRounds();
	assertEquals( 5, rounds.size() );
	validateDurations( rounds, 86400000 );
	assertEquals( false, editForm.isUseRatings() );
	assertTrue( ! editForm.isFinished() );

	db.commit();
    }


    /**
     * decrement the number of rounds in a rotisserie
     */
    public void testEditRoundTripDecrRounds() throws Throwable {
	new DBTestAdapter( this, "testEditRoundTripDecrRounds" ).runTest();
    }
    public void testEditRoundTripDecrRounds( Connection db ) 
	throws OrbException, SQLException, PermissionDeniedException, 
	       AuthenticationRequiredException, ServletException
    {
	setUpCreateForm();
	rotisserieForm.setTopicId( getTestTopicId() );
	rotisserieForm.setUseRatings( false );
	// Replaces the default rounds with five one-day rounds before creation.
	roundsInfo.initializeRounds( rotisserieForm, 5, 86400000, userSession );

	Integer rId = RotisserieCreator.create( userSession, db, rotisserieForm, null );
	db.commit();

	setUpEditForm();

	EditRotisserieForm editForm = (EditRotisserieForm)rotisserieForm;
	editForm.setRotisserieId( rId );

	RotisserieEditor.load( userSession, editForm, db );	

	List rounds = roundsInfo.getRounds();
	assertEquals( 5, rounds.size() );
	validateDurations( rounds, 86400000 );
	assertEquals( false, editForm.isUseRatings() );

	// delete last three rounds
	roundsInfo.removeRound( 2 );
	// Index 2 is removed three times because each removal shifts later rounds down. From rounds 0
	// to 4 this drops the original 2, then 3, then 4, leaving 0 and 1.
	roundsInfo.removeRound( 2 );
	roundsInfo.removeRound( 2 );
	
	// The reload expects two rounds, so this save has to drop the three stored rounds that no
	// longer appear in the form.
	RotisserieEditor.save( userSession, editForm, db, null );
	db.commit();

	setUpEditForm();

	editForm = (EditRotisserieForm)rotisserieForm;
	editForm.setRotisserieId( rId );

	RotisserieEditor.load( userSession, editForm, db );	

	rounds = editForm.getRoundsInfo().getRounds();
	assertEquals( 2, rounds.size() );
	validateDurations( rounds, 86400000 );
	assertEquals( false, editForm.isUseRatings() );
	assertTrue( ! editForm.isFinished() );
    }

    /**
     * change the due date duration for a rotisserie that starts in the future 
     */
    public void testEditRoundTripDueDateChange() throws Throwable {
	new DBTestAdapter( this, "testEditRoundTripDueDateChange" ).runTest();
    }
    public void testEditRoundTripDueDateChange( Connection db ) 
	throws OrbException, SQLException, PermissionDeniedException, 
	       AuthenticationRequiredException, ServletException
    {
	setUpCreateForm();
	rotisserieForm.setTopicId( getTestTopicId() );
	rotisserieForm.setUseRatings( false );
	// Two rounds, each two days long (86400000*2 = 172800000 ms).
	roundsInfo.initializeRounds( rotisserieForm, 2, 86400000*2, userSession );

	Integer rId = RotisserieCreator.create( userSession, db, rotisserieForm, null );
	db.commit();

	setUpEditForm();

	EditRotisserieForm editForm = (EditRotisserieForm)rotisserieForm;
	editForm.setRotisserieId( rId );
	RotisserieEditor.load( userSession, editForm, db );	

	List rounds = roundsInfo.getRounds();
	assertEquals( 2, rounds.size() );
	validateDurations( rounds, 86400000 * 2 );
	assertEquals( false, editForm.isUseRatings() );

	// change the due date of the first round by subtracting one day
	MonthDayTimeField times0 = editForm.getRoundDueDate( 0 );
	// The first round's due date must exist after load, or reading its date value below would
	// throw a NullPointerException.
	assertNotNull( times0 );
	MonthDayTimeField newField = new MonthDayTimeField("roundDueDate");
	// getTime is in milliseconds, so subtracting 86400000 moves round 0's due date back exactly
	// one day; round 1's due date is left unchanged.
	newField.setDateValue( new Date( times0.getDateValue().getTime() - (86400000) ) );
	rotisserieForm.setRoundDueDate( 0, newField );
	RotisserieEditor.save( userSession, editForm, db, null );
	db.commit();

	setUpEditForm();
	editForm = (EditRotisserieForm)rotisserieForm;
	editForm.setRotisserieId( rId );
	RotisserieEditor.load( userSession, editForm, db );

	rounds = editForm.getRoundsInfo().getRounds();
	assertEquals( 2, rounds.size() );
	// Moving only the first due date shifts time from one round to the next. With start S and due
	// dates S+2d and S+4d, the change gives S+1d and S+4d, so round 0 lasts one day and round 1
	// three days.
	validateDurationsRange( 0, 1, rounds, 86400000 * 1 );
	validateDurationsRange( 1, 2, rounds, 86400000 * 3 );
	assertEquals( false, editForm.isUseRatings() );
	assertTrue( ! editForm.isFinished() );
    }

    /**
     * change the question of a round and check that it survives a round trip
     */
    public void testEditRoundTripRoundQuestionChange() throws Throwable {
	new DBTestAdapter( this, "testEditRoundTripRoundQuestionChange" ).runTest();
    }
    public void testEditRoundTripRoundQuestionChange( Connection db ) 
	throws OrbException, SQLException, PermissionDeniedException, 
	       AuthenticationRequiredException, ServletException
    {
	setUpCreateForm();
	rotisserieForm.setTopicId( getTestTopicId() );
	rotisserieForm.setUseRatings( false );
	roundsInfo.initializeRounds( rotisserieForm, 2, 86400000*2, userSession );

	RoundForm secondRound;
	secondRound = (RoundForm)roundsInfo.getRounds().get( 1 );
	assertNotNull( secondRound );
	// A custom question is set on the second round before creation, so the first load can confirm
	// that creation stored it.
	secondRound.setQuestion( "what time is it right now?" );

	Integer rId = RotisserieCreator.create( userSession, db, rotisserieForm, null );
	db.commit();

	setUpEditForm();

	EditRotisserieForm editForm = (EditRotisserieForm)rotisserieForm;
	editForm.setRotisserieId( rId );
	RotisserieEditor.load( userSession, editForm, db );

	secondRound = (RoundForm)editForm.getRoundsInfo().getRounds().get( 1 );
	assertNotNull( secondRound );
	assertEquals( secondRound.getQuestion(), "what time is it right now?" );

	// Edits the question on the round object held by the loaded form; save has to pick the new
	// text up from there.
	secondRound.setQuestion( "the time is 3:00 PM" );
	RotisserieEditor.save( userSession, editForm, db, null );
	db.commit();

	setUpEditForm();
	editForm = (EditRotisserieForm)rotisserieForm;
	editForm.setRotisserieId( rId );
	RotisserieEditor.load( userSession, editForm, db );

	secondRound = (RoundForm)editForm.getRoundsInfo().getRounds().get( 1 );
	assertNotNull( secondRound );
	assertEquals( secondRound.getQuestion(), "the time is 3:00 PM" );
    }

    /**
     * check that the start date and useRatings can't be changed once the
     * rotisserie has started
     */
    public void testLockOnceStarted() throws Throwable {
	new DBTestAdapter( this, "testLockOnceStarted" ).runTest();
    }
    public void testLockOnceStarted( Connection db ) 
	throws OrbException, SQLException, PermissionDeniedException, 
	       AuthenticationRequiredException, ServletException
    {
	setUpCreateForm();
	rotisserieForm.setTopicId( getTestTopicId() );
	rotisserieForm.setUseRatings( false );
	// Five rounds of one day each.
	roundsInfo.initializeRounds( rotisserieForm, 5, 86400000, userSession );
	Integer rId = RotisserieCreator.create( userSession, db, rotisserieForm, null );
	db.commit();

	// pull the rotisserie out of the db and force the start date
	// back two days; then update.
	Rotisserie rot = RotisserieQuery.get( rId, db );
	// Setting currentRoundId as well as a past start date makes the stored record describe a
	// running rotisserie. The update is not committed, but load uses the same connection and so
	// sees it.
	Date pastDate = new Date( System.currentTimeMillis() - (86400000*2) );
	rot.setStartDate( pastDate );
	rot.setCurrentRoundId( new Integer(2) );
	RotisserieQuery.update( rot, db );

	setUpEditForm();

	EditRotisserieForm editForm = (EditRotisserieForm)rotisserieForm;
	editForm.setRotisserieId( rId );
	RotisserieEditor.load( userSession, editForm, db );

	assertEquals( pastDate.getTime(), 
		      rotisserieForm.getBeginDate().getDateValue().getTime() );
	assertEquals( false, rotisserieForm.isUseRatings() );

	// now try to change some locked fields
	rotisserieForm.getBeginDate().setDateValue( new Date() );
	rotisserieForm.setUseRatings( true );
	List rounds = roundsInfo.getRounds();
	assertEquals( 5, rounds.size() );
	// The form itself now reports true. The unchanged values after the reload therefore show that
	// save, not the form, keeps these fields from changing.
	assertEquals( true, editForm.isUseRatings() );

	RotisserieEditor.save( userSession, editForm, db, null );
	db.commit();

	setUpEditForm();

	editForm = (EditRotisserieForm)rotisserieForm;
	editForm.setRotisserieId( rId );
	RotisserieEditor.load( userSession, editForm, db );

	// The begin date must come back equal to pastDate and useRatings must stay false, despite the
	// edits made before save.
	assertEquals( pastDate, 
		      rotisserieForm.getBeginDate().getDateValue( ) );
	assertEquals( false, rotisserieForm.isUseRatings() );
	assertTrue( ! editForm.isFinished() );
    }

    /**
     * Asserts that exactly one pending invitation request exists for the given project on the
     * given rotisserie; zero or two both fail. Each restrict call narrows the query, so a row
     * counts only if all four conditions hold.
     */
    private void checkInvitationExistsForProject( Integer rotisserieId, 
					  Integer projectId, 
					  Connection db ) throws OrbException {

	RequestQueryBuilder rqb = new RequestQueryBuilder();
	rqb.restrictActivityRotisserieId( rotisserieId );
	rqb.restrictJoinerProjectId( projectId );
	rqb.restrictStatus( Request.STATUS_PENDING );
	rqb.restrictType( Request.TYPE_INVITATION );
	
	ArrayList results = RequestQuery.getList( rqb, db );
	assertEquals( "number returned", 1, results.size() );
    }

    public void testEditRecipientProjects() throws Throwable
    {
 	new DBTestAdapter( this, "testEditRecipientProjects" ).runTest();
    }
    public void testEditRecipientProjects( Connection db ) 
	throws OrbException, SQLException, PermissionDeniedException, 
	       AuthenticationRequiredException, ServletException
    {
	setUpCreateForm();
	rotisserieForm.setTopicId( getTestTopicId() );

	Integer rId = RotisserieCreator.create( userSession, db, rotisserieForm, null );
	db.commit();

	setUpEditForm();
	EditRotisserieForm editForm = (EditRotisserieForm)rotisserieForm;
	editForm.setRotisserieId( rId );

	RotisserieEditor.load( userSession, editForm, db );

	// The rotisserie id is read back from the loaded form and is the rId set above.
	User currentUser = userSession.getUser();
	Integer rotisserieId = editForm.getRotisserieId();
	// Declared outside the try and left null until created, so the finally block can clean up
	// whichever projects were made before any failure.
	Project ownedProject = null;
	Project ledProject = null;
	Project acceptProject = null;
	Project askProject = null;

	try {
	    // create a project that the current user has permission to invite on
	    ownedProject = ProjectTest.insertProject( db );
	    ownedProject.setOwnerUserId( currentUser.getId() );
	    ownedProject.setRotisserieInvitationPolicy( Project.ROTISSERIE_INVITATION_POLICY_ASK );
	    ProjectQuery.save( ownedProject, db );
	    
	    ledProject = ProjectTest.insertProject( db );
	    // Starts from an empty leader list, so the current user is the only leader added.
	    ledProject.setProjectLeaders( new ArrayList() );
	    ledProject.addToProjectLeaders( currentUser.getId() );
	    ledProject.setRotisserieInvitationPolicy( Project.ROTISSERIE_INVITATION_POLICY_ASK );
	    ProjectQuery.save( ledProject, db );
	    
	    // Not linked to the user, but its ACCEPT policy is expected to confirm it anyway.
	    acceptProject = ProjectTest.insertProject( db );
	    acceptProject.setRotisserieInvitationPolicy( Project.ROTISSERIE_INVITATION_POLICY_ACCEPT );
	    ProjectQuery.save( acceptProject, db );
	    
	    // Not linked to the user and set to ASK, so it is expected to get a pending invitation
	    // instead of being confirmed.
	    askProject = ProjectTest.insertProject( db );
	    askProject.setRotisserieInvitationPolicy( Project.ROTISSERIE_INVITATION_POLICY_ASK );
	    ProjectQuery.save( askProject, db );

	    // The projects are committed before the save, so they exist as stored rows when the editor
	    // processes the recipients.
	    db.commit();

	    // The same array is given to the form and to getConfirmedRecipientProjects, so both work
	    // on the same four ids.
	    Integer[] formRecipientProjects = { ownedProject.getId(),
						ledProject.getId(),
						acceptProject.getId(),
						askProject.getId() };
	    
	    // set the recipient projects on the form
	    editForm.getInvitationsForm().setRecipientProjects( formRecipientProjects );

	    // save is expected to create the invitations for the form's recipient projects; the
	    // pending request for askProject is checked after this commit.
	    RotisserieEditor.save( userSession, editForm, db, null );
	    
	    db.commit();

	    // Works out which of the four ids are confirmed for this rotisserie and user, giving the
	    // list that the four assertions below check.
	    ArrayList confirmedRecipientProjects
		= InvitationProcessor.getConfirmedRecipientProjects( rotisserieId, 
								     currentUser.getId(), 
								     formRecipientProjects, 
								     db );

	    // check projects
	    assertTrue( "owned", confirmedRecipientProjects.contains( ownedProject.getId() ) );
	    assertTrue( "led", confirmedRecipientProjects.contains( ledProject.getId() ) );
	    assertTrue( "accept", confirmedRecipientProjects.contains( acceptProject.getId() ) );
	    assertTrue( "ask", !confirmedRecipientProjects.contains( askProject.getId() ) );
	    
	    // verify that there is a pending invitation for the "ask" project
	    checkInvitationExistsForProject( rotisserieId, askProject.getId(), db );
	    
	} finally {
	    // Runs whether or not the assertions pass, so the test projects are removed. deleteNull
	    // receives every variable, including any that were never assigned.
	    ProjectQuery.deleteNull( ledProject, db );
	    ProjectQuery.deleteNull( ownedProject, db );
	    ProjectQuery.deleteNull( askProject, db );
	    ProjectQuery.deleteNull( acceptProject, db );
	}

    }



    public void testEditPoll() throws Throwable {
	new DBTestAdapter( this, "testEditPoll" ).runTest();
    }
    public void testEditPoll( Connection db ) 
	throws OrbException, SQLException, PermissionDeniedException, 
	       AuthenticationRequiredException, ServletException
    {
	setUpCreateForm();
	rotisserieForm.setTopicId( getTestTopicId() );

	RoundForm firstRound;
	PollForm pollForm;
	PollChoiceForm choiceForm;
	// Attaches a two-choice poll to the first default round before creation; the loop gives the
	// texts "option 0" and "option 1".
	firstRound = (RoundForm)roundsInfo.getRounds().get( 0 );
	pollForm = new PollForm();
	pollForm.setQuestion( "first poll question" );
	pollForm.setChoiceList( new ArrayList() );
	for( int i = 0; i < 2; i++ ) {
	    choiceForm = new PollChoiceForm();
	    choiceForm.setText( new StringBuffer().append( "option " ).
				append(i).toString() );
	    pollForm.getChoiceList().add( choiceForm );
	}
	firstRound.setPoll( pollForm );
	// usePoll is set along with the poll, and the loaded round is checked for both.
	firstRound.setUsePoll( true );

	Integer rId = RotisserieCreator.create( userSession, db, rotisserieForm, null );
	db.commit();

	setUpEditForm();
	EditRotisserieForm editForm = (EditRotisserieForm)rotisserieForm;
	editForm.setRotisserieId( rId );

	RotisserieEditor.load( userSession, editForm, db );
	firstRound = (RoundForm)editForm.getRoundsInfo().getRounds().get( 0 );
	assertTrue( firstRound.isUsePoll() );
	pollForm = firstRound.getPoll();
	assertNotNull( pollForm );
	assertEquals( pollForm.getQuestion(), "first poll question" );
	assertEquals( pollForm.getChoiceList().size(), 2 );
	assertEquals( ((PollChoiceForm)pollForm.getChoiceList().get( 0 )).getText(),
		      "option 0" );
	assertEquals( ((PollChoiceForm)pollForm.getChoiceList().get( 1 )).getText(),
		      "option 1" );

	// change the poll
	pollForm.setQuestion( "second poll question" );
	// add a choice
	choiceForm = new PollChoiceForm();
	// Three edits go into one save: the question changes, a third choice is appended and the first
	// choice's text is replaced.
	choiceForm.setText( "option 2" );
	pollForm.getChoiceList().add( choiceForm );
	// edit the first choice
	choiceForm = (PollChoiceForm)pollForm.getChoiceList().get( 0 );
	choiceForm.setText( "option x" );

	// No commit follows this or the later saves. Each reload uses the same connection, so it sees
	// the uncommitted changes.
	RotisserieEditor.save( userSession, editForm, db, null );


	// reload and check that poll has been changed
	setUpEditForm();
	editForm = (EditRotisserieForm)rotisserieForm;
	editForm.setRotisserieId( rId );
	RotisserieEditor.load( userSession, editForm, db );
	firstRound = (RoundForm)editForm.getRoundsInfo().getRounds().get( 0 );
	assertTrue( firstRound.isUsePoll() );
	pollForm = firstRound.getPoll();
	assertNotNull( pollForm );
	assertEquals( pollForm.getQuestion(), "second poll question" );
	assertEquals( pollForm.getChoiceList().size(), 3 );
	// Choice order must survive the save: the edited first choice stays at index 0 and the
	// appended one comes last.
	assertEquals( ((PollChoiceForm)pollForm.getChoiceList().get( 0 )).getText(),
		      "option x" );
	assertEquals( ((PollChoiceForm)pollForm.getChoiceList().get( 1 )).getText(),
		      "option 1" );
	assertEquals( ((PollChoiceForm)pollForm.getChoiceList().get( 2 )).getText(),
		      "option 2" );

	// turn off the poll for the round
	firstRound.setUsePoll( false );
	// Turning the poll off clears both the flag and the poll object.
	firstRound.setPoll( null );
	RotisserieEditor.save( userSession, editForm, db, null );

	// reload and check that poll has been removed
	setUpEditForm();
	editForm = (EditRotisserieForm)rotisserieForm;
	editForm.setRotisserieId( rId );
	RotisserieEditor.load( userSession, editForm, db );
	firstRound = (RoundForm)editForm.getRoundsInfo().getRounds().get( 0 );
	assertTrue( ! firstRound.isUsePoll() );

	// add a poll
	pollForm = new PollForm();
	// Adds a new poll to the same round after its earlier poll was removed. It reuses the texts
	// "option 0" and "option 1", so the reload is checked the same way as the first load.
	pollForm.setQuestion( "added during edit poll question" );
	pollForm.setChoiceList( new ArrayList() );
	for( int i = 0; i < 2; i++ ) {
	    choiceForm = new PollChoiceForm();
	    choiceForm.setText( new StringBuffer().append( "option " ).
				append(i).toString() );
	    pollForm.getChoiceList().add( choiceForm );
	}
	firstRound.setPoll( pollForm );
	firstRound.setUsePoll( true );
	RotisserieEditor.save( userSession, editForm, db, null );

	// reload and check that poll has been added
	setUpEditForm();
	editForm = (EditRotisserieForm)rotisserieForm;
	editForm.setRotisserieId( rId );
	RotisserieEditor.load( userSession, editForm, db );
	firstRound = (RoundForm)editForm.getRoundsInfo().getRounds().get( 0 );
	assertTrue( firstRound.isUsePoll() );
	pollForm = firstRound.getPoll();
	assertNotNull( pollForm );
	assertEquals( pollForm.getQuestion(), "added during edit poll question" );
	assertEquals( pollForm.getChoiceList().size(), 2 );
	assertEquals( ((PollChoiceForm)pollForm.getChoiceList().get( 0 )).getText(),
		      "option 0" );
	assertEquals( ((PollChoiceForm)pollForm.getChoiceList().get( 1 )).getText(),
		      "option 1" );
    }



    public void testManualCrankStartRotisserie() throws Throwable {
	new DBTestAdapter( this, "testManualCrankStartRotisserie" ).runTest();
    }
    public void testManualCrankStartRotisserie( Connection db ) 
	throws OrbException, SQLException, PermissionDeniedException, 
	       AuthenticationRequiredException, ServletException
    {
	setUpCreateForm();
	rotisserieForm.setTopicId( getTestTopicId() );

	Integer rId = RotisserieCreator.create( userSession, db, rotisserieForm, null );
	db.commit();

	setUpEditForm();
	EditRotisserieForm editForm = (EditRotisserieForm)rotisserieForm;
	editForm.setRotisserieId( rId );
	RotisserieEditor.load( userSession, editForm, db );
	
	// Before any crank, a newly created rotisserie is not started and reports current round index
	// -1.
	assertTrue( ! editForm.isStarted() );
	assertEquals( editForm.getRoundsInfo().getCurrentRoundIndex(), -1 );

	// forceCrankRound works on the stored rotisserie by id, so the form is set up and loaded again
	// to see the advance.
	RotisserieEditor.forceCrankRound( rId, db );
	setUpEditForm();
	editForm = (EditRotisserieForm)rotisserieForm;
	editForm.setRotisserieId( rId );
	RotisserieEditor.load( userSession, editForm, db );
	assertTrue( editForm.isStarted() );
	assertEquals( editForm.getRoundsInfo().getCurrentRoundIndex(), 0 );
    }

    public void testManualCrankInRoundNotFinal() throws Throwable {
	new DBTestAdapter( this, "testManualCrankInRoundNotFinal" ).runTest();
    }
    public void testManualCrankInRoundNotFinal( Connection db ) 
	throws OrbException, SQLException, PermissionDeniedException, 
	       AuthenticationRequiredException, ServletException
    {
	setUpCreateForm();
	rotisserieForm.setTopicId( getTestTopicId() );
	rotisserieForm.setUseRatings( false );
	roundsInfo.initializeRounds( rotisserieForm, 3, 86400000, userSession );
	
	Integer rId = RotisserieCreator.create( userSession, db, rotisserieForm, null );
	db.commit();
	
	// Cranking a rotisserie that has not started moves it to round index 0. Each later crank
	// advances by one, up to 2 for three rounds.
	RotisserieEditor.forceCrankRound( rId, db );
	setUpEditForm();
	EditRotisserieForm editForm = (EditRotisserieForm)rotisserieForm;
	editForm.setRotisserieId( rId );
	RotisserieEditor.load( userSession, editForm, db );
	assertTrue( editForm.isStarted() );
	assertEquals( editForm.getRoundsInfo().getCurrentRoundIndex(), 0 );

	RotisserieEditor.forceCrankRound( rId, db );
	setUpEditForm();
	editForm = (EditRotisserieForm)rotisserieForm;
	editForm.setRotisserieId( rId );
	RotisserieEditor.load( userSession, editForm, db );
	assertTrue( editForm.isStarted() );
	assertEquals( editForm.getRoundsInfo().getCurrentRoundIndex(), 1 );

	RotisserieEditor.forceCrankRound( rId, db );
	setUpEditForm();
	editForm = (EditRotisserieForm)rotisserieForm;
	editForm.setRotisserieId( rId );
	RotisserieEditor.load( userSession, editForm, db );
	assertTrue( editForm.isStarted() );
	assertEquals( editForm.getRoundsInfo().getCurrentRoundIndex(), 2 );
    }

    public void testManualCrankInFinalRoundNonRatings() throws Throwable {
	new DBTestAdapter( this, "testManualCrankInFinalRoundNonRatings" ).runTest();
    }
    public void testManualCrankInFinalRoundNonRatings( Connection db ) 
	throws OrbException, SQLException, PermissionDeniedException, 
	       AuthenticationRequiredException, ServletException
    {
	setUpCreateForm();
	rotisserieForm.setTopicId( getTestTopicId() );
	rotisserieForm.setUseRatings( false );
	roundsInfo.initializeRounds( rotisserieForm, 3, 86400000, userSession );
	
	Integer rId = RotisserieCreator.create( userSession, db, rotisserieForm, null );
	db.commit();
	
	// Three cranks take the three-round rotisserie from not started to index 2, its last round.
	RotisserieEditor.forceCrankRound( rId, db );
	RotisserieEditor.forceCrankRound( rId, db );
	RotisserieEditor.forceCrankRound( rId, db );
	setUpEditForm();

	EditRotisserieForm editForm = (EditRotisserieForm)rotisserieForm;
	editForm.setRotisserieId( rId );
	RotisserieEditor.load( userSession, editForm, db );
	assertTrue( editForm.isStarted() );
	assertEquals( editForm.getRoundsInfo().getCurrentRoundIndex(), 2 );

	// Without ratings, cranking past the last round finishes the rotisserie and the index goes
	// back to -1.
	RotisserieEditor.forceCrankRound( rId, db );
	setUpEditForm();
	editForm = (EditRotisserieForm)rotisserieForm;
	editForm.setRotisserieId( rId );
	RotisserieEditor.load( userSession, editForm, db );
	assertTrue( editForm.isFinished() );
	assertEquals( editForm.getRoundsInfo().getCurrentRoundIndex(), -1 );
    }

    public void testManualCrankInFinalRoundWithRatings() throws Throwable {
	new DBTestAdapter( this, "testManualCrankInFinalRoundWithRatings" ).runTest();
    }
    public void testManualCrankInFinalRoundWithRatings( Connection db ) 
	throws OrbException, SQLException, PermissionDeniedException, 
	       AuthenticationRequiredException, ServletException
    {
	setUpCreateForm();
	rotisserieForm.setTopicId( getTestTopicId() );
	rotisserieForm.setUseRatings( true );
	roundsInfo.initializeRounds( rotisserieForm, 3, 86400000, userSession );
	
	Integer rId = RotisserieCreator.create( userSession, db, rotisserieForm, null );
	db.commit();
	
	// Same three cranks as the non-ratings case, but with useRatings set at creation.
	RotisserieEditor.forceCrankRound( rId, db );
	RotisserieEditor.forceCrankRound( rId, db );
	RotisserieEditor.forceCrankRound( rId, db );
	setUpEditForm();

	EditRotisserieForm editForm = (EditRotisserieForm)rotisserieForm;
	editForm.setRotisserieId( rId );
	RotisserieEditor.load( userSession, editForm, db );
	assertTrue( editForm.isStarted() );
	assertTrue( editForm.isUseRatings() );
	assertEquals( editForm.getRoundsInfo().getCurrentRoundIndex(), 2 );

	// With ratings, cranking past the last round does not finish the rotisserie. The index becomes
	// 3, one past the last of the three rounds, while the round count stays 3.
	RotisserieEditor.forceCrankRound( rId, db );
	setUpEditForm();
	editForm = (EditRotisserieForm)rotisserieForm;
	editForm.setRotisserieId( rId );
	RotisserieEditor.load( userSession, editForm, db );
	assertTrue( ! editForm.isFinished() );
	assertTrue( editForm.isUseRatings() );
	assertEquals( editForm.getRoundsInfo().getRounds().size(), 3 );
	assertEquals( editForm.getRoundsInfo().getCurrentRoundIndex(), 3 );
    }

    public void testManualCrankInFinalRatings() throws Throwable {
	new DBTestAdapter( this, "testManualCrankInFinalRatings" ).runTest();
    }
    public void testManualCrankInFinalRatings( Connection db ) 
	throws OrbException, SQLException, PermissionDeniedException, 
	       AuthenticationRequiredException, ServletException
    {
	setUpCreateForm();
	rotisserieForm.setTopicId( getTestTopicId() );
	rotisserieForm.setUseRatings( true );
	roundsInfo.initializeRounds( rotisserieForm, 3, 86400000, userSession );
	
	Integer rId = RotisserieCreator.create( userSession, db, rotisserieForm, null );
	db.commit();
	
	// Four cranks give indexes 0, 1 and 2, then 3 for the step after the last round.
	RotisserieEditor.forceCrankRound( rId, db );
	RotisserieEditor.forceCrankRound( rId, db );
	RotisserieEditor.forceCrankRound( rId, db );
	RotisserieEditor.forceCrankRound( rId, db );
	setUpEditForm();

	EditRotisserieForm editForm = (EditRotisserieForm)rotisserieForm;
	editForm.setRotisserieId( rId );
	RotisserieEditor.load( userSession, editForm, db );
	assertTrue( ! editForm.isFinished() );
	assertTrue( editForm.isUseRatings() );
	assertEquals( editForm.getRoundsInfo().getRounds().size(), 3 );
	assertEquals( editForm.getRoundsInfo().getCurrentRoundIndex(), 3 );

	// A fifth crank moves past index 3, which finishes the rotisserie and sets the index to -1.
	RotisserieEditor.forceCrankRound( rId, db );
	setUpEditForm();
	editForm = (EditRotisserieForm)rotisserieForm;
	editForm.setRotisserieId( rId );
	RotisserieEditor.load( userSession, editForm, db );
	assertTrue( editForm.isFinished() );
	assertEquals( editForm.getRoundsInfo().getCurrentRoundIndex(), -1 );
    }

}
