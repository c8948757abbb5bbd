/*
 * Builds three rotisserie fixtures in one topic and records, for each, how many late and missed
 * posts each of four participants should have. Each fixture runs on a three-round schedule, and
 * the present time falls at a different point in each one. generate must run first, because it
 * sets the log, the shared time reference and the topic that the private methods read. Each case
 * inserts a rotisserie and then its rounds one at a time, collecting posts into per-thread lists
 * in memory. Only after every round exists does it insert the posts, chaining each one to the post
 * before it in its thread.
 */
package edu.harvard.law.cyber.h2o.db.testdata;

import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.PostQuery;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.log4j.Category;

public class PostCountCaseLoader extends AbstractTestDataLoader
{
  /**
   * One hour in milliseconds (3,600,000); DAY is 86,400,000, and both are added to
   * epoch-millisecond times.
   */
  private static final long HOUR = 60 * 60 * 1000;
  private static final long DAY = 24 * HOUR;
  /**
   * Taken once in generate, so case start dates, the current-round test and every post rating are
   * measured against the same instant however long the inserts take.
   */
  private long now;

  // arguments
  private Integer topicId;

  // results
  private Topic topic;

  /**
   * Set in generate, which must run before the private generators that log through it.
   */
  private Category log;
  /**
   * Cases built by generate for current round 2, 3 and 4 respectively; null until generate runs.
   */
  private PostCountCase thirdRound;
  private PostCountCase finalRating;
  private PostCountCase afterFinalRating;

  /**
   * Expected outcome for one participant: the user id and how many of their posts should count as
   * late and as missed. generatePosts decides which posts are actually written, so these numbers
   * must be kept in step with it.
   */
  public static class UserCase
  {
    private String name;
    private Integer id;
    private int latePosts = 0;
    private int missedPosts = 0;

    public UserCase( String name, Integer id, int latePosts, int missedPosts )
    {
      this.name = name;
      this.id = id;
      this.latePosts = latePosts;
      this.missedPosts = missedPosts;
    }

    public Integer getId()
    {
      return id;
    }

    public int getLatePosts()
    {
      return latePosts;
    }

    public void setLatePosts( int latePosts )
    {
      this.latePosts = latePosts;
    }

    public int getMissedPosts()
    {
      return missedPosts;
    }

    public void setMissedPosts( int missedPosts )
    {
      this.missedPosts = missedPosts;
    }
  }

  /**
   * Result of one case: the rotisserie id, the current-round value it was built for, the order of
   * the round found current at generation, and the four expected participant outcomes.
   */
  public class PostCountCase
  {
    private String name;
    private Integer id;
    /**
     * Integer.MIN_VALUE and null mean "not set"; roundOrder stays null if no generated round's
     * window contains now.
     */
    private int currentRound = Integer.MIN_VALUE;
    private Integer roundOrder = null;
    private UserCase[] userCases;

    public String getName()
    {
      return name;
    }

    public void setName( String name )
    {
      this.name = name;
    }

    public int getCurrentRound()
    {
      return currentRound;
    }

    public void setCurrentRound( int currentRound )
    {
      this.currentRound = currentRound;
    }

    public Integer getId()
    {
      return id;
    }

    public void setId( Integer id )
    {
      this.id = id;
    }

    public UserCase[] getUserCases()
    {
      return userCases;
    }

    public void setUserCases( UserCase[] userCases )
    {
      this.userCases = userCases;
    }

    public Integer getRoundOrder()
    {
      return roundOrder;
    }

    public void setRoundOrder( Integer roundOrder )
    {
      this.roundOrder = roundOrder;
    }
  }

  public PostCountCaseLoader( Integer topicId )
  {
    this.topicId = topicId;
  }

