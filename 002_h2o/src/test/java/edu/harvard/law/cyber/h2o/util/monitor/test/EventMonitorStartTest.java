/*
 * Checks that a running H2OEventMonitor, not the test, starts a rotisserie whose start has passed
 * and mails each participant the initial question. The test points the SMTP port in the mail
 * session's properties at a ServerSocket of its own, answered by a daemon thread that stores each
 * message body in messages; both threads touch that list only while locking it. It inserts two
 * users, a project, a topic, a rotisserie and two rounds in one transaction, obtains the monitor,
 * then polls countMail for up to 30 seconds before checking the first round. The finally block
 * stops the monitor, closes the socket, restores the port and deletes the inserted rows by the ids
 * insertRotisserie returned.
 */
package edu.harvard.law.cyber.h2o.util.monitor.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.H2OMailConfig;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectParticipantPreferences;
import edu.harvard.law.cyber.h2o.db.orb.ProjectParticipantPreferencesQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.db.orb.test.UserTest;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;
import edu.harvard.law.cyber.h2o.util.H2OExceptionHandler;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEventMonitor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import junit.framework.TestCase;

/**
 * The monitor's own job, as util.monitor.Main and H2OWebApplication start it: a rotisserie whose
 * begin date has passed starts by itself, and each participant's initial-question mail reaches the
 * SMTP server (here a listener inside the test).
 */
public class EventMonitorStartTest extends TestCase {

  /**
   * Milliseconds in a minute, as a long.
   */
  private static final long MINUTE = 60 * 1000L;

  /** Each received message, as its raw text. */
  private final ArrayList messages = new ArrayList();

  public EventMonitorStartTest(String name) {
    super(name);
  }

  public void testRotisserieDueNowStartsAndMailsTheQuestion() throws Exception {
    H2O.init();
    H2OMailConfig.init(H2O.getProperties());
    // Port 0 lets the system pick a free port, which getLocalPort reports.
    ServerSocket smtp = new ServerSocket(0);
    startSmtpListener(smtp);
    Properties mail = H2OMailConfig.getMailSession().getProperties();
    // The previous port, or null if none was set, so the finally block can put the properties back
    // as they were.
    String oldPort = mail.getProperty("mail.smtp.port");
    mail.setProperty("mail.smtp.port", String.valueOf(smtp.getLocalPort()));

    // The time makes the tag unique per run. It names the project, topic and rotisserie and begins
    // each user's address, which is how countMail tells this run's mail from any other.
    final String tag = "monitor" + System.currentTimeMillis();
    // The returned array holds, in order, the ids of the rotisserie, topic, project and both
    // users; the cleanup deletes by these positions.
    final Object[] made = (Object[]) DBBase.executeTransaction(new DBTransaction() {
      public void execute(Connection db) throws OrbException {
        setResult(insertRotisserie(tag, db));
      }
    });
    Integer rotisserieId = (Integer) made[0];
    // The handler only prints what the monitor throws, so a failure inside the monitor shows up as
    // a missing mail or a wrong round rather than as an exception here.
    H2OEventMonitor monitor = H2OEventMonitor.getMonitor(new Long(500), new H2OExceptionHandler() {
      public void handle(Throwable x) {
        x.printStackTrace();
      }
    });
    try {
      String subject = "rotisserie \"" + tag + "\": please answer the initial question";
      // Waits at most 30 seconds, checking every 250 ms, and stops early once both mails are in.
      long end = System.currentTimeMillis() + 30000;
      while (System.currentTimeMillis() < end && countMail(subject, tag) < 2) {
        Thread.sleep(250);
      }
      // Counted again after the loop, so a timeout fails with this message.
      assertEquals("initial-question mails to both participants", 2, countMail(subject, tag));
      // The started rotisserie's current round must be round 0 and marked sent.
      Connection db = DBBase.getConnection();
      try {
        Rotisserie rot = RotisserieQuery.get(rotisserieId, db);
        Round first = RoundQuery.get(rot.getCurrentRoundId(), db);
        assertEquals(new Integer(0), first.getRoundOrder());
        assertEquals(Boolean.TRUE, first.getSent());
      } finally {
        DBBase.closeConnection(db);
      }
    } finally {
      // The monitor is stopped first so it no longer works on the rows deleted below. Closing the
      // socket makes the listener's accept throw, which ends that thread.
      monitor.stop();
      smtp.close();
      if (oldPort == null) mail.remove("mail.smtp.port"); else mail.setProperty("mail.smtp.port", oldPort);
      // Deletes in the reverse of the insertion order, the rotisserie first and the users last.
      DBBase.executeTransaction(new DBTransaction() {
        public void execute(Connection db) throws OrbException {
          RotisserieQuery.deleteById((Integer) made[0], db);
          TopicQuery.deleteById((Integer) made[1], db);
          ProjectQuery.deleteById((Integer) made[2], db);
          UserQuery.deleteById((Integer) made[3], db);
          UserQuery.deleteById((Integer) made[4], db);
        }
      });
    }
  }

