/*
 * Holds one discussion thread: a root comment summary, a list of reply summaries and the thread's
 * latest modification date. Callers set the root and list first. generateLevels then builds a
 * depth-first display order, storing each reply's depth on the summary through setLevel, and
 * replaces the flat list with the summaries it placed. getOrderedCommentSummaries stays null until
 * generateLevels has run.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.CommentsViewSummary;
import edu.harvard.law.cyber.h2o.util.fields.DateTimeField;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>
 * A class representing a thread of comments
 */
public class BoardThread
{
  private DateTimeField lastModificationDate;
  private CommentsViewSummary rootCommentSummary = null;
  private ArrayList commentSummaryList;
  private ArrayList tmpCommentSummaryList;
  private ArrayList orderedSummaryList;

  public BoardThread()
  {
  }

  public DateTimeField getLastModificationDate()
  {
    return lastModificationDate;
  }

  public void setLastModificationDate(DateTimeField lastModificationDate)
  {
    this.lastModificationDate = lastModificationDate;
  }

  public CommentsViewSummary getRootCommentSummary()
  {
    return rootCommentSummary;
  }

  public void setRootCommentSummary(CommentsViewSummary rootCommentSummary)
  {
    this.rootCommentSummary = rootCommentSummary;
  }

  public ArrayList getCommentSummaries()
  {
    return commentSummaryList;
  }
  
  public ArrayList getOrderedCommentSummaries()
  {
    return orderedSummaryList;
  }

  public void setCommentSummaries(ArrayList commentSummaryList)
  {
    this.commentSummaryList = commentSummaryList;
  }
  
  /**
   * Subtracts one for the root, so the list is expected to hold the root as well as its replies;
   * with a root and three replies it returns 3.
   */
  public Integer getReplies()
  {
    return new Integer(commentSummaryList.size() - 1);
  }
  
  public void generateLevels()
  {
    orderedSummaryList = new ArrayList();
    tmpCommentSummaryList = new ArrayList();

    if (rootCommentSummary != null)
    {
      orderedSummaryList.add(rootCommentSummary);
      tmpCommentSummaryList.add(rootCommentSummary);
      if (commentSummaryList != null)
      {
        setLevels(rootCommentSummary, commentSummaryList, 1);
      }
    }
    else if (commentSummaryList != null)
    {
      // With no root set, every summary whose parent id is null or below 1 is removed from the
      // list and kept, and the last one found becomes the root that levels are built from.
      for (Iterator i = commentSummaryList.iterator(); i.hasNext();)
      {
        CommentsViewSummary comment = (CommentsViewSummary) i.next();
        if (comment.getParentCommentId() == null
            || comment.getParentCommentId().intValue() < 1)
        {
          rootCommentSummary = comment;
          tmpCommentSummaryList.add(rootCommentSummary);
          i.remove();
        }
      }
      if (rootCommentSummary != null)
      {
        orderedSummaryList.add(rootCommentSummary);
        setLevels(rootCommentSummary, commentSummaryList, 1);
      }
    }
    // Summaries never reached from the root, such as replies whose parent is absent from the list,
    // are dropped here.
    commentSummaryList = tmpCommentSummaryList;
  }

  /**
   * Removes the entries whose parent id equals the parent's id, gives them this level, then
   * recurses into each child in list order over the leftover list, which sibling calls share.
   * Example: root 1 with 2 (parent 1), 3 (parent 2), 4 (parent 1) orders 1, 2, 3, 4 at levels 1,
   * 2, 1, while the stored list becomes 1, 2, 4, 3.
   */
  private void setLevels(CommentsViewSummary parent, ArrayList comments,
      int level)
  {
    if (comments.size() <= 0)
    {
      return;
    }

    int parentId = parent.getCommentId();
    ArrayList children = new ArrayList();
    ArrayList grandChildren = new ArrayList();

    for (Iterator i = comments.iterator(); i.hasNext();)
    {
      CommentsViewSummary comment = (CommentsViewSummary) i.next();
      if (comment.getParentCommentId() != null
          && comment.getParentCommentId().intValue() == parentId)
      {
        comment.setLevel(level);
        children.add(comment);
        tmpCommentSummaryList.add(comment);
        i.remove();
      }
      else
      {
        grandChildren.add(comment);
      }
    }
    for (Iterator i = children.iterator(); i.hasNext();)
    {
      CommentsViewSummary child = (CommentsViewSummary) i.next();
      orderedSummaryList.add(child);
      setLevels(child, grandChildren, level + 1);
    }
  }
}
