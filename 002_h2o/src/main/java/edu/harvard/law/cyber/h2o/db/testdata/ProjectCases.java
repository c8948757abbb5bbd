/*
 * Lazily builds one shared set of project fixtures. The first call to getProjectCases runs
 * H2O.init, then creates one test owner and the six project cases in a single database
 * transaction. The flag is set only after that succeeds, so a failed load throws H2OError and the
 * next call tries again.
 */
package edu.harvard.law.cyber.h2o.db.testdata;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.H2OError;
import edu.harvard.law.cyber.h2o.H2OException;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.util.Random;

public class ProjectCases
{
    
    private static boolean initialized = false;
    
    private static UserLoader TEST_OWNER_LOADER;
    private static ProjectCaseLoader PROJECT_CASES;
    
    private static void checkInit()
    {
        if (!initialized)
            initialize();
    }
    
    private static void initialize()
    {
        try
        {
            H2O.init();
            
            DBBase.executeTransaction(new DBTransaction()
            {
                public void execute(Connection db) throws OrbException
                {
                    ProjectCases.initialize(db);
                }
            });
            
            initialized = true;
            
        } catch (H2OException e) {
            throw new H2OError("TopicCases load failure", e);
        } catch (OrbException e) {
            throw new H2OError("TopicCases load failure", e);
        }
    }
    
    private static void initialize(Connection db) throws OrbException
    {
        Random random = new Random();
        // Seeding from the clock makes the name prefix, and so the owner's generated name, vary
        // from run to run.
        random.setSeed(System.currentTimeMillis());
        DummyTextGenerator textGen = new GibberishTextGenerator(random);
        
        String prefix;
        prefix = textGen.getName(1).toString();
        
        TEST_OWNER_LOADER = new UserLoader(1, textGen, random, "tls1-" + prefix, false);
        TEST_OWNER_LOADER.generate(db);
        
        // The owner must be generated first, since its id is what the project loader sets as owner
        // of every case.
        PROJECT_CASES = new ProjectCaseLoader(TEST_OWNER_LOADER.getAnyId());
        PROJECT_CASES.generate(db);
        
    }
    
    public static ProjectCaseLoader getProjectCases()
    {
        checkInit();
        return PROJECT_CASES;
    }
}
