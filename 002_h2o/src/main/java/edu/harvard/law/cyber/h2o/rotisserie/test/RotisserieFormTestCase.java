/*
 * Base fixture for rotisserie form tests. setUp initializes H2O and builds a simulated request
 * that carries the owner's UserSession under the authentication filter's attribute name. It also
 * fixes beginDate one day ahead, cut to the whole minute. Subclasses then call setUpCreateForm or
 * setUpEditForm, which fill a new form with two rounds of one DAY each starting at beginDate. The
 * validate helpers walk the round list and check that each due date lies a fixed duration after
 * the one before it. setUp must run before either form setup, because setupRotisserieForm reads
 * userSession and beginDate.
 */
package edu.harvard.law.cyber.h2o.rotisserie.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.testdata.RotisserieCases;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.rotisserie.ui.CreateRotisserieForm;
import edu.harvard.law.cyber.h2o.rotisserie.ui.EditRotisserieForm;
import edu.harvard.law.cyber.h2o.rotisserie.ui.RotisserieForm;
import edu.harvard.law.cyber.h2o.rotisserie.ui.RoundForm;
import edu.harvard.law.cyber.h2o.rotisserie.ui.RoundsInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

import servletunit.HttpServletRequestSimulator;
import servletunit.ServletContextSimulator;

/**
 *  Base class for rotisserie form tests.
 */
public class RotisserieFormTestCase extends TestCase {
  /**
   * Durations in milliseconds: MINUTE is 60,000 and DAY is 86,400,000, which the rounds below use
   * as their spacing.
   */
  private static final long MINUTE = 1000 * 60;
  
  protected static final long HOUR = MINUTE * 60;
  
  protected static final long DAY = HOUR * 24;
  
  protected Date beginDate;
  
  protected RotisserieForm rotisserieForm;
  
  protected RoundsInfo roundsInfo;
  
  protected ActionMapping mapping;
  
  protected HttpServletRequestSimulator request;
  
  protected UserSession userSession;

  public RotisserieFormTestCase(String s) {
    super(s);
  }
  
  protected Integer getTestTopicId() {
    return(RotisserieCases.getTestTopicId());
  }
  
  protected Integer getTestProjectId() {
    return(RotisserieCases.getTestProjectId());
  }

  protected void setupRotisserieForm() {
    // The name is the current millisecond count, so it varies from run to run rather than being a
    // fixed literal.
    rotisserieForm.setRotisserieName(Long.toString(System.currentTimeMillis()));
    rotisserieForm.setTopicId(getTestTopicId());
    rotisserieForm.setProjectId(getTestProjectId());
    rotisserieForm.setUseRatings(true);
    // The begin-date field gets the session through setup before its value is set to the
    // minute-aligned beginDate.
    rotisserieForm.getBeginDate().setup(userSession);
    rotisserieForm.getBeginDate().setDateValue(beginDate);      
    // roundsInfo holds the form's own RoundsInfo, so tests that use it see the same rounds the
    // form validates.
    roundsInfo = rotisserieForm.getRoundsInfo();
    // Creates two rounds spaced one DAY apart, so they fall due at beginDate + DAY and beginDate +
    // 2 DAY.
    roundsInfo.initializeRounds(rotisserieForm, 2, DAY, userSession);
    rotisserieForm.setInitialQuestion("question");
  }
  
  protected void setUpCreateForm() {
    rotisserieForm = new CreateRotisserieForm();
    setupRotisserieForm();
  } 
  
  protected void setUpEditForm() {
    rotisserieForm = new EditRotisserieForm();
    setupRotisserieForm();
  }
  
  protected void setUp() throws Exception {
    super.setUp();
    
    H2O.init();
    
    // Required for authentication filter.
    userSession = RotisserieCases.getOwnerUserSession();
    mapping = new ActionMapping();    
    HttpServletRequestSimulator sim = new HttpServletRequestSimulator(new ServletContextSimulator());
    sim.setMethod(1);
    request = sim;
    // The key is the filter's class name followed by ".userSession", the attribute the filter
    // reads the session from.
    request.setAttribute(AuthenticationFilter.class.getName() + ".userSession", userSession);
    
    // Zero the seconds to avoid time rounding hassles.
    Date beginDate = new Date(System.currentTimeMillis() + DAY);
    // The local beginDate hides the field until the last line; the calendar uses the session's
    // time zone, so the zeroing follows that zone.
    Calendar cal = Calendar.getInstance(userSession.getTimeZone());
    cal.setTime(beginDate);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    this.beginDate = cal.getTime();    
  }
  
  
  /**
   * Expects round k (counting from 0) to fall due at beginDate + (k+1) * roundDuration. For two
   * rounds with DAY, that is +1 and +2 days. The do-while calls next() before hasNext(), so an
   * empty list throws instead of passing.
   */
  protected void validateDurations(List rounds, long roundDuration) {
    Date beginDate = this.beginDate;
    Iterator i = rounds.iterator();
    new ActionErrors();
    do {
      RoundForm info = (RoundForm) i.next();
      Date dueDate = new Date(beginDate.getTime() + roundDuration);
      assertEquals(dueDate.getTime(), info.getDueDate().getDateValue().getTime());
      beginDate = dueDate;
    } while (i.hasNext());
  }
  
  /**
   * Checks only rounds[beginIdx, endIdx). The chain continues from the due date of round
   * beginIdx-1, or from beginDate when beginIdx is 0. An empty range throws from next().
   */
  protected void validateDurationsRange(int beginIdx, int endIdx, List rounds, long roundDuration) {
    int lastRoundIdx = beginIdx - 1;
    Date beginDate = (lastRoundIdx == -1) ? this.beginDate : ((RoundForm)rounds.get(lastRoundIdx)).getDueDate().getDateValue();
    Iterator i = rounds.subList(beginIdx, endIdx).iterator();
    do {
      RoundForm info = (RoundForm) i.next();
      Date dueDate = new Date(beginDate.getTime() + roundDuration);
      assertEquals(dueDate.getTime(), info.getDueDate().getDateValue().getTime());
      beginDate = dueDate;
    } while (i.hasNext());
  }
  
  /**
   * The ratings round must fall due exactly roundDuration after the last regular round;
   * Date.equals compares to the millisecond.
   */
  protected void validateRatingsRound(List rounds, long roundDuration) {
    RoundForm lastRound = (RoundForm) rounds.get(rounds.size() - 1);
    RoundForm ratings = roundsInfo.getRatingsRound();
    // Ratings round after last round...
    Date dueDate = new Date(
        lastRound.getDueDate().getDateValue().getTime() 
        + roundDuration);
    assertEquals(dueDate, ratings.getDueDate().getDateValue());      
  }
  
  /**
   * Scans every error from errors.get() and returns at the first whose key matches; if none
   * matches, the test fails with the key named.
   */
  public void assertContains(ActionErrors errors, String key) {
    for (Iterator i = errors.get(); i.hasNext();) {
      ActionError error = (ActionError) i.next();
      if (key.equals(error.getKey())) {
        return;
      }
    }
    fail("ActionErrors did not contain " + key);
  }
  
}
