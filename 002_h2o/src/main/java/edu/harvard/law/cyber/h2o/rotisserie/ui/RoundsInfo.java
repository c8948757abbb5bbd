package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.db.orb.Poll;
import edu.harvard.law.cyber.h2o.db.orb.PollQuery;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieRoundSummary;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.PollLoader;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Utility class to compile information about the rounds of a master or template
 * rotisserie form.
 */
public class RoundsInfo {
 
  
  /**
   * Shared immutable placeholder. loadRounds, initializeRounds or setRounds must replace it before
   * addRound is called, or the add throws UnsupportedOperationException.
   */
  private static final List EMPTY_LIST = Collections.unmodifiableList(new ArrayList(0));
  
  /**
   * The rounds of this rotisserie.
   */
  private List rounds = EMPTY_LIST;
  
  /**
   * The special rating round.
   */
  private RoundForm ratingsRound;
  
  /**
   * An index integer representing the round that is currently supposed to be open.
   * The round at this index may not actually be open yet.  This index refers to
   * the list that is returned by getDisplayRounds.  If there is no round currently
   * open, this value is negative.
   */
  private int currentRoundIndex = -1;
  
  /**
   * Load the rounds from a save rotisserie and round summaries retrieved from the database.
   * @param rotisserie The rotisserie.
   * @param rounds The round summaries; required to be ordered by round order.
   */
  public void loadRounds(EditRotisserieForm form, Rotisserie rotisserie,
      List rounds, UserSession session, Connection db) throws OrbException {
    
      // A fresh mutable list, sized to the input. Any rounds held before are dropped.
      this.rounds = new ArrayList(rounds.size());
    
      // May be null. The equals test below then never matches, so no regular round becomes
      // current.
      Integer currentRoundId = rotisserie.getCurrentRoundId();
      
      // Add the rounds.
      
      Date lastRoundCollectDate = null;
      Date lastRoundDueDate     = null;
      
      for (Iterator iterator = rounds.iterator(); iterator.hasNext();){
        
        RotisserieRoundSummary round = (RotisserieRoundSummary) iterator.next();
        
        Integer roundNum = round.getRoundOrder();
        
        String roundNumStr = Integer.toString(roundNum.intValue() + 1);
        
        RoundForm roundForm = new RoundForm();
        
        roundForm.setup(session);
        
        roundForm.setQuestion(round.getQuestion());
        roundForm.setRoundId(round.getRoundId());
        roundForm.setResponseFormat(round.getMinimumPostLength(), round.getMaximumPostLength());
        roundForm.getDueDate().setDateValue(round.getDueDate());
        roundForm.setRoutingMethod(round.getRoutingMethod());
        
        // The poll is optional. Only rounds with a poll get usePoll set and a PollForm attached.
        Poll poll = PollQuery.getByRound(round.getRoundId(), db);
        if (poll != null){
          roundForm.setUsePoll(true);
          PollForm pollForm = new PollForm();
          PollLoader.load(pollForm, poll, db);
          roundForm.setPoll(pollForm);
        }
        
        // addRound names the round from its list position, not from getRoundOrder, so the input
        // must already be in round order.
        addRound(roundForm);
        
        if (roundForm.getRoundId().equals(currentRoundId)){
          // The index of the round just added. It matches getDisplayRounds, because regular rounds
          // come before the ratings round.
          setCurrentRoundIndex(this.rounds.size() - 1);
        }
        
        // After the loop these hold the dates of the last round, which the ratings round uses.
        lastRoundCollectDate = round.getCollectDate();
        lastRoundDueDate     = round.getDueDate();
      }  
      // Captured once, so both date checks below use the same instant.
      Date now = new Date();
      
      // Add the ratings round / comments round.
      
      RoundForm ratingRoundForm = new RoundForm();
      ratingRoundForm.setup(session);
      
      // When neither ratings nor comments are used, the ratings round ends when the last round is
      // due.
      Date ratingsEndDate = lastRoundDueDate; // default value;
      if (Boolean.TRUE.equals(rotisserie.getUseRatings()) || Boolean.TRUE.equals(rotisserie.getUseComments())){
        ratingsEndDate = rotisserie.getFinalRatingDate();
        
        //The current round is the rating round if the rating is actually started (Assignment collector date is in the past)
        //but not finished (rating end date is in the future)
        if(lastRoundCollectDate != null && lastRoundCollectDate.before(now) && ratingsEndDate.after(now)){
          // The ratings round's position in getDisplayRounds(true). For example, with 3 rounds it
          // is index 3. This overrides any index set in the loop.
          setCurrentRoundIndex(this.rounds.size()); // However much rounds that were before.
        }
      }
      ratingRoundForm.getDueDate().setDateValue(ratingsEndDate);
      // The name comes from the flags; see setRatingsRound.
      setRatingsRound(ratingRoundForm, rotisserie.getUseRatings(), rotisserie.getUseComments());
    
  }
  
  
  /**
   * Initialize the rounds of a new project.
   * @param numberOfRounds The number of rounds to create.
   * @param roundDuration The default duration of the rounds.  The due date for each round is set to the due date
   *   of the previous round (or the begin date, for the first round) plus roundDuration (in milliseconds).
   */
  public void initializeRounds(RotisserieForm form, int numberOfRounds, long roundDuration, UserSession session){
    
    // Zero or a negative count creates no rounds. The ratings round is then due one duration after
    // the begin date.
    int roundNum = numberOfRounds;
    
    this.rounds = new ArrayList(roundNum);
    
    Date beginDate = form.getBeginDate().getDateValue();
    
    for (int i = 0; i < roundNum; i++){
      
      // Create a new round.
      
      RoundForm round = new RoundForm();
      round.setup(session);
      
      // Due dates chain. For example, with begin date T, a one-day duration and 3 rounds, the
      // rounds are due at T+1d, T+2d and T+3d, and the ratings round at T+4d.
      Date dueDate = new Date(beginDate.getTime() + roundDuration);
      round.getDueDate().setDateValue(dueDate);    

      addRound(round);
      // Read back from the round so the next round starts from this due date.
      beginDate = round.getDueDate().getDateValue();
    }
    RoundForm ratingRoundForm = new RoundForm();
    ratingRoundForm.setup(session);
    Date ratingsEndDate = new Date(beginDate.getTime() + roundDuration);
    ratingRoundForm.getDueDate().setDateValue(ratingsEndDate);
    // New projects always get both ratings and comments, so the name is "Final Ratings &
    // Comments".
    setRatingsRound(ratingRoundForm, true, true);
  }
  
