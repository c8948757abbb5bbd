/*
 * Holds one row of the assignments table as a serializable bean. The ResultSet constructor fills
 * every field from a query row, and the getters and setters let the query class copy values in and
 * out when it inserts, updates and re-reads rows. The submitted date is kept as a Date but goes to
 * and from the database as a count of milliseconds.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/** 
 * Base class for Assignment 
 * 
 * 
 */
public abstract class BaseAssignment implements Serializable 
{
   
   /**
    * Numeric codes that can be stored in the type field.
    */
   public static Integer TYPE_RESPONSE = new Integer(1);
   public static Integer TYPE_RATING = new Integer(2);
   public static Integer TYPE_INITIAL_RESPONSE = new Integer(3);
   public static Integer TYPE_FINAL_RATING = new Integer(4);
   public static Integer TYPE_POLL = new Integer(5);

   private Integer id;
   private Integer roundId;
   private Integer rotisserieId;
   private Integer postId;
   private Integer userId;
   private Integer type;
   private Date submittedDate;

   /**
    * Reads columns by position, so the select list must give id, round, rotisserie, post, user,
    * type and submitted date as columns 1 to 7; later columns are not read here. Each cast expects
    * the driver to return an Integer or a Long, and DBBase turns a SQLException into an
    * OrbException.
    */
   public BaseAssignment(ResultSet rs) throws OrbException {
      try {
         this.id = (Integer)rs.getObject( 1 );
         this.roundId = (Integer)rs.getObject( 2 );
         this.rotisserieId = (Integer)rs.getObject( 3 );
         this.postId = (Integer)rs.getObject( 4 );
         this.userId = (Integer)rs.getObject( 5 );
         this.type = (Integer)rs.getObject( 6 );
         // The date column holds epoch milliseconds: a stored 1000 becomes a Date one second past
         // the epoch, and SQL null leaves the date null.
         Long d = (Long) rs.getObject(7);
             if (d == null) {
                 this.submittedDate = null;
             } else
                 this.submittedDate = new Date(d.longValue());
            }
      catch (SQLException e) {
         throw DBBase.getOrbException( e );
      }
   }

   /**
    * Leaves every field null, which is the state insert expects, since insert refuses an object
    * whose id is already set.
    */
   public BaseAssignment() {
   }

   public Integer getId () {
      return this.id;
   }

   public void setId (Integer val) {
      this.id = val;
   }

   public Integer getRoundId () {
      return this.roundId;
   }

   public void setRoundId (Integer val) {
      this.roundId = val;
   }

   public Integer getRotisserieId () {
      return this.rotisserieId;
   }

   public void setRotisserieId (Integer val) {
      this.rotisserieId = val;
   }

   public Integer getPostId () {
      return this.postId;
   }

   public void setPostId (Integer val) {
      this.postId = val;
   }

   public Integer getUserId () {
      return this.userId;
   }

   public void setUserId (Integer val) {
      this.userId = val;
   }

   public Integer getType () {
      return this.type;
   }

   public void setType (Integer val) {
      this.type = val;
   }

   public Date getSubmittedDate () {
      return this.submittedDate;
   }

   public void setSubmittedDate (Date val) {
      this.submittedDate = val;
   }

  
   /**
    * Null fields print as the word null, because StringBuffer appends a null reference that way.
    */
   public String toString() {
      return new StringBuffer()
         .append( "{Assignment: " )
         .append( "[Id - " )
         .append( getId() )
         .append( "] " )
         .append( "[RoundId - " )
         .append( getRoundId() )
         .append( "] " )
         .append( "[RotisserieId - " )
         .append( getRotisserieId() )
         .append( "] " )
         .append( "[PostId - " )
         .append( getPostId() )
         .append( "] " )
         .append( "[UserId - " )
         .append( getUserId() )
         .append( "] " )
         .append( "[Type - " )
         .append( getType() )
         .append( "] " )
         .append( "[SubmittedDate - " )
         .append( getSubmittedDate() )
         .append( "] " )
         .append( "}" )
         .toString();

   }



}