  /** A project of two users who take part in its rotisseries, with a rotisserie that began a minute ago; round 0 is due in an hour. */
  private Object[] insertRotisserie(String tag, Connection db) throws OrbException {
    // One minute ago. It serves as the project's start and registration deadline and as the
    // topic's and rotisserie's start, so all of them have passed.
    Date begin = new Date(System.currentTimeMillis() - MINUTE);
    ArrayList users = new ArrayList();
    for (int i = 0; i < 2; i++) {
      User user = UserTest.insertUser(db);
      // Addresses are "<tag>-0@localhost" and "<tag>-1@localhost"; countMail looks for "<tag>-".
      user.setEmail(tag + "-" + i + "@localhost");
      user.setRotisserieActionAlert(Boolean.TRUE);
      UserQuery.update(user, db);
      users.add(user.getId());
    }
    Project project = new Project();
    project.setName(new CaseInsensitiveString(tag));
    project.setStartDate(begin);
    // The first user owns the project; both users take part through the preferences inserted
    // below.
    project.setOwnerUserId((Integer) users.get(0));
    project.setRegistrationDeadline(begin);
    project.setProjectRegistration(new Integer(1));
    project.setRotisserieVisibility(Project.ROTISSERIE_VISIBILITY_PRIVATE);
    project.setMessageBoardVisibility(Project.BOARD_VISIBILITY_PUBLIC);
    Integer projectId = ProjectQuery.insert(project, db);
    for (int i = 0; i < users.size(); i++) {
      ProjectParticipantPreferences pref = new ProjectParticipantPreferences();
      pref.setUserId((Integer) users.get(i));
      pref.setProjectId(projectId);
      pref.setRotisseries(Boolean.TRUE);
      ProjectParticipantPreferencesQuery.insert(pref, db);
    }
    ArrayList projects = new ArrayList();
    projects.add(projectId);
    Topic topic = new Topic();
    topic.setProjectId(projectId);
    topic.setName(new CaseInsensitiveString(tag));
    topic.setStartDate(begin);
    Integer topicId = TopicQuery.insert(topic, db);
    Rotisserie rot = new Rotisserie();
    rot.setName(new CaseInsensitiveString(tag));
    rot.setStartDate(begin);
    rot.setTopicId(topicId);
    rot.setUseRatings(Boolean.TRUE);
    rot.setUseComments(Boolean.TRUE);
    rot.setFinalRatingRouted(Boolean.FALSE);
    // The final rating date is 180 minutes after begin.
    rot.setFinalRatingDate(new Date(begin.getTime() + 180 * MINUTE));
    rot.setCompleted(Boolean.FALSE);
    rot.setExpelOnSkip(Boolean.FALSE);
    Integer rotisserieId = RotisserieQuery.insert(rot, db);
    for (int order = 0; order < 2; order++) {
      Round round = new Round();
      round.setRotisserieId(rotisserieId);
      round.setRoundOrder(new Integer(order));
      // Round 0 is due 60 minutes after begin, about 59 minutes from now, and round 1 is due 120
      // minutes after begin.
      round.setDueDate(new Date(begin.getTime() + (order + 1) * 60 * MINUTE));
      round.setUseGracePeriod(Boolean.FALSE);
      round.setRoutingMethod(Round.ROUTING_METHOD_RANDOM);
      round.setSent(Boolean.FALSE);
      round.setRouted(Boolean.FALSE);
      round.setQuestion("Question " + order);
      // Both rounds get the same two lists of user and project ids as recipients.
      round.setRecipientUsers(users);
      round.setRecipientProjects(projects);
      RoundQuery.insert(round, db);
    }
    // Same order as the cleanup in the test reads.
    return new Object[] {rotisserieId, topicId, projectId, users.get(0), users.get(1)};
  }

  private int countMail(String subject, String tag) {
    int n = 0;
    synchronized (messages) {
      for (int i = 0; i < messages.size(); i++) {
        // Joins folded header lines by removing each newline that a space or tab follows. For
        // example, "rotisserie \"monitor1\":\n please answer" becomes one line that contains the
        // subject. A message counts when it holds both the subject and "<tag>-", which the
        // recipient address carries.
        String m = ((String) messages.get(i)).replaceAll("\n(?=[ \t])", "");
        if (m.indexOf(subject) >= 0 && m.indexOf(tag + "-") >= 0) n++;
      }
    }
    return n;
  }

  /** Answers SMTP on the socket, one connection after another, keeping each message's text. */
  private void startSmtpListener(final ServerSocket server) {
    // Speaks just enough SMTP: a 220 greeting, 250 for every command but DATA and QUIT, and 354
    // after DATA. Body lines up to a lone "." are stored as one message and answered with 250, and
    // QUIT gets 221 and ends the connection.
    Thread t = new Thread("test SMTP") {
      public void run() {
        try {
          while (true) {
            Socket s = server.accept();
            // ISO-8859-1 maps every byte to one character, so no input fails to decode.
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
            // Auto-flush on a PrintWriter acts only on println, printf and format, not on print,
            // hence the explicit flush calls.
            PrintWriter out = new PrintWriter(s.getOutputStream(), true);
            out.print("220 test\r\n");
            out.flush();
            // Null while reading commands, and a buffer while reading a message body after DATA.
            StringBuffer data = null;
            String line;
            while ((line = in.readLine()) != null) {
              if (data != null) {
                if (line.equals(".")) {
                  synchronized (messages) {
                    messages.add(data.toString());
                  }
                  data = null;
                  out.print("250 ok\r\n");
                } else {
                  // readLine drops each line end, so lines are kept with \n instead.
                  data.append(line).append('\n');
                }
              } else if (line.toUpperCase().startsWith("DATA")) {
                data = new StringBuffer();
                out.print("354 go\r\n");
              } else if (line.toUpperCase().startsWith("QUIT")) {
                out.print("221 bye\r\n");
                out.flush();
                break;
              } else {
                out.print("250 ok\r\n");
              }
              out.flush();
            }
            // After QUIT or the end of input, the loop accepts the next connection.
            s.close();
          }
        } catch (Exception e) {
          // the socket is closed at the end of the test
        }
      }
    };
    // A daemon thread, so the blocked accept cannot keep the JVM running.
    t.setDaemon(true);
    t.start();
  }
}
