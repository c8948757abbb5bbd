/*
 * Gathers one user's assignment summaries. Each query builder is restricted to that user, and all
 * queries run on the connection the collector holds for its lifetime. The static entry point opens
 * a transaction and builds three lists: current responses plus one final rating per rotisserie,
 * late responses, and submitted responses. It sorts each list by due date and stores the lists and
 * their sizes as request attributes. Other methods fetch final ratings, current-round or per-round
 * assignments, or filter an existing list in memory by assignment type.
 */
package edu.harvard.law.cyber.h2o.util;

import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentSummary;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationRequiredException;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class IncompleteUserAssignmentCollector
{
	//
	// Constructor
	//
	public IncompleteUserAssignmentCollector(Integer userId, Connection db)
	{
		this.userId = userId; 
		this.db = db;
	}
	
	public static void collectMyResponseAssignments( final HttpServletRequest request, UserSession userSession )
		throws OrbException, AuthenticationRequiredException
	{
		// The user id is read before the transaction opens, so a failure here happens before any
		// query runs.
		final Integer userId = userSession.getUserId();
		
		final HttpServletRequest finalRequest = request;
		// Every query below uses the connection passed to execute, so the collector is created
		// inside the transaction to hold that connection.
		DBBase.executeTransaction(new DBTransaction() {
			public void execute(Connection db) throws OrbException
			{
				IncompleteUserAssignmentCollector collector =
					new IncompleteUserAssignmentCollector(userId,db);
				
				// Current Assignments
				ArrayList currentAssignments = collector.collectCurrentResponseAssignments();
				// Final rating assignments are merged into the current list, so the currentSize
				// set below counts them too.
				currentAssignments.addAll(collector.collectUniqueFinalRatingAssignments());
				collector.sortByDueDate( currentAssignments );
				
				// Late Assignments
				ArrayList lateAssignments = collector.collectLateResponseAssignments();
				collector.sortByDueDate( lateAssignments );

				// Submitted Assignments
				ArrayList submittedAssignments = collector.collectSubmittedResponseAssignments();
				collector.sortByDueDate( submittedAssignments );
				
				// Lists and sizes are stored under fixed attribute names; sizes are boxed
				// Integers.
				finalRequest.setAttribute( "currentAssignmentsList", currentAssignments );
				finalRequest.setAttribute( "lateAssignmentsList", lateAssignments );
				finalRequest.setAttribute( "submittedAssignmentsList", submittedAssignments );
				
				finalRequest.setAttribute( "currentSize", new Integer(currentAssignments.size()) );
				finalRequest.setAttribute( "lateSize", new Integer(lateAssignments.size()) );
				finalRequest.setAttribute( "submittedSize", new Integer(submittedAssignments.size()) );	
			}
		});		
	}
	
	/**
	 * Sorts the list in place, earliest due date first. Every element must be an
	 * AssignmentSummary, or the cast in the comparator throws ClassCastException.
	 */
	public void sortByDueDate( ArrayList assignments )
	{
		// Sort the list
		Comparator dueDateComparator = new Comparator() {
			public int compare(Object obj1, Object obj2)
			{
				// Convert into summary
				AssignmentSummary assignment1 =
					(AssignmentSummary) obj1;
				AssignmentSummary assignment2 =
					(AssignmentSummary) obj2;

				// Earlier due dates first
				Date dueDate1 = assignment1.getGenericDueDate();
				Date dueDate2 = assignment2.getGenericDueDate();
				
				// A null due date on either summary throws NullPointerException here. Equal dates
				// return 0 and keep their input order, because Collections.sort is stable.
				return dueDate1.compareTo(dueDate2);
			}
		};
		Collections.sort( assignments, dueDateComparator );
	}
	
	//////
	////// Keeps one final rating assignment per rotisserie (the last
	////// one returned by the query for that rotisserie).
	//////
	
	public ArrayList collectUniqueFinalRatingAssignments() throws OrbException
	{
		ArrayList forged = new ArrayList();
		Iterator finalRatingIter = collectAllFinalRatingAssignments().iterator();
		// Keyed by rotisserie id; 5 is only an initial capacity and the map grows as needed.
		Map assignmentMap = new HashMap(5);
		while(finalRatingIter.hasNext()) {
			AssignmentSummary finalRatingSummary = (AssignmentSummary) finalRatingIter.next();
			// A later summary with the same rotisserie id overwrites an earlier one. For example,
			// query rows A (rot 7), B (rot 9), C (rot 7) leave C and B.
			assignmentMap.put( finalRatingSummary.getRotisserieId(), finalRatingSummary );
		}
		// Values come out in HashMap order, not query order; the static caller sorts them
		// afterwards.
		Iterator valueIter = assignmentMap.values().iterator();
		while(valueIter.hasNext()) {
			forged.add( (AssignmentSummary) valueIter.next() );
		}
		return forged;
	}
	
	public ArrayList collectAllFinalRatingAssignments() throws OrbException
	{
		AssignmentSummaryQueryBuilder asqb = getFinalRatingsQueryBuilder();
		return AssignmentSummaryQuery.getList(asqb,db);
	}
	
	public ArrayList collectRotisserieFinalRatingAssignments(Integer rotId) throws OrbException
	{
		AssignmentSummaryQueryBuilder asqb = getFinalRatingsQueryBuilder();
		asqb.restrictRotisserieId(rotId);
		return AssignmentSummaryQuery.getList(asqb,db);
	}
	
	/**
	 * Shared by both final-rating queries so their restrictions stay identical. Each call returns
	 * a fresh builder, so the rotisserie restriction added by one caller does not leak into the
	 * other.
	 */
	private AssignmentSummaryQueryBuilder getFinalRatingsQueryBuilder()
	{
		AssignmentSummaryQueryBuilder asqb = new AssignmentSummaryQueryBuilder();
		asqb.restrictAssignmentType( Assignment.TYPE_FINAL_RATING );
		asqb.restrictAssigneeUserId(userId);
		asqb.restrictAssignmentSubmittedDate(null);
		asqb.restrictOmitRatingsWithoutPoints();
		return asqb;
	}
	
	public ArrayList collectLateResponseAssignments() throws OrbException
	{
		AssignmentSummaryQueryBuilder asqb = new AssignmentSummaryQueryBuilder();
		asqb.restrictAssigneeUserId(userId);
		asqb.restrictLateResponses();
		asqb.restrictAssignmentSubmittedDate(null);
		return AssignmentSummaryQuery.getList(asqb,db);
	}
	
	public ArrayList collectCurrentResponseAssignments() throws OrbException
	{
		AssignmentSummaryQueryBuilder asqb = new AssignmentSummaryQueryBuilder();
		asqb.restrictAssigneeUserId(userId);
		asqb.restrictCurrentResponses();
		asqb.restrictAssignmentSubmittedDate(null);
		return AssignmentSummaryQuery.getList(asqb,db);
	}
	
	//////
	////// Current response assignments submitted before now.
	//////
	
	public ArrayList collectSubmittedResponseAssignments() throws OrbException
	{
		AssignmentSummaryQueryBuilder asqb = new AssignmentSummaryQueryBuilder();
		asqb.restrictAssigneeUserId(userId);
		asqb.restrictCurrentResponses();
		// The cutoff is taken once, at the moment this method runs, and the query compares
		// submitted dates against that single instant.
		Date now = new Date();
		asqb.restrictAssignmentSubmittedDate("<",now);
		return AssignmentSummaryQuery.getList(asqb,db);
	}
	
	public ArrayList collectCurrentAssignments() throws OrbException
	{
		AssignmentSummaryQueryBuilder asqb = new AssignmentSummaryQueryBuilder();
		asqb.restrictAssigneeUserId(userId);
		asqb.restrictCurrentRoundOnce();
		asqb.restrictAssignmentSubmittedDate(null);
		asqb.restrictOmitRatingsWithoutPoints();
		return AssignmentSummaryQuery.getList(asqb,db);
	}
	
	/////
	///// Unsubmitted assignments of the given round
	/////
	public ArrayList collectRoundAssignments(Integer rndId) throws OrbException
	{
		AssignmentSummaryQueryBuilder asqb = new AssignmentSummaryQueryBuilder();
		asqb.restrictAssigneeUserId(userId);
		asqb.restrictRoundId(rndId);
		asqb.restrictAssignmentSubmittedDate(null);
		asqb.restrictOmitRatingsWithoutPoints();
		return AssignmentSummaryQuery.getList(asqb,db);
	}
	
	/////
	///// Filters for rating assignments
	/////
	
	public ArrayList filterRatingAssignments(ArrayList assignments)
	{
		return filterAssignments( assignments, Assignment.RATING_TYPES ); 
	}
	
	/////
	///// Filters for response assignments
	/////
	
	public ArrayList filterResponseAssignments(ArrayList assignments)
	{
		return filterAssignments( assignments, Assignment.RESPONSE_TYPES ); 
	}
	
	/**
	 * Keeps each summary whose type equals any Integer in types, in input order. The break ends
	 * the inner loop at the first match, so a summary appears at most once even if types holds
	 * duplicates. An empty types list gives an empty result.
	 */
	public ArrayList filterAssignments( ArrayList assignments, ArrayList types )
	{
		ArrayList filtered = new ArrayList();
		Iterator assignmentsIter = assignments.iterator();
		while(assignmentsIter.hasNext()) {
			AssignmentSummary summary = (AssignmentSummary) assignmentsIter.next();
			Iterator typesIter = types.iterator();
			while(typesIter.hasNext()) {
				Integer type = (Integer) typesIter.next();
				if ( summary.getAssignmentType().equals(type) ) {
					filtered.add(summary);
					break;
				}
			}
		}
		return filtered;
	}
	
	// Members
	private Integer userId;
	private Connection db;
	
}
