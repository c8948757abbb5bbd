package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.api.RemoteAssignment;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * A user can have several assignments at once. Responses are
 * considered "higher priority" than ratings.
 * For example - if a user has both an Initial Response and a
 * Rating due, show them the Initial Response.
 */
public class AssignmentSummaryQuery extends BaseAssignmentSummaryQuery {

	/**
	 * TYPE_INITIAL_RESPONSE and TYPE_RESPONSE should
	 * be treated as functionally equivalent. TYPE_FINAL_RATING
	 * and TYPE_RATING should also be treated as equivalent.
	 * To make this easier, we normalize these values into a 
	 * single value for comparison.
	 */
	private static Integer normalizeType(Integer t) {
		// Maps the final and initial variants onto their plain types so callers compare one value
		// per kind. Any other value, null included, passes through unchanged.
		if (Assignment.TYPE_FINAL_RATING.equals(t)) {
			return Assignment.TYPE_RATING;
		}

		if (Assignment.TYPE_INITIAL_RESPONSE.equals(t)) {
			return Assignment.TYPE_RESPONSE;
		}

		return t;
	}

	/**
	 * Orders responses before ratings, treating the initial and plain variants alike. Two
	 * summaries of the same normalized type compare equal. Any other type makes compare throw, so
	 * every summary sorted with this must have a response or rating type.
	 */
	private static final Comparator ASSIGNMENT_PRIORITY = new Comparator() {
		public int compare(Object o1, Object o2) {
			AssignmentSummary a1 = (AssignmentSummary) o1;
			AssignmentSummary a2 = (AssignmentSummary) o2;

			Integer t1 = normalizeType(a1.getAssignmentType());
			Integer t2 = normalizeType(a2.getAssignmentType());

			// if they're the same, they're the same
			if (t1.equals(t2)) {
				return 0;
			} else if (Assignment.TYPE_RESPONSE.equals(t1)) {
				// if t1 is response, t1 is higher priority
				return -1;
			} else if (Assignment.TYPE_RESPONSE.equals(t2)) {
				// if t2 is response, t1 is lower priority
				return 1;
			} else if (Assignment.TYPE_RATING.equals(t1)) {
				// if t1 is rating, t1 is higher priority
				return -1;
			} else if (Assignment.TYPE_RATING.equals(t2)) {
				// if t2 is rating, t1 is lower priority
				return 1;
			}

			throw new IllegalStateException("Impossible ASSIGNMENT_PRIORITY state:"
					+ " t1 = " + t1 + " t2 = " + t2);
		}
	};

	public static AssignmentSummary getCurrentAssignment(
			Integer userId,
			Integer rotisserieId,
			Integer roundId,
			Connection db) throws OrbException {
		// The list comes back ordered by assignment id, and Collections.sort is stable, so among
		// equally ranked assignments the first by id wins.
		ArrayList result = getAssignmentsFor(userId, rotisserieId, roundId,
				Assignment.ALL_TYPES, db);

		// No assignments at all yields null rather than an exception.
		if (result.size() == 0) {
			return null;
		}

		// sort the results and return the highest priority one
		Collections.sort(result, ASSIGNMENT_PRIORITY);

		return (AssignmentSummary) result.get(0);
	}

