/*
 * Builds and walks an ordered array of BoardThread objects. setCommentSummaries groups a flat list
 * of comment summaries into threads by root comment id and tracks each thread's newest submission
 * date. It then sorts threads newest first and the comments inside each thread oldest first.
 * setBoardThreadList instead takes ready threads and sorts them the same way. Both calls reset the
 * cursor, so iteration with hasNext and next starts over after either one.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.CommentsViewSummary;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.fields.DateTimeField;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * An iterator for BoardThreads
 */
public class BoardThreadIterator implements Iterator
{
  private static final Comparator THREAD_ORDER = new BoardThreadComparator();
  private static final Comparator POST_ORDER = new CommentComparator();
  private BoardThread[] boardThreads;
  private int currentIndex;

  public BoardThreadIterator()
  {
  }

  public BoardThreadIterator(ArrayList boardThreadList)
  {
    setBoardThreadList(boardThreadList);
  }

  public int size()
  {
    if (boardThreads == null)
    {
      return 0;
    }
    else
    {
      return boardThreads.length;
    }
  }

  public boolean hasNext()
  {
    if (boardThreads == null)
    {
      return false;
    }
    else
    {
      return (currentIndex < boardThreads.length);
    }
  }

  /**
   * Does not check hasNext: past the end it throws ArrayIndexOutOfBoundsException, and before any
   * threads are set a NullPointerException.
   */
  public Object next()
  {
    BoardThread thread = boardThreads[currentIndex];
    currentIndex++;
    return thread;
  }

  public void remove()
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Loads each summary's author by id and runs setup on the summary before grouping, so there is
   * one user lookup per comment.
   */
  public void setCommentSummaries(UserSession userSession, List commentList,
      Connection db) throws OrbException
  {
    HashMap hmap = new HashMap();

    for (Iterator iter = commentList.iterator(); iter.hasNext();)
    {
      CommentsViewSummary summary = (CommentsViewSummary) iter.next();
      User summaryUser = UserQuery.get(summary.getAuthorUserId(), db);
      summary.setup(userSession, summaryUser, db);
      BoardThread thread;

      // The first summary seen for a root id starts a thread whose date field holds that summary's
      // submitted date; later summaries only move that date forward.
      if (!hmap.containsKey(summary.getRootCommentId()))
      {
        thread = new BoardThread();
        DateTimeField dateField = new DateTimeField("comment");
        dateField.setup(userSession);
        dateField.setDateValue(summary.getSubmittedDate());
        thread.setLastModificationDate(dateField);
        thread.setCommentSummaries(new ArrayList());
      }
      else
      {
        thread = (BoardThread) hmap.get(summary.getRootCommentId());
      }

      if (summary.getSubmittedDate().after(
          thread.getLastModificationDate().getDateValue()))
      {
        thread.getLastModificationDate().setDateValue(
            summary.getSubmittedDate());
      }

      // Only a null parent id marks the root here; the root is also added to the thread's list, so
      // the list holds the root plus its replies.
      if (summary.getParentCommentId() == null)
      {
        thread.setRootCommentSummary(summary);
      }

      thread.getCommentSummaries().add(summary);
      hmap.put(summary.getRootCommentId(), thread);
    }

    ArrayList threads = new ArrayList(hmap.values());
    // Threads with last changes at 12:00 and 10:00 come in that order, while each thread's posts
    // run earliest first.
    Collections.sort(threads, THREAD_ORDER);
    for (Iterator iter = threads.iterator(); iter.hasNext();)
    {
      BoardThread thread = (BoardThread) iter.next();
      Collections.sort(thread.getCommentSummaries(), POST_ORDER);
    }

    boardThreads = (BoardThread[]) threads.toArray(new BoardThread[threads
        .size()]);
    currentIndex = 0;
  }

  /**
   * Sorts the caller's list in place before copying it into the array.
   */
  public void setBoardThreadList(List boardThreadList)
  {
    Collections.sort(boardThreadList, THREAD_ORDER);
    boardThreads = (BoardThread[]) boardThreadList.toArray(new BoardThread[boardThreadList
        .size()]);
    currentIndex = 0;
  }

  /**
   * Comparator for Board Threads
   */
  public static class BoardThreadComparator implements Comparator
  {
    /**
     * Descending order: the later date gives -1 and sorts first; both threads need a date set.
     */
    public int compare(Object obj1, Object obj2)
    {
      Date thread1Date = ((BoardThread) obj1).getLastModificationDate()
          .getDateValue();
      Date thread2Date = ((BoardThread) obj2).getLastModificationDate()
          .getDateValue();

      if (thread1Date.after(thread2Date))
      {
        return -1;
      }

      if (thread1Date.equals(thread2Date))
      {
        return 0;
      }

      return 1;
    }
  }


  /**
   * Comparator for Comment Summaries
   */
  public static class CommentComparator implements Comparator
  {
    /**
     * Ascending order by submitted date, so earlier comments come first.
     */
    public int compare(Object obj1, Object obj2)
    {
      Date thread1Date = ((CommentsViewSummary) obj1)
          .getSubmittedDate();
      Date thread2Date = ((CommentsViewSummary) obj2)
          .getSubmittedDate();

      if (thread1Date.before(thread2Date))
      {
        return -1;
      }

      if (thread1Date.equals(thread2Date))
      {
        return 0;
      }

      return 1;
    }
  }
}
