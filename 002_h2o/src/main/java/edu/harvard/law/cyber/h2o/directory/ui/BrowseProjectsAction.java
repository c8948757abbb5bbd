package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.ProjectSummary;
import edu.harvard.law.cyber.h2o.db.orb.ProjectSummaryQuery;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Retrieves a list of ProjectSummary objects, splits it into projects whose
 * name starts with a letter and the others, and stores both lists in the
 * request object under the attribute names ALPHABET_STARTING_SUMMARIES and
 * NON_ALPHABET_STARTING_SUMMARIES.
 */
public class BrowseProjectsAction extends DatabaseAction {
	/**
	 * The full class name prefix keeps these attribute keys apart from other request attributes.
	 */
	public static final String ALPHABET_STARTING_SUMMARIES = "edu.harvard.law.cyber.h2o.directory.ui.BrowseProjectsAction-alphabet_projects";
	public static final String NON_ALPHABET_STARTING_SUMMARIES = "edu.harvard.law.cyber.h2o.directory.ui.BrowseProjectsAction-non_alphabet_projects";

	/**
	 * Plain a to z only. A name starting with an accented letter, a digit or a symbol goes to the
	 * non-alphabet list.
	 */
	private static final String ALPHABET = "abcdefghijklmnopqrstuvwxyz";

	public ActionForward performDatabaseAction(Connection db,
			ActionMapping actionMapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException, OrbException {
		// Retrieve the list of projects as a collection of ProjectSummary
		// objects.
		ArrayList availableProjectSummaries = ProjectSummaryQuery
				.getAllAvailableProjectSummaries(db);

		ArrayList alphabetStartingSummaries = new ArrayList();
		ArrayList nonAlphabetStartingSummaries = new ArrayList();

		for (int i = 0; i < availableProjectSummaries.size(); i++) {
			ProjectSummary project = (ProjectSummary) availableProjectSummaries
					.get(i);
			// Lowercasing first lets capitals match ALPHABET. The name must be non-empty, or
			// substring(0, 1) throws.
			String letter = project.getName().toString().toLowerCase()
					.substring(0, 1);

			// For example, "Zeta" gives "z", which is found; "3D Law" gives "3", which is not.
			if (ALPHABET.indexOf(letter) != -1) {
				alphabetStartingSummaries.add(project);
			} else {
				nonAlphabetStartingSummaries.add(project);
			}
		}

		// Both lists keep the order returned by the query.
		request.setAttribute(ALPHABET_STARTING_SUMMARIES,
				alphabetStartingSummaries);
		request.setAttribute(NON_ALPHABET_STARTING_SUMMARIES,
				nonAlphabetStartingSummaries);

		return actionMapping.findForward("success");
	}
}
