/*
 * Seeds the database with eight rotisseries for one topic, each placed at a different point in its
 * timeline so tests can check how the application treats them. generate captures the current time
 * and the project's first participant, then calls generateRotisserieCase with a start date, an
 * optional assignment type and flags. generateRotisserieCase precomputes the expected round
 * collect dates, inserts the rotisserie and calls generateRounds. generateRounds inserts two
 * rounds, asserts that each round's computed collect date matches the expectation, marks the
 * current round, posts responses for closed rounds and optionally adds an assignment and a
 * submitted reply. The cases are stored in fields read through the getters.
 */
package edu.harvard.law.cyber.h2o.db.testdata;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQuery;
import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.PostQuery;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.RatingPointPool;
import edu.harvard.law.cyber.h2o.db.orb.RatingPointPoolQuery;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import junit.framework.Assert;

public class RotisserieCaseLoader extends AbstractTestDataLoader {
	/**
	 * Durations in milliseconds; MINUTE is needed for the ten-minute offset in the expected
	 * collect dates.
	 */
	private static final long MINUTE = (1000*60);	
	private static final long HOUR = MINUTE*60;
	private static final long DAY = HOUR*24;
	private long now;
	private Integer topicId;
	private Topic topic;
	private Integer currentUserId;
	
	private RotisserieCase future;
	private RotisserieCase past;
	private RotisserieCase finalPendingRatings;
	private RotisserieCase finalNoPendingRatings;
	private RotisserieCase roundRating;
	private RotisserieCase roundRespond;
	private RotisserieCase submittedResponse;
	private RotisserieCase noUserAssignment;

	
	public static class RotisserieCase {
		private String name;
		private Integer id;
		private Date beginDate;
		private Date finalRateDate;
		/**
		 * Expected collect date for each of the two rounds, checked against the stored rounds
		 * while they are generated.
		 */
		private Date roundCollectDates[];
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public Integer getId() {
			return id;
		}
		public void setId(Integer id) {
			this.id = id;
		}
		public Date getBeginDate() {
			return beginDate;
		}
		public void setBeginDate(Date beginDate) {
			this.beginDate = beginDate;
		}
		public Date getFinalRateDate() {
			return finalRateDate;
		}
		public void setFinalRateDate(Date finalRateDate) {
			this.finalRateDate = finalRateDate;
		}

		public Date[] getRoundCollectDates() {
			return roundCollectDates;
		}
		public void setRoundCollectDates(Date[] roundCollectDates) {
			this.roundCollectDates = roundCollectDates;
		}
		
		
	}
	
	public static final String ROTISSERIE_QUESTION_TEXT = "Question question question";
	public static final String ROUND_RESPONSE_BODIES[] = { "Round 0 response body.  Round 0 response body.  Round 0 response body." ,"Round 1 response body.  Round 1 response body.  Round 1 response body." };
	
	
	public RotisserieCaseLoader(Integer topicId)
	{
		this.topicId = topicId;
	}
	
	/**
	 * assignmentState null means no assignment; finalRoundRated and completed go straight onto the
	 * rotisserie flags, and hasResponse adds a submitted reply in the current round.
	 */
	private RotisserieCase generateRotisserieCase(String title, Connection db, Integer topicId, long startDate, Integer assignmentState, boolean hasResponse,boolean finalRoundRated, boolean completed) throws OrbException
	{
		RotisserieCase cse = new RotisserieCase();
		cse.setBeginDate(new Date((startDate)));
		
		Date dates[] = new Date[2];
		for(int ii=0; ii<2; ii++)
		{
			// For start S: round 0 collects at S+1d+10m and round 1 at S+2d+10m, i.e. each due
			// date plus ten minutes.
			dates[ii] = new Date(startDate+((ii+1)*DAY)+10*MINUTE);
		}
		cse.setRoundCollectDates(dates);
		
		Rotisserie r = new Rotisserie();
		r.setName(new CaseInsensitiveString(title));
		r.setTopicId(topicId);
		r.setUseRatings(Boolean.TRUE);
		r.setFinalRatingDate(new Date(startDate + (DAY*3)));
		r.setStartDate(new Date(startDate));
		r.setFinalRatingRouted(new Boolean(finalRoundRated));
		r.setCompleted(new Boolean(completed));
		r.setExpelOnSkip(Boolean.FALSE);
		r.setUseComments(Boolean.TRUE);
		RotisserieQuery.insert(r, db);
		addId(r.getId());

		generateRounds(db,cse,r,2,DAY,ROTISSERIE_QUESTION_TEXT, assignmentState, hasResponse);
		cse.setId(r.getId());
		
		
		// Reloaded so that the case reports the final rating date as stored rather than the
		// in-memory value.
		r = RotisserieQuery.get(r.getId(), db);

		
		cse.setFinalRateDate(r.getFinalRatingDate());
		return cse;
	}
	


