package edu.harvard.law.cyber.h2o.orb.generator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.regexp.RE;
import org.w3c.dom.Node;

/**
 * Describes one field of a generated class, built either directly or from a field element of the
 * XML mapping. Many-to-many fields fill manyTable and otherTable and leave SQLName, SQLType and
 * SQLLength unset.
 */
public class ConfigField {

    public String name;
    public String type;
    public String comment = "";
    public String upperName;

    /**
     * the field name, including the table name qualifier as it appears in the
     * database (e.g. "user.first_name")
     */

    public String SQLName;
    public ConfigClass configClass;

    /**
     * matches SQLName with columns named with their collating variance (e.g.
     * "lower_first_name")
     */

    public String SQLLowerName;

    public String SQLType;
    public int SQLLength;

    /**
     * is this column a set of mappings to another table?
     */

    public boolean isManyToMany = false;

    /**
     * if this is a many-to-many mapping field, what is the name of the mapping
     * database table containing this and many other objects?
     */

    public String manyTable = null;

    /**
     * if this is a many-to-many mapping field, what is the name of the other
     * object in the many-to-many mapping?
     */

    public String otherTable = null;

    /**
     * is null acceptable for this field? If a field can be left blank in the
     * UI, or is an optional XML data element, nullOK will be true.
     */

    public boolean nullOK;

    /**
     * VO write access. If true, forces field to be read only for clients of a
     * VO (either getter or setter).
     */

    public boolean readOnly;

    /**
     * if this is an enumeration, this list contains the upper-cased values.
     */

    public ArrayList enumValues = new ArrayList();

    /**
     * Builds a field without XML. configClass stays null and comment stays empty. nullOK and
     * readOnly default to false, whereas the XML constructor defaults nullOK to true.
     */
    public ConfigField(String name, String type, String SQLName, String SQLType) {
        this.name = name;
        this.type = type;
        this.upperName = CodeGenerator.titleCase(name);
        this.SQLName = SQLName;
        this.SQLType = SQLType;
    }

    /**
     * Build an instance of the ConfigField class based on XML input.
     * 
     * @param root template for this field (from XML configuration file)
     * @param configClass class this field belongs to
     */

    public ConfigField(Node root, ConfigClass configClass) throws Exception {
        String manyToMany;
        this.configClass = configClass;
        HashMap atts = XMLUtil.getAttributeHash(root);
        name = (String) atts.get("name");
        type = (String) atts.get("type");
        // A missing nullOK attribute means the field may be null. Boolean.valueOf gives true only
        // for "true" in any letter case, so any other value, such as "yes", reads as false.
        if (atts.get("nullOK") != null) {
            nullOK = Boolean.valueOf((String) atts.get("nullOK")).booleanValue();
        } else {
            nullOK = true;
        }
        // Parsed the same way as nullOK, but a missing attribute means the field is writable.
        if (atts.get("readonly") != null) {
            readOnly = new Boolean((String) atts.get("readonly"))
                    .booleanValue();
        } else {
            readOnly = false;
        }
        manyToMany = (String) atts.get("many-to-many");
        // "id".equals(name) is safe when name is null, and the next branch rejects a null name.
        if ("id".equals(name)) {
            throw new Exception("the name 'id' is reserved for the "
                    + "table_id column, and should not be included in "
                    + "the XML mapping");
        } else if ((name == null) || (type == null)) {
            throw new Exception("field node must have name and type "
                    + "attributes defined");
        }
        // Unlike nullOK, only the exact lower-case string "true" turns on many-to-many here.
        if ((manyToMany != null) && (manyToMany.equals("true"))) {

            // this field represents a many-to-many mapping

            if (configClass.getIsQuery()) {
                throw new Exception("many-to-many field '" + name
                        + " is not allowed " + "in a query class ("
                        + configClass.getClassName() + ")");
            }
            if (!type.equals("ArrayList")) {
                throw new Exception(
                        "many-to-many field has type: " + type
                                + ".  Must be " + "ArrayList");
            }
            type = "ArrayList";
            buildChildAtts(root, true); // true for many-to-many mapping
            isManyToMany = true;
        } else {
            buildChildAtts(root, false); // false for not many-to-many
            // mapping
            isManyToMany = false;
        }

        // check to see that all fields have comments *except* for
        // fields of query objects

        if (!configClass.isQuery && comment.equals("")) {
            throw new Exception("field " + name + " for class "
                    + configClass.className + " has no comment");
        }
        upperName = CodeGenerator.titleCase(name);
    }

    /**
     * build SQL information for a configuration file field.
     * 
     * @param child template for this field (from XML configuration file)
     * @param childName name of a field parsed from XML fragment
     * @param manyTables true if mapping describes a many-to-many mapping
     */

