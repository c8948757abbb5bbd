package edu.harvard.law.cyber.h2o.orb.generator;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

/**
 * Main class of the source generation utility for the H2O database access.
 * This class should allow you to describe a database in a relatively high-level XML
 * file and then run the CodeGenerator to create Java source files for the classes
 * to access/modify the database.
 * <p>
 * <p>For more information on the database configuration file format, see the class
 * <tt>ConfigDatabase</tt>.</p>
 *
 * @see ConfigDatabase
 */

public class CodeGenerator {
    /**
     * Static, so Velocity.init runs once per JVM across all instances. The flag is cleared only
     * after init succeeds, so a failed init is tried again.
     */
    private static boolean _initVelocity = true;

    private ConfigDatabase _configDB;
    private String _packageName;
    private String _destDir;
    private String _schemaFile;




    /**
     * Expects schema file, package and destination directory. Any exception is printed and main
     * then returns normally.
     */
    public static void main( String[] args ) {
        if ( args.length < 3 ) {
            System.out.println( "usage: java edu.harvard.law.cyber.h2o.db.CodeGenerator "
                                + "<database config file> <package base> <destination directory> [-test]" );
            System.exit( 1 );
        }
        try {
            CodeGenerator cg = new CodeGenerator( args[0], args[1], args[2] );
            // "-test" is only looked for as the fourth argument. It makes the run produce tests
            // instead of the bean sources, not as well as them.
            if ( args.length > 3 && args[3].equals( "-test" ) ) {
                cg.generateTests();
            } else {
                cg.generate();
            }

        } catch ( Exception e ) {
            e.printStackTrace();
        }

    }

    /**
     * main constructor for the Code Generator.
     */
    public CodeGenerator( String schemaFile, String packageName, String destDir ) throws CodeGeneratorException {
        // Any failure while reading the schema, Errors included, is wrapped with only its text.
        // Parse errors inside ConfigDatabase.buildDoc exit the JVM and never get here.
        try {
            _schemaFile = schemaFile;
            _configDB = new ConfigDatabase( schemaFile );
            _packageName = packageName;
            _destDir = destDir;
        } catch ( Throwable t ) {
            throw new CodeGeneratorException( "error parsing xml: " + t );
        }
    }

    /**
     * initializes velocity.  Should only be run once.
     */
    private void initVelocity() throws CodeGeneratorException {
        if ( CodeGenerator._initVelocity ) {
            try {
                Velocity.init();
            } catch ( Throwable t ) {
                throw new CodeGeneratorException( "Error initializing velocity: " + t );
            }
            CodeGenerator._initVelocity = false;
        }
    }

    /**
     * generate runs all of the source file generation commands
     */
    public void generate() throws CodeGeneratorException {
        for ( int i = 0; i < _configDB.classes.size(); i++ ) {
            generateClass( (ConfigClass) _configDB.classes.get( i ) );
        }
    }

    /**
     * generateTests generates the test source files for all classes
     */
    public void generateTests() throws CodeGeneratorException {
        for ( int i = 0; i < _configDB.classes.size(); i++ ) {
            generateClassTest( (ConfigClass) _configDB.classes.get( i ) );
        }
    }

    /**
     * getInputFieldList returns a comma-delimited list of field names.
     *  This is useful for the INSERT statement creation. If there are
     *  many-to-many fields, they are not included in the list of columns,
     *  since many-to-many records are stored in a separate database table.
     * e.g. "Text,TestInt"
     * @return A comma-delimited list of field names.
     */

    private String getInputFieldList( ConfigClass configClass ) {
        // Read-only classes get no insert columns. The filter here, in getInputParamList and in
        // getUpdateFieldList is the same, so the columns, the "?" marks and the "= ?" pairs stay
        // in matching order and count.
        if ( configClass.getReadOnly() ) {
            return "";
        }
        ArrayList fields = configClass.fields;
        StringBuffer buf = new StringBuffer();
        for ( int i = 0; i < fields.size(); i++ ) {
            ConfigField field = (ConfigField) fields.get( i );
            if ( field.getIsManyToMany() == false && !field.getReadOnly() ) {
                buf.append( field.SQLName );
                buf.append( "," );
            }
        }
        // Drops the trailing comma, for example "id,Text," becomes "id,Text".
        buf.setLength( buf.length() - 1 );
        return buf.toString();
    }


