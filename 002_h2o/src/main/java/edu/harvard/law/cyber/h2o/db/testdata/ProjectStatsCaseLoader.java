package edu.harvard.law.cyber.h2o.db.testdata;

import edu.harvard.law.cyber.h2o.db.orb.Post;
import edu.harvard.law.cyber.h2o.db.orb.PostQuery;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.log4j.Category;

/**
 * Builds rotisseries in an existing topic, with posts laid out so each participant ends up with
 * known post and late-post counts.
 */
public class ProjectStatsCaseLoader extends AbstractTestDataLoader
{
	private static final long HOUR = 3600 * 1000;
	/**
	 * Computed in long, so multiples of days used below do not overflow int.
	 */
	private static final long DAY = 24 * HOUR;
	

	private long now;
	private Integer topicId;
	private Topic topic;
	private Category log;
	private ProjectStatsCase fullOfRotisseries;
	
	
	public static class ProjectStatsCase
	{
		private Integer id;
		private int roundCount = 0;
		private UserStatsCase[] userStatsCases;
		
		public ProjectStatsCase(Integer id, int roundCount, UserStatsCase[] userStatsCases)
		{
			this.id = id;
			this.roundCount = roundCount;
			this.userStatsCases = userStatsCases;
		}
		
		public Integer getId()
		{
			return id;
		}
		
		public int getRoundCount()
		{
			return roundCount;
		}
		public void setRoundCount(int roundCount)
		{
			this.roundCount = roundCount;
		}
		public UserStatsCase[] getUserStatsCases()
		{
			return userStatsCases;
		}
		public void setUserStatsCases(UserStatsCase[] userStatsCases)
		{
			this.userStatsCases = userStatsCases;
		}

	}
	
	/** This class contains additional information about how this user
	 *  is intended to participate in a rotisserie, in order to
	 *  generate the test data.
	 */
	public static class UserStatsCase
	{
		private Integer userId;
		private Integer projectId;
		private int postCount;
		private int latePostCount;
		private float averageRating;
		
		public UserStatsCase(Integer userId, Integer projectId, int postCount,
				int latePostCount, float averageRating)
		{
			this.userId = userId;
			this.projectId = projectId;
			this.postCount = postCount;
			this.latePostCount = latePostCount;
			this.averageRating = averageRating;
		}

		public Integer getUserId()
		{
			return userId;
		}

		public float getAverageRating()
		{
			return averageRating;
		}

		public int getLatePostCount()
		{
			return latePostCount;
		}

		public int getPostCount()
		{
			return postCount;
		}

		public Integer getProjectId()
		{
			return projectId;
		}	
	}
	
	
	
	public ProjectStatsCase getFullOfRotisseries()
	{
		return fullOfRotisseries;
	}

	/**
	 * The topic's project needs at least one leader and at least four participants, or generate
	 * fails.
	 */
	public ProjectStatsCaseLoader(Integer topicId)
	{
		this.topicId = topicId;
	}
	
	public long getNow()
	{
		return now;
	}

