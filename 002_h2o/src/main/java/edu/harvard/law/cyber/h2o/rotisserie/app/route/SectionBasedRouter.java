/*
 * Implements AssignmentRouter with a getAssignments that returns null.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.route;

import java.util.ArrayList;

public class SectionBasedRouter implements AssignmentRouter {

	public ArrayList getAssignments() {
		return null;
	}
}
