package edu.harvard.law.cyber.h2o.directory.test;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.db.testdata.TopicCaseLoader;
import edu.harvard.law.cyber.h2o.db.testdata.TopicCases;
import edu.harvard.law.cyber.h2o.directory.app.GuestUserSession;
import edu.harvard.law.cyber.h2o.directory.app.TopicEditor;
import edu.harvard.law.cyber.h2o.directory.ui.EditTopicForm;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.testutil.DBTestAdapter;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import junit.framework.Assert;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Each scenario pairs a no-argument test, which hands its own name to DBTestAdapter, with an
 * overload of the same name taking a Connection that holds the test body. The two names must stay
 * identical.
 */
public class TopicEditorTest extends TopicFormTestCase
{
    /**
     * These constants hide the equal ones inherited from TopicFormTestCase. DAY is 24 * 60 * 60 *
     * 1000 = 86,400,000 ms, computed in long once MINUTE is multiplied.
     */
    private static final long MINUTE = 60 * 1000;
    protected static final long HOUR = 60 * MINUTE;
    protected static final long DAY = 24 * HOUR;

	public static TopicCaseLoader topicCases;
	/**
	 * This static field hides the inherited instance field locale. Both get Locale.getDefault(),
	 * and the save calls below use this one.
	 */
	public static Locale locale;
    public static TimeZone tz;


   /**
    * Create the test case
    *
    * @param testName
    *        name of the test case
    */
	
    public TopicEditorTest(String testName)
    {
        super(testName);
    }

   /**
    * @see junit.framework.TestCase#setUp()
    */
    protected void setUp() throws Exception
    {
        super.setUp();
		
		// The static fields are reassigned before every test, so every test sees freshly loaded
		// cases.
		topicCases = TopicCases.getTopicCases();
        locale = Locale.getDefault();
        tz = GuestUserSession.getInstance().getTimeZone();
    }
    
    // Each scenario derives its test dates from the current time and the dates of the test case
	
	public void testFutureTopicFutureProject() throws Throwable
	{
		(new DBTestAdapter(
			this,"testFutureTopicFutureProject"))
			.runTest();
	}

	public void testFutureTopicFutureProject(Connection db) throws OrbException, SQLException
	{
		TopicCaseLoader.TopicCase topicCase = topicCases.getFutureTopicFutureProject();
		validateFullDates(topicCase,db);
	}
	
	public void testFutureTopicPresentProject() throws Throwable
	{
		(new DBTestAdapter(
			this,"testFutureTopicPresentProject"))
			.runTest();
	}

	public void testFutureTopicPresentProject(Connection db) throws OrbException, SQLException
	{
		TopicCaseLoader.TopicCase topicCase = topicCases.getFutureTopicPresentProject();
		validateFullDates(topicCase,db);
	}

	public void testPresentTopicPresentProject() throws Throwable
	{
		(new DBTestAdapter(
			this,"testPresentTopicPresentProject"))
			.runTest();
	}

	public void testPresentTopicPresentProject(Connection db) throws OrbException, SQLException
	{
		TopicCaseLoader.TopicCase topicCase = topicCases.getPresentTopicPresentProject();
		validateFullDates(topicCase,db);
	}

	public void testPresentTopicPresentProjectNoEnd() throws Throwable
	{
		(new DBTestAdapter(
			this,"testPresentTopicPresentProjectNoEnd"))
			.runTest();
	}
	
	public void testPresentTopicPresentProjectNoEnd(Connection db) throws OrbException, SQLException
	{
		TopicCaseLoader.TopicCase topicCase = topicCases.getPresentTopicPresentProjectNoEnd();
		validateWithoutProjectEndDate(topicCase,db);

	}

