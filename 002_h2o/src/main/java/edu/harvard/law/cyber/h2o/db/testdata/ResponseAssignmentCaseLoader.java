/*
 * Seeds the database with two rotisseries for a topic, each with two one-day rounds and one
 * response assignment for the project's first participant. generate reads the topic and its
 * project's participants, then calls generateCase once per start date; generateCase inserts the
 * rotisserie and hands off to generateRounds, which inserts rounds, rating pools, an optional
 * earlier post and the assignment. All timing is measured against one instant captured at the
 * start of generate. The resulting ids are kept in AssignmentCase objects that tests read through
 * the getters.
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

public class ResponseAssignmentCaseLoader extends AbstractTestDataLoader {
	/**
	 * Durations in milliseconds, added to epoch times from System.currentTimeMillis.
	 */
	private static final long HOUR = 1000*60*60;
	private static final long DAY = HOUR*24;
	/**
	 * Set once per generate call, so both cases and every round check compare against the same
	 * instant.
	 */
	private long now;
	private Integer topicId;
	private Topic topic;
	/**
	 * First project participant; owns the rating point pools and the assignments.
	 */
	private Integer currentUserId;
	/**
	 * Second project participant; only used as the author of the simulated round 0 post.
	 */
	private Integer otherUserId;

	
	private AssignmentCase currentRoundAssignment;
	private AssignmentCase lateRoundAssignment;
	
	/**
	 * Carries the generated rotisserie and assignment ids back to tests so they can look up the
	 * rows.
	 */
	public static class AssignmentCase {
		private String name;
		private Integer assignmentId;
		private Integer rotisserieId;
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public Integer getAssignmentId() {
			return assignmentId;
		}
		public void setAssignmentId(Integer assignmentId) {
			this.assignmentId = assignmentId;
		}
		public Integer getRotisserieId() {
			return rotisserieId;
		}
		public void setRotisserieId(Integer rotisserieId) {
			this.rotisserieId = rotisserieId;
		}
		
		
	}
	
	public static final String ROTISSERIE_QUESTION_TEXT = "Question question question";
	public static final String ROUND_RESPONSE_BODIES[] = { "Round 0 response body.  Round 0 response body.  Round 0 response body." ,"Round 1 response body.  Round 1 response body.  Round 1 response body." };
	
	
	public ResponseAssignmentCaseLoader(Integer topicId)
	{
		this.topicId = topicId;
	}
	
	/**
	 * Inserts the rotisserie, registers its id through addId, then builds two rounds of one day
	 * each; the rotisserie must be inserted first because the rounds and the assignment need its
	 * id.
	 */
	private AssignmentCase generateCase(Connection db, String title, Integer topicId, long startDate) throws OrbException
	{
		AssignmentCase cse = new AssignmentCase();
		
		Rotisserie r = new Rotisserie();
		r.setName(new CaseInsensitiveString(title));
		r.setTopicId(topicId);
		r.setUseRatings(Boolean.TRUE);
		r.setStartDate(new Date(startDate));
		// Three days after start, which is one day after the second round's due date (start plus
		// two days).
		r.setFinalRatingDate(new Date(startDate + (DAY*3)));
		r.setFinalRatingRouted(new Boolean(false));
		r.setCompleted(new Boolean(false));
		r.setExpelOnSkip(Boolean.FALSE);
		r.setUseComments(Boolean.TRUE);
		RotisserieQuery.insert(r, db);
		addId(r.getId());

		generateRounds(db,cse,r,2,DAY,ROTISSERIE_QUESTION_TEXT);
		cse.setName(title);
		cse.setRotisserieId(r.getId());
		
		
		r = RotisserieQuery.get(r.getId(), db);

		
		return cse;
	}
	


	/**
	 * Gives currentUserId a 10-point round pool for the given round; called once per inserted
	 * round.
	 */
	private void generateRatingPointPool(Connection db, Integer roundId) throws OrbException{
		RatingPointPool rpp = new RatingPointPool();
		rpp.setUserId(currentUserId);
		rpp.setRoundId(roundId);
		rpp.setType(RatingPointPool.TYPE_ROUND);
		rpp.setPoints(new Integer(10));
		RatingPointPoolQuery.save(rpp, db);

	}
	
	/**
	 * Rounds are chained: each due date is the previous one plus roundDuration, starting from the
	 * rotisserie start date, so with one-day rounds round 0 is due at start+1d and round 1 at
	 * start+2d.
	 */
	private void generateRounds(Connection db, AssignmentCase cse, Rotisserie r, int rounds, long roundDuration, String initialQuestion) throws OrbException{
		ArrayList recipientProjects = new ArrayList(1);
		recipientProjects.add(topic.getProjectId());
		
		List users;
		Round round;
		Round roundTwo = null;
		Integer roundOnePostId = null;
		
		users = new ArrayList();
		users.add(currentUserId);		
		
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
			
			if(ii==1)
				roundTwo = round;
			
			RoundQuery.insert(round, db);	
			generateRatingPointPool(db, round.getId());

			
			// Marks the round whose route-to-collect window contains now as current and saves the
			// rotisserie.
			if(now >= round.getRouteDate().getTime() && now < round.getCollectDate().getTime())
			{
				r.setCurrentRoundId(round.getId());
				RotisserieQuery.update(r, db);
			}
			else if (ii==0 && now > round.getCollectDate().getTime())
			{
								
				//Simulate a submitted response in round 0
				Post post = new Post();
				// Only round 0 gets a post, written by otherUserId one hour after routing; its
				// parent is always null because roundOnePostId is still unset at this point.
				post.setBody(ROUND_RESPONSE_BODIES[ii]);
				post.setTitle("Round "+(ii+1)+" response");
				post.setRoundId(round.getId());
				post.setRating(new Integer(0));
				post.setSubmittedDate(new Date(round.getRouteDate().getTime()+HOUR));
				post.setUserId(otherUserId);
				post.setParentPostId(roundOnePostId);
				post.setComment(new Boolean(false));
				PostQuery.insert(post, db);
				
				roundOnePostId = post.getId();

			}

			lastDueDate = round.getDueDate().getTime();
		}	
		
		Assignment assignment = new Assignment();
		assignment.setType(Assignment.TYPE_RESPONSE);
		assignment.setUserId(currentUserId);
		assignment.setRotisserieId(r.getId());
		// roundTwo is set only when the loop reaches index 1, so this relies on rounds being at
		// least 2; the post id stays null when round 0 had not yet closed.
		assignment.setRoundId(roundTwo.getId()); 
		assignment.setPostId(roundOnePostId);
		AssignmentQuery.insert(assignment, db);
		cse.setAssignmentId(assignment.getId());

		
	}
	
	/**
	 * Must run before any getter, which otherwise return null; each call inserts two new
	 * rotisseries.
	 */
	public void generate(Connection db) throws OrbException
	{
		long inRound2StartDate;
		long inFinalRatingStartDate;
	
		now = System.currentTimeMillis();

		topic =  TopicQuery.get(topicId, db);
		ProjectQueryBuilder qb = new ProjectQueryBuilder();
		qb.setAttachProjectParticipants(true);
		qb.restrictId(topic.getProjectId());
		Project project = ProjectQuery.get(qb, db);
		
		// Needs at least two participants in the topic's project, in list order.
		currentUserId = (Integer)project.getProjectParticipants().get(0);
		otherUserId = (Integer)project.getProjectParticipants().get(1);
		

		
		//IN ROUND 2
		inRound2StartDate = now - DAY - HOUR; 
		// With collect dates at due date plus ten minutes, as RotisserieCaseLoader asserts for
		// rounds built the same way, a start of now-25h closes round 0 at now-50m and leaves round
		// 1 due at now+23h, while now-49h closes both rounds by now-50m.
		inFinalRatingStartDate = now - DAY - DAY - HOUR;

		// Both cases still get a round 0 post, since round 0 has closed in each.
		currentRoundAssignment = generateCase(db, "RESONSE_CURRENT_ROUND", topicId, inRound2StartDate);
		lateRoundAssignment = generateCase(db,"RESPONSE_LATE_ROUND",topicId,inFinalRatingStartDate);		
		
	}
	
	public Integer getCurrentUserId() {
		return currentUserId;
	}

	public Integer getOtherUserId() {
		return otherUserId;
	}

	

	public AssignmentCase getCurrentRoundAssignment() {
		return currentRoundAssignment;
	}

	public AssignmentCase getLateRoundAssignment() {
		return lateRoundAssignment;
	}
	

}
