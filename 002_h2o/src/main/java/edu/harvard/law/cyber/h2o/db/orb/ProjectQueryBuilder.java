package edu.harvard.law.cyber.h2o.db.orb;

/**
 * Used to search the database for Project objects.
 */
public class ProjectQueryBuilder
	extends BaseProjectQueryBuilder
{
	/**
	 * Add a restriction which will find the projects that the
	 * particular user has contributed at least one post to.
	 *
	 * @param user The user making the request.
	 */
	public void restrictUserHasPost(Integer user)
	{
		// Correlated on t.projects_id, the outer table's alias. A project matches if any post in
		// any round of any of its rotisseries was made by the user.
		addWhereElement(
			"exists"
				+ " ("
				+ "select 1"
				+ " from topics st, rotisseries srot, rounds srnd, posts sp"
				+ " where st.projects_id = t.projects_id"
				+ " and st.topics_id = srot.topics_id"
				+ " and srot.rotisseries_id = srnd.rotisseries_id"
				+ " and srnd.rounds_id = sp.rounds_id"
				+ " and sp.users_id = "
				+ user
				+ ")");
	}
	
	/**
	 * Add a restriction which will find the projects that received
	 * a round of the given rotisserie.
	 *
	 * @param rotisserieId The rotisserieId to be tested.
	 */
	public void restrictParticipantRotisserie(Integer rotisserieId) {
	  // Matches projects listed, in rounds_projects_recipient_map, as recipients of any round of
	  // the given rotisserie.
	  addWhereElement(
	    "exists (" + 
	      "select 1 from rounds srnd, rounds_projects_recipient_map srprm " +
	      "where srnd.rotisseries_id = " + rotisserieId + " " +
	      "and srnd.rounds_id = srprm.rounds_id and " +
	      "srprm.projects_id = t.projects_id)"
	  );
	}
}
