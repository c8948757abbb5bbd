package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Metadata for a resource. The ElementType contains the following values: <ol><li>CONTRIBUTOR_AUTHOR</li>
<li>CONTRIBUTOR_EDITOR</li>
<li>DATE_COPYRIGHT</li>
<li>DESCRIPTION</li>
<li>IDENTIFIER_URL</li>
<li>IDENTIFIER_ISBN</li>
<li>LANGUAGE_ISO632</li>
<li>PUBLISHER</li>
<li>RIGHTS</li>
<li>TITLE</li>
<li>TYPE_IEEE1484_LOM_LEARNING_TYPE</li></ol>
 */
public abstract class BaseResourceMetadata implements Serializable { 
    /**
     * Contributor to the resource, which is responsible for making contributions to the content of the resource
     */
    public static Integer CONTRIBUTOR_AUTHOR = new Integer(1);
    
    /**
     * Contributor to the resource, which is responsible for making contributions to the content of the resource
     */
    public static Integer CONTRIBUTOR_EDITOR = new Integer(2);
    
    /**
     * Date of formal issuance (e.g. publication) of the resource.
     */
    public static Integer DATE_COPYRIGHT = new Integer(3);
    
    /**
     * Account of the content of the resource.
     */
    public static Integer DESCRIPTION = new Integer(4);
    
    /**
     * Url information for the resource.
     */
    public static Integer IDENTIFIER_URL = new Integer(5);
    
    /**
     * ISBN identification for the resource.
     */
    public static Integer IDENTIFIER_ISBN = new Integer(6);
    
    /**
     * Language of the intellectual content of the resource.
     */
    public static Integer LANGUAGE_ISO632 = new Integer(7);
    
    /**
     * Entity responsible for making the resource available in its present form.
     */
    public static Integer PUBLISHER = new Integer(8);
    
    /**
     * Information about rights held in and over the resource
     */
    public static Integer RIGHTS = new Integer(9);
    
    /**
     * Name given to the resource.
     */
    public static Integer TITLE = new Integer(10);
    
    /**
     * Learning Object type as defined in the IEEE-1484 standard.
     */
    public static Integer TYPE_IEEE1484_LOM_LEARNING_TYPE = new Integer(11);
    
    // Database identifier for the metadata row.
    private java.lang.Integer id;
    
    // Database identifier for the resource that this metadata row describes.
    private java.lang.Integer resourceId;
    
    // Identifies the type of data contained in this metadata row. See the text of this class for valid names.
    private java.lang.Integer elementType;
    
    // The value of the metadata. For example, the author name. They should contain human-readable values.
    private String Value;
    


    /**
     * Fully-parametrized constructor used by loading from the database.
     */
    public BaseResourceMetadata(ResultSet rs) throws OrbException { 
	try { 
	    // Columns are read by position: id, resource id, element type, value. The loading query
	    // must select them in that order.
	    this.id = (java.lang.Integer)rs.getObject(1);
	    this.resourceId = (java.lang.Integer)rs.getObject(2);
	    // The type is kept as a plain Integer. Nothing here checks that it is one of the constants
	    // 1 to 11.
	    this.elementType = (java.lang.Integer)rs.getObject(3);
	    // A null column leaves the value null.
	    this.Value = rs.getString(4);
	        } catch (SQLException e) { 
	    // SQL failures are rethrown as OrbException.
	    throw DBBase.getOrbException(e);
	}
    }


    /**
     * Default constructor.
     */
    public BaseResourceMetadata() {
	// Intentionally empty.
    }

    /**
     * Returns the id. 
     *
     * @return Database identifier for the metadata row.
     */
    public java.lang.Integer getId() {
	return id;
    }


    /**
     * Sets the id. 
     *
     * @param val Database identifier for the metadata row.
     */
    public void setId(java.lang.Integer val) {
	// The setters are public, so any caller can change a loaded row, including setting it to null.
	this.id = val;
    }

    /**
     * Returns the resourceId. 
     *
     * @return Database identifier for the resource that this metadata row describes.
     */
    public java.lang.Integer getResourceId() {
	return resourceId;
    }


    /**
     * Sets the resource ID. 
     *
     * @param val Database identifier for the resource that this metadata row describes.
     */
    public void setResourceId(java.lang.Integer val) {
	this.resourceId = val;
    }

    /**
     * Returns the elementType. 
     *
     * @return Identifies the type of data contained in this metadata row. See the text of this class for valid names.
     */
    public java.lang.Integer getElementType() {
	// Compare the result with equals against constants such as TITLE, not ==. The constants are
	// separate Integer objects made with new, so identity comparison does not match them.
	return elementType;
    }


    /**
     * Sets the element type. 
     *
     * @param val Identifies the type of data contained in this metadata row. See the text of this class for valid names.
     */
    public void setElementType(java.lang.Integer val) {
	// Any Integer is accepted here, including null and values outside the constants 1 to 11.
	this.elementType = val;
    }

    /**
     * Returns the Value. 
     *
     * @return The value of the metadata. For example, the author name. They should contain human-readable values.
     */
    public String getValue() {
	return Value;
    }


    /**
     * Sets the value. 
     *
     * @param val The value of the metadata. For example, the author name. They should contain human-readable values.
     */
    public void setValue(String val) {
	// Accepts null, and an empty string as well. No length or content check is made.
	this.Value = val;
    }


    
    /**
     * Returns a printable version of ResourceMetadata as a String.
     */
    public String toString() { 
	// Null fields print as "null". The element type prints as its number, not as a constant name;
	// for example, TITLE prints as 10.
	return new StringBuffer()
	    .append("{ResourceMetadata: ")
	    .append("[Id - ").append(getId()).append("] ")
	    .append("[ResourceId - ").append(getResourceId()).append("] ")
	    .append("[ElementType - ").append(getElementType()).append("] ")
	    .append("[Value - ").append(getValue()).append("] ")
	    .append("}").toString();
    }

}
