package edu.harvard.law.cyber.h2o.db.orb;

public class AssignmentSummaryQueryBuilder extends
	BaseAssignmentSummaryQueryBuilder {
	/**
	 * These flags keep each round restriction from being added twice when several restrict methods
	 * share it, e.g. restrictCurrentResponses after restrictCurrentRoundOnce.
	 */
	private boolean currentRoundJoined = false;
	private boolean lessThanCurrentRoundJoined = false;

	/**
	 * restrict to the current round for this rotisserie,
	 * but only if we really haven't already done this
	 * with some other restriction.
	 */
	public void restrictCurrentRoundOnce() {
		if (!currentRoundJoined) {
			addWhereElement("rot.current_rounds_id = rnd.rounds_id");
			currentRoundJoined = true;
		}
	}

	private void restrictLessThanCurrentRoundOnce() {
		if (!lessThanCurrentRoundJoined) {
			// Late means the assignment's round comes before the rotisserie's current round in
			// round_order.
			addWhereElement("rnd.round_order < " +
					"(select rnds_0.round_order" +
					" from rounds rnds_0" +
					" where rnds_0.rounds_id =" +
					" rot.current_rounds_id)");
			lessThanCurrentRoundJoined = true;
		}
	}

	public void restrictCurrentResponses() {
		restrictCurrentRoundOnce();
		restrictResponses();
	}

	public void restrictLateResponses() {
		restrictLessThanCurrentRoundOnce();
		restrictResponses();
	}

	public void restrictResponses() {
		restrictAssignmentType(Assignment.RESPONSE_TYPES);
	}

	public void restrictRatings() {
		restrictAssignmentType(Assignment.RATING_TYPES);
	}

	public void restrictOmitRatingsWithoutPoints() {
		// exclude all ratings that have no available points
		restrictAssignmentType(Assignment.TYPE_RATING);
		restrictAssignmentType(Assignment.TYPE_FINAL_RATING);
		or();
		restrictAvailablePoints(">", new Integer(0));
		not();
		and();

		// negate, so the matching ratings are excluded
		not();
	}
}
