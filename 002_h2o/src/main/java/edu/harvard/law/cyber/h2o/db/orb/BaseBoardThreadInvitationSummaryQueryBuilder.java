/*
 * Gives the invitation-summary query field-specific methods that add where and order-by fragments
 * through the inherited addWhereElement and addOrderByElement. Each of the seven fields has four
 * methods: an order-by method, a restrict method taking an operator, a single-value restrict that
 * turns null into an "is null" test, and a list restrict built by a DBUtil helper. Column names
 * use the table aliases of the base query in BaseBoardThreadInvitationSummaryQuery, so these
 * fragments only work inside that query. Project-name filtering and sorting use the lower_name
 * columns so that case is ignored.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.util.ArrayList;

import org.apache.log4j.Category;

/** Base class for the BoardThreadInvitationSummaryQueryBuilder object.
*
* Methods on this object build a where clause for BoardThreadInvitationSummaryQuery.
*
*/

public class BaseBoardThreadInvitationSummaryQueryBuilder extends QueryBuilder
{
   private static final String FIELD_PREFIX =
   ""
   ;

   /** for logging */
   protected static Category logger = Category.getInstance(BoardThreadInvitationSummaryQueryBuilder.class);

   /** Default order by clause */
   public String getDefaultOrderBy()
   {
	  // The empty default names no sort column of its own.
	  return  "";
   }

   /* REQUESTS_ID */

   public void orderByRequestId()
   {
      // Adds the column to the order-by list; getResults appends one ASC or DESC after all listed
      // columns.
      addOrderByElement("r.requests_id");
   }

   public void restrictRequestId(String op, Integer val)
   {
      // The operator and number are joined straight into the SQL text; for example, (">", 5) adds
      // "r.requests_id > 5".
      addWhereElement("r.requests_id " + op + " " + val);
   }

   public void restrictRequestId(Integer val)
   {
      // A null value becomes "is null" because "= null" never matches any row in SQL.
      if (val == null) {
         addWhereElement("r.requests_id is null");
      } else {
         this.restrictRequestId("=", val);
      }
   }

   public void restrictRequestId(ArrayList vals)
   {
      // The list form leaves building the SQL text to DBUtil.getIntegerInList for this column.
      addWhereElement(DBUtil.getIntegerInList("r.requests_id", vals));
   }

   /* ACTIVITY_BOARD_THREAD_ID */

   public void orderByBoardThreadId()
   {
      addOrderByElement("r.activity_board_thread_id");
   }

   public void restrictBoardThreadId(String op, Integer val)
   {
      addWhereElement("r.activity_board_thread_id " + op + " " + val);
   }

   public void restrictBoardThreadId(Integer val)
   {
      if (val == null) {
         addWhereElement("r.activity_board_thread_id is null");
      } else {
         this.restrictBoardThreadId("=", val);
      }
   }

   public void restrictBoardThreadId(ArrayList vals)
   {
      addWhereElement(DBUtil.getIntegerInList("r.activity_board_thread_id", vals));
   }

   /* TITLE */

   public void orderByBoardThreadTitle()
   {
      addOrderByElement("c.title");
   }

   public void restrictBoardThreadTitle(String op, String val)
   {
      // Text values go through DBUtil.quote before being joined into the SQL, unlike the integer
      // forms, which append the number directly.
      addWhereElement("c.title " + op + " " + DBUtil.quote(val));
   }

   public void restrictBoardThreadTitle(String val)
   {
      if (val == null) {
         addWhereElement("c.title is null");
      } else {
         this.restrictBoardThreadTitle("=", val);
      }
   }

   public void restrictBoardThreadTitle(ArrayList vals)
   {
      addWhereElement(DBUtil.getStringInList("c.title", vals));
   }

   /* JOINER_PROJECTS_ID */

   public void orderByJoinerProjectId()
   {
      addOrderByElement("joiner.projects_id");
   }

   public void restrictJoinerProjectId(String op, Integer val)
   {
      addWhereElement("joiner.projects_id " + op + " " + val);
   }

   public void restrictJoinerProjectId(Integer val)
   {
      if (val == null) {
         addWhereElement("joiner.projects_id is null");
      } else {
         this.restrictJoinerProjectId("=", val);
      }
   }

   public void restrictJoinerProjectId(ArrayList vals)
   {
      addWhereElement(DBUtil.getIntegerInList("joiner.projects_id", vals));
   }

   /* ISSUER_PROJECTS_ID */

   public void orderByIssuerProjectId()
   {
      addOrderByElement("issuer.projects_id");
   }

   public void restrictIssuerProjectId(String op, Integer val)
   {
      addWhereElement("issuer.projects_id " + op + " " + val);
   }

   public void restrictIssuerProjectId(Integer val)
   {
      if (val == null) {
         addWhereElement("issuer.projects_id is null");
      } else {
         this.restrictIssuerProjectId("=", val);
      }
   }

   public void restrictIssuerProjectId(ArrayList vals)
   {
      addWhereElement(DBUtil.getIntegerInList("issuer.projects_id", vals));
   }

   /* JOINER_PROJECTS_NAME */

   public void orderByJoinerProjectName()
   {
      // Sorts on lower_name rather than name, so the order ignores case, the same way the name
      // restrictions do.
      addOrderByElement("joiner.lower_name");
   }

   /**
    * Both sides are compared in lower case: the stored lower_name column on one side and SQL
    * lower() applied to the quoted value on the other. So "Alpha" and "ALPHA" select the same
    * rows. val must not be null, since toString is called on it.
    */
   public void restrictJoinerProjectName(String op, CaseInsensitiveString val)
   {
      /* case insensitive search */
      addWhereElement("joiner.lower_name " + op + " lower(" + DBUtil.quote(val.toString()) + ")");
   }

   public void restrictJoinerProjectName(CaseInsensitiveString val)
   {
      if (val == null) {
         // The null test checks the name column, while the other joiner-name restrictions use
         // lower_name.
         addWhereElement("joiner.name is null");
      } else {
         this.restrictJoinerProjectName("=", val);
      }
   }

   /**
    * Each list entry is matched against lower_name through DBUtil.getCaseInsensitiveStringInList.
    */
   public void restrictJoinerProjectName(ArrayList vals)
   {
      /* case insensitive search */
      addWhereElement(DBUtil.getCaseInsensitiveStringInList("joiner.lower_name", vals));
   }

   /* ISSUER_PROJECTS_NAME */

   public void orderByIssuerProjectName()
   {
      addOrderByElement("issuer.lower_name");
   }

   /**
    * Same case-insensitive comparison as the joiner name, applied to the issuer alias.
    */
   public void restrictIssuerProjectName(String op, CaseInsensitiveString val)
   {
      /* case insensitive search */
	  addWhereElement("issuer.lower_name " + op + " lower(" + DBUtil.quote(val.toString()) + ")");
   }

   public void restrictIssuerProjectName(CaseInsensitiveString val)
   {
      if (val == null) {
         // As with the joiner, the null test checks name rather than lower_name.
         addWhereElement("issuer.name is null");
      } else {
         this.restrictIssuerProjectName("=", val);
      }
   }

   public void restrictIssuerProjectName(ArrayList vals)
   {
      /* case insensitive search */
 	  addWhereElement(DBUtil.getCaseInsensitiveStringInList("issuer.lower_name", vals));
   }

}
