/*
 * Builds one rotisserie fixture for testing post ratings: two one-day rounds, each with one post
 * by the same author, with the second post replying to the first. generate sets the shared time
 * reference, log and topic. It then takes the first project participant as author and the second
 * as rater, and inserts a rotisserie that starts 49 hours before now. generateRounds inserts both
 * rounds and both posts and records the ids the getters expose: the round-0 pair as unratable and
 * the round-1 pair as the one to rate.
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

public class PostRateCaseLoader extends AbstractTestDataLoader
{
  private static final long HOUR = 60 * 60 * 1000;
  private static final long DAY = 24 * HOUR;
  /**
   * Set once in generate; the current-round test and each post rating compare against it.
   */
  private long now;

  // arguments
  private Integer topicId;

  // results
  private Topic topic;
  private Category log;
  /**
   * Filled in by generate and generateRounds; null until they run.
   */
  private Integer authorId;
  private Integer raterId;
  private Integer postId;
  private Integer roundId;

  private Integer unratablePostId;
  private Integer unratableRoundId;

  public PostRateCaseLoader( Integer topicId )
  {
    this.topicId = topicId;
  }

  /**
   * Makes exactly rounds rounds, each with one post by the author. It reads thread entries 0 and
   * 1, so rounds must be at least 2.
   */
  private void generateRounds(
    Connection db,
    Rotisserie rotisserie,
    int rounds,
    long roundDuration,
    User author,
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

    ArrayList thread = new ArrayList(  );

    // first round starts at start date
    long lastDueDate = rotisserie.getStartDate(  ).getTime(  );

    // With start = now - 49 hours and one-day rounds, the due dates are start + 24 and start + 48
    // hours, so now is one hour past the second due date.
    for ( int i = 0; i < rounds; i++ )
    {
      Round round = new Round(  );
      round.setRotisserieId( rotisserie.getId(  ) );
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
      // Inserted before generatePost so that the post can copy this round's id.
      RoundQuery.insert( round, db );
      thread.add( generatePost( round, author.getId(  ) ) );

      // update the rotisserie to indicate the current round
      if (
        ( now >= round.getRouteDate(  ).getTime(  ) ) && ( now < round.getCollectDate(  ).getTime(  ) ) )
      {
        // Reached only when now lies in the round's route-to-collect window as the Round reports
        // it.
        rotisserie.setCurrentRoundId( round.getId(  ) );
        RotisserieQuery.update( rotisserie, db );
      }

      lastDueDate = round.getDueDate(  ).getTime(  );
      log.info(
        new StringBuffer( "Generated round " )
          .append(
            round )
          .toString(  ) );
    }

    // Posts are inserted only after both rounds exist. The root goes first so that its id is
    // assigned before the reply takes it as parent.
    Post rootPost = (Post)thread.get( 0 );
    PostQuery.insert( rootPost, db );
    // The round-0 post and its round are kept as the unratable pair.
    unratablePostId = rootPost.getId(  );
    unratableRoundId = rootPost.getRoundId(  );

    Post ratingPost = (Post)thread.get( 1 );
    ratingPost.setParentPostId( rootPost.getId(  ) );

    PostQuery.insert( ratingPost, db );
    // The round-1 reply and its round are the pair the getters offer for rating.
    roundId = ratingPost.getRoundId(  );
    postId = ratingPost.getId(  );
  }

  /**
   * Rating is the 1-based round number once now has reached the round's collect date, otherwise 0.
   * Every post is stamped one hour after its round's route date, so none is late.
   */
  private Post generatePost( Round round, Integer userId )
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

    // one hour past start of this round.
    post.setSubmittedDate( new Date( round.getRouteDate(  ).getTime(  ) + HOUR ) );
    post.setUserId( userId );
    post.setComment( new Boolean( false ) );

    return post;
  }

  /**
   * Must run before any getter. It needs a project with at least one leader and at least two
   * participants, whose first two ids in list order become author and rater.
   */
  public void generate( Connection db )
    throws OrbException
  {
    log = Category.getInstance( getClass(  ) );
    now = System.currentTimeMillis(  );
    topic = TopicQuery.get( topicId, db );

    // Start is currentRound days plus one hour before now: 2 × 24 + 1 = 49 hours.
    int currentRound = 2;

    log.info(
      new StringBuffer( "Loading rate post cases into topic " )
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

    log.info( "Generating rate post rotisserie case" );

    Iterator participantI = participants.iterator(  );
    authorId = (Integer)participantI.next(  );
    raterId = (Integer)participantI.next(  );

    User author = UserQuery.get( authorId, db );

    long startDate = now - ( ( currentRound * DAY ) + HOUR );

    Rotisserie rotisserie = new Rotisserie(  );
    rotisserie.setName(
      new CaseInsensitiveString( "Post Rating Rotisserie" ) );
    rotisserie.setTopicId( topicId );
    rotisserie.setUseRatings( Boolean.TRUE );
    // Final rating date is start + 72 hours, which is 23 hours after now.
    rotisserie.setFinalRatingDate( new Date( startDate + ( 3L * DAY ) ) );
    rotisserie.setFinalRatingRouted( Boolean.FALSE );
    rotisserie.setStartDate( new Date( startDate ) );
    rotisserie.setExpelOnSkip( Boolean.FALSE );
    rotisserie.setUseComments( Boolean.TRUE );
    RotisserieQuery.insert( rotisserie, db );
    log.info(
      new StringBuffer( "Generated rotisserie " )
        .append( rotisserie.toString(  ) )
        .toString(  ) );
    addId( rotisserie.getId(  ) );

    generateRounds( db, rotisserie, 2, DAY, author, now );
    log.info( "Done generating ratings test data" );
  }

  public long getNow(  )
  {
    return now;
  }

  public Integer getAuthorId(  )
  {
    return authorId;
  }

  public Integer getRaterId(  )
  {
    return raterId;
  }

  public Integer getPostId(  )
  {
    return postId;
  }

  public Integer getRoundId(  )
  {
    return roundId;
  }

  public Integer getUnratableRoundId(  )
  {
    return unratableRoundId;
  }

  public Integer getUnratablePostId(  )
  {
    return unratablePostId;
  }
}
