/*
 * Inserts getCount() Rotisserie rows, each on a topic id drawn from a TopicLoader, with a random
 * name and a start date within five days of now. Each new id is recorded so
 * deleteGeneratedRotisseries can remove exactly these rows later. The topic loader must have
 * generated its topics before generate runs.
 */
package edu.harvard.law.cyber.h2o.db.testdata;

import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

/**
 * Generates Rotisserie objects and inserts them into the database.
 *
 */
public class RotisserieLoader extends RandomTestDataLoader {

  protected TopicLoader topicLoader;

  public RotisserieLoader() {
    super();
  }

  public RotisserieLoader(
    int count,
    DummyTextGenerator textGenerator,
    Random rndSource,
    TopicLoader loader
  ) {
    super( count, textGenerator, rndSource );
    topicLoader = loader;
  }

  public TopicLoader getTopicLoader() {
    return topicLoader;
  }

  public void setTopicLoader( TopicLoader topicLoader ) {
    this.topicLoader = topicLoader;
  }

  public void generate( Connection db ) throws OrbException {
    DummyTextGenerator textGen = getTextGenerator();
    Random rnd = getRndSource();
    int count = getCount();

    long now = System.currentTimeMillis();
    // 864,000,000 ms, which still fits an int; start dates fall from now minus 5 days up to just
    // under now plus 5 days.
    int variability = 1000 * 60 * 60 * 24 * 10; // 10 days
    int half = variability / 2;

    Rotisserie rotisserie = new Rotisserie();
    for ( int i = 0; i < count; i++ ) {
      // One Rotisserie object is reused for every row; clearing the id makes each insert create a
      // new row instead of carrying the previous id.
      rotisserie.setId( null );

      Integer topicId = topicLoader.getAnyId();

      long startDate = now + (rnd.nextInt( variability ) - half);

      // The argument passed to getName ranges from 2 to 6.
      rotisserie.setName( textGen.getName( rnd.nextInt(5) + 2 ) );

      rotisserie.setTopicId( topicId );
      rotisserie.setStartDate( new Date(startDate) );
      rotisserie.setUseRatings( Boolean.FALSE );
      rotisserie.setUseComments( Boolean.TRUE );
      rotisserie.setFinalRatingRouted( Boolean.TRUE );
      rotisserie.setCurrentRoundId( null );
      rotisserie.setExpelOnSkip( Boolean.FALSE );

      RotisserieQuery.insert( rotisserie, db );
      addId( rotisserie.getId() );
    }
  }

  /**
   * Deletes each rotisserie whose id was recorded by generate; the id list itself is left
   * unchanged.
   */
  public void deleteGeneratedRotisseries( Connection db ) throws OrbException {
    Iterator itr = getIdList().iterator();
    while ( itr.hasNext() ) {

      RotisserieQuery.deleteById( (Integer)itr.next(), db );
    }

  }

}
