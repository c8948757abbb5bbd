/*
 * Tests user persistence and lookups against the shared test database. The static helpers fill a
 * User with base values and turn each space in the email into '@', and insertUser stores and
 * commits one. The tests search an inserted user by partial names through UserQueryBuilder, check
 * that re-inserting an existing user hits a unique constraint, and check display names for
 * registered and guest sessions. The last two assume a user with id 1 exists.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.db.orb.UserQueryBuilder;
import edu.harvard.law.cyber.h2o.directory.app.GuestUserSession;
import edu.harvard.law.cyber.h2o.directory.app.RegisteredUserSession;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.orb.OrbUniqueConstraintException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import junit.framework.Assert;

/* ----------------------------------------------------------------------
   User test
   ---------------------------------------------------------------------- */
public class UserTest extends BaseUserTest
{
   public UserTest(String name)
   {
      super(name);
   }

   /**
    * Each space in the base email becomes '@'; for example, "a b" becomes "a@b".
    */
   public static void setUserInsertValues(User obj)
   {
      BaseUserTest.setBaseUserInsertValues(obj);
      obj.setEmail(obj.getEmail().replace(' ','@'));
   }

   public static void setUserUpdateValues(User obj)
   {
      BaseUserTest.setBaseUserUpdateValues(obj);
      obj.setEmail(obj.getEmail().replace(' ','@'));
   }

   public static User insertUser(Connection db) throws OrbException
   {
      try
      {
         User obj = new User();
         setUserInsertValues(obj);
         UserQuery.insert(obj,db);
         db.commit();
         return obj;
      }
      catch (SQLException e)
      {
         throw DBBase.getOrbException(e);
      }
   }

   public void testFreeTextNameSearch() throws Exception
   {
      User user = insertUser();
      try
      {
          CaseInsensitiveString name = user.getName();
          CaseInsensitiveString firstName = user.getFirstName();
          CaseInsensitiveString lastName = user.getLastName();
          UserQueryBuilder qb;
          ArrayList users;

          //
          // Search by name only
          //
          qb = new UserQueryBuilder();
          // Drops the first two characters and wraps the rest in '%' for a substring match; for
          // example, "Abcdef" becomes "%cdef%". A name shorter than two characters would throw
          // from substring.
          qb.restrictNameAllNamespaces("like", new CaseInsensitiveString("%" + name.toString().substring(2, name.toString().length()) + "%"));
          qb.restrictFirstName("like", new CaseInsensitiveString("%BOGUS%"));
          qb.restrictLastName("like", new CaseInsensitiveString("%BOGUS%"));
          // The test expects exactly one user. That relies on these two or() calls joining the
          // three restrictions so that any one match suffices, while the '%BOGUS%' patterns match
          // only values containing BOGUS.
          qb.or();
          qb.or();
          users = UserQuery.getList( qb, testDb);
          Assert.assertEquals("name", 1, users.size());

          //
          // Search by first name only
          //
          qb = new UserQueryBuilder();
          qb.restrictNameAllNamespaces("like", new CaseInsensitiveString("%BOGUS%"));
          qb.restrictFirstName("like", new CaseInsensitiveString("%" + firstName.toString().substring(2, firstName.toString().length()) + "%"));
          qb.restrictLastName("like", new CaseInsensitiveString("%BOGUS%"));
          qb.or();
          qb.or();
          users = UserQuery.getList(qb, testDb);
          Assert.assertEquals("first name", 1, users.size());

          //
          // Search by last name only
          //
          qb = new UserQueryBuilder();
          qb.restrictNameAllNamespaces("like", new CaseInsensitiveString("%BOGUS%"));
          qb.restrictFirstName("like", new CaseInsensitiveString("%BOGUS%"));
          qb.restrictLastName("like", new CaseInsensitiveString("%" + lastName.toString().substring(2, lastName.toString().length()) + "%"));
          qb.or();
          qb.or();
          users = UserQuery.getList(qb, testDb);
          Assert.assertEquals("last name", 1, users.size());
      }
      catch (Exception e)
      {
         throw e;
      }
      finally
      {
         // Deletes the inserted user whether or not an assertion failed, so repeated runs do not
         // pile up rows.
         UserQuery.delete(user, testDb);
      }
   }

   public void testUniqueConstraint() throws Exception
   {
      boolean caught = false;
      String ex = null;

      try
      {
         // Clearing the id makes insert treat the loaded user as a new row with identical field
         // values, which the test expects to break a unique constraint.
         User u = UserQuery.get(new Integer(1), testDb);
         u.setId(null);
         UserQuery.insert(u, testDb);
         testDb.commit();
      }
      catch(OrbUniqueConstraintException e)
      {
         caught = true;
      }
      catch (Exception e)
      {
         ex = e.toString();
      }

      // Reports any other exception by its text, and a missing exception separately, so the
      // failure message tells the two cases apart.
      if (!caught)
      {
         if (ex != null)
            Assert.fail("caught exception: '" + ex + "' instead of OrbUniqueConstraintException");
         else
            Assert.fail("no exception thrown");
      }
   }

   public void testDisplayName() throws Exception
   {
     // Commits first so that the rollback in finally undoes only this test's changes to user 1.
     testDb.commit();
     try
     {
        User u = UserQuery.get(new Integer(1), testDb);
        // With leader visibility and no namespace project, a registered session sees " / First
        // Last" while a guest session sees the plain alias.
        u.setRealNameVisibility(User.REAL_NAME_VISIBILITY_LEADERS);
        u.setNamespaceProjectId(null);
        UserQuery.save(u, testDb);

        UserSession session = new RegisteredUserSession(u);
        String fullName = " / "+u.getFirstName().toString()+" "+u.getLastName().toString();
        Assert.assertEquals("full name", u.getDisplayName(session, testDb), fullName);

        session = GuestUserSession.getInstance();
        Assert.assertEquals("alias", u.getName().toString(), u.getDisplayName(session,testDb));

        // Namespace project 1 makes the guest display the alias followed by the project name in
        // parentheses, such as "alias(Project)".
        u.setNamespaceProjectId(new Integer(1));
        UserQuery.save(u, testDb);
        Assert.assertEquals("alias with namespace", u.getName().toString()+"("+u.getNamespaceProjectName()+")",
                u.getDisplayName(session, testDb));
     }
     finally
     {
       testDb.rollback();
     }
   }

}
