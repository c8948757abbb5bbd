/*
 * Exercises RoundsInfo on create and edit forms: the initial layout, adding rounds and removing
 * rounds, with and without a current round index. Each test uses the base helpers to confirm that
 * regular rounds stay one DAY apart from beginDate. Where the ratings round is checked, the
 * expected gap after the last regular round grows as rounds are removed. Where validate is called,
 * it must return no errors.
 */
package edu.harvard.law.cyber.h2o.rotisserie.test;

import edu.harvard.law.cyber.h2o.rotisserie.ui.EditRotisserieForm;
import edu.harvard.law.cyber.h2o.rotisserie.ui.RoundForm;

import java.util.Date;
import java.util.List;

import org.apache.struts.action.ActionErrors;

/**
 *  Tests adding and removing rounds in the rotisserie forms, 
 *  for both current and future rounds.
 */
public class RoundsInfoTest extends RotisserieFormTestCase {
  
  public RoundsInfoTest(String s) {
    super(s);
  }
  
  /**
   * Two rounds fall due at beginDate + 1 and + 2 days, with ratings at + 3 days. The checks repeat
   * after validate to show it keeps the begin date, the round count and the dates.
   */
  public void testInitWithRatings() {
    setUpCreateForm();
    List rounds = roundsInfo.getRounds();
    assertEquals(beginDate.getTime(), rotisserieForm.getBeginDate().getDateValue().getTime());
    validateDurations(rounds, DAY);
    validateRatingsRound(rounds, DAY);
    // Standard validation must be done too.
    ActionErrors errors = rotisserieForm.validate(mapping, request);
    assertTrue(errors.empty());
    assertEquals(beginDate.getTime(), rotisserieForm.getBeginDate().getDateValue().getTime());
    rounds = roundsInfo.getRounds();
    assertEquals(2, rounds.size());
    validateDurations(rounds, DAY);
    validateRatingsRound(rounds, DAY);
  }
  
  /**
   * With ratings off, only the regular rounds are checked, and validate must not turn ratings back
   * on.
   */
  public void testInitWithoutRatings() {
    setUpCreateForm();
    rotisserieForm.setUseRatings(false);
    // Standard validation must be done too.
    ActionErrors errors = rotisserieForm.validate(mapping, request);
    assertTrue(errors.empty());
    List rounds = roundsInfo.getRounds();
    assertEquals(2, rounds.size());
    validateDurations(rounds, DAY);
    // Ratings should stay disabled.
    assertTrue(!rotisserieForm.isUseRatings());
  }  
  
  // Basic test to ensure adding rounds works.
  public void testFutureAddingRounds() {
    setUpEditForm();
    // Initializes again over what setUpEditForm made, then gives the edit form the question and
    // rotisserie id it carries into validate.
    roundsInfo.initializeRounds(rotisserieForm, 2, DAY, userSession);
    EditRotisserieForm editForm = (EditRotisserieForm) rotisserieForm;
    editForm.setInitialQuestion("question");
    editForm.setRotisserieId(new Integer(1));
    
    // increment due date
    Date lastDueDate = roundsInfo.getLastRound().getDueDate().getDateValue();
    RoundForm roundForm = new RoundForm();
    roundsInfo.addRound(roundForm, userSession);
    roundForm = roundsInfo.getLastRound();
    lastDueDate = new Date(lastDueDate.getTime() + DAY);
    // The added round is moved to one DAY after the old last round, so the third round falls due
    // at beginDate + 3 days.
    roundForm.getDueDate().setDateValue(lastDueDate);
    
    // increment due date for ratings round
    lastDueDate = roundsInfo.getRatingsRound().getDueDate().getDateValue();
    // The ratings round moves from + 3 to + 4 days, so it stays one DAY after the new last round.
    roundsInfo.getRatingsRound().getDueDate().setDateValue(new Date(lastDueDate.getTime() + DAY));
    
    ActionErrors errors = rotisserieForm.validate(mapping, request);
    assertTrue(errors.empty());
    List rounds = roundsInfo.getRounds();
    assertEquals(3, rounds.size());
    validateDurations(rounds, DAY);
    validateRatingsRound(rounds, DAY);
  }
  