  /**
   * Builds one case from the first four participant ids in list order, so the project needs at
   * least four participants or Iterator.next throws NoSuchElementException. Each call starts a new
   * iterator, so all three cases use the same four users.
   */
  private PostCountCase generateRotisserieCase(
    String title,
    Connection db,
    Integer topicId,
    ArrayList participants,
    long now,
    int currentRound,
    User leader,
    User owner )
    throws OrbException
  {
    log.info(
      new StringBuffer( "Generating post count rotisserie case " )
        .append(
          title ).toString(  ) );

    PostCountCase cse = new PostCountCase(  );
    cse.setName( title );
    cse.setCurrentRound( currentRound );
    Iterator participantI = participants.iterator(  );
    UserCase[] cases = new UserCase[4];

    // For 2, the counts leave out round order 2: Participant 2 is late in round 0 and missing in
    // round 1, and Participant 3 is late in round 1. For 3 and 4 they also count Participant 3
    // missing round 2 and Participant 4 posting late in it.
    switch ( currentRound )
    {
    case 2:
    {
      cases[0] = new UserCase( "Participant 1", (Integer)participantI.next(), 0, 0 );
      cases[1] = new UserCase( "Participant 2", (Integer)participantI.next(), 1, 1 );
      cases[2] = new UserCase( "Participant 3", (Integer)participantI.next(), 1, 0 );
      cases[3] = new UserCase( "Participant 4", (Integer)participantI.next(), 0, 0 );

      break;
    }

    case 3:

    // intentional failthrough
    case 4:
    {
      cases[0] = new UserCase( "Participant 1", (Integer)participantI.next(), 0, 0 );
      cases[1] = new UserCase( "Participant 2", (Integer)participantI.next(), 1, 1 );
      cases[2] = new UserCase( "Participant 3", (Integer)participantI.next(), 1, 1 );
      cases[3] = new UserCase( "Participant 4", (Integer)participantI.next(), 1, 0 );

      break;
    }

    // Only 2, 3 and 4 are accepted; any other value aborts with an Error, not a checked exception.
    default:
      throw new Error( "unexpected current Round" );
    }

    cse.setUserCases( cases );

    // Example: currentRound 3 gives start = now - 73 hours. Rounds fall due at start + 24, 48 and
    // 72 hours, so now is one hour past the third due date, and the final rating date is start +
    // 120 hours.
    long startDate = now - ( ( currentRound * DAY ) + HOUR );
    Rotisserie rotisserie = new Rotisserie(  );
    rotisserie.setName( new CaseInsensitiveString( title ) );
    rotisserie.setTopicId( topicId );
    rotisserie.setUseRatings( Boolean.TRUE );
    rotisserie.setStartDate( new Date( startDate ) );
    rotisserie.setFinalRatingDate( new Date( startDate + ( 5L * DAY ) ) );
    rotisserie.setFinalRatingRouted( Boolean.FALSE );
    rotisserie.setExpelOnSkip( Boolean.FALSE );
    rotisserie.setUseComments( Boolean.TRUE );
    // The id read right after this insert feeds addId, each round's rotisserie id and the case id.
    RotisserieQuery.insert( rotisserie, db );
    log.info( new StringBuffer( "Generated rotisserie " ).append( rotisserie.toString(  ) ).toString(  ) );
    addId( rotisserie.getId(  ) );

    // Passing 4 gives three rounds (rounds - 1) but four post threads, one per participant.
    generateRounds( db, cse, rotisserie, 4, DAY, currentRound, now );
    cse.setId( rotisserie.getId(  ) );
    log.info(
      new StringBuffer( "Done generating rotisserie case " )
        .append(
          title ).toString(  ) );

    return cse;
  }