	/**
	 * Validates the date scenarios of a topic whose project has both a start and an end date
	 *
	 * @param topicCase
	 * @param db
	 * @throws OrbException
	 * @throws SQLException
	 */
	private void validateFullDates(TopicCaseLoader.TopicCase topicCase, Connection db) throws OrbException, SQLException
	{
	/** Valid start date */
	Date sVal;

	/** Valid end date */
	Date eVal;

	/** Current date */
	Date now;

	/** Start date in the past */
	Date sInPast;
	
	/** Start date before the project start date */
	Date sBeforeProject;
	
	/** Start date after the project end date */
	Date sAfterProject;
	
	/** End date after the project end date */
	Date eAfterProject;

	/** End date before the topic start date */
	Date eBeforeStart;

	/** End date in the past */
	Date eInPast;

	/** Topic editing form from the test case */
	EditTopicForm editForm;

	/** Project initialized from the test case */
	Project project;

	long pStart;
	long pEnd;
	ActionErrors tmpErrors;	
	Date oStart;
	Date oEnd;
	Topic topic;

	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	tmpErrors = new ActionErrors();

	// Load the initial form from the test case
	editForm = new EditTopicForm();
	// Only the topic id is set here. The project id read next comes from the form after
	// TopicEditor.load, so load must run before ProjectQuery.get.
	editForm.setTopicId(topicCase.getId());

	// Initialize topic data for testing from the test case
	topic = TopicEditor.load(editForm,db);

	// Load the project for the topic
	project = ProjectQuery.get(editForm.getProjectId(),db);

	// Both project dates are dereferenced, so this path needs a project with an end date. Projects
	// without one go through validateWithoutProjectEndDate.
	pStart = project.getStartDate().getTime();
	pEnd = project.getEndDate().getTime();

	// Save initial start and end dates values
	oStart = topic.getStartDate();
	// These references are kept to restore the stored topic after every scenario.
	oEnd = topic.getEndDate();

	// now is fixed once for choosing the valid dates. The past dates below read the clock again.
	now = new Date(System.currentTimeMillis());

	////////////////////////////////////////////////////////////////////////////////////////////////////////////


	sVal = null;
	// Both stay null when the project or the topic has already ended. The valid-date checks then
	// submit a null date.
	eVal = null;

	// Each branch picks a value halfway between two bounds the save must accept. For example,
	// pStart at day 10 and oEnd at day 20 give a start at day 15.
	if( now.before(project.getStartDate()) )
	{
		// The project has not started yet
		
		sVal = new Date(oEnd.getTime() - (oEnd.getTime() - pStart) / 2);
		// The project end itself must be accepted as a topic end.
		eVal = new Date(pEnd);
	}
	else if( now.after(project.getEndDate()) )
	{
		// The project has already ended: no valid dates are chosen
	}
	else if( now.before(oStart) )
	{
		// The topic has not started yet
		
		sVal = new Date(oEnd.getTime() - (oEnd.getTime() - oStart.getTime()) / 2);
		// Halfway between topic start and project end. For example, oStart at day 4 and pEnd at
		// day 30 give day 17. The start above is likewise halfway between oStart and oEnd.
		eVal = new Date(pEnd - (pEnd - oStart.getTime()) / 2);
	}
	else if( !now.after(oEnd) )
	{
		// The topic is in the present
		
		sVal = new Date(oEnd.getTime() - (oEnd.getTime() - now.getTime()) / 2);
		// The start is halfway between now and oEnd, and the end is exactly the project end.
		eVal = project.getEndDate();
	}


	// Validate setting in the start date editing field
	validateValidStartDate( db, tmpErrors, sVal, editForm );
	// Every scenario commits, so the stored dates and the form are restored before the next one.
	resetDates( topic,editForm,oStart, oEnd,db );

	// Validate setting in the end date editing field
	validateValidEndDate( db, tmpErrors, eVal, editForm );
	resetDates( topic,editForm,oStart, oEnd,db );


	// Start date two days before now
	sInPast = new Date(System.currentTimeMillis() - 2 * DAY);
	
	// Start date one day before the project start date
	sBeforeProject = new Date(pStart - DAY);
	
	// Start date one day after the project end date
	sAfterProject = new Date(pEnd + DAY);
	
	// End date one day after the project end date
	eAfterProject = new Date(pEnd + DAY);
	
	// End date one day before the topic start date
	eBeforeStart = new Date(oStart.getTime() - DAY);
	
	// End date one day before now
	eInPast = new Date(System.currentTimeMillis() - DAY);


	// Two days before the current clock, not before now. The before-project, after-project and
	// end-in-past dates are one day beyond their bound.
	validateStartDateInPast( db, tmpErrors, sInPast, editForm );
	resetDates( topic,editForm,oStart, oEnd,db );

	validateStartDateBeforeProjectStartDate( db, tmpErrors, sBeforeProject, editForm );
	resetDates( topic,editForm,oStart, oEnd,db );


	////////////////////////////////////////////////////////////////////////////////////////

	//	Validate that a start date after the project end date is rejected on save
	
	// Modify the value of the editing form data
	editForm.getStartDate().setDateValue(sAfterProject);

	// Validate the values
	tmpErrors = editForm.validate(mapping, request);

	// No errors with form data -- prior to attempting database updates
	Assert.assertEquals(tmpErrors.size(),0);

	// Save the form data, collecting the constraint errors
	TopicEditor.save(editForm,locale,tmpErrors, db);
	// The commit runs even when save reported errors, so resetDates must follow.
	db.commit();
		
	// Assert the project dates violated constraints
	assertContains(tmpErrors, "startDate.topic.afterProjectEndDate");
	resetDates( topic,editForm,oStart, oEnd,db );

	/////////////////////////////////////////////////////////////////////////////////////////////////

	//	Validate that a missing end date is rejected on save

	// Modify the value of the editing form data
	editForm.getEndDate().setDateValue(null);

	// Validate the values
	tmpErrors = editForm.validate(mapping, request);

	// No errors with form data -- prior to attempting database updates
	Assert.assertEquals(tmpErrors.size(),0);

	// Save the form data, collecting the constraint errors
	TopicEditor.save(editForm,locale,tmpErrors, db);
	// With a project end date present, a topic end date is required.
	db.commit();
		
	// Assert the end date is required
	assertContains(tmpErrors, "endDate.topic.requiredValue");
	resetDates( topic,editForm,oStart, oEnd,db );


	//	Validate that an end date after the project end date is rejected on save

	// Modify the value of the editing form data
	editForm.getEndDate().setDateValue(eAfterProject);

	// Validate the values
	tmpErrors = editForm.validate(mapping, request);

	// No errors with form data -- prior to attempting database updates
	Assert.assertEquals(tmpErrors.size(),0);

	// Save the form data, collecting the constraint errors
	TopicEditor.save(editForm,locale,tmpErrors, db);
	db.commit();
		
	// Assert the topic dates violated constraints
	assertContains(tmpErrors, "endDate.topic.afterProjectEndDate");
	resetDates( topic,editForm,oStart, oEnd,db );

	//
	////////////////////////////////////////////////////////////////////////////////////////

	//	Validate that an end date before the topic start date is rejected on save
	validateEndDateBeforeTopicStartDate( db, tmpErrors, eBeforeStart, editForm );
	// The last check is also followed by a reset, so the topic is left with its original dates for
	// other tests.
	resetDates( topic,editForm,oStart, oEnd,db );

	// 	Validate that an end date in the past is rejected on save
	validateEndDateInPast( db, tmpErrors, eInPast, editForm );

	// Reset the data back to the database prior to other tests
	resetDates( topic,editForm,oStart, oEnd, db );
}

