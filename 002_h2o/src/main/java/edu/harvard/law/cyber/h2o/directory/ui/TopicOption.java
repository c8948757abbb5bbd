/*
 * Value/label pair for a topic choice list. getOptions loads a project and the topics restricted
 * to that project id. It turns each topic, in the order the query returns them, into an option
 * whose value is the topic id and whose label is the topic name, optionally prefixed by the
 * project name.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.db.orb.TopicQueryBuilder;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;

public class TopicOption
{
   private Integer value;
   private String label;
   
   public TopicOption(Integer _value, String _label)
   {
      this.value = _value;
     this.label = _label;
   }

   public void setValue( Integer _value  )
   {
      this.value = _value;
   }

   public Integer getValue()
   {
      return value;
   }
   
   public void setLabel( String _label  )
   {
      this.label = _label;
   }

   public String getLabel()
   {
      return label;
   }


   /**  
    * Return the topics of a project as options, labelled with the topic name.
    */
   public static ArrayList getOptions( Integer projectId, Connection db ) throws OrbException
   {
      return getOptions( projectId, false, db);
   }
   
   /**  
    * Return the topics of a project as options; a verbose label also
    * includes the project name.
    */
   public static ArrayList getOptions( Integer projectId, boolean verboseLabel, Connection db ) throws OrbException
   {
      // The project is loaded even when the label is not verbose, although its name is only read
      // in the verbose case.
      Project p = ProjectQuery.get(projectId,db);
      
      TopicQueryBuilder qb = new TopicQueryBuilder();
      qb.restrictProjectId(projectId);
      ArrayList l = TopicQuery.getList( qb, db );
      
      ArrayList options = new ArrayList();

      Iterator iter = l.iterator();
      while( iter.hasNext() )
      {
         // Each label begins with a space. For project "Torts" and topic "Duty", the verbose label
         // is " Torts -  Duty", with two spaces after the dash, and the plain label is " Duty".
         String label = "";
         Topic t =(Topic)iter.next();

         if ( verboseLabel )
         {
            label = label + " " + p.getName().toString() + " - ";
         }
         
         label = label + " " + t.getName().toString();
         
         TopicOption to = new TopicOption(t.getId(), label);
         options.add(to);
      }

      return options;
   }
}
