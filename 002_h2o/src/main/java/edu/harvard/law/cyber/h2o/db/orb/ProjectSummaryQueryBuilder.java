/*
 * Adds project-summary restrictions for rotisserie and board-thread membership and invitations.
 * Each method passes an exists subquery to the inherited addWhereElement. Every subquery is
 * correlated on p.projects_id, so the base query must alias the project table as p. Ids are
 * written into the SQL text through toString, so a null id throws NullPointerException before any
 * clause is added.
 */
package edu.harvard.law.cyber.h2o.db.orb;

public class ProjectSummaryQueryBuilder extends BaseProjectSummaryQueryBuilder {

  /**
   * Matches projects listed as recipients in the last round of the rotisserie, meaning the round
   * with the highest round_order for that rotisserie id. With rounds ordered 1, 2 and 3, only
   * recipients of round 3 match.
   */
  public void restrictRotisserieRecipient( Integer rotisserieId ) {
    addWhereElement( new StringBuffer().append( "exists (select 1 from"
                                           ).append( " rounds vr, "
                                           ).append( " rounds_projects_recipient_map vrprm "
                                           ).append( " where vr.rotisseries_id = " 
                                           ).append( rotisserieId.toString()
                                           ).append( " and "
                                           ).append( " vr.round_order = " 
                                           ).append( "  (select max(round_order) from rounds vlast "
                                           ).append( "   where vlast.rotisseries_id = "
                                           ).append( rotisserieId.toString()
                                           ).append( ") and "
                                           ).append( " vr.rounds_id = vrprm.rounds_id and "
                                           ).append( " vrprm.projects_id = p.projects_id)"
                                           ).toString());
  }
  
  /**
   * Matches projects that are the joiner on a request with pending status for the given
   * rotisserie. Request.STATUS_PENDING is appended as its string form.
   */
  public void restrictPendingRotisserieInvitation( Integer rotisserieId ) {
    addWhereElement( new StringBuffer().append( "exists (select 1 from"
                                           ).append( " requests vr "
                                           ).append( " where vr.status = "
                                           ).append( Request.STATUS_PENDING
                                           ).append( " and "
                                           ).append( " vr.joiner_projects_id = p.projects_id and "
                                           ).append( " vr.activity_rotisseries_id = "
                                           ).append( rotisserieId.toString()
                                           ).append( ")"
                                           ).toString());
  }

  /**
   * Same pending-request check as restrictPendingRotisserieInvitation, but keyed on the board
   * thread's root comment id in place of a rotisserie id.
   */
  public void restrictPendingBoardThreadInvitation( Integer rootCommentId ) {
    addWhereElement( new StringBuffer().append( "exists (select 1 from"
                                           ).append( " requests r "
                                           ).append( " where r.status = "
                                           ).append( Request.STATUS_PENDING
                                           ).append( " and "
                                           ).append( " r.joiner_projects_id = p.projects_id and "
                                           ).append( " r.activity_board_thread_id = "
                                           ).append( rootCommentId.toString()
                                           ).append( ")"
                                           ).toString());
  }

  /**
   * Matches projects mapped as participants of the thread whose root comment id is given.
   */
  public void restrictBoardThreadParticipant( Integer rootCommentId ) {
    addWhereElement( new StringBuffer().append( "exists (select 1 from "
                                              ).append( "comments_projects_participant_map cppm "
                                              ).append( "where cppm.projects_id = p.projects_id and "
                                              ).append( " cppm.comments_id = "
                                              ).append( rootCommentId.toString()
                                              ).append( ")"
                                              ).toString());
  }
}