    private void buildSQLAtts(Node child, String childName, boolean manyTables)
            throws Exception {
        // Reads a sql child element. A many-to-many mapping requires both many-table and
        // other-table. Any other mapping takes the column name, type and length, and derives
        // SQLLowerName, e.g. "user.first_name" gives "user.lower_first_name" and "first_name"
        // gives "lower_first_name".
        HashMap sqlAtts = XMLUtil.getAttributeHash(child);
        if (manyTables) {

            // this is a many-to-many mapping

            manyTable = (String) sqlAtts.get("many-table");
            if (manyTable == null) {
                throw new Exception("Undefined many-table "
                        + "for many-to-many mapping");
            }
            otherTable = (String) sqlAtts.get("other-table");
            if (otherTable == null) {
                throw new Exception("Undefined other-table "
                        + "for many-to-many mapping");
            }
        } else {

            SQLName = (String) sqlAtts.get("name");
            if (SQLName == null) {
                throw new Exception("sql node must have name attribute defined");
            }

            // convert SQLName to SQLLowerName

            RE re = new RE("\\.");
            if (re.match(SQLName)) {

                // field name has table name (e.g. foo.bar)

                SQLLowerName = re.subst(SQLName, ".lower_");
            } else {

                // field name has no table name. Query classes must
                // qualify their field names with the table name

                if (configClass.getIsQuery()) {
                    throw new Exception(configClass.getClassName()
                            + " field name '" + SQLName + "' does "
                            + "not include a table "
                            + "qualifier (table.field)");
                }
                SQLLowerName = "lower_" + SQLName;
            }

            SQLType = (String) sqlAtts.get("type");
            // A missing length defaults to 128. A non-numeric value makes parseInt throw
            // NumberFormatException.
            if (sqlAtts.get("length") != null) {
                SQLLength = Integer.parseInt((String) sqlAtts.get("length"));
            } else {
                // default length
                SQLLength = 128;
            }
        }
    }

    /**
     * Build data elements for a ConfigField object based on XML input.
     * 
     * @param root XML node to be built into an object representing that XML.
     * @param manyTables true if mapping describes a many-to-many mapping
     */

    private void buildChildAtts(Node root, boolean manyTables) throws Exception {
        String childName;
        // Each child must be a sql, comment or enum element, and any other name is rejected. A
        // repeated sql or comment element overwrites the earlier one, while enum values keep
        // document order.
        ArrayList children = XMLUtil.getChildElements(root);
        Iterator i = children.iterator();
        while (i.hasNext()) {
            Node child = (Node) i.next();
            childName = child.getNodeName();
            if (childName.equals("sql")) {
                buildSQLAtts(child, childName, manyTables);
            } else if (childName.equals("comment")) {
                comment = (child.getFirstChild() == null) ? "" : child.getFirstChild().getNodeValue();
            } else if (childName.equals("enum")) {
                // Enum values are accepted only when the declared type is exactly "Enum". type is
                // non-null here because the constructor checked it before calling this method.
                if (!getType().equals("Enum")) {
                    throw new Exception("enum element included "
                            + "in non Enum field " + getName());
                }
                // The value is upper-cased before the check, so lower-case letters pass. Only
                // characters other than letters, digits and underscore are rejected.
                String s = child.getFirstChild().getNodeValue().toUpperCase();

                // check for illegal characters in enum value

                RE re = new RE("[^A-Za-z0-9_]");
                if (re.match(s)) {
                    throw new Exception("enum value '" + s + "' contains "
                            + "an illegal character (should "
                            + "only contain [A-Za-z0-9_]");
                }
                enumValues.add(child.getFirstChild().getNodeValue()
                        .toUpperCase());
            } else {
                throw new Exception("unknown element: " + childName);
            }
        }
    }

    /**
     * @return the name of this ConfigField (as a lower case identifier).
     */

    public String getName() {
        return (name);
    }

    public String getType() {
        return (type);
    }

    public String getComment() {
        return (comment);
    }

    public String getUpperName() {
        return upperName;
    }

    public String getSQLName() {
        return SQLName;
    }

    /**
     * @return the qualified name of the field (e.g. table.lower_field)
     */

    public String getSQLLowerName() {
        return SQLLowerName;
    }

    public String getSQLType() {
        return SQLType;
    }

    public int getSQLLength() {
        return SQLLength;
    }

    /**
     * @returns the name of the many-to-many mapping table for this object (only
     *          applicable if this object maps to a many-to-many table).
     */

    public String getManyTable() {
        return manyTable;
    }

    public boolean getNullOK() {
        return nullOK;
    }

    public boolean getReadOnly() {
        return readOnly;
    }

    /**
     * Accessor for write access for VO in Java code getWriteAccess returns
     * public if editable, or protected if not. This allows the machine
     * generated classes to control access to their variables, as well as
     * classes that extend them.
     * 
     * @return string that is safe to construct a public (if editable) or
     *         protected if not editable
     */

    public String getWriteAccess() {
        // Read-only fields get protected write access, so only the generated classes and their
        // subclasses can write them.
        if (readOnly) {
            return ("protected");
        } else {
            return ("public");
        }
    }

    /**
     * if this is a many-to-many mapping field, what is the name of the other
     * object in the mapping?
     */

    public String getOtherTable() {
        return otherTable;
    }

    public boolean getIsManyToMany() {
        return isManyToMany;
    }

    public ArrayList getEnumValues() {
        return enumValues;
    }

    public void showField() {
        System.out.println("\nname is " + name);
        System.out.println("type is " + type);
        System.out.println("upperName is " + upperName);
        System.out.println("SQLName is " + SQLName);
        System.out.println("SQLType is " + SQLType);
        if (isManyToMany) {
            System.out.println("This field represents a many-to-many mapping");
            System.out.println("\tmanyTable is " + manyTable);
            System.out.println("\totherTable is " + otherTable);
        }
    }
}