    /**
     * getInputParamList generates a list of question marks for parameterized variables.
     * If many-to-many fields are present, they are not included in the list of columns.
     * e.g.  "?,?,?,?,?,?,?"
     * @return A comma-delimited list of question marks.
     */
    private String getInputParamList( ConfigClass configClass ) {
        // Same filter as getInputFieldList, so there is one "?" for each column listed there.
        if ( configClass.getReadOnly() ) {
            return "";
        }
        ArrayList fields = configClass.fields;
        StringBuffer buf = new StringBuffer();
        for ( int i = 0; i < fields.size(); i++ ) {
            ConfigField field = (ConfigField) fields.get( i );
            if ( field.getIsManyToMany() == false && !field.getReadOnly() ) {
                buf.append( "?" );
                buf.append( "," );
            }
        }
        buf.setLength( buf.length() - 1 );
        return buf.toString();
    }


    /**
     * getUpdateFieldList generates a comma delimited list of mappings for an SQL Update
     * e.g. "Text= ?,TestInt= ?,id= ?"
     * @return A comma-delimited list of mappings.
     */
    private String getUpdateFieldList( ConfigClass configClass ) {
        // Same filter and order as the insert lists, so the id field set first by ConfigClass
        // comes first here too.
        if ( configClass.getReadOnly() ) {
            return "";
        }
        ArrayList fields = configClass.fields;
        StringBuffer buf = new StringBuffer();
        for ( int i = 0; i < fields.size(); i++ ) {
            ConfigField field = (ConfigField) fields.get( i );
            if ( field.getIsManyToMany() == false && !field.getReadOnly() ) {
                buf.append( field.SQLName );
                buf.append( "= ?" );
                buf.append( "," );
            }
        }
        buf.setLength( buf.length() - 1 );
        return buf.toString();
    }


    /**
     * This function breaks a list of ConfigField objects into a smaller list
     * that contains only the simple mappings or single fields
     *
     * @param fields A list of ConfigField objects.
     * @return a list of single fields
     */

    private ArrayList getSingleFields( ArrayList fields ) {
        ArrayList singleFields = new ArrayList();
        for ( int i = 0; i < fields.size(); i++ ) {
            ConfigField field = (ConfigField) fields.get( i );
            if ( field.isManyToMany == false ) {
                singleFields.add( field );
            }
        }
        return singleFields;
    }

    /**
     * This function breaks a list of ConfigField objects into a smaller list
     * that contains only the many-to-many fields.
     *
     * @param fields A list of ConfigField objects.
     * @return a list of many-to-many fields
     */

    private ArrayList getManyFields( ArrayList fields ) {
        ArrayList manyFields = new ArrayList();
        for ( int i = 0; i < fields.size(); i++ ) {
            ConfigField field = (ConfigField) fields.get( i );
            if ( field.isManyToMany ) {
                manyFields.add( field );
            }
        }
        return manyFields;
    }

    /**
     * This function will take a given template file and run it through the Velocity engine
     *
     * @param templateName  The name of the template under tools/orb/templates.
     * @param className     The name of the generated class, used for the output file name.
     * @param context   Used for Velocity.
     * @param preserveExisting  Use this to indicate that no changes should be
     *                          made to a file if it already exists.
     */

    private void runTemplate( String templateName, String className, VelocityContext context, boolean preserveExisting )
            throws Exception {
        // Template paths are relative to the working directory, so this must run from the
        // directory that holds tools/orb.
        File schemaFile = new File( _schemaFile );
        File templateFile = new File( "tools/orb/templates/" + templateName );
        File javaFile = new File( _destDir + "/" + className + ".java" );
        // Files marked preserveExisting are the ones a developer may edit. They are written only
        // when they do not exist yet.
        if ( preserveExisting && javaFile.exists() ) {
            return;
        }

        // skip when the output is newer than both the schema and the template
        if (  schemaFile.lastModified() < javaFile.lastModified()
              && templateFile.lastModified() < javaFile.lastModified() ) {
            return;
        }


        System.out.println( "generate: " + javaFile.toString() );
        this.initVelocity();
        FileWriter fw = new FileWriter( javaFile );
        boolean merged = false;
        try {
            // Templates are read as ISO-8859-1, while FileWriter writes with the platform default
            // encoding.
            Velocity.mergeTemplate( "tools/orb/templates/" + templateName, "ISO-8859-1", context, fw );
            merged = true;
        } finally {
            fw.close();
            if ( !merged ) {
                javaFile.delete();
            }
        }

    }

