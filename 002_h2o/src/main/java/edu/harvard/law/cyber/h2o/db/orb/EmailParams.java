/*
 * Domain object for email parameters; both constructors forward to BaseEmailParams, either reading
 * a ResultSet row or creating an empty object.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;

/**
 * Domain object for emailParams
 *
 **/
public class EmailParams extends BaseEmailParams implements Serializable
{
    public EmailParams(ResultSet rs)
        throws OrbException
    {
        super(rs);
    } // Constructor 

    public EmailParams() {
        super();
    } // Constructor

} // EmailParams
