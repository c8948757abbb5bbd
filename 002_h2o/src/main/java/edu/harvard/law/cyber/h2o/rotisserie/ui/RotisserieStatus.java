/*
 * Holds what a status line shows for one rotisserie: a phase label, a deadline, and an optional
 * pending action with a caption, a link and a text excerpt. loadStatus fills a given instance from
 * a rotisserie summary and an assignment summary. The phase sets the label and deadline first; an
 * assignment then overrides the deadline and adds the action. The DateFormat given at construction
 * formats the deadline.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentSummary;
import edu.harvard.law.cyber.h2o.db.orb.ViewRotisserieSummary;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.text.DateFormat;
import java.util.Date;

public class RotisserieStatus {
   /**
    * Phase labels. A running round instead uses STATUS_ROUND_PREFIX plus a one-based number.
    */
   public static final String STATUS_FUTURE = "Starts";
   public static final String STATUS_FINAL_RATINGS = "Final Ratings";
   public static final String STATUS_FINAL_BOTH = "Final Ratings & Comments";
   public static final String STATUS_FINAL_COMMENTS = "Final Comments";
   public static final String STATUS_COMPLETED = "Completed";
   
   public static final String STATUS_ROUND_PREFIX = "Round ";
   
   /**
    * Captions for the pending action.
    */
   public static final String ACTION_RATE = "Rate";
   public static final String ACTION_RESPOND = "Respond";
   public static final String ACTION_EDIT_RESPONSE = "Edit";
   
   private DateFormat dateFormat;
   
   // the start date, the current round's due date,
   // the final rating/comment due date, or the assignment's due date
   private Date deadlineDate;
   private String statusString;
   
   private String actionCaption;
   private String actionLink;
   private boolean actionPending;
   private String actionExcerpt;
   
   public RotisserieStatus(DateFormat df) {
      dateFormat = df;
   }

   
   public Date getDeadlineDate() {
      return deadlineDate;
   }
   
   /**
    * Formats with the DateFormat passed to the constructor, so a deadline must have been set
    * first.
    */
   public String getDeadlineDateString() {
      return dateFormat.format(deadlineDate);  
   }
   
   public void setDeadlineDate(Date deadlineDate) {
      this.deadlineDate = deadlineDate;
   }
   
   
   public String getStatusString() {
      return statusString;
   }
   
   public void setStatusString(String statusString) {
      this.statusString = statusString;
   }

   /* "Rate, Edit, or Respond" */
   public String getActionCaption() {
      return actionCaption;
   }
   
   public void setActionCaption(String actionCaption) {
      this.actionCaption = actionCaption;
   }
   
   /* Is there a response to edit or a rating to do? */
   public boolean isActionPending() {
      return actionPending;
   }
   
   public void setActionPending(boolean actionPending) {
      this.actionPending = actionPending;
   }
 
   
   public String getActionExcerpt() {
      return actionExcerpt;
   }
   
   public void setActionExcerpt(String actionExcerpt) {
      this.actionExcerpt = actionExcerpt;
   }
   
   
   public String getActionLink() {
      return actionLink;
   }
   
   public void setActionLink(String actionLink) {
      this.actionLink = actionLink;
   }

   
   /**
    * Writes into the status argument, not into this instance. With no current round, a true
    * completed flag wins. Next, a final-ratings routing flag that is not true means the rotisserie
    * has not started. Otherwise it is in the final phase. For a running round, roundOrder is
    * zero-based, so order 0 shows "Round 1".
    */
   public void loadStatus(RotisserieStatus status, ViewRotisserieSummary summary, 
      AssignmentSummary assignment)
   throws OrbException {
      Integer roundId = summary.getCurrentRoundId();
      Date beginDate = summary.getStartDate();
      Date finalRatingDueDate = summary.getFinalRatingDate();
      Boolean finalRatingRouted = summary.getFinalRatingRouted();
      Boolean rotisserieCompleted = summary.getCompleted();
   
      if (roundId == null) {
         // no current round: completed, not yet started, or in final ratings
         if (rotisserieCompleted != null && rotisserieCompleted) {
            // A completed rotisserie still reports its begin date as the deadline.
            status.setDeadlineDate(beginDate);
            status.setStatusString(STATUS_COMPLETED);
         } 
         else if (! Boolean.TRUE.equals(finalRatingRouted)) {
            status.setStatusString(STATUS_FUTURE);
            status.setDeadlineDate(beginDate);
         } 
         else {
            // null-safe checks, a missing value just leaves the status unset
            if (Boolean.TRUE.equals(summary.getUseRatings())) {
               status.setStatusString(STATUS_FINAL_RATINGS);
               // Overwrites the ratings label when comments are also on.
               if (Boolean.TRUE.equals(summary.getUseComments())) {
                  status.setStatusString(STATUS_FINAL_BOTH);
               }
            }
            else if (Boolean.TRUE.equals(summary.getUseComments())) {
               status.setStatusString(STATUS_FINAL_COMMENTS); 
            }
            status.setDeadlineDate(finalRatingDueDate);
         }
      } 
      else {
         // normal round.
         int roundOrder = summary.getRoundOrder();
         status.setStatusString(STATUS_ROUND_PREFIX + (roundOrder + 1));
         status.setDeadlineDate(summary.getRoundDueDate());
      }
      // When the assignment has its own due date, it replaces the phase deadline chosen above.
      if (assignment == null) {
         status.setActionPending(false);
      }
      else {
         status.setActionPending(true);
         Date dueDate = assignment.getDueDate();
         if (dueDate != null) {
            status.setDeadlineDate(assignment.getDueDate());
         }
         
         String actionBody = assignment.getPostBody();
         if (actionBody == null) {
            // Uses an empty string rather than null, so the excerpt is never null.
            actionBody = "";
         }
         status.setActionExcerpt(actionBody);
         Integer assignmentType = assignment.getAssignmentType();
         // Both rating types link by rotisserie. A response links by round once it has been
         // submitted (Edit) and by rotisserie before that (Respond).
         if (Assignment.TYPE_RATING.equals(assignmentType) ||
           Assignment.TYPE_FINAL_RATING.equals(assignmentType)) {
              status.setActionCaption(ACTION_RATE);
              status.setActionLink("/Assignments.do?rotisserieId=" + assignment.getRotisserieId());
         }
         else {
            if (assignment.getAssignmentSubmittedDate() != null) {
               status.setActionCaption(ACTION_EDIT_RESPONSE);
               status.setActionLink("/Assignments.do?roundId=" + assignment.getRoundId());
            }
            else {
               status.setActionCaption(ACTION_RESPOND);
               status.setActionLink("/Assignments.do?rotisserieId=" + assignment.getRotisserieId());
            }
         }
      }
   }
}