	/**
	 * Returns an array of RemoteAssignment objects for the specified
	 * user, rotisserie, round and assignment type.
	 *
	 * @param rotisserieName rotisserie name
	 * @param assignmentRoundId round id; values of 0 or less are passed on as null
	 * @param types assignment types
	 */
	public static RemoteAssignment[] getAssignmentsFor(int projectId, String username,
			String rotisserieName, int assignmentRoundId, ArrayList types,
			Connection db) throws OrbException {
		// A round id of 0 or less leaves roundId null. The round lookup and the assignment query
		// are then not restricted by round, and every RemoteAssignment's roundId stays null.
		Integer roundId = null;
		if (assignmentRoundId > 0) {
			roundId = new Integer(assignmentRoundId);
		}

		// find the rotisserie
		ViewRotisserieSummaryQueryBuilder qb = new
			ViewRotisserieSummaryQueryBuilder();
		// Rotisserie and user names are matched without regard to case, within the given project.
		qb.restrictRotisserieName(new CaseInsensitiveString(rotisserieName));
		qb.restrictProjectId(new Integer(projectId));
		ViewRotisserieSummary rotisserie = ViewRotisserieSummaryQuery.get(qb, db);

		// find the user
		UserQueryBuilder uqb = new UserQueryBuilder();
		uqb.restrictNameAllNamespaces(new CaseInsensitiveString(username));
		uqb.restrictNamespaceProjectId(new Integer(projectId));
		User user = UserQuery.get(uqb, db);

		// find the round
		RotisserieRoundSummaryQueryBuilder rqb = new
			RotisserieRoundSummaryQueryBuilder();
		rqb.restrictRotisserieId(rotisserie.getRotisserieId());
		if (roundId != null) rqb.restrictRoundId(roundId);
		RotisserieRoundSummary rot = RotisserieRoundSummaryQuery.get(rqb, db);

		// grab the list of assignments for the user, rotisserie and type
		ArrayList assignments = getAssignmentsFor(user.getId()
				, rot.getRotisserieId(), roundId, types, db);

		// create the return array
		RemoteAssignment[] remoteAssignments =
			new RemoteAssignment[assignments.size()];

		// the remote assignment will return the due date in this
		// user's timezone
		TimeZone tz = SimpleTimeZone.getTimeZone(user.getTimeZone());
		// TimeZone.getTimeZone falls back to GMT when the user's zone id is not recognized. The
		// pattern gives a 12-hour, zero-padded hour with an AM/PM marker, and day and month names
		// in the server's default locale. A new formatter is made per call, since SimpleDateFormat
		// keeps mutable state.
		SimpleDateFormat userDateFormat =
			new SimpleDateFormat("EEEE, MMMM d, yyyy, 'at' hh:mm a", Locale.getDefault());
		userDateFormat.setTimeZone(tz);

		for (int i=0; i<assignments.size(); i++) {
			AssignmentSummary assignment = (AssignmentSummary) assignments.get(i);

			// format throws if the due date is null.
			String dueDate = userDateFormat.format(assignment.getDueDate());

			RemoteAssignment remoteAssignment = new RemoteAssignment();
			remoteAssignment.setId(assignment.getAssignmentId());
			remoteAssignment.setPostAuthorname(assignment.getPostAuthorName());
			remoteAssignment.setPostTitle(assignment.getPostTitle());
			remoteAssignment.setPostBody(assignment.getPostBody());
			remoteAssignment.setType(assignment.getAssignmentType());
			remoteAssignment.setDueDate(dueDate);
			remoteAssignment.setInitialQuestion(assignment.getRoundQuestion());
			remoteAssignment.setRoundId(roundId);
			remoteAssignment.setUsername(username);

			// update the available points if this is a rating
			if (Assignment.RATING_TYPES.contains(assignment.getAssignmentType())) {
				// query for available rating points
				int availablePoints = RatingPointPoolQuery.
					getAvailablePoints(user.getId(), roundId, db);

				// Available points depend only on the user and round, so every rating in the
				// result gets the same value, fetched once per rating. Responses leave it unset.
				remoteAssignment.setAvailablePoints(
						new Integer(availablePoints));
			}

			remoteAssignments[i] = remoteAssignment;
		}

		return remoteAssignments;
	}

	/**
	 * Returns an ArrayList of AssignmentSummary objects for the specified
	 * user, rotisserie, round and assignment type.
	 */
	public static ArrayList getAssignmentsFor(
			Integer userId,
			Integer rotisserieId,
			Integer roundId,
			ArrayList types,
			Connection db)
		throws OrbException {

		AssignmentSummaryQueryBuilder qb
			= new AssignmentSummaryQueryBuilder();

		qb.restrictAssigneeUserId(userId);
		qb.restrictRotisserieId(rotisserieId);
		if (roundId != null) qb.restrictRoundId(roundId);
		// Ratings are filtered twice: by this restriction in SQL, then by submitted date in the
		// loop below.
		qb.restrictOmitRatingsWithoutPoints();

		// ALL_TYPES means no restriction on the assignment type
		if (types != Assignment.ALL_TYPES) {
			// The ALL_TYPES check is by identity, so a different list holding the same types is
			// still applied as a restriction.
			qb.restrictAssignmentType(types);
		}

		qb.orderByAssignmentId();

		ArrayList result = BaseAssignmentSummaryQuery.getList(qb, db);

		// filtering
		for (Iterator iterator = result.iterator() ; iterator.hasNext() ;) {
			AssignmentSummary assignmentSummary =
				(AssignmentSummary) iterator.next();

			// Because of normalizing, submitted final ratings are dropped too. Submitted responses
			// are kept.
			Integer typ = normalizeType(assignmentSummary.getAssignmentType());
			// drop rating assignments that have already been submitted
			if (Assignment.TYPE_RATING.equals(typ)) {
				if (assignmentSummary.getAssignmentSubmittedDate()
						!= null) {
					// Removing through the iterator avoids ConcurrentModificationException while
					// walking the list.
					iterator.remove();
				}
			}
		}

		return result;
	}
}
