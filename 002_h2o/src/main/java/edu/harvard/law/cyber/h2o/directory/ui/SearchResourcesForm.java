/*
 * Holds the state of a resource search page. The query, hits and start position come from
 * SearchForm, and the search action reads and sets them. This class adds the project and topic
 * context, the resource whose similar items are wanted, and the sidebar data (resource summaries,
 * similar projects and topics) that the action fills in before the page is rendered.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.util.search.SearchForm;

import java.util.ArrayList;
import java.util.TreeSet;

public class SearchResourcesForm extends SearchForm
{
   public static final String PROJECT_NAME = "project_name";
   public static final String TITLE = "title";
   public static final String ID = "id";
   public static final String AUTHORS = "authors";
   public static final String PROJECT_ID = "project_id";   
   public static final String DESCRIPTION = "description";
   
   /**
    * Step size for paging. The search action moves start forward by this amount, capped at the
    * index of the last hit. For example, with 25 hits, start 0 becomes min(24, 10) = 10, and start
    * 20 becomes min(24, 30) = 24.
    */
   public static final int MAX_HITS=10;
   
   private ArrayList resourceSummaries;
   private TreeSet similarProjects;
   private TreeSet similarTopics;
   /**
    * The project and topic ids are passed as-is to the sidebar outline that the search action
    * builds, so either may be null.
    */
   private Integer projectId   = null;
   private Integer topicId     = null;
   /**
    * Only a positive id counts as set. In that case the search action first builds a query for
    * resources similar to this one. Null, zero or a negative id leaves the submitted query in
    * charge.
    */
   private Integer resourceId   = null;
   private String projectName;
   private String topicName;
   
   public void setResourceId( Integer _resourceId  )
   {
      this.resourceId = _resourceId;
   }

   public Integer getResourceId()
   {
      return resourceId;
   }

   public void setResourceSummaries( ArrayList _resourceSummaries  )
   {
      this.resourceSummaries = _resourceSummaries;
   }

   public ArrayList getResourceSummaries()
   {
      return resourceSummaries;
   }
   
   public void setSimilarProjects( TreeSet similarProjects )
   {
      this.similarProjects = similarProjects;
   }

   public TreeSet getSimilarProjects()
   {
      return similarProjects;
   }
   
   public void setSimilarTopics( TreeSet similarTopics )
   {
      this.similarTopics = similarTopics;
   }

   public TreeSet getSimilarTopics()
   {
      return similarTopics;
   }
   
   public void setProjectId( Integer _projectId  )
   {
      this.projectId = _projectId;
   }

   public Integer getProjectId()
   {
      return projectId;
   }
   
   public void setTopicId( Integer _topicId  )
   {
      this.topicId = _topicId;
   }

   public Integer getTopicId()
   {
      return topicId;
   }

   public void setProjectName( String _projectName  )
   {
      this.projectName = _projectName;
   }

   public String getProjectName()
   {
      return projectName;
   }
   
   public void setTopicName( String _topicName  )
   {
      this.topicName = _topicName;
   }

   public String getTopicName()
   {
      return topicName;
   }
}