	public void generate(Connection db) throws OrbException
	{
		log = Category.getInstance(this.getClass());
		// Taken once so every date and rating decision uses the same instant; getNow exposes it so
		// checks can use it too.
		now = System.currentTimeMillis();
		
		topic = TopicQuery.get(topicId, db);
		
		log.info("Loading post view cases into topic " + topic.getName()); //$NON-NLS-1$
		
		ProjectQueryBuilder qb = new ProjectQueryBuilder();
		qb.setAttachProjectParticipants(true);
		qb.setAttachProjectLeaders(true);
		qb.restrictId(topic.getProjectId());
		Project project = ProjectQuery.get(qb, db);
		
		User owner = UserQuery.get(project.getOwnerUserId(), db);
		User leader = UserQuery.get((Integer)project.getProjectLeaders().get(0), db);
		
		log.info("  owner = " + owner); //$NON-NLS-1$
		log.info("  leader = " + leader); //$NON-NLS-1$
		
		ArrayList participants = project.getProjectParticipants();
		
		
		fullOfRotisseries = generateProjectCase("TITLE", db, participants, now); //$NON-NLS-1$
	}
	
	
	private ProjectStatsCase generateProjectCase(String title, Connection db, ArrayList participants, long now) throws OrbException
	{
		// Exactly four participants are used; Iterator.next throws if the project has fewer.
		UserStatsCase[] userStats = new UserStatsCase[4];
		Iterator participantI = participants.iterator();
		
		// These counts are stated by hand, not derived from the post layout below, so a change
		// there needs them updated too.
		userStats[0] = new UserStatsCase((Integer)participantI.next(), topic.getProjectId(), 11, 0, 1);
		userStats[1] = new UserStatsCase((Integer)participantI.next(), topic.getProjectId(), 7, 4, 1);
		userStats[2] = new UserStatsCase((Integer)participantI.next(), topic.getProjectId(), 8, 4, 1);
		userStats[3] = new UserStatsCase((Integer)participantI.next(), topic.getProjectId(), 8, 3, 1);
		
		generateRotisserieCase(title + "COUNT THIRD_ROUND", db, topic.getId(), userStats, now, 2, false); //$NON-NLS-1$
		generateRotisserieCase(title + "COUNT FINAL_RATING", db, topic.getId(), userStats, now, 3, false); //$NON-NLS-1$
		generateRotisserieCase(title + "COUNT AFTER_FINAL_RATING", db, topic.getId(), userStats, now, 4, false); //$NON-NLS-1$
		generateRotisserieCase("COUNT WITHOUT_FULL_USER_PARTICIPATION", db, topic.getId(), userStats, now, 4, true); //$NON-NLS-1$
		ProjectStatsCase stats = new ProjectStatsCase(topic.getProjectId(), 11, userStats);
		
		return stats;
	}

	
	private void generateRotisserieCase(String title, Connection db, Integer topicId, UserStatsCase[] userStats,
			long now, int currentRound, boolean skipLastParticipant) throws OrbException
	{
		log.info("Generating project post count rotisserie case " + title); //$NON-NLS-1$
		// The start is set so the cases differ in how far the rounds have run. For currentRound 3
		// the start is 73 hours ago; one-day rounds fall due 49, 25 and 1 hour ago, and the final
		// rating date is 23 hours ahead.
		long startDate = now - ((currentRound * DAY) + HOUR);
		Rotisserie rotisserie = new Rotisserie();
		rotisserie.setName(new CaseInsensitiveString(title));
		rotisserie.setTopicId(topicId);
		rotisserie.setUseRatings(Boolean.TRUE);
		rotisserie.setFinalRatingDate(new Date(startDate + (4 * DAY)));
		rotisserie.setFinalRatingRouted(Boolean.FALSE);
		rotisserie.setStartDate(new Date(startDate));
		rotisserie.setExpelOnSkip(Boolean.FALSE);
		rotisserie.setUseComments(Boolean.TRUE);
		RotisserieQuery.insert(rotisserie, db);
		log.info("Generated rotisserie " + rotisserie.toString()); //$NON-NLS-1$

		// Three rounds are always made; the post layouts only handle round orders 0 to 2 and throw
		// an Error beyond that.
		generateRounds(db, userStats, rotisserie, 3, DAY, now, skipLastParticipant);
		log.info("Done generating rotisserie case " + title); //$NON-NLS-1$
	}
	
	
	private void generateRounds(Connection db, UserStatsCase[] userStats, Rotisserie rotisserie, int rounds, 
			long roundDuration, long now, boolean skipLastParticipant) throws OrbException
	{
		log.info("Generating " + rounds + " for case " + rotisserie.getName()); //$NON-NLS-1$ //$NON-NLS-2$
		// Every round routes only to the topic's own project.
		ArrayList recipientProjects = new ArrayList(1);
		recipientProjects.add(topic.getProjectId());
		// The additional thread is because when generating posts, whenever a round
		// changes the recipient thread number, we need a new thread, and we also need
		// a new thread for wrapping up the final round.
		ArrayList threads[] = new ArrayList[rounds + 1];
		for (int i = 0; i < threads.length; i++)
		{
			threads[i] = new ArrayList(rounds);
		}
		
		Round round;
		// Due dates step one roundDuration at a time from the rotisserie start.
		long lastDueDate = rotisserie.getStartDate().getTime();
		for (int i = 0; i < rounds; i++)
		{
			round = new Round();
			round.setRotisserieId(rotisserie.getId());
			round.setDueDate(new Date(lastDueDate + roundDuration));
			round.setRoundOrder(new Integer(i));
			round.setRoutingMethod(Round.ROUTING_METHOD_RANDOM);
			round.setRecipientProjects(recipientProjects);
			round.setQuestion(""); //$NON-NLS-1$
			round.setUseGracePeriod(Boolean.TRUE);
			round.setMinimumPostLength(new Integer(0));
			round.setMaximumPostLength(new Integer(2000));
			round.setRouted(Boolean.TRUE);
			round.setSent(Boolean.TRUE);
			RoundQuery.insert(round, db);
			
			// Runs after the insert because the posts take the round's id.
			generatePosts(round, threads, userStats, skipLastParticipant);
			
			// A round counts as current while now is between its route and collect dates. If none
			// matches, no current round is set; if several match, the last one wins.
			if ((now >= round.getRouteDate().getTime()) && (now < round.getCollectDate().getTime()))
			{
				// now is within this round, so it is the current round...
				rotisserie.setCurrentRoundId(round.getId());
				RotisserieQuery.update(rotisserie, db);
			}
			lastDueDate = round.getDueDate().getTime();
			log.info("Generated round " + round); //$NON-NLS-1$
		}
		
		// Now that we've generated our rounds, it's time to insert the posts
		// into the DB and link each thread together.
		for (int i = 0; i < threads.length; i++)
		{
			// With skipLastParticipant the last thread gets no posts, so get(0) on it would throw.
			if (!skipLastParticipant || (i < threads.length - 1))
			{
				Post rootPost = (Post)threads[i].get(0);
				PostQuery.insert(rootPost, db);
				for (int j = 1; j < threads[i].size(); j++)
				{
					Post parentPost = (Post)threads[i].get(j - 1);
					Post post = (Post)threads[i].get(j);
					post.setParentPostId(parentPost.getId());
					PostQuery.insert(post, db);
				}
			}
		}
	}
	
