/*
 * Groups a user's posts by project for a profile view: the constructor moves comment posts into
 * commentsMap under author user id and sorts the rest by project name, thread rating and round
 * order. nextGroup then returns one UserProfilePostGroup per run of posts with the same project
 * id, and each group is titled with the project name.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummary;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummaryQuery;
import edu.harvard.law.cyber.h2o.util.CompositeComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UserProfilePostViewer extends PostViewer {
	private static final Comparator ORDER
		= new CompositeComparator(
				new CompositeComparator(
						PostsViewSummaryQuery.ORDER_PROJECT_NAME,
						PostsViewSummaryQuery.ORDER_THREAD_RATING),
				PostsViewSummaryQuery.ORDER_ROUND_ORDER);

	private HashMap commentsMap;

	public UserProfilePostViewer(List postSummaries) {
		commentsMap = new HashMap();
		List posts = extractComments(postSummaries);
		Collections.sort(posts, ORDER);
		setPostSummaries(posts);
	}

	public class UserProfilePostGroup extends PostGroup {
		private PostsViewSummary root;
		private int currentGroupIndex;
		private int endIndex;
		private int count;
		private ArrayList comments = new ArrayList();

		public UserProfilePostGroup(int startIndex) {
			root = postSummaries[startIndex];
			// Comments are keyed by author, not by project, so this returns all of the root
			// author's comments, and every group with that author gets the same list.
			comments = (ArrayList) commentsMap.get(root.getAuthorUserId());
			Integer projectId = root.getProjectId();
			// The run ends at the first post with a different project id. Example: project ids [3,
			// 3, 4] from startIndex 0 give endIndex 2 and count 2.
			int endIndex = postSummaries.length;
			for (int i=startIndex+1; i < endIndex; i++) {
				PostsViewSummary summary = postSummaries[i];
				if (!projectId.equals(summary.getProjectId())) {
					endIndex = i;
					break;
				}
			}
			this.currentGroupIndex = startIndex;
			this.endIndex = endIndex;
			this.count = endIndex - startIndex;
		}

		public ArrayList getComments() {
			if (comments == null)
				return new ArrayList();
			else
				return comments;
		}

		public int getCount() {
			return count;
		}

		public Integer getRootPostId() {
			if (root != null)
				return root.getPostId();
			else
				return new Integer(-1);
		}

		public boolean hasNextPost() {
			return currentGroupIndex < endIndex;
		}

		public String getTitle() {
			return root.getProjectName().toString();
		}

		/**
		 * Callers must check hasNextPost first; this method does not stop at endIndex.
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
		UserProfilePostGroup group = new UserProfilePostGroup(currentIndex);
		currentIndex = group.getEndIndex();
		return group;
	}

	public void reset() {
		currentIndex = 0;
	}

	/**
	 * Returns the non-comment posts in input order and files each comment under its author's user
	 * id.
	 */
	private List extractComments(List posts) {
		Iterator i = posts.iterator();
		ArrayList filteredPosts = new ArrayList();
		while (i.hasNext()) {
			PostsViewSummary sum = (PostsViewSummary)i.next();
			Integer userId = sum.getAuthorUserId();
			if (!commentsMap.containsKey(userId)) {
				commentsMap.put(userId, new ArrayList());
			}
			if (sum.getComment()) {
				ArrayList userComments
					= (ArrayList) commentsMap.get(userId);
				userComments.add(sum);
				commentsMap.put(userId, userComments);
			} else {
				filteredPosts.add(sum);
			}
		}
		return filteredPosts;
	}
}
