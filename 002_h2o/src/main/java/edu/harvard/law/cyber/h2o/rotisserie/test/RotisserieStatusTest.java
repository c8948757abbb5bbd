/*
 * Checks RotisserieStatus.loadStatus against rotisserie cases prepared by RotisserieCases. Each
 * test builds a Situtation, a RotisserieStatus subclass that holds the expected deadline, status
 * text, action caption, pending flag and excerpt. Its run() reads the case summary and the current
 * user's assignment inside a database transaction, and has the shared status object load them. It
 * then compares each loaded field with the expected one. setUp makes a fresh status and fetches
 * the case loader and current user id before each test.
 */
package edu.harvard.law.cyber.h2o.rotisserie.test;

import edu.harvard.law.cyber.h2o.H2OError;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentSummary;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.ViewRotisserieSummary;
import edu.harvard.law.cyber.h2o.db.orb.ViewRotisserieSummaryQuery;
import edu.harvard.law.cyber.h2o.db.testdata.RotisserieCaseLoader;
import edu.harvard.law.cyber.h2o.db.testdata.RotisserieCases;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.ui.RotisserieStatus;

import java.sql.Connection;
import java.text.DateFormat;
import java.util.Date;

import junit.framework.TestCase;

public class RotisserieStatusTest extends TestCase {
  
  /**
   * Receives the loaded values; Situtation.run reaches it through the enclosing test instance.
   */
  private RotisserieStatus status;
  
  private RotisserieCaseLoader rotisserieCases;
  
  private Integer currentUserId;

  private static final long MINUTE = 1000 * 60;
  
  private static final long HOUR = MINUTE * 60;
  
  private static final long DAY = HOUR * 24;
  
  public RotisserieStatusTest(String s) {
    super(s);
  }
  
  protected void setUp() throws Exception {
    status = new RotisserieStatus(DateFormat.getInstance());    
    rotisserieCases = RotisserieCases.getRotisserieCases();
    currentUserId = rotisserieCases.getCurrentUserId();
  }
  
  /**
   * Keeps the expected values in the inherited RotisserieStatus fields, set through its setters,
   * so they compare one-to-one with status's getters.
   */
  private class Situtation extends RotisserieStatus {
    private RotisserieCaseLoader.RotisserieCase cse;
    public Situtation(
        RotisserieCaseLoader.RotisserieCase cse,
        Date deadlineDate, 
        String statusString, 
        String actionCaption, 
        boolean actionPending, 
        String actionExcerpt) {
      super(DateFormat.getInstance());
      this.cse = cse;
      setDeadlineDate(deadlineDate);
      setStatusString(statusString);
      setActionCaption(actionCaption);
      setActionPending(actionPending);
      setActionExcerpt(actionExcerpt);
    }
    
    public void run() {
      DBTransaction query = new DBTransaction() {
        public void execute(Connection db) throws OrbException 
        {
          Integer id = cse.getId();
          ViewRotisserieSummary summary = ViewRotisserieSummaryQuery.getSummary(db, id);
          // The assignment is looked up by current user, case id and the summary's current round
          // id, so the summary must be read first.
          AssignmentSummary assignment = AssignmentSummaryQuery.getCurrentAssignment(currentUserId, id, summary.getCurrentRoundId(), db);
          status.loadStatus(status, summary, assignment);
          // The unqualified getters return the Situtation's expected values; the status.* getters
          // return what loadStatus produced.
          assertEquals(getDeadlineDate(), status.getDeadlineDate());
          assertEquals(getStatusString(), status.getStatusString());
          assertEquals(getActionCaption(), status.getActionCaption());
          assertEquals(isActionPending(), status.isActionPending());
          assertEquals(getActionExcerpt(), status.getActionExcerpt());
        }
      };
      try {
        DBBase.executeTransaction(query);
      } catch (OrbException e) {
        throw new H2OError("test failed", e);
      }
    }    
  }  