  /**
   * Five rounds fall due at + 1 to + 5 days, with ratings at + 6. Each removeRound(2) moves the
   * next round down into index 2, so three calls remove rounds 3 to 5. Ratings stays at + 6, which
   * is the remaining last round (+ 2) plus DAY * 4.
   */
  public void testFutureRemovingRounds() {
    setUpEditForm();
    roundsInfo.initializeRounds(rotisserieForm, 5, DAY, userSession);
    // Remove the last three rounds.
    roundsInfo.removeRound(2);
    roundsInfo.removeRound(2);
    roundsInfo.removeRound(2);
    List rounds = roundsInfo.getRounds();
    assertEquals(2, rounds.size());
    validateDurations(rounds, DAY);
    validateRatingsRound(rounds, DAY * 4);
  }
  
  public void testCurrentAddingRounds() {
    setUpEditForm();
    roundsInfo.initializeRounds(rotisserieForm, 2, DAY, userSession);
    // With a current round index set, the due date is set before addRound, not after it as in
    // testFutureAddingRounds.
    roundsInfo.setCurrentRoundIndex(0);
    Date lastDueDate = roundsInfo.getLastRound().getDueDate().getDateValue();
    RoundForm roundForm = new RoundForm();
    lastDueDate = new Date(lastDueDate.getTime() + DAY);
    roundForm.getDueDate().setDateValue(lastDueDate);
    roundsInfo.addRound(roundForm, userSession);
    List rounds = roundsInfo.getRounds();
    assertEquals(3, rounds.size());
    validateDurations(rounds, DAY);
  }
  
  /**
   * Runs three fresh edit forms. The first two, with current index 0 and 1, remove rounds 3 to 5
   * and leave ratings four days after round 2.
   */
  public void testCurrentRemovingRounds() {
    setUpEditForm();
    roundsInfo.initializeRounds(rotisserieForm, 5, DAY, userSession);
    EditRotisserieForm editForm = (EditRotisserieForm) rotisserieForm;
    editForm.setInitialQuestion("question");
    editForm.setRotisserieId(new Integer(1));
    roundsInfo.setCurrentRoundIndex(0);
    roundsInfo.removeRound(2);
    roundsInfo.removeRound(2);
    roundsInfo.removeRound(2);
    // Standard validation must be done too.
    ActionErrors errors = rotisserieForm.validate(mapping, request);
    assertTrue(errors.empty());
    List rounds = roundsInfo.getRounds();
    assertEquals(2, rounds.size());
    validateDurations(rounds, DAY);
    validateRatingsRound(rounds, DAY * 4);
    
    setUpEditForm();
    roundsInfo.initializeRounds(rotisserieForm, 5, DAY, userSession);
    editForm = (EditRotisserieForm) rotisserieForm;
    editForm.setInitialQuestion("question");
    editForm.setRotisserieId(new Integer(1));
    // remove normal rounds, but not past ones.
    roundsInfo.setCurrentRoundIndex(1);
    roundsInfo.removeRound(2);
    roundsInfo.removeRound(2);
    roundsInfo.removeRound(2);
    // Standard validation must be done too.
    errors = rotisserieForm.validate(mapping, request);
    assertTrue(errors.empty());
    rounds = roundsInfo.getRounds();
    assertEquals(2, rounds.size());
    validateDurations(rounds, DAY);
    validateRatingsRound(rounds, DAY * 4);
    
    setUpEditForm();
    roundsInfo.initializeRounds(rotisserieForm, 5, DAY, userSession);
    editForm = (EditRotisserieForm) rotisserieForm;
    editForm.setInitialQuestion("question");
    editForm.setRotisserieId(new Integer(1));
    // Removing only the fifth round leaves rounds at + 1 to + 4 days. Ratings stays at + 6, which
    // is DAY * 2 after the last remaining round.
    roundsInfo.setCurrentRoundIndex(2);
    roundsInfo.removeRound(4);
    // Standard validation must be done too.
    errors = rotisserieForm.validate(mapping, request);
    assertTrue(errors.empty());
    rounds = roundsInfo.getRounds();
    assertEquals(4, rounds.size());
    validateDurations(rounds, DAY);
    validateRatingsRound(rounds, DAY * 2);
  }
  
}
