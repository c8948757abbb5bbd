package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectParticipantPreferences;
import edu.harvard.law.cyber.h2o.db.orb.ProjectParticipantPreferencesQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectParticipantPreferencesQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQueryBuilder;
import edu.harvard.law.cyber.h2o.directory.app.search.ProjectSearchIndexWriter;
import edu.harvard.law.cyber.h2o.directory.ui.EditProjectForm;
import edu.harvard.law.cyber.h2o.directory.ui.ManageProjectLeadersForm;
import edu.harvard.law.cyber.h2o.directory.ui.ManageProjectOwnerForm;
import edu.harvard.law.cyber.h2o.directory.ui.ProjectForm;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;
import edu.harvard.law.cyber.h2o.util.DateUtil;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * This class provides methods to update a project in the ORB database.
 *
 * @see edu.harvard.law.cyber.h2o.db.orb.Project
 */
public class ProjectEditor
  {

  /**
   * Load contents of project into form.
   *
   * @param form
   * @param db
   * @return
   * @throws OrbException
   */
  public static Project load(ProjectForm form, Connection db) throws OrbException
    {
    Project project = ProjectQuery.get(form.getProjectID(), db);
    form.setProjectID(project.getId());
    form.getStartDate().setDateValue(project.getStartDate());
    // End date and registration deadline are optional; when null the form field keeps whatever
    // value it already had.
    if (project.getEndDate() != null)
      form.getEndDate().setDateValue(project.getEndDate());
    if (project.getRegistrationDeadline() != null)
      form.getRegistrationDeadline().setDateValue(project.getRegistrationDeadline());
    form.setAffiliation(project.getAffiliation());
    form.setKeywords(project.getKeywords());
    form.setOwnerID(project.getOwnerUserId());
    form.setProjectName(project.getName().toString());
    form.setProjectRegistration(project.getProjectRegistration());
    form.setDescription(project.getDescription());
    // Inverse of the use-boards flag, matching ProjectCreator.
    form.setHideBoards(project.getUseBoards() != null && !project.getUseBoards());
    form.setRotisserieInvitationPolicy(project.getRotisserieInvitationPolicy());
    form.setLicenseType(project.getLicense());
    getDiscussionVisibility(form, project);
    return project;
    }


  /**
   * Determine if message board and rotisserie are public or private and set appropriate
   * value on form object
   * 
   * @param form
   * @param project
   */
  private static void getDiscussionVisibility(ProjectForm form, Project project)
    {
    // Any stored value other than PUBLIC, including null, shows as not public.
    if (Project.ROTISSERIE_VISIBILITY_PUBLIC.equals(project.getRotisserieVisibility()))
      {
      form.setRotisserieVisibility(true);
      }
    else
      {
      form.setRotisserieVisibility(false);
      }
    if (Project.BOARD_VISIBILITY_PUBLIC.equals(project.getMessageBoardVisibility()))
      {
      form.setMessageBoardVisibility(true);
      }
    else
      {
      form.setMessageBoardVisibility(false);
      }
  }


  /**
   * Set the project's message board and rotisserie visibility from the form;
   * for public ones, turn the matching preference on for all participants.
   *
   * @param form
   * @param project
   * @param db
   * @throws OrbException
   */
  private static void setDiscussionVisibility(ProjectForm form, Project project, Connection db) throws OrbException
    {
    // An empty list means nothing to update. Both fetches return the same project's preferences,
    // so one fetch serves both columns.
    ArrayList prefs = new ArrayList();
    if (form.getRotisserieVisibility())
      {
      project.setRotisserieVisibility(Project.ROTISSERIE_VISIBILITY_PUBLIC);
      prefs = getProjectParticipantPrefs(project.getId(), db);
      }
    else
      {
      project.setRotisserieVisibility(Project.ROTISSERIE_VISIBILITY_PRIVATE);
      }
    if (form.getMessageBoardVisibility())
      {
      project.setMessageBoardVisibility(Project.BOARD_VISIBILITY_PUBLIC);
      if (prefs.size() <= 0)  // if prefs object already has data from getProjectParticipantPrefs, not necessary to get new copy
        {
        prefs = getProjectParticipantPrefs(project.getId(), db);
        }
      }
    else
      {
      project.setMessageBoardVisibility(Project.BOARD_VISIBILITY_PRIVATE);
      }
    // Making a discussion public turns that column on for every participant; making it private
    // leaves preferences as they are.
    if (prefs.size() > 0)
      {
      Iterator i = prefs.iterator();
      while (i.hasNext())
        {
        ProjectParticipantPreferences pref = (ProjectParticipantPreferences)i.next();
        if (form.getRotisserieVisibility())
          {
          pref.setRotisseries(Boolean.TRUE);
          }
        if (form.getMessageBoardVisibility())
          {
          pref.setBoards(Boolean.TRUE);
          }
        }
      ProjectParticipantPreferencesQuery.update(prefs, db);
      }
    }


  /**
   * Return list of participant preferences for input projectId
   *
   * @param projectId
   * @param db
   * @return
   * @throws OrbException
   */
  private static ArrayList getProjectParticipantPrefs(Integer projectId, Connection db) throws OrbException
    {
    ProjectParticipantPreferencesQueryBuilder qb = new ProjectParticipantPreferencesQueryBuilder();
    qb.restrictProjectId(projectId);
    return ProjectParticipantPreferencesQuery.getList(qb, db);
    }


  /**
   * Save the contents of the project into the database
   *
   * @param form
   * @param locale
   * @param tz
   * @param errors
   * @param db
   * @return
   * @throws OrbException
   * @throws IOException
   */
  public static Project save(EditProjectForm form, Locale locale, TimeZone tz, ActionErrors errors, Connection db)
          throws OrbException, IOException
    {
    ProjectQueryBuilder builder = new ProjectQueryBuilder();
    builder.restrictId(form.getProjectID());
    builder.setAttachProjectLeaders(true);
    Project project = ProjectQuery.get(builder, db);
    project.setAffiliation(form.getAffiliation());
    project.setKeywords(form.getKeywords());
    project.setDescription(form.getDescription());
    project.setName(new CaseInsensitiveString(form.getProjectName()));
    project.setProjectRegistration(form.getProjectRegistration());
    project.setUseBoards(new Boolean(!form.getHideBoards()));
    project.setRotisserieInvitationPolicy(form.getRotisserieInvitationPolicy());
    project.setLicense(form.getLicenseType());
    
    // Must run before the new dates are copied in, since it compares the form dates with the
    // project's stored ones to see what changed.
    validateProjectDates(form, project, locale, tz, errors);
    // With date errors the project row, participant preferences and search index are not updated.
    if (errors.size() > 0) return project;
    setDiscussionVisibility(form, project, db);
    project.setStartDate(form.getStartDate().getDateValue());
    project.setEndDate(form.getEndDate().getDateValue());
    project.setRegistrationDeadline(form.getRegistrationDeadline().getDateValue());
    Integer projectId = ProjectQuery.update(project, db);

    // Update search indexes
    ProjectSearchIndexWriter.deleteProject(projectId);
    ProjectSearchIndexWriter.addProject(project);
    return project;
    }


  /**
   * Add newly selected project leaders to the project
   *
   * @param form
   * @param db
   * @throws OrbException
   */
  public static void addProjectLeaders(ManageProjectLeadersForm form, Connection db) throws OrbException
    {
    Project project = ProjectQuery.getFull(form.getProjectID(), db);
    String[] additionalLeaders = form.getNewProjectLeaderIds();
    ArrayList currentLeaders = project.getProjectLeaders();
    ArrayList additionalLeaderIds = new ArrayList();
    // Null means no leaders were selected; the project is still updated.
    if (additionalLeaders != null)
      {
      for (int i = 0; i < additionalLeaders.length; i++)
        {
        // ensure no duplicates of existing project leaders
        Integer newLeader = new Integer(additionalLeaders[i]);
        // Ids arrive as strings; a non-numeric id throws NumberFormatException. Comparison relies
        // on Integer equality with the stored leader ids.
        if (!currentLeaders.contains(newLeader))
          additionalLeaderIds.add(newLeader);
        }
      }
    project.addToProjectLeaders(additionalLeaderIds);
    ProjectQuery.update(project, db);
    }


  /**
   * Remove the input user as a project leader
   *
   * @param form
   * @param db
   * @throws OrbException
   */
  public static void expelProjectLeader(ManageProjectLeadersForm form, Connection db) throws OrbException
    {
    Project project = ProjectQuery.getFull(form.getProjectID(), db);
    project.removeFromProjectLeaders(form.getDroppedLeader());
    ProjectQuery.update(project, db);
    }


  /**
   * Update the default file license the project has selected.
   *
   * @param projectId
   * @param licenseType
   * @param db
   * @throws OrbException
   */
  public static void updateDefaultFileLicense(Integer projectId, String licenseType, Connection db)
          throws OrbException
    {
    Project project = ProjectQuery.get(projectId, db);
    project.setDefaultFileLicense(licenseType);
    ProjectQuery.save(project, db);
    }


  /**
   * Update the project owner
   *
   * @param form Contains project which owner is to be changed
   * @param db
   * @throws OrbException
   */
  public static void updateProjectOwner(ManageProjectOwnerForm form, Connection db) throws OrbException
    {
    Project project = ProjectQuery.get(form.getProjectID(), db);
    project.setOwnerUserId(form.getOwnerID());
    ProjectQuery.update(project, db);
    }

  /**
   * Validate the project's start date, end date and registration deadline.
   *
   * @param form
   * @param project
   * @param locale
   * @param tz
   * @param errors
   */

  private static void validateProjectDates(ProjectForm form,
                                           Project project,
                                           Locale locale,
                                           TimeZone tz,
                                           ActionErrors errors)
    {
    Date startDate = form.getStartDate().getDateValue();
    Date endDate = form.getEndDate().getDateValue();
    Date registrationDeadline = form.getRegistrationDeadline().getDateValue();
    Date today = DateUtil.getTodaysDate(TimeZone.getDefault(), locale);
    boolean hasEndDateChanged = false;

    // The start date is only checked when it changed, so a running project whose start has passed
    // can be saved without changing it.
    boolean hasStartDateChanged = !startDate.equals(project.getStartDate());
    if (hasStartDateChanged) validateStartDate(startDate, errors, today);

    // The end date is optional. It is rechecked when the start changed too, since moving the start
    // can place it after the end.
    if (endDate != null)
      {
      hasEndDateChanged = !endDate.equals(project.getEndDate());
      if (hasStartDateChanged || hasEndDateChanged)
        validateEndDate(endDate, errors, startDate, today);
      }

    if (registrationDeadline != null)
      {
      // A deadline after the end date is always an error; a past deadline is only an error when it
      // was changed.
      if (endDate != null && registrationDeadline.after(endDate))
        errors.add("registrationDeadline", new ActionError("registrationDeadline.project.afterEnd"));
      if (!registrationDeadline.equals(project.getRegistrationDeadline()) && registrationDeadline.before(today))
        {
        // if the date has changed and it is less than today
        errors.add("registrationDeadline", new ActionError("registrationDeadline.project.inThePast"));
        }
      }
    }


  /**
   * Validate the new project's start date
   *
   * @param startDate
   * @param errors
   * @param today
   */
  private static void validateStartDate(Date startDate,
                                        ActionErrors errors,
                                        Date today)
    {
    // before() is strict, so a start date equal to today passes.
    if (startDate.before(today))
      errors.add("startDate", new ActionError("startDate.project.inThePast"));
    }


  /**
   * Validate the new project's end date
   *
   * @param endDate
   * @param errors
   * @param startDate
   * @param today
   */
  private static void validateEndDate(Date endDate,
                                      ActionErrors errors,
                                      Date startDate,
                                      Date today)
    {
    // An end date equal to the start date is allowed; both errors can be reported together.
    if (endDate.before(startDate))
      errors.add("endDate", new ActionError("endDate.project.beforeStart"));
    if (endDate.before(today))
      errors.add("endDate", new ActionError("endDate.project.inThePast"));
    }
  }
