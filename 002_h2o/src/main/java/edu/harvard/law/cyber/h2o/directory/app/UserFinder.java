/*
 * Queries users by user name, first name and last name with a LIKE prefix pattern, then keeps only
 * the users the session may see and stores them on the form as results.
 */
package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.db.orb.UserQueryBuilder;
import edu.harvard.law.cyber.h2o.directory.ui.FindUserForm;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.util.ArrayList;

public class UserFinder
{

  public static void findByName(FindUserForm findUserForm, UserSession userSession, Connection db)
    throws OrbException
  {
    // Appending % makes a prefix pattern: entering smi gives smi%, which matches smith.
    CaseInsensitiveString likeStr = new CaseInsensitiveString((new StringBuffer()).append(findUserForm.getName()).append("%").toString());
    
    UserQueryBuilder builder = new UserQueryBuilder();
    builder.restrictName("LIKE", likeStr);
    builder.restrictFirstName("LIKE", likeStr);
    builder.or();
    builder.restrictLastName("LIKE", likeStr);
    builder.setAttachLeaderProjects(true);
    builder.setAttachParticipantProjects(true);
    builder.or();
    ArrayList result = UserQuery.getList(builder, db);
    ArrayList prunedResult = new ArrayList();
    CaseInsensitiveString name = new CaseInsensitiveString(findUserForm.getName());
    
    for(int i = 0; i < result.size(); i++)
    {
      User user = (User)result.get(i);
      // A user is kept if the session can view all of that user's information, or if the user name
      // equals the entered text ignoring case. An exact user-name search therefore still finds
      // users whose full details the session can't see.
      if(userSession.canViewAllUserInfo(user, db) || name.equalsIgnoreCase(user.getName()))
        prunedResult.add(user);
    }

    findUserForm.setResults(prunedResult);
  }
}
