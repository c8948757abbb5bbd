/*
 * Runs the command-line programs TestDataLoader and BatchUserLoad through their main methods, then
 * counts what they left in the database with plain SQL over the direct connection that setUp opens
 * and tearDown closes. Every count goes through query(), which binds values by position. The
 * BatchUserLoad tests find their users by the name pattern "batchUserLoad-<project>-<n>" and pick
 * a project that has none yet, so rows from other runs do not change the counts. testBatchUserLoad
 * also starts and advances a rotisserie through startRotisserie and crank, each in its own
 * transaction, so that -a can be checked first on responses and then on ratings.
 */
package edu.harvard.law.cyber.h2o.testutil.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.db.orb.UserQueryBuilder;
import edu.harvard.law.cyber.h2o.db.testdata.RotisserieCases;
import edu.harvard.law.cyber.h2o.db.testdata.TestDataLoader;
import edu.harvard.law.cyber.h2o.directory.app.RotisserieRegistrar;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.app.RotisserieCreator;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.CollectDueListener;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.RouteDueListener;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.StartDueListener;
import edu.harvard.law.cyber.h2o.rotisserie.app.event.test.GenericDeliverator;
import edu.harvard.law.cyber.h2o.testutil.BatchUserLoad;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

import junit.framework.TestCase;

/**
 * The command-line programs through their main methods, on the project database (H2O.init() reads
 * ./webapp/WEB-INF/h2o.properties: run from 002_h2o). Each test looks in the database for what its
 * program made.
 */
public class CommandLineProgramsTest extends TestCase {

  /**
   * query() and the user lookup in testBatchUserLoad use this connection, while startRotisserie
   * and crank use the connections their transactions get.
   */
  private Connection db;

  public CommandLineProgramsTest(String name) {
    super(name);
  }

  public void setUp() throws Exception {
    H2O.init();
    db = DBBase.getDirectConnection(true);
  }

  public void tearDown() throws Exception {
    db.close();
  }

  /** The first column of the first row of a query whose ? are the given values. */
  private int query(String sql, Object[] values) throws Exception {
    PreparedStatement st = db.prepareStatement(sql);
    for (int i = 0; i < values.length; i++) {
      st.setObject(i + 1, values[i]);
    }
    ResultSet rs = st.executeQuery();
    // A query with no row gives -1, but count(*) always gives a row. A max or min over no rows
    // gives SQL NULL, which getInt turns into 0, so a test that finds no suitable project gets 0
    // rather than -1. Closing the statement also closes its result set.
    int result = rs.next() ? rs.getInt(1) : -1;
    st.close();
    return result;
  }

  /**
   * The dash after the id keeps projects apart: for project 12 the pattern is
   * "batchUserLoad-12-%", which does not match "batchUserLoad-123-0".
   */
  private int batchUsers(int projectId) throws Exception {
    return query("select count(*) from users where name like ?",
                 new Object[] {"batchUserLoad-" + projectId + "-%"});
  }

  /**
   * Arguments are split on single spaces, so no value may contain one; "-p 7 -l 3 -e
   * batch@localhost" becomes six arguments.
   */
  private void batchUserLoad(String args) {
    BatchUserLoad.main(args.split(" "));
  }

  public void testTestDataLoader() throws Exception {
    // Taken before the loader runs, so the registration_date filters count only the users this run
    // made.
    Long start = new Long(System.currentTimeMillis());
    TestDataLoader.main(new String[0]);
    // The ~ operator is a PostgreSQL regular-expression match; "^ts-owner[0-9]+_" needs the name
    // to begin with the prefix, one or more digits and an underscore.
    String users = "select count(*) from users where name ~ ? and registration_date >= ?";
    assertEquals(10, query(users, new Object[] {"^ts-owner[0-9]+_", start}));
    assertEquals(50, query(users, new Object[] {"^ts-leader[0-9]+_", start}));
    assertEquals(50, query(users, new Object[] {"^ts-user[0-9]+_", start}));
    String owned = " from projects p, users u where p.owner_users_id = u.users_id and u.name ~ '^ts-owner[0-9]+_' "
                   + "and u.registration_date >= ?";
    // The loader's 10 owners must own 20 projects in all, and those projects must hold 40 topics
    // in all.
    assertEquals(20, query("select count(*)" + owned, new Object[] {start}));
    assertEquals(40, query("select count(*) from topics where projects_id in (select p.projects_id" + owned + ")",
                           new Object[] {start}));
  }

