/*
 * Runs the shared data-event test against a StartDueListener whose deliveries are captured by
 * VerifyOne2ManyDeliverator. The two factory methods supply the listener and the deliverator that
 * dataEventTestTemplate uses. The deliverator stores whatever list it receives, and verify then
 * checks each delivered email against the database.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event.test;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQuery;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQueryBuilder;
import edu.harvard.law.cyber.h2o.email.AssignmentEmail;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.StartDueListener;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.AssignmentRouter;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.PostRoutedAssignment;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEventListener;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;

import junit.framework.Assert;

/** 
 * tests rotisserie.app.event.StartDueListener
 * Inserts data, starts the rotisserie and eventually kicks off a data
 * Event thats checked
 */
public class StartDueListenerTest extends StartDueBase {

  public StartDueListenerTest( String name) {
    super(name);
  }

  /**
   * Data event listener functionality test template
   */
  public void testStartDueDataEvent() throws Exception{
    dataEventTestTemplate();
  }


  public H2OEventListener createDataEventListener( VerifyDeliverator deliverator)
    throws OrbException{
    // The listener sends its deliveries through the deliverator passed in here.
    return new StartDueListener( deliverator);
  }

  public VerifyDeliverator createVerifyDeliverator(){
    return new VerifyOne2ManyDeliverator();
  }

  
  private static class VerifyOne2ManyDeliverator implements VerifyDeliverator {
    /**
     * Null until deliver runs; verify reads it without a null check, so a delivery must happen
     * first.
     */
    private ArrayList delivered = null;

    VerifyOne2ManyDeliverator(){
    }
	  
    public void deliver( AssignmentRouter router) {
      // The router form reduces to the list form by storing router.getAssignments().
      deliver( router.getAssignments());
    }

    public void deliver( ArrayList delivered) {
      // Stores the given list itself, replacing any earlier one.
      this.delivered = delivered;
    }

    public void verify( TestCrankEvent testEvent)
      throws OrbException{
		
      // One delivered email per recipient: with NUM_RECIPIENTS at 5, five items are expected.
      Assert.assertEquals( "incorrect number assignments inserted/delivered", NUM_RECIPIENTS, delivered.size());
      Iterator deliveredIter = delivered.iterator();
      while( deliveredIter.hasNext()){
	
	final AssignmentEmail assignmentEmail = (AssignmentEmail) deliveredIter.next();
	// Each email is checked in its own transaction, which is committed at the end of execute.
	DBBase.executeTransaction( new DBTransaction(){
	  public void execute( Connection db)
	    throws OrbException {
		
	    ArrayList assignments = assignmentEmail.getAssignments();
	    Assert.assertEquals( "initial assign has more than 1 assignment",
				 1, assignments.size());
		
	    // An initial response not yet answered has no post, so its post id is expected to be null.
	    Assert.assertEquals( "initial assign w/non-null postid",
				 null, ((PostRoutedAssignment)assignments.get( 0)).getPost().getId());
		
	    Integer userId = assignmentEmail.getUser().getId();
	    AssignmentQueryBuilder aqb = new AssignmentQueryBuilder();
	    // Finds the user's initial-response assignment that has no post; a non-null result shows
	    // the delivered assignment was stored.
	    aqb.restrictPostId( (Integer)null);
	    aqb.restrictUserId( "=", userId);
	    aqb.restrictType( "=", Assignment.TYPE_INITIAL_RESPONSE);
	    Assignment dbAssignment = AssignmentQuery.get( aqb, db);
	    Assert.assertTrue( "delivered assignment in db", (dbAssignment != null));
	    DBBase.commitConnection( db);
	  } // end execute
	}); // end DBTransaction
      } // end while
    } // end verify()
  } // end VerifyOne2ManyDeliverator
}
