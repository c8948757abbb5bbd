/*
 * Builds WHERE and ORDER BY fragments for a summary query over projects (alias p), rotisseries
 * (alias r) and topics (alias t), handing each fragment to the inherited addWhereElement or
 * addOrderByElement. Each of six integer columns gets the same four methods. An orderBy method
 * appends the column as a sort key. A restrict method taking an operator and value joins column,
 * operator and value into one condition. The single-value restrict maps null to an "is null" test
 * and otherwise delegates with "=". The list restrict lets DBUtil.getIntegerInList build the
 * clause.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;

import java.util.ArrayList;

import org.apache.log4j.Category;

public class BaseProjectPreferencesSummaryQueryBuilder extends QueryBuilder
{
	/* Default field prefix for each of the DAOs */
	private static final String FIELD_PREFIX = "";
	/**
	 * The static initializer runs before the cache field's declaration further down, while that
	 * field still holds its default null, so the first branch loads the subclass by name and
	 * stores it. That declaration has no initializer, so the stored class is kept.
	 */
	protected static Category logger = Category.getInstance(BaseProjectPreferencesSummaryQueryBuilder.projectPreferencesSummaryQueryBuilderClass == null?(BaseProjectPreferencesSummaryQueryBuilder.projectPreferencesSummaryQueryBuilderClass = loadClass("edu.harvard.law.cyber.h2o.db.orb.ProjectPreferencesSummaryQueryBuilder")):BaseProjectPreferencesSummaryQueryBuilder.projectPreferencesSummaryQueryBuilderClass);
    
    /*
      This is the default order by clause for the query builder 
    */
    public String getDefaultOrderBy() { return "p.name"; }
     
    /**
     * Each call appends one more sort key, so the order of orderBy calls sets sort precedence.
     */
    public void orderByMessageBoardVisibility () {
        addOrderByElement ( FIELD_PREFIX + "p.board_visibility" ); 
    }  

    /**
     * The operator is inserted verbatim between column and value. For example, (">=", 2) yields
     * "p.board_visibility >= 2".
     */
    public void restrictMessageBoardVisibility (String op,Integer val){
          addWhereElement ( FIELD_PREFIX + "p.board_visibility " + op + " " + val ); 
    } 

    public void restrictMessageBoardVisibility (Integer val){
       // SQL "= null" matches no row, so a null value becomes an explicit "is null" test instead
       // of "p.board_visibility = null".
       if (val == null) {
          addWhereElement ( FIELD_PREFIX + "p.board_visibility is null" );
      } else {
          restrictMessageBoardVisibility ( "=", val );
      }
    }

		public void restrictMessageBoardVisibility (ArrayList vals) {
			// Passes the bare column name, not FIELD_PREFIX plus the column. The text of the
			// resulting clause is whatever DBUtil.getIntegerInList returns.
			String query = DBUtil.getIntegerInList("p.board_visibility", vals);
			addWhereElement ( query); 
		}



    public void orderByRotisserieVisibility () {
        addOrderByElement ( FIELD_PREFIX + "p.rotisserie_visibility" ); 
    }  

    public void restrictRotisserieVisibility (String op,Integer val){
          addWhereElement ( FIELD_PREFIX + "p.rotisserie_visibility " + op + " " + val ); 
    } 

    public void restrictRotisserieVisibility (Integer val){
       // Same null handling as the board visibility filter: null means "is null", any other value
       // means "=".
       if (val == null) {
          addWhereElement ( FIELD_PREFIX + "p.rotisserie_visibility is null" );
      } else {
          restrictRotisserieVisibility ( "=", val );
      }
    }

		public void restrictRotisserieVisibility (ArrayList vals) {
			String query = DBUtil.getIntegerInList("p.rotisserie_visibility", vals);
			addWhereElement ( query); 
		}



    public void orderByProjectRegistration () {
        addOrderByElement ( FIELD_PREFIX + "p.project_registration" ); 
    }  

    public void restrictProjectRegistration (String op,Integer val){
          addWhereElement ( FIELD_PREFIX + "p.project_registration " + op + " " + val ); 
    } 

    public void restrictProjectRegistration (Integer val){
       // A value of 1 delegates to produce "p.project_registration = 1".
       if (val == null) {
          addWhereElement ( FIELD_PREFIX + "p.project_registration is null" );
      } else {
          restrictProjectRegistration ( "=", val );
      }
    }

		public void restrictProjectRegistration (ArrayList vals) {
			String query = DBUtil.getIntegerInList("p.project_registration", vals);
			addWhereElement ( query); 
		}




    public void orderByRotisserieId () {
        // Sorts on the rotisserie alias r, not the project alias p used by the visibility columns.
        addOrderByElement ( FIELD_PREFIX + "r.rotisseries_id" ); 
    }  

    public void restrictRotisserieId (String op,Integer val){
          addWhereElement ( FIELD_PREFIX + "r.rotisseries_id " + op + " " + val ); 
    } 

    public void restrictRotisserieId (Integer val){
       if (val == null) {
          addWhereElement ( FIELD_PREFIX + "r.rotisseries_id is null" );
      } else {
          restrictRotisserieId ( "=", val );
      }
    }

		public void restrictRotisserieId (ArrayList vals) {
			String query = DBUtil.getIntegerInList("r.rotisseries_id", vals);
			addWhereElement ( query); 
		}




    public void orderByTopicId () {
        addOrderByElement ( FIELD_PREFIX + "t.topics_id" ); 
    }  

    public void restrictTopicId (String op,Integer val){
          // Filters on the topic alias t. For example, ("<", 10) yields "t.topics_id < 10".
          addWhereElement ( FIELD_PREFIX + "t.topics_id " + op + " " + val ); 
    } 

    public void restrictTopicId (Integer val){
       if (val == null) {
          addWhereElement ( FIELD_PREFIX + "t.topics_id is null" );
      } else {
          restrictTopicId ( "=", val );
      }
    }

		public void restrictTopicId (ArrayList vals) {
			String query = DBUtil.getIntegerInList("t.topics_id", vals);
			addWhereElement ( query); 
		}




    public void orderByProjectId () {
        addOrderByElement ( FIELD_PREFIX + "p.projects_id" ); 
    }  

    public void restrictProjectId (String op,Integer val){
          addWhereElement ( FIELD_PREFIX + "p.projects_id " + op + " " + val ); 
    } 

    public void restrictProjectId (Integer val){
       // Null becomes "p.projects_id is null", and any other id becomes an equality test.
       if (val == null) {
          addWhereElement ( FIELD_PREFIX + "p.projects_id is null" );
      } else {
          restrictProjectId ( "=", val );
      }
    }

		public void restrictProjectId (ArrayList vals) {
			String query = DBUtil.getIntegerInList("p.projects_id", vals);
			addWhereElement ( query); 
		}


	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, because a
	 * static field initializer cannot throw checked exceptions.
	 */
	static Class loadClass( String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Caches the class loaded for the logger. It is filled during static initialization through
	 * the conditional on the logger line.
	 */
	static Class projectPreferencesSummaryQueryBuilderClass;
	
}