	/**
	 * Validates the date scenarios of a topic whose project has no end date
	 *
	 * @param topicCase
	 * @param db
	 * @throws OrbException
	 * @throws SQLException
	 */
	private void validateWithoutProjectEndDate(TopicCaseLoader.TopicCase topicCase, Connection db) throws OrbException, SQLException
	{
		// This collection is only passed to helpers that replace it locally. The checks use the
		// ones returned by validate.
		ActionErrors tmpErrors = new ActionErrors();

		EditTopicForm topicForm = new EditTopicForm();
		topicForm.setTopicId(topicCase.getId());

		// Initialize topic data for testing from the test case
		Topic tmpTopic = TopicEditor.load(topicForm,db);

		// Load the project for the topic
		Project project = ProjectQuery.get(topicForm.getProjectId(),db);

		// Only the project start is read, because this project has no end date.
		long pStart = project.getStartDate().getTime();

		// Save initial start and end dates values
		Date oStart = topicForm.getStartDate().getDateValue();
		// The original dates are taken from the form as loaded, not from the topic as in
		// validateFullDates.
		Date oEnd = topicForm.getEndDate().getDateValue();

		Date now = new Date(System.currentTimeMillis());


		////////////////////////////////////////////////////////////////////////////////////////////////////////////


		Date sVal = null;
		Date eVal = null;

		// If the project has started, the start is tomorrow. Otherwise it is two days after the
		// project start, e.g. pStart at day 10 gives day 12.
		if( now.after(project.getStartDate()) )
		{
			// The project has already started
			sVal = new Date(System.currentTimeMillis() + DAY);
		}
		else
		{
			sVal = new Date(pStart + 2 * DAY);
		}

		if( now.after(oStart) )
		{
			// The topic has already started
			eVal = new Date(System.currentTimeMillis() + DAY);
		}
		else
		{
			// If the topic has not started, the end is ten days after its start, e.g. oStart at
			// day 5 gives day 15.
			eVal = new Date(oStart.getTime() + 10 * DAY);
		}

		// Validate setting in the start date editing field
		validateValidStartDate( db, tmpErrors, sVal, topicForm );
		resetDates( tmpTopic,topicForm,oStart, oEnd,db );

		// Validate setting in the end date editing field
		validateValidEndDate( db, tmpErrors, eVal, topicForm );
		resetDates( tmpTopic,topicForm,oStart, oEnd,db );

		///////////////////////////////////////////////////////////////////////////////

		// Modify the value of the editing form data
		topicForm.getEndDate().setDateValue(null);

		// Validate the values
		tmpErrors = topicForm.validate(mapping, request);

		// No errors with form data -- prior to attempting database updates
		Assert.assertEquals(tmpErrors.size(),0);

		// Save the form data, collecting the constraint errors
		TopicEditor.save(topicForm,locale,tmpErrors, db);
		// Unlike validateFullDates, a null end date must save without any error here.
		db.commit();
		
		// Without a project end date the topic end date is optional
		Assert.assertEquals(tmpErrors.size(),0);
		resetDates( tmpTopic,topicForm,oStart, oEnd,db );


		Date sInPast = new Date(System.currentTimeMillis() - 2 * DAY);
		Date sBeforeProject = new Date(pStart - DAY);
		Date eInPast = new Date(System.currentTimeMillis() - DAY);
		// oStart must be non-null here, as it is dereferenced.
		Date eBeforeStart = new Date(oStart.getTime() - DAY);


		validateStartDateInPast( db, tmpErrors, sInPast, topicForm );
		resetDates( tmpTopic,topicForm,oStart, oEnd,db );

		validateStartDateBeforeProjectStartDate( db, tmpErrors, sBeforeProject, topicForm );
		resetDates( tmpTopic,topicForm,oStart, oEnd,db );

		validateEndDateInPast( db, tmpErrors, eInPast, topicForm );
		resetDates( tmpTopic,topicForm,oStart, oEnd,db );

		validateEndDateBeforeTopicStartDate( db, tmpErrors, eBeforeStart, topicForm );
		resetDates( tmpTopic,topicForm,oStart, oEnd,db );	
	}

