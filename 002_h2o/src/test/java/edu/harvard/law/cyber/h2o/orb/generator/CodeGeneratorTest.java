package edu.harvard.law.cyber.h2o.orb.generator;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import junit.framework.TestCase;

/**
 * Runs the generator on the shipped example config, from 002_h2o where tools/orb/templates is.
 * It runs in its own JVM, as from the command line: the generator uses the Velocity singleton,
 * which H2O.init may already have set up for the e-mail templates in this one.
 */
public class CodeGeneratorTest extends TestCase {

  private File dir;

  public CodeGeneratorTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    dir = File.createTempFile("orbgen", "");
    dir.delete();
    dir.mkdir();
  }

  protected void tearDown() {
    File[] files = dir.listFiles();
    for (int i = 0; i < files.length; i++) {
      files[i].delete();
    }
    dir.delete();
  }

  private String read(String name) throws IOException {
    File f = new File(dir, name + ".java");
    assertTrue(name + " written", f.exists());
    StringBuffer sb = new StringBuffer();
    FileReader r = new FileReader(f);
    char[] buf = new char[4096];
    for (int n; (n = r.read(buf)) > 0;) {
      sb.append(buf, 0, n);
    }
    r.close();
    return sb.toString();
  }

  private void assertDeclares(String name, String declaration) throws IOException {
    String text = read(name);
    assertTrue(name + " declares " + declaration, text.indexOf(declaration) >= 0);
    assertTrue(name + " package", text.startsWith("package edu.harvard.law.cyber.h2o.db.orb;"));
  }

  /** A table family with a many-to-many map and a query family get their seven files each. */
  public void testGenerateFamilies() throws Exception {
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                                   "-cp", System.getProperty("java.class.path"),
                                   CodeGenerator.class.getName(), "tools/orb/h2o-example.xml",
                                   "edu.harvard.law.cyber.h2o.db.orb", dir.getPath()).inheritIO().start();
    assertEquals("exit status", 0, p.waitFor());
    String[] families = {"Resource", "UserRequestsSummary"};
    for (int i = 0; i < families.length; i++) {
      String x = families[i];
      assertDeclares(x, "public class " + x + " extends Base" + x + " implements Serializable");
      assertDeclares("Base" + x, "public abstract class Base" + x + " implements Serializable");
      assertDeclares(x + "Query", "public class " + x + "Query extends Base" + x + "Query");
      assertDeclares("Base" + x + "Query", "public abstract class Base" + x + "Query");
      assertDeclares(x + "QueryBuilder", "public class " + x + "QueryBuilder extends Base" + x + "QueryBuilder");
      assertDeclares("Base" + x + "QueryBuilder", "public class Base" + x + "QueryBuilder extends QueryBuilder");
      assertDeclares(x + "NotFoundException", "public class " + x + "NotFoundException extends OrbException");
    }
    assertTrue("many-to-many map", read("BaseResourceQuery").indexOf("insert into resources_projects_owners_map (resources_id, projects_id)") >= 0);
    assertTrue("query family is read-only", read("BaseUserRequestsSummaryQuery").indexOf("insert") < 0);
  }
}
