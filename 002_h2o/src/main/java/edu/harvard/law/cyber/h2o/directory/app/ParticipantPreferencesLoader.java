/*
 * The participant preferences form is filled from the database for one project. Each stored
 * preference is scanned once to collect the ids whose board or rotisserie flag is TRUE. The
 * project's two visibility settings are copied onto the form. Each preference also gets its
 * participant's display name. The form then receives the full preference list and the two id
 * arrays, which ParticipantPreferencesEditor.save reads back when the form is submitted.
 */
package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectParticipantPreferences;
import edu.harvard.law.cyber.h2o.db.orb.ProjectParticipantPreferencesQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.directory.ui.ParticipantPreferencesForm;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.ListUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;

public class ParticipantPreferencesLoader
  {


  /**
   * Load the input ParticipantPreferencesForm with data from the
   * database.
   *
   * @param userSession
   * @param form
   * @param db
   * @throws OrbException
   */
  public static void load (UserSession userSession, ParticipantPreferencesForm form, Connection db) throws OrbException
    {
    ArrayList participantPreferences = ProjectParticipantPreferencesQuery.getAllParticipantPreferences(form.getProjectID(), db);
    ArrayList boardsTrue = new ArrayList();
    ArrayList rotisseriesTrue = new ArrayList();
    ArrayList userIds = new ArrayList();
    ProjectParticipantPreferences prefs;
    Iterator i = participantPreferences.iterator();
    while (i.hasNext())
      {
      prefs = (ProjectParticipantPreferences)i.next();
      userIds.add(prefs.getUserId());
      // Boolean.TRUE.equals treats a null flag the same as FALSE, so that preference is left off
      // the list.
      if (Boolean.TRUE.equals(prefs.getBoards()))
        {
        boardsTrue.add(prefs.getId());
        }
      if (Boolean.TRUE.equals(prefs.getRotisseries()))
        {
        rotisseriesTrue.add(prefs.getId());
        }
      }
    Project project = ProjectQuery.get(form.getProjectID(), db);
    form.setRotisserieVisibility(project.getRotisserieVisibility());
    form.setMessageBoardVisibility(project.getMessageBoardVisibility());
    // The names are set on the same objects that the form receives on the next line.
    setParticipantNames(userSession, participantPreferences, db);
    form.setParticipantPreferences(participantPreferences);
    // The arrays hold preference ids, not user ids. This matches the lookup key used when saving.
    form.setBoards(ListUtil.convertArrayListToInteger(boardsTrue));
    form.setRotisseries(ListUtil.convertArrayListToInteger(rotisseriesTrue));
    }

  /**
   * Add the participant names to the list of ProjectParticipantPreferences
   * data objects.
   *
   * @param userSession
   * @param participantPrefs
   * @param db
   * @throws OrbException
   */
  private static void setParticipantNames(UserSession userSession, ArrayList participantPrefs, Connection db)
                                   throws OrbException
    {
    // There is one UserQuery.get per participant, so the database work grows with the number of
    // participants.
    Iterator i = participantPrefs.iterator();
    User user;
    while (i.hasNext())
      {
      ProjectParticipantPreferences prefs = (ProjectParticipantPreferences)i.next();
      user = UserQuery.get(prefs.getUserId(), db);
      // The display name depends on the viewing session as well as on the user, so different
      // viewers may see different names.
      prefs.setParticipantName(user.getDisplayName(userSession, db));
      }
    }

  }