	/**
	 * Each check sets one field, requires form validation to pass, saves and commits, then expects
	 * save to add the given key. The errors that validate returns are the collection save fills.
	 */
	private void validateEndDateBeforeTopicStartDate( Connection db, ActionErrors tmpErrors, Date eBeforeStart, EditTopicForm editForm ) throws OrbException, SQLException
	{
		// Modify the value of the editing form data
		editForm.getEndDate().setDateValue(eBeforeStart);

		// Validate the values
		tmpErrors = editForm.validate(mapping, request);

		// No errors with form data -- prior to attempting database updates
		Assert.assertEquals(tmpErrors.size(),0);

		// Save the form data, collecting the constraint errors
		TopicEditor.save(editForm,locale,tmpErrors, db);
		db.commit();
		
		assertContains(tmpErrors,"endDate.topic.beforeStart");
	}

	/**
	 * The end date is one day in the past, and save must report endDate.topic.inThePast.
	 */
	private void validateEndDateInPast( Connection db, ActionErrors tmpErrors, Date eInPast, EditTopicForm editForm ) throws OrbException, SQLException
	{
		// Modify the value of the editing form data
		editForm.getEndDate().setDateValue(eInPast);

		// Validate the values
		tmpErrors = editForm.validate(mapping, request);

		// No errors with form data -- prior to attempting database updates
		Assert.assertEquals(tmpErrors.size(),0);

		// Save the form data, collecting the constraint errors
		TopicEditor.save(editForm,locale,tmpErrors, db);
		db.commit();
		
		assertContains(tmpErrors,"endDate.topic.inThePast");
	}