  /**
   * Add a round to the list of rounds.
   * @param round The round to add.
   */
  public void addRound(RoundForm round){
    
    // Set the round name.
    
    String roundName = Integer.toString(this.rounds.size() + 1);
    // Names are one-based positions. With two rounds already listed, the new one is named "3".
    round.setName(roundName);
    
    // Add the round.
    
    this.rounds.add(round);
  }
  
  
  /**
   * Add the round after setting up the round.
   * @param form The round to add.
   * @param session
   */
  public void addRound(RoundForm form, UserSession session){
    // Set up before naming and adding, same as the rounds built by loadRounds.
    form.setup(session);
    addRound(form);
  }
  
  
  /**
   * Return the list of rounds for this rotisserie.
   * The name of each round is its one-based position. 
   * @return The list of rounds (instances of RoundForm).
   */
  public List getRounds(){
    // Returns the held list itself, so changes made by the caller change this object.
    return this.rounds;
  }
  
  /**
   * Return the list of rounds for display to the user, which might include
   * a special ratings round that is not included by getRounds().
   * @param includeRatingsRound Whether this list should include the ratings round.
   * @return The rounds, followed by the special rating round if requested and present.
   */
  public List getDisplayRounds(boolean includeRatingsRound){
    
    RoundForm ratingsRound = getRatingsRound();
    
    // A copy is built so the ratings round never enters the held list.
    if (includeRatingsRound && ratingsRound != null){
      
      // List without ratings round.
      List rounds = new ArrayList(this.rounds);
      
      // Add ratings round.
      rounds.add(ratingsRound);
      return rounds;
    }
      
    // Without the ratings round, this returns the held list, not a copy.
    return getRounds();
  }
  
  
  /**
   * Get a round by name.
   * 
   * @param roundName The name of the round to get.
   * 
   * @return The round instance.
   */
  public RoundForm getRound(String roundName){
    
    // Linear scan by name. The ratings round is not in this list, so its name returns null.
    for (int i = 0; i < this.rounds.size(); i++){
      if (((RoundForm) this.rounds.get(i)).getName().equals(roundName)){
        return (RoundForm) this.rounds.get(i);
      }
    }
    
    return null;
  }
  
  /**
   * Set a round at a specific index.
   * If the index is the same of an existing round,
   * that round is replaced.
   * @param index The round index.  The bottom round has index 0.
   * @param round The round.
   */
  public void setRound(int index, RoundForm round){
    // The name is recomputed from the index. ArrayList.set only replaces, so the index must be
    // 0..size-1 and this cannot append.
    round.setName(Integer.toString(index + 1));
    this.rounds.set(index, round);
  }

  /**
   * Set a round with a specific name.
   * If the name is the same as that of an existing round,
   * that round is replaced.
   * @param roundName The roundName.  The bottom round has roundName 1.
   * @param round The round.
   */
  public void setRound(String roundName, RoundForm round){
    
    int index = -1;
    
    try{
      // Names are one-based, so "1" becomes index 0 after the decrement. An unparsable name leaves
      // -1, and set receives -2.
      index = Integer.parseInt(roundName);
    }catch (NumberFormatException nfe){
      // do nothing; let index be -1
    }
    
    index--;
    
    setRound(index, round);
  }
  
