/*
 * Groups rotisserie posts by author: the constructor moves comment posts into commentsMap under
 * their author's user id, sorts the remaining posts with ORDER and stores them. nextGroup then
 * returns one UserPostGroup per run of posts with the same author user id and moves currentIndex
 * past that run, and reset rewinds. Each group walks its slice with hasNextPost and nextPost.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummary;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummaryQuery;
import edu.harvard.law.cyber.h2o.util.CompositeComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.struts.util.ResponseUtils;

public class UserPostViewer extends PostViewer {
	/**
	 * Orders by author user id.
	 */
	private static final Comparator ORDER_AUTHOR_USER_ID = new Comparator() {
		// Both author user ids must be non-null, since compareTo is called on the first one.
		public int compare(Object a, Object b) {
			return ((PostsViewSummary) a).getAuthorUserId()
				.compareTo(((PostsViewSummary) b).getAuthorUserId());
		}
	};

	/**
	 * Sorts by author name, then by author user id, then by thread rating, which is not reversed
	 * here as it is in the thread view, then by round order.
	 */
	private static final Comparator ORDER
		= new CompositeComparator(
				new CompositeComparator(
						new CompositeComparator(
								PostsViewSummaryQuery.ORDER_AUTHOR_NAME,
								ORDER_AUTHOR_USER_ID),
						PostsViewSummaryQuery.ORDER_THREAD_RATING),
				PostsViewSummaryQuery.ORDER_ROUND_ORDER);

	private HashMap commentsMap;

	public UserPostViewer(List postSummaries) {
		// Maps an author user id to that author's comments; it must be created before
		// extractComments fills it.
		commentsMap = new HashMap();
		List posts = extractComments(postSummaries);
		// Author name and then user id sort first, so each author's posts are contiguous even when
		// two authors share a name; UserPostGroup's run boundaries rely on that.
		Collections.sort(posts, ORDER);
		setPostSummaries(posts);
	}

	public class UserPostGroup extends PostGroup {
		private PostsViewSummary root;
		private int currentGroupIndex;
		private int endIndex;
		private int count;
		private ArrayList comments = new ArrayList();

		public UserPostGroup(int startIndex) {
			root = postSummaries[startIndex];
			Integer userId = root.getAuthorUserId();
			// Holds every comment this author made in the list; if the lookup returns null,
			// getComments turns it into an empty list.
			comments = (ArrayList) commentsMap.get(userId);
			// Example: author ids [5, 5, 8] from startIndex 0 stop at i = 2, giving endIndex 2 and
			// count 2.
			int endIndex = postSummaries.length;
			for (int i=startIndex+1; i < endIndex; i++) {
				PostsViewSummary summary = postSummaries[i];
				if (!userId.equals(summary.getAuthorUserId())) {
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

		public Integer getRootPostId() {
			if (root != null)
				return root.getPostId();
			else
				return new Integer(-1);
		}

		public Integer getRootUserId() {
			if (root != null)
				return root.getAuthorUserId();
			else return new Integer(-1);
		}

		public int getCount() {
			return count;
		}

		public boolean hasNextPost() {
			return currentGroupIndex < endIndex;
		}

		public String getTitle() {
			// Links to the author's profile page on the configured web server name. The author
			// name goes through ResponseUtils.filter so HTML-special characters are escaped before
			// they enter the markup. Example: count 2 ends the title with "2 posts".
			String webServerName = new StringBuffer()
				.append("http://")
				.append(H2O.getProperties().getProperty("h2o.webserver.name"))
				.toString();

			return new StringBuffer()
				.append("By <a href=\"")
				.append(webServerName)
				.append("/user/profile.do?userID=")
				.append(root.getAuthorUserId())
				.append("\">")
				.append(ResponseUtils.filter(root.getAuthorName().toString()))
				.append("</a> ")
				.append(count)
				.append(" post")
				.append(count == 1 ? "" : "s")
				.toString();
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
		UserPostGroup group = new UserPostGroup(currentIndex);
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
