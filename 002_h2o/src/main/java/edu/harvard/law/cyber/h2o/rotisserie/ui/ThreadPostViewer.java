/*
 * Turns a list of rotisserie post summaries into threaded groups: the constructor sorts by thread
 * rating and submit date, moves comment posts into commentsMap under their parent id, assigns
 * nesting levels, then reorders the posts depth-first so each reply follows its parent. nextGroup
 * hands out one ThreadPostGroup per run of posts sharing a root post id and moves currentIndex
 * past that run; reset rewinds to the start. Each group walks its own slice of postSummaries with
 * hasNextPost and nextPost.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummary;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CompositeComparator;
import edu.harvard.law.cyber.h2o.util.ReverseComparator;

import java.sql.Connection;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ThreadPostViewer extends PostViewer {
	private static final Comparator ORDER
		= new CompositeComparator(
				new ReverseComparator(PostsViewSummaryQuery.ORDER_THREAD_RATING),
				PostsViewSummaryQuery.ORDER_SUBMIT_DATE);

	private boolean showRatings = true;
	/**
	 * Maps a parent post id to the comment posts replying to it; it must exist before
	 * extractComments fills it.
	 */
	private HashMap commentsMap;

	public ThreadPostViewer(List postSummaries, boolean showRatings) {
		// comparator sorts by thread rating (highest first), then submit date
		commentsMap = new HashMap();
		Collections.sort(postSummaries, ORDER);
		List posts = extractComments(postSummaries);
		// Levels are computed on the rating-sorted list, before the tree reorder, so a reply gets
		// its parent's level plus one only if the parent came earlier in that list.
		generateLevels(posts);
		setPostSummaries(sortPosts(posts));
		setShowRatings(showRatings);
	}

	public class ThreadPostGroup extends PostGroup {
		private PostsViewSummary root;
		private int currentGroupIndex;
		private int endIndex;
		private int count;
		private float popularity = Float.NaN;
		private NumberFormat ratingFormat;
		private ArrayList comments = new ArrayList();
		private static final float COMMENT_WEIGHT = 0.5f;

		public ThreadPostGroup(int startIndex) {
			root = postSummaries[startIndex];
			Integer rootId = root.getRootPostId();
			// Finds the comments whose parent is the thread's root id; the lookup is null when no
			// post had that parent, and getComments turns null into an empty list.
			comments = (ArrayList) commentsMap.get(rootId);
			// Starting at the array length means a run that reaches the end needs no break.
			// Example: root ids [7, 7, 7, 9] from startIndex 0 stop at i = 3, so endIndex is 3 and
			// count is 3.
			int endIndex = postSummaries.length;
			for (int i=startIndex+1; i < endIndex; i++) {
				PostsViewSummary summary = postSummaries[i];
				if (!rootId.equals(summary.getRootPostId())) {
					endIndex = i;
					break;
				}
			}
			this.currentGroupIndex = startIndex;
			this.endIndex = endIndex;
			this.count = endIndex - startIndex;
			ratingFormat = new DecimalFormat("##0.00");
		}

		public PostsViewSummary getRootPost() {
			return root;
		}

		public ArrayList getComments() {
			if (comments == null)
				return new ArrayList();
			else
				return comments;
		}

		public Integer getRootPostId() {
			if (root != null)
				return root.getPostId();
			else
				return new Integer(-1);
		}

		public int getCount() {
			return count;
		}

		public String getTitle() {
			int count = getCount();
			// The rating is shown only when ratings are on and the root's rotisserie is completed;
			// a null flag counts as not completed. Example: count 3 and rating 4.5 give "3 posts,
			// average rating 4.50", while count 1 gives "1 post".
			if (ThreadPostViewer.this.isShowRatings()
					&& root.getRotisserieCompleted() != null
					&& root.getRotisserieCompleted().booleanValue())
				return new StringBuffer()
					.append(count)
					.append(" post")
					.append(count == 1 ? "" : "s")
					.append(", average rating ")
					.append(ratingFormat.format(getScore()))
					.toString();
			else return new StringBuffer()
				.append(count)
				.append(" post")
				.append(count == 1 ? "" : "s")
				.toString();
		}

		public float getScore() {
			return root.getThreadRating();
		}

		public float getPopularity() {
			float threadRating = getScore();
			float numPosts = root.getThreadCount().floatValue();
			float numComments = getComments().size();
			// Uses the root's stored thread count, not this group's count, and weighs each comment
			// at half a post. Example: 4 posts, 2 comments and rating 3.0 give (4 + 0.5 * 2) * 3.0
			// = 15.0.
			popularity = (numPosts+(COMMENT_WEIGHT*numComments))*threadRating;
			return popularity;
		}

		/**
		 * Returns true if the current round of the thread's rotisserie is past
		 * the first one, or if the rotisserie is in final ratings or completed.
		 */
		public boolean isPublished(Connection db) throws OrbException {
			boolean published = false;
			if (root != null) {
				if (root.getRotisserieCurrentRound() != null) {
					Round currentRound = RoundQuery.get(
							root.getRotisserieCurrentRound(), db);
					if (currentRound.getRoundOrder().intValue() > 0)
						published = true;
				} else {
					if (Boolean.TRUE.equals(root.getRotisserieInFinalRatings()))
						published = true;
					if (Boolean.TRUE.equals(root.getRotisserieCompleted()))
						published = true;
				}
			}
			return published;
		}

		public boolean hasNextPost() {
			return currentGroupIndex < endIndex;
		}

		/**
		 * Callers must check hasNextPost first; this method does not stop at endIndex, so reading
		 * past it returns posts from the next group.
		 */
		public PostsViewSummary nextPost() {
			PostsViewSummary result = postSummaries[currentGroupIndex];
			currentGroupIndex++;
			return result;
		}

		int getEndIndex() {
			return endIndex;
		}
	}

	public PostGroup nextGroup() {
		ThreadPostGroup group = new ThreadPostGroup(currentIndex);
		currentIndex = group.getEndIndex();
		return group;
	}

	public void reset() {
		currentIndex = 0;
	}

	/**
	 * Builds parent-to-children lists in input order, takes posts with a null parent as roots, and
	 * emits each root's tree depth-first. Posts whose parent is absent from the list are never
	 * reached and are left out.
	 */
	private List sortPosts(List posts) {
		Iterator itr = posts.iterator();
		HashMap nodeChildren = new HashMap();
		ArrayList roots = new ArrayList();

		while (itr.hasNext()) {
			PostsViewSummary sum = (PostsViewSummary) itr.next();
			Integer parentPostId = sum.getParentPostId();
			Integer postId = sum.getPostId();
			if (!nodeChildren.containsKey(postId))
				nodeChildren.put(postId, new ArrayList());

			if (parentPostId != null) {
				/**
				 * To ensure a deterministic order of posts with the same
				 * parent, add posts in the order they appear in the input list
				 */
				if (!nodeChildren.containsKey(parentPostId))
					nodeChildren.put(parentPostId, new ArrayList());
				ArrayList children
					= (ArrayList) nodeChildren.get(parentPostId);
				children.add(sum);
				nodeChildren.put(parentPostId, children);
			} else {
				roots.add(sum);
			}
		}

		ArrayList newOrder = new ArrayList();
		PostsViewSummary sum;
		for (int i=0; i < roots.size(); i++) {
			sum = (PostsViewSummary) roots.get(i);
			sort(newOrder, sum, nodeChildren);
		}

		return newOrder;

	}

	/**
	 * Pre-order: a post is appended before its children, and the children keep the order in which
	 * sortPosts added them.
	 */
	private void sort(List orderedPosts, PostsViewSummary parent,
			HashMap nodeChildren) {
		PostsViewSummary sum;
		orderedPosts.add(parent);
		if (nodeChildren.containsKey(parent.getPostId())) {
			ArrayList children
				= (ArrayList) nodeChildren.get(parent.getPostId());
			for (int i=0; i < children.size(); i++) {
				sum = (PostsViewSummary) children.get(i);
				sort(orderedPosts, sum, nodeChildren);
			}
		}
	}

	public boolean isShowRatings() {
		return showRatings;
	}

	public void setShowRatings(boolean showRatings) {
		this.showRatings = showRatings;
	}

	private static void generateLevels(List posts) {
		Iterator itr = posts.iterator();
		HashMap levels = new HashMap();
		while (itr.hasNext()) {
			PostsViewSummary sum = (PostsViewSummary) itr.next();
			Integer parentPostId = sum.getParentPostId();
			Integer postId = sum.getPostId();
			Integer level;

			// A parent that has not been seen yet, including null for top-level posts, gives level
			// 0. Example: 10 has no parent, 11 replies to 10 and 12 replies to 11, so their levels
			// are 0, 1 and 2.
			if (levels.containsKey(parentPostId)) {
				level = (Integer) levels.get(parentPostId);
				level = new Integer(level.intValue() + 1);
			} else
				level = new Integer(0);
			sum.setLevel(level);
			levels.put(postId, level);
		}
	}

	/**
	 * Returns the non-comment posts in input order and files each comment under its parent id.
	 * Every parent id seen gets an entry, even one that stays empty.
	 */
	private List extractComments(List posts) {
		Iterator i = posts.iterator();
		ArrayList filteredPosts = new ArrayList();
		while (i.hasNext()) {
			PostsViewSummary sum = (PostsViewSummary)i.next();
			Integer parentId = sum.getParentPostId();
			if (!commentsMap.containsKey(parentId)) {
				commentsMap.put(parentId, new ArrayList());
			}
			if (sum.getComment()) {
				ArrayList parentComments
					= (ArrayList) commentsMap.get(parentId);
				parentComments.add(sum);
				commentsMap.put(parentId, parentComments);
			} else {
				filteredPosts.add(sum);
			}
		}
		return filteredPosts;
	}
}
