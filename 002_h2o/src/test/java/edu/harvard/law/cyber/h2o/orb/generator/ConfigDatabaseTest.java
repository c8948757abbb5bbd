/*
 * Writes a small database config to a temporary file, parses it with ConfigDatabase and checks the
 * database name, the one class with its table, default order and comment, and the fields with
 * their SQL length, nullability and enum values.
 */
package edu.harvard.law.cyber.h2o.orb.generator;

import java.io.File;
import java.io.FileWriter;

import junit.framework.TestCase;

/**
 * Reads a small indented config with an XML comment: XMLUtil must hand ConfigDatabase only the
 * element children, in document order, and their attributes.
 */
public class ConfigDatabaseTest extends TestCase {

  public ConfigDatabaseTest(String name) {
    super(name);
  }

  public void testReadConfig() throws Exception {
    File file = File.createTempFile("orbconfig", ".xml");
    try {
      FileWriter w = new FileWriter(file);
      // The blank lines, indentation, the XML comment and the text between sibling elements are
      // all non-element nodes, which the assertions expect to be skipped.
      w.write("<database name=\"h2o\">\n"
              + "  <!-- one class -->\n"
              + "  <class name=\"note\">\n"
              + "    <comment>A note.</comment>\n"
              + "    <map-to table=\"notes\" defaultOrder=\"t.title\"/>\n"
              + "    <field name=\"title\" type=\"String\" nullOK=\"false\">\n"
              + "      <sql name=\"title\" length=\"64\"/>\n"
              + "      <comment>the title</comment>\n"
              + "    </field>\n"
              + "    <field name=\"kind\" type=\"Enum\">\n"
              + "      <sql name=\"kind\"/> <comment>kind</comment>\n"
              + "      <enum>short</enum> <enum>long</enum>\n"
              + "    </field>\n"
              + "  </class>\n"
              + "</database>\n");
      w.close();

      ConfigDatabase db = new ConfigDatabase(file.getPath());
      assertEquals("h2o", db.dbName);
      assertEquals(1, db.classes.size());
      ConfigClass c = (ConfigClass) db.classes.get(0);
      assertEquals("notes", c.getSQLTable());
      assertEquals("t.title", c.getDefaultOrder());
      assertEquals("A note.", c.getComment());
      // Two field elements are declared but three fields are expected: title sits at index 1 and
      // kind at index 2.
      assertEquals(3, c.getFields().size());
      ConfigField title = (ConfigField) c.getFields().get(1);
      assertEquals("title", title.getName());
      assertEquals(64, title.getSQLLength());
      assertFalse(title.getNullOK());
      ConfigField kind = (ConfigField) c.getFields().get(2);
      assertEquals("kind", kind.getName());
      // The enum values written in lower case are expected back in upper case, in document order.
      assertEquals("[SHORT, LONG]", kind.getEnumValues().toString());
    } finally {
      // The temporary file is removed even when an assertion fails.
      file.delete();
    }
  }
}
