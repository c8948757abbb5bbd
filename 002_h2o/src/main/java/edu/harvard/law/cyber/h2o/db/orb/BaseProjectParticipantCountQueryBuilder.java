/*
 * Collects conditions and orderings for the participant-count query. Each is written as SQL text
 * against the result alias that the query class defines, using pid for the project ID and count
 * for the tally. The QueryBuilder parent stores these pieces, and the query reads them back as its
 * where and order clauses.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;

import java.util.ArrayList;

import org.apache.log4j.Category;

/**
 * The ProjectParticipantCountQueryBuilder object.<br><br>
 *
 */
public class BaseProjectParticipantCountQueryBuilder extends QueryBuilder {

  protected static Category logger = Category.getInstance(
    BaseProjectParticipantCountQueryBuilder.classProjectParticipantCountQueryBuilder == null 
      ? (classProjectParticipantCountQueryBuilder = classForName("edu.harvard.law.cyber.h2o.db.orb.ProjectParticipantCountQueryBuilder")) 
      : BaseProjectParticipantCountQueryBuilder.classProjectParticipantCountQueryBuilder
  );
  static Class classProjectParticipantCountQueryBuilder;

  private static final String FIELD_PREFIX = "";

  public BaseProjectParticipantCountQueryBuilder() {
  }

  public String getDefaultOrderBy() {
    return FIELD_PREFIX;
  }


  //
  // Query operations
  //
  
  // alias for projectId
  public void orderByProjectId() {
    addOrderByElement("result.pid");
  }
  

  public void restrictProjectId(String op, Integer val) {
    // The operator and value go into the text unchanged, so restrictProjectId(">", 5) adds
    // result.pid > 5, and a null value becomes the word null.
    addWhereElement("result.pid "+op+" "+val);
  }

  public void restrictProjectId(Integer val) {
    // A null ID needs is null, because = null matches no row in SQL.
    if (val == null) {
      addWhereElement("result.pid is null");
    } else {
      restrictProjectId("=", val);
    }
  }

  public void restrictProjectId(ArrayList vals) {
    // DBUtil turns the list into a membership condition on result.pid.
    addWhereElement(DBUtil.getIntegerInList("result.pid", vals));
  }
  

    
  // alias for numParticipants
  public void orderByNumParticipants() {
    addOrderByElement("result.count");
  }
  

  public void restrictNumParticipants(String op, Long val) {
    addWhereElement("result.count "+op+" "+val);
  }

  public void restrictNumParticipants(Long val) {
    // Same null handling as for the project ID: is null, because = null matches nothing.
    if (val == null) {
      addWhereElement("result.count is null");
    } else {
      restrictNumParticipants("=", val);
    }
  }

  public void restrictNumParticipants(ArrayList vals) {
    addWhereElement(DBUtil.getLongInList("result.count", vals));
  }
  



  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

}