  /**
   * Replace the list of rounds with this list.
   * @param rounds a List of RoundForm instances.
   */
  public void setRounds(List rounds){
    // Stores the given list itself without renaming. Later add or remove calls need it to be
    // mutable.
    this.rounds = rounds;
  }

  /**
   * Remove a round at a specific index.
   * This will change the round names.
   * @param index The index of the round to remove.
   */
  public void removeRound(int index){
    this.rounds.remove(index);
    
    // Later rounds shift down. Renaming keeps each name equal to its one-based position: removing
    // index 0 of three leaves "1" and "2".
    refreshRoundNames();
  }
  
  /**
   * Remove a round with a specific name.
   * This will change the round names.
   * @param roundName The round name of the round to remove.
   */
  public void removeRound(String roundName){
    
    int index = -1;
    
    try{
      index = Integer.parseInt(roundName);
    }catch (NumberFormatException nfe){
      // do nothing; let index be -1
    }
    
    // Same one-based mapping as setRound(String).
    index--;
    
    removeRound(index);
  }

  /**
   * Get the index of the current round.
   * The index corresponds to positions of the list of rounds returned by getDisplayRounds.
   * @return The current round index or -1 if there is no current round.
   */
  public int getCurrentRoundIndex(){
    return this.currentRoundIndex;
  }
  
  /**
   * Set the index of the current round.
   * The index corresponds to positions of the list of rounds returned by getDisplayRounds.
   * @param index The index of the current round or a negative number if no round is currently open.
   */
  public void setCurrentRoundIndex(int index){
    this.currentRoundIndex = index;
  }
  
  /**
   * Get this rotisserie's ratings round, which is separate from the regular
   * rounds.
   */
  public RoundForm getRatingsRound(){
    return this.ratingsRound;
  }

  /**
   * Set this rotisserie's ratings round, which is separate from the regular
   * rounds.
   * @param ratingsRound
   * @param useRatings Whether the rotisserie uses ratings.
   * @param useComments Whether the rotisserie uses comments.
   */
  public void setRatingsRound(RoundForm ratingsRound, boolean useRatings, boolean useComments){
    // Null is accepted and stored. getDisplayRounds then leaves the ratings round out.
    if (ratingsRound != null){
      // Ratings only, or neither flag, gives "Final Ratings". These literals must match
      // isRatingsOrComment.
      ratingsRound.setName("Final Ratings");
      
      if (useRatings && useComments){
        ratingsRound.setName("Final Ratings & Comments");
      }
      else if (useComments){
        ratingsRound.setName("Final Comments");
      }
    }
    
    this.ratingsRound = ratingsRound;
  }
  
  /**
   * Get the round that comes before the round with the given round name.  
   * If there is not previous round, this method returns null.
   * If the round name specified is the ratings round round, 
   * this method returns the last round.
   * @param roundName The name of the round.
   * @return The previous round or null if this round is the first round in this rotisserie.
   */
  public RoundForm getPreviousRound(String roundName){
    
    // Any of the three ratings-round names maps to the last regular round.
    if (isRatingsOrComment(roundName)){
      return (RoundForm) this.rounds.get(this.rounds.size() - 1);
    }
    
    // An unknown name also returns null, the same as the first round.
    for (int i = 0; i < this.rounds.size(); i++){
      if (((RoundForm) this.rounds.get(i)).getName().equals(roundName)){
        if (i == 0){
          return null;
        }else{
          return (RoundForm) this.rounds.get(i - 1);
        }
      }
    }
    
    return null;
  }
  
  /**
   * @return The last regular round.
   */
  public RoundForm getLastRound(){
    // Requires at least one regular round.
    return (RoundForm) this.rounds.get(this.rounds.size() -1);
  }
  
  
  /**
   * Matches the exact names set by setRatingsRound. roundName must not be null.
   */
  public boolean isRatingsOrComment(String roundName){
    if (roundName.equals("Final Ratings") || roundName.equals("Final Comments") || roundName.equals("Final Ratings & Comments")){
      return true;
    }
    else{
      return false;
    }    
  }
  
  /**
   * Refresh the names of the rounds based on their order.
   */
  private void refreshRoundNames(){
    
    if (this.rounds.size() < 1){
      return;
    }
    
    for (int i = 0; i < this.rounds.size(); i++){
      
      String roundName = Integer.toString(i + 1);
      
      ((RoundForm) this.rounds.get(i)).setName(roundName);
    }
  }

  /**
   * Prepare these rounds for display to the user.
   * @param session
   */
  public void setup(UserSession session){
    
    for (Iterator j = this.rounds.iterator(); j.hasNext(); ){
      RoundForm form = (RoundForm) j.next();
      form.setup(session);
    }    
    
    // The ratings round is outside the list, so it is set up separately.
    if (this.ratingsRound != null){
      this.ratingsRound.setup(session);      
    }
  }
}
