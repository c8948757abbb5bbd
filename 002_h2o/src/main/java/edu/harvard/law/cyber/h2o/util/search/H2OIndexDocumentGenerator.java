package edu.harvard.law.cyber.h2o.util.search;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * This class is a base template for generating Lucene documents for a particular type of object.
 * This class handles all the generic DB work for getting the object list, however the
 * details of how to create a document for that object must be implemented by the subclass.
 * 
 */
public abstract class H2OIndexDocumentGenerator {
   /**
    * Abstract method, should return an arraylist of org.apache.lucene.document.Document.
    */
   public abstract ArrayList getDocuments() throws Throwable;
   
   /**
     * Should return an array of H2O DB objects we're going to make into indexable documents
    */
   protected abstract ArrayList indexObjectsQuery(Connection db) throws OrbException;  
   
   /**
     * method for doing the query, without having to re-implement the try/catch/finally logic to
    * get H2O DB objects
    */
   protected ArrayList getIndexObjects() throws OrbException
     {
     ArrayList returnObjects = null;

      // The cast expects the result of the transaction to be the ArrayList handed to setResult
      // below.
      returnObjects = (ArrayList) DBBase.executeTransaction(new DBTransaction()
         {
         public void execute(Connection db) throws OrbException
           {
            try
              {
               // With auto-commit on, each read statement commits on its own instead of staying
               // inside an open transaction.
               db.setAutoCommit(true);
               }
            catch (SQLException e)
              {
               // Wrap the SQLException so it fits the OrbException-only throws clause of execute.
               throw DBBase.getOrbException(e);
               }
            setResult(indexObjectsQuery(db));
            }
         });
         
      return returnObjects;
      }   
 }
