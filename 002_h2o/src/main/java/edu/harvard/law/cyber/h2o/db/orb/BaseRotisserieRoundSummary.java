/*
 * Holds one row of a rotisserie-round summary: a rotisserie's id joined with the settings, dates
 * and post-length limits of one of its rounds. The ResultSet constructor reads the row by column
 * position, in the order the summary query selects the columns. Date columns arrive as Long
 * millisecond counts and are turned into Date objects, and a SQL null stays null. The setters are
 * protected, so values change only through this class or its subclasses and package; toString
 * prints every field.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public abstract class BaseRotisserieRoundSummary implements Serializable {

	/**
	 * These are separate Integer objects, so compare a routing method against them with equals,
	 * not ==.
	 */
	public static Integer ROUTING_METHOD_RANDOM = new Integer(1);
	public static Integer ROUTING_METHOD_BOUNCE_BACK = new Integer(2);
	public static Integer ROUTING_METHOD_POLL_DIFFERENT = new Integer(3);
	public static Integer ROUTING_METHOD_POLL_SAME = new Integer(4);

	private Integer rotisserieId;
	public Integer getRotisserieId() { return rotisserieId; }
	protected void setRotisserieId(Integer val) { rotisserieId = val; }

	/**
	 * @see BaseRotisserieRoundSummary#ROUTING_METHOD_RANDOM
	 * @see BaseRotisserieRoundSummary#ROUTING_METHOD_BOUNCE_BACK
	 * @see BaseRotisserieRoundSummary#ROUTING_METHOD_POLL_DIFFERENT
	 * @see BaseRotisserieRoundSummary#ROUTING_METHOD_POLL_SAME
	 **/
	private Integer routingMethod;
	public Integer getRoutingMethod() { return routingMethod; }
	protected void setRoutingMethod(Integer val) { routingMethod = val; }

	private Integer roundId;
	public Integer getRoundId() { return roundId; }
	protected void setRoundId(Integer val) { roundId = val; }

	private String question;
	public String getQuestion() { return question; }
	protected void setQuestion(String val) { question = val; }

	private Date dueDate;
	public Date getDueDate() { return dueDate; }
	protected void setDueDate(Date val) { dueDate = val; }

	private Date sendDate;
	public Date getSendDate() { return sendDate; }
	protected void setSendDate(Date val) { sendDate = val; }

	private Date routeDate;
	public Date getRouteDate() { return routeDate; }
	protected void setRouteDate(Date val) { routeDate = val; }

	private Date collectDate;
	public Date getCollectDate() { return collectDate; }
	protected void setCollectDate(Date val) { collectDate = val; }

	private Integer roundOrder;
	public Integer getRoundOrder() { return roundOrder; }
	protected void setRoundOrder(Integer val) { roundOrder = val; }

	private Integer maximumPostLength;
	public Integer getMaximumPostLength() { return maximumPostLength; }
	protected void setMaximumPostLength(Integer val) { maximumPostLength = val; }

	private Integer minimumPostLength;
	public Integer getMinimumPostLength() { return minimumPostLength; }
	protected void setMinimumPostLength(Integer val) { minimumPostLength = val; }


	/**
	 * Columns are read strictly by position 1 to 11 and must match the select list in
	 * BaseRotisserieRoundSummaryQuery. The casts expect the driver to return Integer and Long
	 * objects and throw ClassCastException otherwise. The trailing constant column 12 is not read.
	 */
	public BaseRotisserieRoundSummary(ResultSet rs) throws OrbException {
		try {
			rotisserieId = (Integer) rs.getObject(1);
			routingMethod = (Integer) rs.getObject(2);
			roundId = (Integer) rs.getObject(3);
			question = rs.getString(4);
			// d is reused for the four date columns; for example, a stored 1000 becomes a Date one
			// second after the epoch.
			Long d;
			d = (Long) rs.getObject(5);
			if(d == null) dueDate = null;
			else dueDate = new Date(d.longValue());
			d = (Long) rs.getObject(6);
			if(d == null) sendDate = null;
			else sendDate = new Date(d.longValue());
			d = (Long) rs.getObject(7);
			if(d == null) routeDate = null;
			else routeDate = new Date(d.longValue());
			d = (Long) rs.getObject(8);
			if(d == null) collectDate = null;
			else collectDate = new Date(d.longValue());
			roundOrder = (Integer) rs.getObject(9);
			maximumPostLength = (Integer) rs.getObject(10);
			minimumPostLength = (Integer) rs.getObject(11);
		} catch(SQLException ex) {
			// Callers see only OrbException, built from the SQLException by
			// DBBase.getOrbException.
			throw DBBase.getOrbException(ex);
		}
	}
	
	/**
	 * Leaves every field null; subclasses fill it in through the protected setters.
	 */
	public BaseRotisserieRoundSummary() {
	}
	
	public String toString() {
		return "{RotisserieRoundSummary: " +
			"[RotisserieId - " + getRotisserieId() + "] " +
			"[RoutingMethod - " + getRoutingMethod() + "] " +
			"[RoundId - " + getRoundId() + "] " +
			"[Question - " + getQuestion() + "] " +
			"[DueDate - " + getDueDate() + "] " +
			"[SendDate - " + getSendDate() + "] " +
			"[RouteDate - " + getRouteDate() + "] " +
			"[CollectDate - " + getCollectDate() + "] " +
			"[RoundOrder - " + getRoundOrder() + "] " +
			"[MaximumPostLength - " + getMaximumPostLength() + "] " +
			"[MinimumPostLength - " + getMinimumPostLength() + "] " +
			"}";
	}

}
