/*
 * Domain object for a comment; both constructors forward to BaseComment, one reading a ResultSet
 * row and one creating an empty instance.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;

/**
 * Domain object for comments
 *
 **/
public class Comment extends BaseComment implements Serializable
{
    public Comment(ResultSet rs)
        throws OrbException
    {
        super(rs);
    } // Constructor 

    public Comment() {
        super();
    } // Constructor

} // Comment