	private void generateRatingPointPool(Connection db, Integer roundId) throws OrbException{
		RatingPointPool rpp = new RatingPointPool();
		rpp.setUserId(currentUserId);
		rpp.setRoundId(roundId);
		rpp.setType(RatingPointPool.TYPE_ROUND);
		rpp.setPoints(new Integer(10));
		RatingPointPoolQuery.save(rpp, db);

	}
	
	/**
	 * Same round chaining as the response loader, but every closed round gets a post by
	 * currentUserId and each post's parent is the previous one, forming a reply chain.
	 */
	private void generateRounds(Connection db, RotisserieCase cse, Rotisserie r, int rounds, long roundDuration, String initialQuestion, Integer assignmentState, boolean hasResponse) throws OrbException{
		ArrayList recipientProjects = new ArrayList(1);
		recipientProjects.add(topic.getProjectId());
		
		List users;
		Round round;
		
		users = new ArrayList();
		users.add(currentUserId);		
		
		// 5 marks "no current round"; the body array has two entries, so hasResponse with no
		// current round would throw when indexing it.
		int currentRoundIdx = 5;
		Integer lastPostId=null;
		
		long lastDueDate = r.getStartDate().getTime();
		for(int ii=0; ii<rounds; ii++)
		{
			round = new Round();
			round.setRotisserieId(r.getId());
			round.setDueDate(new Date(lastDueDate+roundDuration));
			round.setRoundOrder(new Integer(ii));
			round.setRoutingMethod(Round.ROUTING_METHOD_RANDOM);
			round.setRecipientProjects(recipientProjects);
			round.setQuestion(ii==0?initialQuestion:"");
			round.setUseGracePeriod(Boolean.TRUE);
			round.setMinimumPostLength(new Integer(0));
			round.setMaximumPostLength(new Integer(2000));
			round.setRouted(Boolean.TRUE);
			round.setSent(Boolean.TRUE);

			RoundQuery.insert(round, db);
			generateRatingPointPool(db, round.getId());
			// Fails generation with a JUnit assertion if Round's collect date differs from the
			// precomputed one, keeping the dates tests rely on in step with the stored data.
			Assert.assertEquals(round.getCollectDate(), cse.getRoundCollectDates()[ii]);
			
			// Each round is either current, closed (now past collect) or untouched when it has not
			// started.
			if(now >= round.getRouteDate().getTime() && now < round.getCollectDate().getTime())
			{
				r.setCurrentRoundId(round.getId());
				RotisserieQuery.update(r, db);
				currentRoundIdx = ii;
			}
			else if(now > round.getCollectDate().getTime())
			{
				//Simulate a submitted response
				Post post = new Post();
				// Submitted one hour after the round was routed, by the same user who later
				// receives the assignment.
				post.setBody(ROUND_RESPONSE_BODIES[ii]);
				post.setTitle("Round "+(ii+1)+" response");
				post.setRoundId(round.getId());
				post.setRating(new Integer(0));
				post.setSubmittedDate(new Date(round.getRouteDate().getTime()+HOUR));
				post.setUserId(currentUserId);
				post.setParentPostId(lastPostId);
				post.setComment(new Boolean(false));
				PostQuery.insert(post, db);
				
				lastPostId = post.getId();
			}

			lastDueDate = round.getDueDate().getTime();
		}	
		
		// Cases without an assignment still get rounds, pools and posts.
		if(assignmentState==null)
			return;
		
		Assignment assignment = new Assignment();
		assignment.setType(assignmentState);
		assignment.setUserId(currentUserId);
		assignment.setRotisserieId(r.getId());
		// Uses the current round id, which stays null when no round window contains now, as in the
		// final rating cases.
		assignment.setRoundId(r.getCurrentRoundId());
		// These three types point at the newest closed-round post, or null if no round has closed.
		if(Assignment.TYPE_FINAL_RATING.equals(assignmentState) || Assignment.TYPE_RATING.equals(assignmentState) || Assignment.TYPE_RESPONSE.equals(assignmentState))
			assignment.setPostId(lastPostId);
		
		// Simulates the user having already answered: the assignment is marked submitted now and a
		// reply to the assigned post is added to the current round.
		if(hasResponse)
		{
			assignment.setSubmittedDate(new Date(now));
			Post post = new Post();
			post.setBody(ROUND_RESPONSE_BODIES[currentRoundIdx]);
			post.setTitle("Round "+(currentRoundIdx+1)+" response");
			post.setRoundId(assignment.getRoundId());
			post.setSubmittedDate(new Date(now));
			post.setRating(new Integer(0));
			post.setUserId(currentUserId);
			post.setParentPostId(assignment.getPostId());
			post.setComment(new Boolean(false));
			PostQuery.insert(post, db);
		}
		
		// Inserted after the reply post, using the submitted date set above when hasResponse is
		// true.
		AssignmentQuery.insert(assignment, db);
		
	}
	
