/*
 * Creates six topics whose dates place them before, during or after four supplied projects, and
 * keeps a TopicCase for each so tests can compare a topic's id and dates with what they expect.
 * generateTopicCase handles one topic: it trims the start to midnight and the end to 11:59 PM of
 * their days, inserts the Topic and records its id. generate calls it in a fixed order, taking
 * dates from the projects or from now plus or minus one day. The projects must already be inserted
 * with their dates set.
 */
package edu.harvard.law.cyber.h2o.db.testdata;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Loads a closed, present, or future topic.
 *
 */
public class TopicCaseLoader extends AbstractTestDataLoader {

  private final static long HOUR = 1000L * 60 * 60;
  private final static long DAY = HOUR * 24;


  /**
   * Record of one generated topic: its stored id and its normalized start and end dates.
   */
  public static class TopicCase {
    private String name;
    private Integer id;
    private Date startDate;
    private Date endDate;

    public String getName() {
      return name;
    }

    public void setName( String name ) {
      this.name = name;
    }

    public Integer getId() {
      return id;
    }

    public void setId( Integer id ) {
      this.id = id;
    }

    public Date getStartDate() {
      return startDate;
    }

    public void setStartDate( Date startDate ) {
      this.startDate = startDate;
    }

    public Date getEndDate() {
      return endDate;
    }

    public void setEndDate( Date endDate ) {
      this.endDate = endDate;
    }


  }

  private Project presentProject;
  private Project pastProject;
  private Project futureProject;
  private Project presentProjectNoEnd;

  private TopicCase futureTopicFutureProject;
  private TopicCase pastTopicPastProject;
  private TopicCase presentTopicPresentProject;
  private TopicCase pastTopicPresentProject;
  private TopicCase futureTopicPresentProject;
  private TopicCase presentTopicPresentProjectNoEnd;


  /**
   * Description given to every topic this loader creates.
   */
  public final static String TOPIC_DESCRIPTION_TEXT = "Description of a topic";

  public TopicCaseLoader(
    Project pastProject,
    Project presentProject,
    Project futureProject,
    Project presentProjectNoEnd
  ) {
    this.futureProject = futureProject;
    this.pastProject = pastProject;
    this.presentProject = presentProject;
    this.presentProjectNoEnd = presentProjectNoEnd;
  }

  public TopicCase generateTopicCase(
    String name,
    Connection db,
    Integer projectId,
    long startDate,
    long endDate
  ) throws OrbException {
    TopicCase tc = new TopicCase();

    // HOUR is the 12-hour field, so HOUR 0 with AM gives midnight: a start of 3:15 PM becomes
    // 12:00:00.000 AM of the same day.
    Calendar cal = Calendar.getInstance( Locale.getDefault() );
    cal.setTime( new Date( startDate ) );
    cal.set( Calendar.HOUR, 0 );
    cal.set( Calendar.MINUTE, 0 );
    cal.set( Calendar.SECOND, 0 );
    cal.set( Calendar.MILLISECOND, 0 );
    cal.set( Calendar.AM_PM, Calendar.AM );
    Date start = cal.getTime();
    tc.setStartDate( start );

    Date end = null;
    // An end of -1 means no end date: tc and the topic both keep a null end.
    if ( endDate != -1 ) {
      cal.setTime( new Date( endDate ) );
      // HOUR 11 with PM and minute 59 gives 11:59:00 PM of the end day, with seconds and
      // milliseconds zeroed.
      cal.set( Calendar.HOUR, 11 );
      cal.set( Calendar.MINUTE, 59 );
      cal.set( Calendar.SECOND, 0 );
      cal.set( Calendar.MILLISECOND, 0 );
      cal.set( Calendar.AM_PM, Calendar.PM );
      end = cal.getTime();
      tc.setEndDate( end );
    }

    Topic topic = new Topic();
    topic.setDescription( TOPIC_DESCRIPTION_TEXT );
    topic.setEndDate( end );
    topic.setStartDate( start );
    topic.setName( new CaseInsensitiveString( name ) );

    topic.setProjectId( projectId );
    
    TopicQuery.insert( topic, db );

    // Adds the new id to this loader's id list as well as to the returned case.
    addId( topic.getId() );
    tc.setId( topic.getId() );
    
    return tc;
    
  }

  /**
   * Builds six cases: the future, past and present projects with their own ranges; the present
   * project with a topic that ended yesterday and one that starts tomorrow; and the open-ended
   * project with no topic end. Every project except presentProjectNoEnd must have a non-null end
   * date, or getTime throws NullPointerException.
   */
  public void generate( Connection db ) throws OrbException {

    //--- Future Topic, Future Project
    futureTopicFutureProject = generateTopicCase(
      "ID_FUTURE_FUTURE",
      db,
      getFutureProject().getId(),
      getFutureProject().getStartDate().getTime(),
      getFutureProject().getEndDate().getTime()
    );

    //--- Past Topic, Past Project
    pastTopicPastProject = generateTopicCase(
      "ID_PAST_PAST",     
      db,
      pastProject.getId(),
      pastProject.getStartDate().getTime(),
      pastProject.getEndDate().getTime()
    );

    //--- Present Topic, Present Project
    presentTopicPresentProject = generateTopicCase(
      "ID_PRESENT_PRESENT",      
      db,
      presentProject.getId(),
      presentProject.getStartDate().getTime(),
      presentProject.getEndDate().getTime()
    );

    //--- Topic ended, present Project
    pastTopicPresentProject = generateTopicCase(
      "ID_PAST_PRESENT",      
      db,
      presentProject.getId(),
      presentProject.getStartDate().getTime(),
      System.currentTimeMillis() - DAY
    );

    //--- Topic not started, present Project
    futureTopicPresentProject = generateTopicCase(
      "ID_FUTURE_PRESENT",      
      db,
      presentProject.getId(),
      System.currentTimeMillis() + DAY,
      presentProject.getEndDate().getTime()
    );

    //--- Present Topic, Present Project, no end date
    presentTopicPresentProjectNoEnd = generateTopicCase(
      "ID_PRESENT_PRESENT_NO_END",      
      db,
      presentProjectNoEnd.getId(),
      presentProjectNoEnd.getStartDate().getTime(),
      -1
    );
    
  }

  /**
   * Returns the future project passed to the constructor; generate reads the future case's dates
   * through it.
   */
  public Project getFutureProject() {
    return futureProject;
  }

  public TopicCase getFutureTopicFutureProject() {
    return futureTopicFutureProject;
  }

  public TopicCase getPastTopicPastProject() {
    return pastTopicPastProject;
  }

  public TopicCase getPresentTopicPresentProject() {
    return presentTopicPresentProject;
  }

  public TopicCase getPastTopicPresentProject() {
    return pastTopicPresentProject;
  }

  public TopicCase getFutureTopicPresentProject() {
    return futureTopicPresentProject;
  }

  public TopicCase getPresentTopicPresentProjectNoEnd() {
    return presentTopicPresentProjectNoEnd;
  }



}
