/*
 * Holds one rating point pool row in memory: its id, user id, point count, round id and type, each
 * a nullable Integer. A row is built either from the current position of a JDBC ResultSet, or
 * empty through the no-arg constructor and then filled with setters. toString prints every field
 * for logging.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class BaseRatingPointPool implements Serializable {
    private Integer id;
    private Integer userId;
    private Integer points;
    private Integer roundId;
    private Integer type;

    /**
     * Type codes for the type field: TYPE_ROUND is 1 and TYPE_GLOBAL is 2.
     */
    public static Integer TYPE_ROUND = new Integer(1);
    public static Integer TYPE_GLOBAL = new Integer(2);

    /**
     * Reads columns 1 to 5 by position, so the select must list id, user id, points, round id and
     * type in that order, as the queries in BaseRatingPointPoolQuery do. Trailing columns, such as
     * their constant 1, are ignored. A SQL NULL gives a null field.
     */
    public BaseRatingPointPool(ResultSet rs) throws OrbException {
        try {

            // id
            int _object_counter = 1;
            this.id = (Integer) rs.getObject(_object_counter++);

            // userId
            this.userId = (Integer) rs.getObject(_object_counter++);

            // points
            this.points = (Integer) rs.getObject(_object_counter++);

            // roundId
            this.roundId = (Integer) rs.getObject(_object_counter++);

            // type
            this.type = (Integer) rs.getObject(_object_counter++);

        } catch (SQLException e) {
            // SQLException is wrapped by DBBase.getOrbException, so callers only handle
            // OrbException.
            throw DBBase.getOrbException(e);
        }
    }

    /**
     * Leaves every field null. BaseRatingPointPoolQuery.insert requires id to still be null and
     * assigns it from the database.
     */
    public BaseRatingPointPool() {
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer val) {
        this.id = val;
    }

    public Integer getUserId() {
        return this.userId;
    }

    public void setUserId(Integer val) {
        this.userId = val;
    }

    public Integer getPoints() {
        return this.points;
    }

    public void setPoints(Integer val) {
        this.points = val;
    }

    public Integer getRoundId() {
        return this.roundId;
    }

    public void setRoundId(Integer val) {
        this.roundId = val;
    }

    public Integer getType() {
        return this.type;
    }

    public void setType(Integer val) {
        this.type = val;
    }

    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append("{RatingPointPool: ");

        b.append("[Id - ").append(this.getId()).append("] ");

        b.append("[UserId - ").append(this.getUserId()).append("] ");

        b.append("[Points - ").append(this.getPoints()).append("] ");

        b.append("[RoundId - ").append(this.getRoundId()).append("] ");

        b.append("[Type - ").append(this.getType()).append("] ");

        b.append("}");
        return b.toString();
    }
}
