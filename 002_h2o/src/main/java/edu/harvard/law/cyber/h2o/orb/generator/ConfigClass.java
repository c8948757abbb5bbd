/*
 * Builds the generator's description of one mapped class from a class element of the XML mapping
 * file: its name, read-only flag, the table or query it maps to, an ordered list of ConfigField
 * entries and a required comment. The constructor reads map-to in a first pass and fields and
 * comment in a second pass, because a table-mapped class needs its table name before its leading
 * id field can be added. Query-mapped classes get no id field and are forced read-only. A break in
 * the expected structure aborts construction with an Exception or Error.
 */
package edu.harvard.law.cyber.h2o.orb.generator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.regexp.RE;
import org.w3c.dom.Node;

public class ConfigClass {


//required class members
    public String className;
    public String shortClassName;
    public String packageName;
    public String fileName;
    public String SQLTable;
    public String SQLQuery;
    /**
     * True when the class maps to a query; SQLTable is then empty and SQLQuery holds only the
     * from-part.
     */
    public boolean isQuery;

    //optional class members
    //from the XML
    public String comment = "";

//from the XML
    public boolean readOnly;

//from the XML
    public String defaultOrder;


//a very important bit of information from the XML.
    public ArrayList fields = new ArrayList();

    /**
     * Uses the given name for both className and shortClassName and appends .java for fileName, so
     * Case gives Case.java; packageName is set to a fixed literal, not taken from the argument.
     */
    public void buildNames( String foo ) {
        shortClassName = foo;
        fileName = shortClassName + ".java";
        packageName = "foo";
        className = foo;
    }

    public ConfigClass( Node root ) throws Exception {

        HashMap attHash = XMLUtil.getAttributeHash( root );
        String className = (String) attHash.get( "name" );
        if ( className == null ) {
            throw new Exception( "class node has undefined name attribute" );
        }

        // Boolean parsing treats only "true", in any case, as true; any other value gives false.
        if ( attHash.get( "readonly" ) != null ) {
            this.readOnly = new Boolean( (String) attHash.get( "readonly" )  ).booleanValue();
        } else {
            this.readOnly = false;
        }

        buildNames( className );

        Iterator children = XMLUtil.getChildElements( root ).iterator();
        while ( children.hasNext() ) {
            Node child = (Node) children.next();
            String nodeName = child.getNodeName();
            if ( nodeName.equals( "map-to" ) ) {
                HashMap maptoAttHash = XMLUtil.getAttributeHash( child );
                // When several map-to elements are present, each overwrites the previous settings,
                // so the last one wins.
                this.defaultOrder = (String) maptoAttHash.get( "defaultOrder" );  // may be null
                if ( maptoAttHash.get( "table" ) != null ) {
                    this.SQLTable = (String) maptoAttHash.get( "table" );
                    this.SQLQuery = "";
                    this.isQuery = false;
                } else if ( maptoAttHash.get( "query" ) != null ) {
                    this.SQLQuery = (String) maptoAttHash.get( "query" );
                    // check that the query starts with a
                    // "select ... FIELDS from" prefix and strip
                    // it down to "from ..."; then check that
                    // the query ends in a close paren
                    RE re = new RE( "^select(.*)FIELDS[:space:]+from[:space:]" );
                    if ( ! re.match( this.SQLQuery ) ) 
                    {
                        throw new Exception( "unable to find 'from' keyword in query '" +
                                             this.SQLQuery + "'" );
                    }
                    // Example: "select x FIELDS from t where (a)" becomes "from t where (a)",
                    // because the whole prefix up to the whitespace after from is replaced.
                    this.SQLQuery = re.subst( this.SQLQuery, "from " );
                    re = new RE( "\\)[:space:]*$" );
                    if ( ! re.match( this.SQLQuery ) )
                    {
                        throw new Exception( "query '" + this.SQLQuery + "' " +
                                             "does not end in a ')'" );
                    }
                    this.SQLTable = "";
                    this.isQuery = true;
                    // Forced regardless of the readonly attribute, so the second pass also marks
                    // every field read-only.
                    this.readOnly = true;
                } else {
                    throw new Exception( "map-to must include either a table " +
                                         " or a query attribute" );
                }
            }
        }
        // Also reached when there is no map-to element at all, since both values are then still
        // null.
        if ( ( ( this.SQLTable == null || this.SQLTable.length() <= 0 ) &&
               ( this.SQLQuery == null || this.SQLQuery.length() <= 0 ) ) )
        {
            throw new Exception( "undefined map-to table or query" );
        }

        if ( ! this.isQuery )
        {
            // The id field always comes first; its column is the table name plus _id, so table
            // case gives case_id.
            fields.add( new ConfigField( "id", "Integer",
                                     this.SQLTable + "_id", "integer" ) );
        }

        children = XMLUtil.getChildElements( root ).iterator();
        boolean manyToManyGiven = false;
        while ( children.hasNext() ) {
            Node child = (Node) children.next();
            String nodeName = child.getNodeName();
            if ( nodeName.equals( "field" ) ) {
                ConfigField f = new ConfigField( child, this );
                if ( this.readOnly ) {
                    f.readOnly = true;
                }
                if ( ( f.type.equals( "ArrayList" ) ) ) {
                    manyToManyGiven = true;
                }
                // Once an ArrayList-typed field appears, any later field of another type throws,
                // which keeps all many-to-many fields after the simple ones; the Integer id field
                // added earlier never triggers this.
                if ( manyToManyGiven && ( ! f.type.equals( "ArrayList" ) ) ) {
                    throw new Exception( "All many-to-many mappings must be " +
                                         " given after simple mappings in the XML" );
                }
                fields.add( f );
            } else if ( nodeName.equals( "comment" ) ) {
                // Takes only the first child node's value; an empty comment element yields "" and
                // fails the check below.
                this.comment = ( child.getFirstChild() == null ) ? "" :
                    child.getFirstChild().getNodeValue();
            } else if ( ! nodeName.equals( "map-to" ) ) {
                // map-to was already handled above
                System.err.println( "Ignoring unknown element: " + nodeName );
            }
        }

        // Thrown as an Error, not an Exception, so it passes handlers that catch only Exception.
        if ( comment == null || comment.equals( "" ) ) {
            throw new Error( "class " + className + " has no comment" );
        }
    }