	/**
	 * Must run before the getters, which return null until then.
	 */
	public void generate(Connection db) throws OrbException
	{
		now = System.currentTimeMillis();

		topic =  TopicQuery.get(topicId, db);
		ProjectQueryBuilder qb = new ProjectQueryBuilder();
		qb.setAttachProjectParticipants(true);
		qb.restrictId(topic.getProjectId());
		Project project = ProjectQuery.get(qb, db);
		
		currentUserId = (Integer)project.getProjectParticipants().get(0);
		
		long inRound1StartDate;
		long inFinalRatingStartDate;
		
		// Start tomorrow: no round has begun, so no current round, no posts and no assignment.
		future = generateRotisserieCase("ID_FUTURE", db,  topicId, now+DAY, null, false,false,false);
		
		// Start four days ago: round 1 collected at now-2d+10m, so both rounds carry chained
		// posts, and the rotisserie is flagged final-rated and completed.
		past = generateRotisserieCase("ID_PAST", db, topicId, now-4*DAY, null, false,true,true);
		// Started an hour ago: round 0 does not collect until now+23h10m, so there is no post, and
		// no assignment is made.
		noUserAssignment = generateRotisserieCase("ID_NO_USER_ASSIGNMENT", db, topicId, now -HOUR, null, false,false,false);		
		
		// Start now-25h: round 0 collected at now-50m and has a post; round 1 collects at
		// now+23h10m. The three cases differ only in assignment type and whether a reply is
		// submitted.
		inRound1StartDate = now - DAY - HOUR; 
		submittedResponse = generateRotisserieCase("ID_SUBMITTED_RESPONSE", db, topicId, inRound1StartDate,  Assignment.TYPE_RESPONSE, true,false,false);
		roundRating = generateRotisserieCase("ID_ROUND_RATING", db, topicId, inRound1StartDate,  Assignment.TYPE_RATING, false,false,false);
		roundRespond = generateRotisserieCase("ID_ROUND_RESPOND", db, topicId, inRound1StartDate,  Assignment.TYPE_RESPONSE, false,false,false);
		
		// Start now-49h: both rounds have collected (the last at now-50m) and the final rating
		// date is now+23h; only the first case gets a final rating assignment on the round 1 post.
		inFinalRatingStartDate = now - 2*DAY - HOUR;
		finalPendingRatings = generateRotisserieCase("ID_FINAL_PENDING_RATINGS", db, topicId, inFinalRatingStartDate, Assignment.TYPE_FINAL_RATING, false, true,false);
		finalNoPendingRatings = generateRotisserieCase("ID_NO_FINAL_PENDING_RATINGS", db, topicId, inFinalRatingStartDate, null, false, true,false);

		
	}
	
	public Integer getCurrentUserId() {
		return currentUserId;
	}

	

	public RotisserieCase getFuture() {
		return future;
	}

	public RotisserieCase getPast() {
		return past;
	}

	public RotisserieCase getFinalPendingRatings() {
		return finalPendingRatings;
	}

	public RotisserieCase getFinalNoPendingRatings() {
		return finalNoPendingRatings;
	}

	public RotisserieCase getRoundRating() {
		return roundRating;
	}

	public RotisserieCase getRoundRespond() {
		return roundRespond;
	}

	public RotisserieCase getSubmittedResponse() {
		return submittedResponse;
	}

	public RotisserieCase getNoUserAssignment() {
		return noUserAssignment;
	}	

}
