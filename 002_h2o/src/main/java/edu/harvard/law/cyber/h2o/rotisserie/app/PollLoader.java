package edu.harvard.law.cyber.h2o.rotisserie.app;

import edu.harvard.law.cyber.h2o.db.orb.Poll;
import edu.harvard.law.cyber.h2o.db.orb.PollChoice;
import edu.harvard.law.cyber.h2o.db.orb.PollChoiceQuery;
import edu.harvard.law.cyber.h2o.db.orb.PollChoiceQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.PollQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.ui.PollChoiceForm;
import edu.harvard.law.cyber.h2o.rotisserie.ui.PollForm;
import edu.harvard.law.cyber.h2o.rotisserie.ui.PollInfo;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Copies a Poll and its choices into UI beans.
 */
public class PollLoader {
  
  /**
   * The info bean also gets the round order and the count of distinct voters, which the form bean
   * does not.
   */
  public static void load( PollInfo info, Poll poll, Connection db )
    throws OrbException
  { 
    // Load the info bean
    info.setPollId     ( poll.getId() );
    info.setQuestion   ( poll.getQuestion() );
    info.setSelectionType( poll.getSelectionType() );
    info.setRoundId    ( poll.getRoundId() );

    // Load the Round
    Round round = RoundQuery.get( poll.getRoundId(), db );
    info.setRoundOrder( round.getRoundOrder() );

    // Get the list of PollChoice's           
    PollChoiceQueryBuilder queryBuilder = new PollChoiceQueryBuilder();
    queryBuilder.restrictPollId       ( poll.getId() );
    // Choices come back in choice order. List positions then match the order values that votes are
    // submitted with.
    queryBuilder.orderByChoiceOrder();
    ArrayList choiceList = PollChoiceQuery.getList( queryBuilder, db );  
    info.setChoiceList ( choiceList );
    
    // Get the count of distinct users and attach it to the info bean
    Integer distinctUsers = PollQuery.getDistinctUsersCount( poll.getId(), db );
    info.setDistinctUsers ( distinctUsers );
  }
  
  /**
   * The form bean gets only the poll fields and editable choices, with no round data.
   */
  public static void load( PollForm form, Poll poll, Connection db )
    throws OrbException
  { 
    // Load the form bean
    form.setPollId     ( poll.getId() );
    form.setQuestion   ( poll.getQuestion() );
    form.setSelectionType( poll.getSelectionType() );
    
     // Get the list of PollChoice's           
    PollChoiceQueryBuilder queryBuilder = new PollChoiceQueryBuilder();
    queryBuilder.restrictPollId       ( poll.getId() );
    queryBuilder.orderByChoiceOrder();
    ArrayList /* <PollChoice> */ choiceList = 
        PollChoiceQuery.getList( queryBuilder, db );  
    
    // choiceList is actually a set of PollChoice Beans
    // Transform it to a list of PollChoiceForms to attach to the
    // main form.
    ArrayList choiceFormList = new ArrayList(10);
    Iterator iter = choiceList.iterator();
    while ( iter.hasNext() ){
      PollChoiceForm choiceForm = new PollChoiceForm();
      PollChoice choice = (PollChoice) iter.next();
      choiceForm.setText( choice.getText() );
      // The choice id is kept so that an edited choice can be matched back to its row.
      choiceForm.setPollChoiceId( choice.getId() );
      choiceFormList.add( choiceForm );
    }

    form.setChoiceList ( choiceFormList );
  }

}
