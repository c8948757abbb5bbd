package edu.harvard.law.cyber.h2o.util.search;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.H2OException;
import edu.harvard.law.cyber.h2o.util.BaseExceptionGenerator;
import edu.harvard.law.cyber.h2o.util.H2OExceptionHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.helpers.OptionConverter;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;

/**
 * This class handles building semantic indexes on H2O DB objects.
 * 
 *  The indexing happens in the background, such that the project and rotisserie
 *  areas are not blocked waiting for indexing to finish.
 *  
 *  The current implementation is very naive in terms of deciding what to index:
 *  It simply blows away the indexes and rebuilds them completely.  This works
 *  fine for small numbers of objects.
 * 
 */
public class H2OIndexer extends BaseExceptionGenerator
  {
   /**
    * The logger is named after this class; the Class object is looked up by name once and cached
    * in h2oIndexerClass.
    */
   private static final Category log = Category.getInstance(H2OIndexer.h2oIndexerClass == null ? H2OIndexer.h2oIndexerClass = H2OIndexer.classForName("edu.harvard.law.cyber.h2o.util.search.H2OIndexer")
                                                                                              : H2OIndexer.h2oIndexerClass);
   /**
    * Null until the initializer of log fills it; static fields default to null, so declaring it
    * after log is harmless.
    */
   static Class h2oIndexerClass;


   /**
    * Shared by runStandaloneIndexer and getIndexer; whichever runs first creates it and builds the
    * indexes, and later calls reuse it without rebuilding.
    */
   private static H2OIndexer singleton = null;
   /**
    * Tasks are only ever added here, never removed.
    */
   private ArrayList taskList = new ArrayList();


   /**
    * Instances come only from getIndexer or runStandaloneIndexer.
    */
   private H2OIndexer()
     {
      }

   public static Category getLog()
     {
      return(log);
      }


   /**
    * Creates a new index task and starts it.  When this method exits the 
    * task has already been started.  Keep the instance of the task so
    * it can be checked later.  
    */
   public H2OIndexerTask addIndex(H2OIndexDocumentGenerator generator, String indexDir)
     {
      // The task is running before it is added to the list.
      H2OIndexerTask task = new H2OIndexerTask(generator, indexDir);
      task.start();
      taskList.add(task);
      return(task);
      }





   /**
    * Builds the three indexes one after another in the calling thread's process. It does nothing
    * if an indexer already exists, and it registers no exception handlers.
    */
   public static void runStandaloneIndexer() throws InterruptedException, H2OException
     {
      if (singleton == null)
        {
         H2O.init();
         // Configure log4j from the H2O properties before anything is logged.
         PropertyConfigurator.configure(H2O.getProperties());
         
         singleton = new H2OIndexer(); // explicitly use own no handler ctor
         H2OIndexerTask task;
         
         log.info("indexing posts...");
         task = singleton.addIndex(new PostDocumentGenerator(), "posts");
         // Task threads are daemons, so without this join the JVM could exit mid-index; joining
         // also keeps the three rebuilds from running at once.
         task.taskThread.join();
         
         log.info("indexing resources...");
         task = singleton.addIndex(new ResourceDocumentGenerator(), "resources");
         task.taskThread.join();
         
         log.info("indexing projects...");
         task = singleton.addIndex(new ProjectDocumentGenerator(), "projects");
         task.taskThread.join();
         }
      }



   public static H2OIndexer getIndexer(H2OExceptionHandler handler)
     {
      return(getIndexer(new H2OExceptionHandler[] { handler }));
      }

   /**
    * Handlers are added on every call, not only when the indexer is first built. A null list adds
    * none.
    */
   public static H2OIndexer getIndexer(H2OExceptionHandler handlerList[])
     {
      boolean builtFlag = false;
      
      if (singleton == null)
        {
         singleton = new H2OIndexer();
         builtFlag = true;
         }

      if (handlerList != null)
        {
         Iterator iterator = Arrays.asList(handlerList).iterator();

         while (iterator.hasNext())
           {
            singleton.addHandler((H2OExceptionHandler) iterator.next());
            }
         }
      
      // The first build starts only after the handlers are registered, so its failures can reach
      // them.
      if (builtFlag)
        {
         buildIndexes();
         }
      return(singleton);
      }
      

   /**
    * Initializes all the indexes when the indexer is first created.
    */
   private static void buildIndexes()
     {
      log.info("adding posts...");
      singleton.addIndex(new PostDocumentGenerator(), "posts");

      log.info("adding resources...");
      singleton.addIndex(new ResourceDocumentGenerator(), "resources");

      log.info("adding projects...");
      singleton.addIndex(new ProjectDocumentGenerator(), "projects");
      }


   /*------------------------------------------------------------------------
    * Internal classes and methods
    * ------------------------------------------------------------------------
    */


   /** 
    * Loads a class by name, turning a missing class into an error.
    *
    */
   static Class classForName(String className)
     {
      try
        {
         return Class.forName(className);
         }
      catch (ClassNotFoundException exc)
        {
         throw new NoClassDefFoundError(exc.getMessage());
         }
      }


   /**
    * Private class for managing a single indexing activity.
    * 
    */
   private class H2OIndexerTask implements Runnable
     {
      private ArrayList documents   = null;
      private String indexDir       = "";
      private Thread taskThread     = null;
      private H2OIndexDocumentGenerator generator = null;
      
      H2OIndexerTask(H2OIndexDocumentGenerator generatorIn,
                     String indexDirIn)
        {
         generator = generatorIn;
         indexDir = indexDirIn;
         }
         
      /**
       * Runs the task on a background daemon thread.
       */
      public synchronized void start()
        {
         // Every task thread gets the same name.
         taskThread = new Thread(this, "Indexer Thread");
         // As a daemon, this thread does not keep the JVM alive.
         taskThread.setDaemon(true);
         taskThread.start();
         }
         

      /**
       * Any Throwable, including Errors, is printed to stdout and passed to the handlers, and does
       * not leave the thread.
       */
      public void run()
        {
         try
           {
            log.info("Task started to build " + indexDir + " index");
            Date start = new Date();
            String dir = mkIndexDir(indexDir);
            // The create flag true starts an empty index in dir. The old index is gone before the
            // new documents are even fetched.
            IndexWriter writer = new IndexWriter(dir, new StandardAnalyzer(), true);
   
            try {
            documents = generator.getDocuments();
            log.info(documents.size() + " documents to index...");
            index(writer);
   
            writer.optimize();
            } finally {
            writer.close();
            }

            Date end = new Date();
            // Whole seconds by integer division; 2500 ms logs 2.
            log.info("Indexing took " + ((end.getTime() - start.getTime()) / 1000) + " seconds");
            }
         catch (Throwable t)
           {
            System.out.println(t.toString());
            deliverException(t);
            }
         }
   
         
      /**
       * Adds the documents in list order; run must set documents first.
       */
      public void index(IndexWriter writer) throws Exception 
        {
         Document doc = null;   
         Iterator iterator = documents.iterator();
         
         while (iterator.hasNext())
           {
            doc = (Document) iterator.next();
            writer.addDocument(doc);
            }
        }

         
      /**
       * Makes the index directory, if it doesn't already exist.
       */
      private String mkIndexDir(String dir) throws IOException, H2OException
        {
         File f;
         
         Properties indexerProperties = H2O.getProperties();
         String tmpDir = indexerProperties.getProperty("h2o.index.directory");
         
         // expand ${...} system property references in the configured directory
         String indexDir = OptionConverter.substVars(tmpDir, System.getProperties());
         
         f = new File(indexDir);
         if (!f.exists())
           {
            f.mkdir();
            }
         
         indexDir = indexDir + "/" + dir;
         f = new File(indexDir);
         if (!f.exists())
           {
            f.mkdir();
            }
            
         return indexDir;
         }
      }
  }