	/**
	 * The start date precedes the project start, and save must report
	 * startDate.topic.beforeProjectStartDate.
	 */
	private void validateStartDateBeforeProjectStartDate( Connection db, ActionErrors tmpErrors, Date sBeforeProject, EditTopicForm editForm ) throws OrbException, SQLException
	{
		// Modify the value of the editing form data
		editForm.getStartDate().setDateValue(sBeforeProject);

		// Validate the values
		tmpErrors = editForm.validate(mapping, request);

		// No errors with form data -- prior to attempting database updates
		Assert.assertEquals(tmpErrors.size(),0);

		// Save the form data, collecting the constraint errors
		TopicEditor.save(editForm,locale,tmpErrors, db);
		db.commit();
		
		assertContains(tmpErrors,"startDate.topic.beforeProjectStartDate");
	}

	/**
	 * The start date lies in the past, and save must report startDate.topic.inThePast.
	 */
	private void validateStartDateInPast( Connection db, ActionErrors tmpErrors, Date sInPast, EditTopicForm editForm ) throws OrbException, SQLException
	{
		// Modify the value of the editing form data
		editForm.getStartDate().setDateValue(sInPast);

		// Validate the values
		tmpErrors = editForm.validate(mapping, request);

		// No errors with form data -- prior to attempting database updates
		Assert.assertEquals(tmpErrors.size(),0);

		// Save the form data, collecting the constraint errors
		TopicEditor.save(editForm,locale,tmpErrors, db);
		db.commit();
		
		assertContains(tmpErrors,"startDate.topic.inThePast");
	}

	/**
	 * A valid start, possibly null when no valid date could be chosen, must save with no errors at
	 * all.
	 */
	private void validateValidStartDate( Connection db, ActionErrors tmpErrors, Date sVal, EditTopicForm editForm ) throws OrbException, SQLException
	{
		// Modify the value of the editing form data
		editForm.getStartDate().setDateValue(sVal);

		// Validate the values
		tmpErrors = editForm.validate(mapping, request);

		// No errors with form data -- prior to attempting database updates
		Assert.assertEquals(tmpErrors.size(),0);

		// Save the form data, collecting the constraint errors
		TopicEditor.save(editForm,locale,tmpErrors, db);
		db.commit();
		
		// A valid date must not violate any constraint
		Assert.assertEquals(tmpErrors.size(),0);
	}

	/**
	 * A valid end, possibly null, must save with no errors at all.
	 */
	private void validateValidEndDate( Connection db, ActionErrors tmpErrors, Date eVal, EditTopicForm editForm ) throws OrbException, SQLException
	{
		// Modify the value of the editing form data
		editForm.getEndDate().setDateValue(eVal);

		// Validate the values
		tmpErrors = editForm.validate(mapping, request);

		// No errors with form data -- prior to attempting database updates
		Assert.assertEquals(tmpErrors.size(),0);

		// Save the form data, collecting the constraint errors
		TopicEditor.save(editForm,locale,tmpErrors, db);
		db.commit();
		
		// A valid date must not violate any constraint
		Assert.assertEquals(tmpErrors.size(),0);
	}

	/**
	 * The topic row is updated before the form reloads, so the form shows the restored dates. The
	 * commit comes last.
	 */
	private void resetDates( Topic topic, EditTopicForm editForm,  Date oStart, Date oEnd, Connection db ) throws OrbException, SQLException
	{
		// Reset the data back to the database prior to other tests
		topic.setStartDate(oStart);
		topic.setEndDate(oEnd);
		TopicQuery.update(topic, db);

		// Reset the editing form data with the original configured values for the test topic
		TopicEditor.load( editForm,db );

		db.commit();
	}
	
    /**
     * Passes on the first error whose key matches, whatever other errors are present. An empty
     * collection always fails.
     */
    public void assertContains(ActionErrors errors,String key)
    {
    
        // Look for the error in the collection 
        Iterator it = errors.get();
    
        // Iterate through the actual errors
        while (it.hasNext()) 
        {
        
            ActionError actualError = (ActionError) it.next();
    
            // If match found - return without error 
            if (key.equals(actualError.getKey())) 
            {
                return;
            }
        }
        
        // This is reached only when no error key matched.
        Assert.fail("ActionErrors did not contain " + key);
    
    }

}
