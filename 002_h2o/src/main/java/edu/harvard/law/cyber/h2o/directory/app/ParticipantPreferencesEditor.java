/*
 * Participant board and rotisserie preferences for a project are written back to the database from
 * the submitted form. Every stored preference is loaded and the flags for each shown column are
 * cleared. The preference ids the form lists for that column are then switched back on, and the
 * whole list is saved in one update. The id arrays are the ones ParticipantPreferencesLoader puts
 * into the form.
 */
package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.db.orb.ProjectParticipantPreferences;
import edu.harvard.law.cyber.h2o.db.orb.ProjectParticipantPreferencesQuery;
import edu.harvard.law.cyber.h2o.directory.ui.ParticipantPreferencesForm;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ParticipantPreferencesEditor 
  {

  /**
   * Save the contents of ParticipantPreferencesForm to the database
   * @param form
   * @param db
   * @throws OrbException
   */
  public static void save (ParticipantPreferencesForm form, Connection db) throws OrbException
    {
    ArrayList participantPrefs = ProjectParticipantPreferencesQuery.getAllParticipantPreferences(form.getProjectID(), db);
    Integer[] boardTrue = form.getBoards();
    Integer[] rotisserieTrue = form.getRotisseries();
    HashMap prefsMap = new HashMap();
    int j;
    Iterator i = participantPrefs.iterator();
    while (i.hasNext())
      {
      ProjectParticipantPreferences prefs = (ProjectParticipantPreferences)i.next();
      // Only a column the form shows is reset, so a hidden column keeps its stored values. Those
      // values are then saved unchanged.
      if (form.showRotisseriesColumn())
        prefs.setRotisseries(Boolean.FALSE);
      if (form.showBoardsColumn())
        prefs.setBoards(Boolean.FALSE);
      // The map holds the same objects as the list, so flags set through the map are what the
      // update at the end saves.
      prefsMap.put(prefs.getId(), prefs);
      }
    if (boardTrue != null && form.showBoardsColumn())
      {
      // Example: preference ids are 5 and 7, and boards is [7]. Id 5 stays FALSE and id 7 becomes
      // TRUE.
      for (j= 0; j < boardTrue.length; j++)
        {
        ProjectParticipantPreferences prefs = (ProjectParticipantPreferences)prefsMap.get(boardTrue[j]);
        // A submitted id that matches no preference of this project is skipped.
        if (prefs != null)
          prefs.setBoards(Boolean.TRUE);
        }
      }
    if (rotisserieTrue != null && form.showRotisseriesColumn())
      {
      for (j = 0; j < rotisserieTrue.length; j++)
        {
        ProjectParticipantPreferences prefs = (ProjectParticipantPreferences)prefsMap.get(rotisserieTrue[j]);
        prefs.setRotisseries(Boolean.TRUE);
        }
      }
    // Every preference of the project is written, including those whose flags did not change.
    ProjectParticipantPreferencesQuery.update(participantPrefs, db);
    }

  }
