/*
 * Loads the XML mapping file that drives code generation. It checks that the file is readable,
 * parses it into a DOM and takes the database name from the root's name attribute. It then builds
 * a ConfigClass for each class child, in document order. Any other child element is reported on
 * standard error and skipped, and parser failures end the process instead of throwing.
 */
package edu.harvard.law.cyber.h2o.orb.generator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class ConfigDatabase {


    public String dbName;
    public ArrayList classes;

    /**
     * Throws instead of returning, so the constructor never tries to parse a missing or unreadable
     * path.
     */
    public File getFile( String filename ) throws Exception {
        File file = new File( filename );
        if ( file.canRead() ) {
            return file;
        } else {
            throw new Exception( "Cannot read file: " + filename );
        }
    }

    /**
     * Each caught failure prints a message and a stack trace and exits with status 1, so these
     * failures never reach the caller as a null document.
     */
    public static Document buildDoc( File mapFile )
    {
        Document doc = null;



        //Parsing the mapping file.
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactoryImpl.newInstance();
            // keep external entities out of the parsed document
            dbf.setFeature( "http://xml.org/sax/features/external-general-entities", false );
            dbf.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
            DocumentBuilder db = dbf.newDocumentBuilder();
            doc = db.parse( mapFile );
        }

        //Catching errors
        catch ( ParserConfigurationException pce ) {
            System.out.println( "Improper parser configuration" );
            pce.printStackTrace();
            System.exit( 1 );
        }

        catch ( IOException ie ) {
            System.out.println( "Can't read input file " + mapFile.toString() );
            ie.printStackTrace();
            System.exit( 1 );
        }

        catch ( SAXException se ) {
            System.out.println( "Problem parsing the file" );
            se.printStackTrace();
            System.exit( 1 );
        }

        catch ( IllegalArgumentException ae ) {
            System.out.println( "Please specify an XML source" );
            ae.printStackTrace();
            System.exit( 1 );

        }
        return doc;

    }
    /**
     * A null filename fails before any file access; a missing root name attribute fails after
     * parsing but before any class is read.
     */
    public ConfigDatabase( String filename ) throws Exception {
        if ( filename == null ) {
            throw new Exception( "Usage: Database mappingfilename" );
        } else {

            File mapFile = getFile( filename );

            Document doc = buildDoc( mapFile );

            Element root = doc.getDocumentElement();

            HashMap rootAtts = XMLUtil.getAttributeHash( root );
            this.dbName = (String) rootAtts.get( "name" );
            if ( this.dbName == null ) {
                throw new Exception( "database node must have name attribute." );
            }
            Iterator children = XMLUtil.getChildElements( root ).iterator();
            classes = new ArrayList();
            while ( children.hasNext() ) {
                Node child = (Node) children.next();
                String nodeName = child.getNodeName();
                if ( nodeName.equals( "class" ) ) {

                    // A failing ConfigClass propagates out of the constructor and stops loading,
                    // so no partial database object is returned.
                    classes.add( new ConfigClass( child ) );

                } else {
                    System.err.println( "Ignoring unknown element: " + nodeName );
                }
            }


        }
    }

    public void showDatabase() {
        System.out.println( "dbName is " + this.dbName );
        Iterator foo = classes.iterator();
        while ( foo.hasNext() ) {
            ConfigClass curClass = (ConfigClass) foo.next();
            curClass.showClass();
        }
    }
}
