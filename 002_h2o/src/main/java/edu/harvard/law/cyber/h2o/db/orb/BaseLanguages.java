/*
 * Holds one language record with id, name and code, built empty for filling through setters or
 * read from the current row of a ResultSet. It is Serializable, and toString prints all three
 * fields.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class BaseLanguages implements Serializable {
    private Integer id;

    private String name;

    private String code;

    /**
     * Reads columns 1 to 3 of the current row by position as id, name and code, so the select must
     * list them in that order and the cursor must already be on a row. A first column that is not
     * an Integer fails the cast with ClassCastException.
     */
    public BaseLanguages(ResultSet rs) throws OrbException {
        try {
            int pos = 1;
            id = (Integer) rs.getObject(pos++);
            name = rs.getString(pos++);
            code = rs.getString(pos++);
        } catch(SQLException e) {
            throw DBBase.getOrbException(e);
        }
    }

    public BaseLanguages() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer val) {
        id = val;
    }

    public String getName() {
        return name;
    }

    public void setName(String val) {
        name = val;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String val) {
        code = val;
    }

    public String toString() {
        return "{Languages: " +
            "[Id - " + getId() + "] " +
            "[Name - " + getName() + "] " +
            "[Code - " + getCode() + "] " +
            "}";
    }

}