    /**
     * This function `title cases' the name of the variable.
     *
     * @param s The given string.
     * @return a `title-case' version of the input string
     */

    public static String titleCase( String s ) {

        // For example, "foo" becomes "Foo" and "x" becomes "X". Null and "" both give "".
        if ( s == null || s.length() == 0 ) {
            return "";
        }
        if ( s.length() == 1 ) {
            return s.toUpperCase();
        }
        return s.substring( 0, 1 ).toUpperCase() + s.substring( 1 );
    }

    /**
     * This builds a velocity context.
     *
     * @param configClass The class description.
     * @return a Velocity context with various class attributes loaded.
     */

    private VelocityContext getVelocityContext( ConfigClass configClass ) {
        // These keys are the names the templates refer to. className is title-cased here, but
        // configClass.className is left as it is.
        VelocityContext context = new VelocityContext();
        String className = titleCase( configClass.className );
        context.put( "className", className );
        context.put( "dbName", _configDB.dbName );
        context.put( "packageName", _packageName );
        context.put( "class", configClass );
        context.put( "fields", configClass.fields );
        context.put( "singleFields", getSingleFields( configClass.fields ) );
        context.put( "manyFields", getManyFields( configClass.fields ) );
        context.put( "inputFieldList", getInputFieldList( configClass ) );
        context.put( "inputParamList", getInputParamList( configClass ) );
        context.put( "updateFieldList", getUpdateFieldList( configClass ) );
        return context;
    }

    /**
     * This is the set of templates the generate the base source files.
     * The program generates a base class with the guts and business logic, and then
     * the class that can be overridden or modified by the developer.
     * This base class can be over-ridden by the developer.
     *
     * @param configClass The class description.
     */

    private void generateClass( ConfigClass configClass ) throws CodeGeneratorException {
        // Each bean gets an editable class that is kept if it exists, paired with a Base class
        // that is always regenerated. The first template that fails stops the rest for this class.
        try {
            String className = titleCase( configClass.className );
            VelocityContext context = getVelocityContext( configClass );
            this.runTemplate( "Bean.java.vm", className, context, true );
            this.runTemplate( "BaseBean.java.vm",
                              new StringBuffer().append( "Base" ).append( className ).toString(),
                              context, false );
            this.runTemplate( "BeanQuery.java.vm", 
                              new StringBuffer().append( className ).append( "Query" ).toString(),
                              context, true );
            this.runTemplate( "BaseBeanQuery.java.vm", 
                              new StringBuffer().append( "Base" ).append( className ).append( "Query" ).toString(),
                              context, false );
            this.runTemplate( "BeanQueryBuilder.java.vm",
                              new StringBuffer().append( className ).append( "QueryBuilder" ).toString(),
                              context, true );
            this.runTemplate( "BaseBeanQueryBuilder.java.vm",
                              new StringBuffer().append( "Base" ).append( className ).append( "QueryBuilder" ).toString(),
                              context, false );

            this.runTemplate( "BeanNotFoundException.java.vm",
                              new StringBuffer().append( className ).append( "NotFoundException" ).toString(),
                              context, false );

        } catch ( Exception e ) {
            e.printStackTrace();
            throw new CodeGeneratorException( "Error generating source files: " + e.getMessage() );
        }
    }

    /**
     * This is the set of test cases that are generated for each bean class.
     */

    private void generateClassTest( ConfigClass configClass ) throws CodeGeneratorException {
        // Same editable and Base pairing as generateClass, applied to the test sources.
        try {
            String className = titleCase( configClass.className );
            VelocityContext context = getVelocityContext( configClass );

            this.runTemplate( "BeanTest.java.vm",
                              new StringBuffer().append( className ).append( "Test" ).toString(),
                              context, true );
            this.runTemplate( "BaseBeanTest.java.vm",
                              new StringBuffer().append( "Base" ).append( className ).append( "Test" ).toString(),
                              context, false );

        } catch ( Exception e ) {
            throw new CodeGeneratorException( "Error generating source files: " + e.getMessage() );
        }
    }


}
