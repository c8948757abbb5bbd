/*
 * Builds lists of project summaries for one user and for the public "available" listing. Each
 * method sets restrictions and an ordering on a ProjectSummaryQueryBuilder and runs it through the
 * inherited getList. The associated list starts with the owned projects, then adds the led and
 * participated ones, keeping one entry per project id. The filtered available list fetches the
 * summaries marked for system show, removes excluded ids and ranks them by an activity metric.
 * That metric is built from incomplete rounds and participant counts, and the list is then cut to
 * MAX_FILTERED_LIST entries.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

public class ProjectSummaryQuery extends BaseProjectSummaryQuery {

  /**
   * Upper bound on the size of the lists returned by sortAvailableProjectSummaries and
   * sortByProjectDates.
   */
  private static final int MAX_FILTERED_LIST = 10;
  private static final String AVAILABLE_PROJECTS = "edu.harvard.law.cyber.h2o.db.orb-available_projects";

	// Orders by activity metric, low to high
	private static final Comparator PROJECT_ORDER = new Comparator() {
		// Boxing into Float gives a total order in which NaN sorts above every number. Callers
		// reverse the list after sorting to get high-to-low.
		public int compare(Object o1, Object o2) {
		    ProjectSummary ps1 = (ProjectSummary) o1;
		    ProjectSummary ps2 = (ProjectSummary) o2;
			
			Float p1 = new Float(ps1.getActivityMetric());
			Float p2 = new Float(ps2.getActivityMetric());
			return p1.compareTo(p2);
		}
	};

  /**
   * ProjectQuery returns Project objects, so their ids are collected first. The summaries are then
   * queried again, restricted to those ids, which yields ProjectSummary rows ordered by start
   * date.
   */
  public static ArrayList getLeaderProjectSummaries( User user, Connection db ) throws OrbException {
     ArrayList projects = ProjectQuery.getLeaderAndOwnerProjects( user.getId(), db );
     ArrayList projectIds = new ArrayList();
     for( int i=0; i<projects.size(); i++ ) {
        projectIds.add(((Project)projects.get(i)).getId());
     }
     ProjectSummaryQueryBuilder builder = new ProjectSummaryQueryBuilder();
     builder.restrictProjectId( projectIds );
     builder.orderByStartDate();
     ArrayList projectSummaries = ProjectSummaryQuery.getList( builder, db );
     return projectSummaries;
  }

  /**
   * The list from UserQuery goes to restrictProjectId unchanged, with no id extraction step like
   * the one in getLeaderProjectSummaries.
   */
  public static ArrayList getParticipantProjectSummaries( User user, Connection db ) throws OrbException {
     ArrayList projects = UserQuery.getParticipantProjects( user, db );
     ProjectSummaryQueryBuilder builder = new ProjectSummaryQueryBuilder();
     builder.restrictProjectId( projects );
     builder.orderByStartDate();
     ArrayList projectSummaries = ProjectSummaryQuery.getList( builder, db );
     return projectSummaries;
  }

  /**
   * Runs a single query restricted on the owner's user id, so no id list has to be built first.
   */
  public static ArrayList getOwnerProjectSummaries( User user, Connection db ) throws OrbException {
     // get the projects that this user owns
     ProjectSummaryQueryBuilder ownerBuilder = new ProjectSummaryQueryBuilder();
     ownerBuilder.restrictOwnerUserId(user.getId());
     ownerBuilder.orderByStartDate();
     ArrayList projects = getList( ownerBuilder, db );
     return projects;
  }

  /**
   * Linear scan that compares by project id with equals, so ps must have a non-null project id.
   * Each call costs O(list size).
   */
  private static boolean isProjectSummaryInList( ArrayList list, ProjectSummary ps ) {
    int len = list.size();
    for( int i=0; i<len; i++ ) {
      Integer listId = ((ProjectSummary)list.get(i)).getProjectId();
      if( ps.getProjectId().equals( listId )) {
        return true;
      }
    }
    return false;
  }

  /**
   * Adds source entries in source order, skipping any whose id is already in target. Because
   * target grows during the loop, a duplicate inside source is also dropped after its first copy.
   */
  private static void appendUnique( ArrayList target, ArrayList source ) {
    int len = source.size();
    for( int i=0; i<len; i++ ) {
      if( !isProjectSummaryInList( target, (ProjectSummary)source.get(i))) {
	target.add( source.get(i));
      }
    }
  }

  /**
   * The result order is owned, then led, then participated. A project held in several roles keeps
   * only its first position, so an owned project that the user also leads appears once, in the
   * owned block.
   */
  public static ArrayList getAssociatedProjectSummaries( User user, Connection db ) throws OrbException {
    ArrayList associatedProjects = getOwnerProjectSummaries(user, db);
        
    // add projects where this user is a leader
    appendUnique( associatedProjects, getLeaderProjectSummaries(user, db));
    
    // add projects where this user is a participant
    appendUnique( associatedProjects, getParticipantProjectSummaries(user, db));
    
    return associatedProjects;
  }

  /**
   * No restriction is set, so every project summary is returned, sorted by name.
   */
  public static ArrayList getAllAvailableProjectSummaries( Connection db ) throws OrbException {
      ProjectSummaryQueryBuilder availableBuilder = new ProjectSummaryQueryBuilder();
      availableBuilder.orderByName();
      return getList( availableBuilder, db );
  }

  // returns up to N public projects ordered by activity (minus those in excludedProjectSummaries, if not null)
    public static ArrayList getFilteredAvailableProjectSummaries( Connection db ) throws OrbException {
     return getFilteredAvailableProjectSummaries(null, db);
   }

  /**
   * The ascending start-date order only sets the input order. The final order comes from
   * sortByActivityMetric, which uses stable sorts, so ties end up with the later start date first
   * once the lists are reversed.
   */
  public static ArrayList getFilteredAvailableProjectSummaries( ArrayList excludedProjectSummaries, Connection db ) throws OrbException {
      ProjectSummaryQueryBuilder availableBuilder = new ProjectSummaryQueryBuilder();
      availableBuilder.restrictSystemShow(Boolean.TRUE);
      availableBuilder.setOrderByDirection( QueryBuilder.ORDER_ASC );
      availableBuilder.orderByStartDate();
      ArrayList list = getList( availableBuilder, db );
      
      ArrayList prunedAvailableProjectSummaries = pruneProjectSummaries(list, excludedProjectSummaries);
      
      prunedAvailableProjectSummaries = sortAvailableProjectSummaries(prunedAvailableProjectSummaries, db);
        
      return prunedAvailableProjectSummaries;
    }
    
  /**
   * Adds to each summary's existing metric the fraction left of every incomplete round, then
   * scales it by participants divided by the site-wide maximum. The summaries are mutated, and
   * projectList is rebuilt in place and returned. Summaries with a positive result come first,
   * highest first. Every other summary follows, ranked by enrollment alone.
   */
  public static ArrayList sortByActivityMetric( ArrayList projectList, Connection db ) throws OrbException {
    Iterator itr = projectList.iterator();
    ArrayList noActiveRotisseries = new ArrayList();
    ArrayList hasActiveRotisseries = new ArrayList();

    // Get summaries of all rotisseries associated with these projects
    ArrayList projectIds = new ArrayList();
    // The ids are gathered first so that every project's rounds come back in one query, not one
    // query per project.
    for (Iterator idIterator = projectList.iterator(); idIterator.hasNext();) 
        projectIds.add(((ProjectSummary) idIterator.next()).getProjectId());
            
    ProjectRoundsSummaryQueryBuilder prqb = new ProjectRoundsSummaryQueryBuilder();
    prqb.restrictProjectId(projectIds);
    ArrayList allRoundsSummaries = ProjectRoundsSummaryQuery.getList(prqb, db);
        
    // Get the highest project participation
    int maxEnrollment = ProjectQuery.getMaxParticipants(db);
        
    // Iterate through summaries and adjust Activity Metric
    while( itr.hasNext()) {
      ProjectSummary ps = (ProjectSummary)itr.next();
      
      // Pull out summaries specific to this project
      ArrayList roundsSummaries = new ArrayList();
      // Scans every rounds summary for each project, so the cost is projects times rounds.
      for (Iterator roundsIterator = allRoundsSummaries.iterator(); roundsIterator.hasNext();) {
        ProjectRoundsSummary summary = (ProjectRoundsSummary) roundsIterator.next();
        if (summary.getProjectId().equals(ps.getProjectId()))
        roundsSummaries.add(summary);
      }
      // Add to activity metric for each incomplete round
      for (Iterator roundIterator = roundsSummaries.iterator(); roundIterator.hasNext();) {
        ProjectRoundsSummary rs = (ProjectRoundsSummary) roundIterator.next();
        boolean completed = false;
        // A null completion flag counts as incomplete.
        if (rs.getIsCompleted() != null) completed = rs.getIsCompleted();
        if (!completed) {
          float numRounds = rs.getNumRounds().floatValue();
          float currentRound = 0;
          // A current round of -1 counts as not started, so the whole round remains. Otherwise the
          // round is 0-based: with 4 rounds and current round 1, two rounds are counted as done.
          if (rs.getCurrentRound().intValue() != -1)
              currentRound = rs.getCurrentRound().floatValue() + 1;
          // With 4 rounds and 2 done, this gives (4-2)/4 = 0.5, added to the metric.
          float amountLeft = (numRounds - currentRound) / numRounds;
          ps.setActivityMetric(ps.getActivityMetric() + amountLeft);
        }
      }

      // Adjust metric according to participation
      Integer numParticipants = ProjectQuery.getNumberOfParticipants(ps.getProjectId(), db);
      // Example: 5 participants with a maximum of 20 gives 0.25. A metric of 0.5 then becomes
      // 0.125.
      float normalizedEnrollment = numParticipants.floatValue() / maxEnrollment;
      float activityMetric = normalizedEnrollment * ps.getActivityMetric();  
      ps.setActivityMetric(activityMetric);

      // Place project summary in correct ArrayList -- sort later
      if (activityMetric > 0) 
        hasActiveRotisseries.add(ps);
      else {
          // A zero product means there is no activity to rank by, so the project is ranked by
          // enrollment share alone among the tail group.
          ps.setActivityMetric(normalizedEnrollment);
          noActiveRotisseries.add(ps);
      }
    }
    
    // Each group is sorted ascending and then reversed, which puts the highest metric first within
    // each group.
    try{
    	Collections.sort(hasActiveRotisseries, PROJECT_ORDER);
    	Collections.reverse(hasActiveRotisseries);
    	Collections.sort(noActiveRotisseries, PROJECT_ORDER);
    	Collections.reverse(noActiveRotisseries);
    
    	// The caller's list is emptied and refilled, so the argument itself is reordered as well
    	// as returned.
    	projectList.clear();
    	
    	// Add two array lists together with 'less active' projects at tail
    	projectList.addAll(hasActiveRotisseries);
    	projectList.addAll(noActiveRotisseries);
    	
    }catch( ClassCastException cce ){

    }catch( UnsupportedOperationException uoe){

    }
    
    return projectList;
  }  
    
    /**
     * A null exclude list returns the input list object itself. Otherwise a new list holds the
     * entries whose project id matches no excluded id, in input order.
     */
    private static ArrayList pruneProjectSummaries( ArrayList fullList, ArrayList excludeList ) {
        ArrayList prunedProjectSummaries = new ArrayList();
        
        if( excludeList != null) {
            for( int i = 0; i < fullList.size(); i++) {
                boolean addSummary = true;
                ProjectSummary sum = (ProjectSummary) fullList.get(i);
                for( int j=0; j<excludeList.size(); j++ ) {
                    ProjectSummary excluded = (ProjectSummary)excludeList.get(j);
                    if( sum.getProjectId().equals( excluded.getProjectId())) {
                        addSummary = false;
                        break;
                    }
                }
                if( addSummary ) {
                    prunedProjectSummaries.add(sum);
                }
            }
            return prunedProjectSummaries;
        } else return fullList;
    }
    
    /**
     * Sorts summaries into ended (an end date that has passed), not yet started, and current; a
     * summary that is not ended needs a non-null start date. Current ones come first in input
     * order, then future ones in input order, then ended ones in reverse input order, up to
     * MAX_FILTERED_LIST. An 11th current summary returns at once, so no future or ended entries
     * are added.
     */
    private static ArrayList sortByProjectDates( ArrayList projectSummaries ) {
        Date now = new Date();
        ArrayList past = new ArrayList();
        ArrayList future = new ArrayList();
        ArrayList filteredList = new ArrayList();
       
        for( Iterator itr=projectSummaries.iterator(); itr.hasNext(); ) {
            ProjectSummary sum = (ProjectSummary) itr.next();
            if ((sum.getEndDate() != null) && (now.after( sum.getEndDate()))) {
                past.add(sum);
            } else if (now.before( sum.getStartDate())) {
                future.add(sum);
            } else {
                if( filteredList.size() >= MAX_FILTERED_LIST) return filteredList;
                else filteredList.add(sum);
            }
        }
        if( filteredList.size() < MAX_FILTERED_LIST && future.size() > 0 ) {
            for( int i=0; i<future.size(); i++ ) {
                if( filteredList.size() >= MAX_FILTERED_LIST ) return filteredList;
                filteredList.add(future.get(i));
            }
        }
        if( past.size() > 0) {
            // i runs from 1 to size, so past.size() - i indexes from the last element back to the
            // first.
            for( int i=1; i<=past.size(); i++ ) {
                if( filteredList.size() >= MAX_FILTERED_LIST ) return filteredList;
                filteredList.add(past.get(past.size() - i));
            }
        }
        return filteredList;
    }

  private static ArrayList sortAvailableProjectSummaries( ArrayList projectList, Connection db ) throws OrbException {
    projectList = sortByActivityMetric( projectList, db );    
    // Example: 14 ranked summaries give last = 10, and 6 give last = 6.
    int last = projectList.size() > MAX_FILTERED_LIST ? MAX_FILTERED_LIST : projectList.size();
    // Copying the subList gives an independent list, not a view backed by projectList.
    return new ArrayList(projectList.subList( 0, last ));
  }
}