  /**
   * A case that has not begun expects its begin date as the deadline and no action for the user.
   */
  public void testFuture() {
    RotisserieCaseLoader.RotisserieCase cse = rotisserieCases.getFuture();
    Situtation s = new Situtation(
        cse,
        cse.getBeginDate(),        
        "Starts",
        null, // Nothing to do till it starts...
        false,
        null
        );
    s.run();
  }
  
  /**
   * A completed case also reports its begin date as the deadline, with no action.
   */
  public void testPast() {
    RotisserieCaseLoader.RotisserieCase cse = rotisserieCases.getPast();
    Situtation s = new Situtation(
        cse,
        cse.getBeginDate(),
        "Completed",
        null, // wee all done...
        false,
        null);
    s.run();
  }
  
  /**
   * With final ratings pending, the deadline is the final rate date and the action is "Rate", with
   * the second response body as the excerpt.
   */
  public void testFinalPending() {
    RotisserieCaseLoader.RotisserieCase cse = rotisserieCases.getFinalPendingRatings();
    Situtation s = new Situtation(
        cse,
        cse.getFinalRateDate(),
        "Final Ratings & Comments",
        "Rate",
        true,
        RotisserieCaseLoader.ROUND_RESPONSE_BODIES[1]
        );
    s.run();
  }
  
  /**
   * Same phase as testFinalPending, but with nothing to rate no caption or excerpt is expected.
   */
  public void testFinalNoPending() {
    RotisserieCaseLoader.RotisserieCase cse = rotisserieCases.getFinalNoPendingRatings();
    Situtation s = new Situtation(
        cse,
        cse.getFinalRateDate(),
        "Final Ratings & Comments",
        null,
        false,
        null        
        );
    s.run();
  }
  
  /**
   * The deadline is 10 minutes before the second round's collect date; for example, a 12:00
   * collect date gives 11:50.
   */
  public void testUserRating() {
    RotisserieCaseLoader.RotisserieCase cse = rotisserieCases.getRoundRating();
    Situtation s = new Situtation(
        cse,
        new Date(cse.getRoundCollectDates()[1].getTime() - 10 * MINUTE),
        "Round 2",
        "Rate",
        true,
        RotisserieCaseLoader.ROUND_RESPONSE_BODIES[0]
        );
    s.run();
  }
  
  /**
   * Same timing as testUserRating, but the user still owes a response, so the caption is
   * "Respond".
   */
  public void testUserResponse() {
    RotisserieCaseLoader.RotisserieCase cse = rotisserieCases.getRoundRespond();
    Situtation s = new Situtation(
        cse,
        new Date(cse.getRoundCollectDates()[1].getTime() - 10 * MINUTE),
        "Round 2",
        "Respond",
        true,
        RotisserieCaseLoader.ROUND_RESPONSE_BODIES[0]      
        );
    s.run();
  }
  
  /**
   * A response already submitted yields "Edit", still marked pending, with the same excerpt.
   */
  public void testSubmittedResponse() {
    RotisserieCaseLoader.RotisserieCase cse = rotisserieCases.getSubmittedResponse();
    Situtation s = new Situtation(
        cse,
        new Date(cse.getRoundCollectDates()[1].getTime() - 10 * MINUTE),
        "Round 2",
        "Edit",
        true,
        RotisserieCaseLoader.ROUND_RESPONSE_BODIES[0]      
        );
    s.run();
  }
  
  /**
   * Without an assignment, round 1 shows a deadline 10 minutes before the first collect date and
   * no action.
   */
  public void testNoUserAssignment() {
    RotisserieCaseLoader.RotisserieCase cse = rotisserieCases.getNoUserAssignment();
    Situtation s = new Situtation(
        cse,
        new Date(cse.getRoundCollectDates()[0].getTime() - 10 * MINUTE),
        "Round 1",
        null,
        false,
        null
        );
    s.run();
  }


}