  /**
   * -l makes users who may log in with their name, -a completes their responses and then, a round
   * later, their ratings, -d deletes them.
   */
  public void testBatchUserLoad() throws Exception {
    // The highest project id that has no batch users yet.
    int p = query("select max(projects_id) from projects p where not exists "
                  + "(select 1 from users where name like 'batchUserLoad-' || p.projects_id || '-%')",
                  new Object[0]);
    // The finally block runs -d even when an assertion fails, so this project's batch users are
    // removed either way.
    try {
      batchUserLoad("-p " + p + " -l 3 -e batch@localhost");
      // All three new users must be participants of p and carry the -e address.
      assertEquals(3, query("select count(*) from users u, projects_users_participant_map m where "
                            + "u.users_id = m.users_id and m.projects_id = ? and u.name like ? and u.email = ?",
                            new Object[] {new Integer(p), "batchUserLoad-" + p + "-%", "batch@localhost"}));
      // The test expects -l 3 to name the users -0 to -2, each with its name as its password.
      UserQueryBuilder qb = new UserQueryBuilder();
      qb.restrictName(new CaseInsensitiveString("batchUserLoad-" + p + "-2"));
      User user = UserQuery.get(qb, db);
      assertTrue(user.passwordEquals("batchUserLoad-" + p + "-2"));

      Integer rotisserieId = startRotisserie(p);
      // Counts the batch users' assignments of the two given types in this rotisserie that have no
      // submitted date yet.
      String open = "select count(*) from assignments a, users u where a.users_id = u.users_id and u.name like ? "
                    + "and a.rotisseries_id = ? and a.type in (?, ?) and a.submitted_date is null";
      String name = "batchUserLoad-" + p + "-%";
      Object[] responses = {name, rotisserieId, Assignment.TYPE_INITIAL_RESPONSE, Assignment.TYPE_RESPONSE};
      Object[] ratings = {name, rotisserieId, Assignment.TYPE_RATING, Assignment.TYPE_FINAL_RATING};
      // One open response for each of the three participants once the rotisserie has started.
      assertEquals(3, query(open, responses));
      batchUserLoad("-p " + p + " -a " + rotisserieId);
      assertEquals(0, query(open, responses));

      // Moves the rotisserie past its first round so that rating assignments exist; their number
      // is only checked to be above zero.
      crank(rotisserieId);
      assertTrue(query(open, ratings) > 0);
      // The second -a must complete the ratings, and the next check shows it leaves no response
      // open.
      batchUserLoad("-p " + p + " -a " + rotisserieId);
      assertEquals(0, query(open, ratings));
      assertEquals(0, query(open, responses));
    } finally {
      batchUserLoad("-p " + p + " -d");
    }
    // Checked after the finally block, so it confirms the cleanup itself.
    assertEquals(0, batchUsers(p));
  }

  /** -d of project p leaves alone the batch users of a project whose id starts with p's digits. */
  public void testOtherProjectsBatchUsersUntouched() throws Exception {
    // The smallest project id a for which another project b's id, read as text, starts with a's
    // digits and has at least one more ('_' in LIKE matches one character, % any further ones),
    // with neither having batch users; for ids 12 and 125, a is 12.
    int p = query("select min(a.projects_id) from projects a, projects b where b.projects_id::text like a.projects_id || '_%' "
                  + "and not exists (select 1 from users where name like 'batchUserLoad-' || a.projects_id || '-%' "
                  + "or name like 'batchUserLoad-' || b.projects_id || '-%')", new Object[0]);
    // The smallest such longer id, 125 in that example.
    int other = query("select min(projects_id) from projects where projects_id::text like ? and not exists "
                      + "(select 1 from users where name like 'batchUserLoad-' || projects_id || '-%')",
                      new Object[] {p + "_%"});
    // The other project's user is made first, so it already exists when p's users are deleted.
    batchUserLoad("-p " + other + " -l 1");
    batchUserLoad("-p " + p + " -l 1");
    batchUserLoad("-p " + p + " -d");
    assertEquals(0, batchUsers(p));
    assertEquals(1, batchUsers(other));
    batchUserLoad("-p " + other + " -d");
  }

  /**
   * A rotisserie in RotisserieCases' topic with project p's batch users as participants, started
   * by the monitor's StartDue listener.
   */
  private Integer startRotisserie(final int p) throws OrbException {
    // Creating the rotisserie, adding participants and starting it happen in one transaction; the
    // new id leaves through setResult as the value executeTransaction returns.
    DBTransaction start = new DBTransaction() {
      public void execute(Connection db) throws OrbException {
        Integer id = RotisserieCreator.create(RotisserieCases.getTestProjectId().intValue(),
          RotisserieCases.getTestTopicId().intValue(), "Batch " + System.currentTimeMillis(), "Why?", 2, true, db);
        // Looks up users -0, -1 and -2 of project p, so the three made by -l 3 must exist first.
        for (int i = 0; i < 3; i++) {
          UserQueryBuilder qb = new UserQueryBuilder();
          qb.restrictName(new CaseInsensitiveString("batchUserLoad-" + p + "-" + i));
          RotisserieRegistrar.addParticipant(RotisserieQuery.get(id, db), UserQuery.get(qb, db), db);
        }
        Rotisserie rotisserie = RotisserieQuery.get(id, db);
        // A start one second in the past means the rotisserie has already begun when
        // StartDueListener is called on it.
        rotisserie.setStartDate(new Date(System.currentTimeMillis() - 1000));
        RotisserieQuery.update(rotisserie, db);
        new StartDueListener(new GenericDeliverator()).startRotisserie(id, db);
        setResult(id);
      }
    };
    return (Integer) DBBase.executeTransaction(start);
  }

  /** Closes the current round (due a second ago) and routes the next, as the monitor does. */
  private void crank(final Integer rotisserieId) throws OrbException {
    DBBase.executeTransaction(new DBTransaction() {
      public void execute(Connection db) throws OrbException {
        Round round = RoundQuery.get(RotisserieQuery.get(rotisserieId, db).getCurrentRoundId(), db);
        // The round is due a second ago with no grace period and is written before collecting, on
        // the same connection the listeners use; collecting comes before routing.
        round.setDueDate(new Date(System.currentTimeMillis() - 1000));
        round.setUseGracePeriod(Boolean.FALSE);
        RoundQuery.update(round, db);
        new CollectDueListener(new GenericDeliverator()).collectRotisserie(rotisserieId, db);
        new RouteDueListener(new GenericDeliverator()).routeRotisserie(rotisserieId, db);
      }
    });
  }
}