  /**
   * Inserts rounds - 1 rounds back to back, each roundDuration long, then the posts. Posts wait in
   * memory until all rounds are inserted, because each one copies its round's id and, once
   * inserted, supplies its own id as the next post's parent.
   */
  private void generateRounds(
    Connection db,
    PostCountCase cse,
    Rotisserie rotisserie,
    int rounds,
    long roundDuration,
    int currentRound,
    long now )
    throws OrbException
  {
    log.info(
      new StringBuffer( "Generating " )
        .append( rounds )
        .append( " rounds for case " )
        .append( rotisserie.getName(  ) )
        .toString(  ) );

    ArrayList recipientProjects = new ArrayList( 1 );
    recipientProjects.add( topic.getProjectId(  ) );
    UserCase[] cases = cse.getUserCases(  );

    // one thread for each user. 
    ArrayList[] threads = new ArrayList[rounds];

    // One list per thread; generatePosts writes to indexes 0 to 3, so rounds below 4 would run
    // past the array.
    for ( int i = 0; i < threads.length; i++ )
    {
      threads[i] = new ArrayList( rounds - 1 );
    }

    // first round starts at start date
    long lastDueDate = rotisserie.getStartDate(  ).getTime(  );

    for ( int i = 0; i < ( rounds - 1 ); i++ )
    {
      Round round = new Round(  );
      round.setRotisserieId( rotisserie.getId(  ) );
      // Each due date is one roundDuration after the previous one, counting from the rotisserie
      // start date.
      round.setDueDate( new Date( lastDueDate + roundDuration ) );
      round.setRoundOrder( new Integer( i ) );
      round.setRoutingMethod( Round.ROUTING_METHOD_RANDOM );
      round.setRecipientProjects( recipientProjects );
      round.setQuestion( "" );
      round.setUseGracePeriod( Boolean.TRUE );
      round.setMinimumPostLength( new Integer( 0 ) );
      round.setMaximumPostLength( new Integer( 2000 ) );
      round.setRouted( Boolean.TRUE );
      round.setSent( Boolean.TRUE );
      // Inserted before generatePosts so that each post can copy this round's id.
      RoundQuery.insert( round, db );
      generatePosts( round, threads, cases );

      // update the rotisserie to indicate the current round
      if (
        ( now >= round.getRouteDate(  ).getTime(  ) ) && ( now < round.getCollectDate(  ).getTime(  ) ) )
      {
        // Reached only when now lies in the round's route-to-collect window as the Round reports
        // it. If no round matches, the case's roundOrder stays null and the current round id is
        // left unset here.
        rotisserie.setCurrentRoundId( round.getId(  ) );
        cse.setRoundOrder( round.getRoundOrder(  ) );
        RotisserieQuery.update( rotisserie, db );
      }

      lastDueDate = round.getDueDate(  ).getTime(  );
      log.info(
        new StringBuffer( "Generated round " )
          .append(
            round )
          .toString(  ) );
    }

    // insert the posts
    for ( int i = 0; i < threads.length; i++ )
    {
      // generatePosts gives every thread a round-0 post, so index 0 always exists; thread 3 holds
      // only that one.
      Post rootPost = (Post)threads[i].get( 0 );
      PostQuery.insert( rootPost, db );

      // Inserting in list order means each parent already has its id when the child reads it,
      // which forms a chain from the root to the newest post.
      for ( int j = 1; j < threads[i].size(  ); j++ )
      {
        Post parentPost = (Post)threads[i].get( j - 1 );
        Post post = (Post)threads[i].get( j );
        post.setParentPostId( parentPost.getId(  ) );

        PostQuery.insert( post, db );
      }
    }
  }

  /**
   * Puts one round's posts into the threads. A post may land in another participant's thread
   * (round 1 puts Participant 1 in thread 2), and whoever is left out of a round has missed it:
   * Participant 2 in round 1, Participant 3 in round 2.
   */
  private void generatePosts( Round round, ArrayList[] threads, UserCase[] cases )
  {
    int roundNumber = round.getRoundOrder(  );

    switch ( roundNumber )
    {
    case 0:
    {
      threads[0].add( generatePost( round, cases[0], false ) );
      threads[1].add( generatePost( round, cases[1], true ) );
      threads[2].add( generatePost( round, cases[2], false ) );
      threads[3].add( generatePost( round, cases[3], false ) );

      break;
    }

    case 1:
    {
      threads[2].add( generatePost( round, cases[0], false ) );
      threads[1].add( generatePost( round, cases[2], true ) );
      threads[0].add( generatePost( round, cases[3], false ) );

      break;
    }

    case 2:
    {
      threads[0].add( generatePost( round, cases[0], false ) );
      threads[2].add( generatePost( round, cases[1], false ) );
      threads[1].add( generatePost( round, cases[3], true ) );

      break;
    }

    // Only round orders 0 to 2 are handled, which matches the three rounds made from rounds = 4.
    default:
      throw new Error( "unexpected round order" );
    }
  }