    public void showClass() {
        System.out.println( "\nclassName is " + className );
        System.out.println( "shortClassName is " + shortClassName );
        System.out.println( "packageName is " + packageName );
        System.out.println( "fileName is " + fileName );
        System.out.println( "SQLTable is " + SQLTable );
        Iterator foo = fields.iterator();
        while ( foo.hasNext() ) {
            ConfigField curField = (ConfigField) foo.next();
            curField.showField();
        }
    }

    /**
     * Filters fields on the isManyToMany flag and keeps their order; getSingles returns exactly
     * the remaining fields.
     */
    public ArrayList getManyToManys() {
        ArrayList manys = new ArrayList();
        Iterator iter = this.fields.iterator();
        while ( iter.hasNext() ) {
            ConfigField f = (ConfigField) iter.next();
            if ( f.isManyToMany ) {
                manys.add( f );
            }
        }
        return manys;
    }

    public ArrayList getSingles() {
        ArrayList singles = new ArrayList();
        Iterator iter = this.fields.iterator();
        while ( iter.hasNext() ) {
            ConfigField f = (ConfigField) iter.next();
            if ( !f.isManyToMany ) {
                singles.add( f );
            }
        }
        return singles;
    }

    public String getClassName() {
        return className;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSQLTable() {
        return SQLTable;
    }

    public String getSQLQuery() {
        return SQLQuery;
    }

    public boolean getIsQuery() {
        return isQuery;
    }

    public String getComment() {
        return comment;
    }

    public String getDefaultOrder() {
        return defaultOrder;
    }

    public boolean getReadOnly() {
        return readOnly;
    }


    public ArrayList getFields() {
        return this.fields;
    }
}