	/**
	 * Per rotisserie this gives user 0 three posts, none late; users 1 and 2 two posts, one late;
	 * user 3 three posts, one late. Thread 3 holds only its root.
	 */
	private void generatePosts(Round round, ArrayList[] threads, UserStatsCase[] userStats, boolean skipLastParticipant)
	{
		if (skipLastParticipant)
		{
			generatePartialPosts(round, threads, userStats);
			return;
		}
		
		// In order to minimize our postcount, we know exactly which threads will need to be written
		// to in order to give our users the proper number of late and non-late posts. This only works
		// for certain configurations of users.
		int roundNumber = round.getRoundOrder().intValue();
		switch (roundNumber)
		{
		case 0:
			// only round 0 posts are thread roots
			threads[0].add(generatePost(round, userStats[0], false));
			// user b posts late
			threads[1].add(generatePost(round, userStats[1], true));
			threads[2].add(generatePost(round, userStats[2], false));
			threads[3].add(generatePost(round, userStats[3], false));
			break;
		case 1:
			threads[2].add(generatePost(round, userStats[0], false));
			threads[1].add(generatePost(round, userStats[2], true));
			threads[0].add(generatePost(round, userStats[3], false));
			break;
		case 2:
			threads[0].add(generatePost(round, userStats[0], false));
			threads[2].add(generatePost(round, userStats[1], false));
			threads[1].add(generatePost(round, userStats[3], true));
			break;
		default:
			throw new Error("unexpected round order"); //$NON-NLS-1$
		}
	}

	/**
	 * Same layout minus every post by userStats[3], so thread 3 stays empty.
	 */
	private void generatePartialPosts(Round round, ArrayList[] threads, UserStatsCase[] userStats)
	{
		// In order to minimize our postcount, we know exactly which threads will need to be written
		// to in order to give our users the proper number of late and non-late posts. This only works
		// for certain configurations of users.
		int roundNumber = round.getRoundOrder().intValue();
		switch (roundNumber)
		{
		case 0:
			// only round 0 posts are thread roots
			threads[0].add(generatePost(round, userStats[0], false));
			// user b posts late
			threads[1].add(generatePost(round, userStats[1], true));
			threads[2].add(generatePost(round, userStats[2], false));
			// user 4 is left out of the round swap
			break;
		case 1:
			threads[2].add(generatePost(round, userStats[0], false));
			threads[1].add(generatePost(round, userStats[2], true));
			break;
		case 2:
			threads[0].add(generatePost(round, userStats[0], false));
			threads[2].add(generatePost(round, userStats[1], false));
			break;
		default:
			throw new Error("unexpected round order"); //$NON-NLS-1$
		}
	}
	
	private Post generatePost(Round round, UserStatsCase user, boolean late)
	{
		Post post = new Post();
		
		// Round order counts from 0; post text counts from 1.
		int roundNumber = round.getRoundOrder().intValue() + 1;
		post.setBody("Round " + roundNumber + " body."); //$NON-NLS-1$ //$NON-NLS-2$
		post.setTitle("Round " + roundNumber + " response"); //$NON-NLS-1$ //$NON-NLS-2$
		
		post.setRoundId(round.getId());
		
		post.setComment(new Boolean(false));
		// Only posts in rounds already collected get a rating of 1; open rounds get 0.
		if (now >= round.getCollectDate().getTime())
		{
			post.setRating(new Integer(1));
		}
		else
		{
			post.setRating(new Integer(0));
		}
		// an hour after the round is routed, or after it is collected when late
		if (late)
		{
			post.setSubmittedDate(new Date(round.getCollectDate().getTime() + HOUR));
		}
		else
		{
			post.setSubmittedDate(new Date(round.getRouteDate().getTime() + HOUR));
		}
		
		post.setUserId(user.getUserId());
		
		return post;
	}
}