  /**
   * Builds an unsaved post. Its rating is the 1-based round number once now has reached the
   * round's collect date, otherwise 0. A late post is stamped one hour after the collect date and
   * an on-time post one hour after the route date.
   */
  private Post generatePost( Round round, UserCase user, boolean late )
  {
    Post post = new Post(  );
    int roundNumber = round.getRoundOrder(  ).intValue(  ) + 1;
    post.setBody(
      new StringBuffer( "Round " ).append( roundNumber )
        .append( " body." ).toString(  ) );
    post.setTitle(
      new StringBuffer( "Round " ).append( roundNumber )
        .append( " response" ).toString(  ) );
    post.setRoundId( round.getId(  ) );

    if ( now >= round.getCollectDate(  ).getTime(  ) )
    {
      post.setRating( new Integer( roundNumber ) );
    }
    else
    {
      post.setRating( new Integer( 0 ) );
    }

    if ( late )
    {
      // one hour into this round's collect period: a late post.
      post.setSubmittedDate( new Date( round.getCollectDate(  ).getTime(  ) + HOUR ) );
    }
    else
    {
      // one hour past start of this round.
      post.setSubmittedDate( new Date( round.getRouteDate(  ).getTime(  ) + HOUR ) );
    }

    post.setUserId( user.getId(  ) );
    post.setComment( new Boolean( false ) );

    return post;
  }

  /**
   * Must run before any getter. The project needs at least one leader, because leaders.get(0) is
   * read, and the three cases are built in the order 2, 3, 4.
   */
  public void generate( Connection db )
    throws OrbException
  {
    log = Category.getInstance( getClass(  ) );
    now = System.currentTimeMillis(  );
    topic = TopicQuery.get( topicId, db );
    log.info(
      new StringBuffer( "Loading post view cases into topic " )
        .append(
          topic.getName(  ) ).toString(  ) );

    ProjectQueryBuilder qb = new ProjectQueryBuilder(  );
    qb.setAttachProjectParticipants( true );
    qb.setAttachProjectLeaders( true );
    qb.restrictId( topic.getProjectId(  ) );

    Project project = ProjectQuery.get( qb, db );
    User owner = UserQuery.get( project.getOwnerUserId(  ), db );
    User leader = UserQuery.get( (Integer)project.getProjectLeaders(  ).get( 0 ), db );
    log.info(
      new StringBuffer( "  owner = " )
        .append(
          owner ).toString(  ) );
    log.info(
      new StringBuffer( "  leader = " )
        .append(
          leader ).toString(  ) );

    ArrayList participants = project.getProjectParticipants(  );

    // generate one case for each current round
    thirdRound = generateRotisserieCase( "COUNT THIRD_ROUND", db, topic.getId(  ), participants, now, 2, leader, owner );
    finalRating = generateRotisserieCase( "COUNT FINAL_RATING", db, topic.getId(  ), participants, now, 3, leader, owner );
    afterFinalRating = generateRotisserieCase( "COUNT AFTER_FINAL_RATING", db, topic.getId(  ), participants, now, 4, leader, owner );
  }

  /**
   * The instant all three cases were built against; 0 before generate runs.
   */
  public long getNow(  )
  {
    return now;
  }

  public PostCountCase getThirdRound(  )
  {
    return thirdRound;
  }

  public PostCountCase getFinalRating(  )
  {
    return finalRating;
  }

  public PostCountCase getAfterFinalRating(  )
  {
    return afterFinalRating;
  }
}
