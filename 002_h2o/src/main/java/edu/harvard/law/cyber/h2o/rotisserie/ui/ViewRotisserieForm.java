/*
 * Holds the request parameters for showing a rotisserie (its id, post order, view, which round's
 * posts are expanded, and whether polls and questions are expanded) and builds links that change
 * one of these while keeping the rest. setExpand stores the raw expand text and parses it at once
 * into an expand-all flag or a single round number, which isExpanded and getExpandedOrder then
 * read. Each link comes in two forms. One is a query string built from the private unparse helpers
 * in a fixed order and HTML-escaped. The other is a HashMap of raw values, and every map carries
 * view while no query string does.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.util.StringUtil;

import java.util.HashMap;

import org.apache.struts.action.ActionForm;
import org.apache.struts.util.ResponseUtils;

/**
 * A Rotisserie can be shown with different orderings,
 * and with different "posts-hidden" and by having different default
 * views of comments (all or none)
 * 
 */
public class ViewRotisserieForm extends ActionForm{
	public static final String ORDER_AUTHOR = "author";

	public static final String ORDER_THREAD = "thread";

	public static final String VIEW_ALL = "all";

	public static final String VIEW_ROTISSERIE = "rotisserie";

	public static final Integer COMMENT = new Integer(Integer.MAX_VALUE);

	/**
	 * The expand value that parseExpand turns into the expand-all flag; it is checked before any
	 * number parse, so "all" never reaches new Integer.
	 */
	public static final String EXPAND_ALL = "all";
	
	public static final String POLLS_EXPAND_ALL = "all";
	public static final String POLLS_EXPAND_NONE = "none";

	public static final String QUESTIONS_EXPAND_ALL = "all";
	public static final String QUESTIONS_EXPAND_NONE = "none";

        // no round expanded
	private static final Integer NO_ROUND = new Integer(-1);

	private Integer rotisserieId;
	
	private String order = ORDER_THREAD;

	/**
	 * Raw expand parameter as received: empty means no round is expanded, "all" means every round,
	 * anything else should be a round number. It is echoed unchanged into links, so a value that
	 * parseExpand could not read still appears in them.
	 */
	private String expand = "";

	private String view = VIEW_ALL;

	private String expandPolls = POLLS_EXPAND_NONE;
	private String expandQuestions = QUESTIONS_EXPAND_NONE;

	// parsed from expand
	private Integer expandRound = NO_ROUND;
	/**
	 * Set only by parseExpand; once true, isExpanded answers true for every round whatever
	 * expandRound holds.
	 */
	private boolean isExpandAll = false;

	public Integer getRotisserieId() {
		return rotisserieId;
	}

	public void setRotisserieId(Integer rotisserieId) {
		this.rotisserieId = rotisserieId;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getExpandPolls() {
		return expandPolls;
	}
	public String getExpandQuestions() {
		return expandQuestions;
	}
	public String getExpand() {
		return expand;
	}
	public void setView (String view){
		this.view=view;
	}
	public String getView(){
		return view;
	}
	
	public void setExpandPolls (String expand){
		this.expandPolls=expand;
	}
	public void setExpandQuestions(String expand){
		this.expandQuestions=expand;
	}

	/**
	 * Parsing runs on every call, so expand, expandRound and isExpandAll agree only when expand is
	 * changed through this setter.
	 */
	public void setExpand(String expand) {
		this.expand = expand;
		parseExpand();
	}

	private void parseExpand() {
		String e = getExpand();
		// look for expand-all tag
		if (this.EXPAND_ALL.equals(e)) {
			isExpandAll = true;
			// Returning here leaves expandRound untouched, so on a fresh form getExpandedOrder
			// still reports NO_ROUND after "all".
			return;
		}
		// no expand tag at all
		if (StringUtil.isEmpty(e)) {
			return;
		}
		// finally we should have an integer
		try {
			// Example: "3" gives expandRound 3, so only round order 3 is expanded; "x3" throws
			// NumberFormatException, which is swallowed, leaving expandRound at its previous value
			// (NO_ROUND, -1, on a fresh form).
			expandRound = new Integer(e);
		} catch (NumberFormatException nfe) {
			// nothing to do
		}
	}
	/**
	 * Each unparse helper writes one name=value pair with no separator, and callers put & between
	 * pairs. A null argument keeps the form's current value; a non-null one overrides it for this
	 * link only and leaves the form unchanged.
	 */
	private void unparseOrder(StringBuffer buf, String newOrder) {
		buf.append("order=");
		if (newOrder != null) {
			buf.append(newOrder);
		} else {
			buf.append(getOrder());
		}
	}

	/**
	 * StringBuffer.append(Object) writes "null" when rotisserieId is unset, so the key is still
	 * present in the link.
	 */
	private void unparseRotisserie(StringBuffer buf) {
		buf.append("rotisserieId=");
		buf.append(getRotisserieId());
	}
	private void unparseExpandPolls(StringBuffer buf, String newValue) {
		buf.append("expandPolls=");
		if (newValue == null) {
			buf.append(getExpandPolls());
		} else {
			buf.append(newValue);
		}
	}
	private void unparseExpandQuestions(StringBuffer buf, String newValue) {
		buf.append("expandQuestions=");
		if (newValue == null) {
			buf.append(getExpandQuestions());
		} else {
			buf.append(newValue);
		}
	}
	private void unparseExpand(StringBuffer buf, String newValue) {
		buf.append("expand=");
		if (newValue == null) {
			buf.append(getExpand());
		} else {
			buf.append(newValue);
		}
	}

	/**
	 * Example: after setExpand("2"), isExpanded(2) is true and isExpanded(3) is false; after
	 * setExpand("all") both are true. roundOrder may be null only when expand-all is set, because
	 * otherwise equals is called on it.
	 */
	public boolean isExpanded(Integer roundOrder) {
		return isExpandAll || roundOrder.equals(expandRound);
	}

	/**
	 * if posts are expanded in only one order, it returns that order
	 * otherwise returns NO_ROUND.
	 */
	public Integer getExpandedOrder() {
		return expandRound;
	}
	/**
	 * Builds a query string for the given order; null keeps the current order. view is not
	 * included. With rotisserieId 7 and defaults the result is
	 * rotisserieId=7&amp;order=thread&amp;expand=&amp;expandPolls=none&amp;expandQuestions=none.
	 */
	public String getOrderedParams(String order){

		StringBuffer buf = new StringBuffer();
		unparseRotisserie(buf);
		buf.append("&");
		unparseOrder(buf,order);
		buf.append("&");
		unparseExpand(buf,null);
		buf.append("&");
		unparseExpandPolls(buf,null);
		buf.append("&");
		unparseExpandQuestions(buf,null);
		// filter escapes & as &amp;, so the result suits HTML output, not a raw URL.
		return ResponseUtils.filter(buf.toString());
	}
	/**
	 * Map counterpart of getOrderedParams: values are unescaped, rotisserieId stays an Integer,
	 * view is included, and a null order keeps the current one.
	 */
	public HashMap getOrderedParamsMap(String order) {
		HashMap result = new HashMap();
		result.put("rotisserieId", getRotisserieId());
		result.put("view", getView());
		if (order != null) {
			result.put("order", order);
		} else {
			result.put("order", getOrder());
		}
		result.put("expand", getExpand());
		result.put("expandPolls", getExpandPolls());
		result.put("expandQuestions", getExpandQuestions());
		return result;
	}
	
	/**
	 * Link that expands one round: roundOrder replaces expand, so 4 gives expand=4. roundOrder
	 * must not be null here, since toString is called on it.
	 */
	public String getExpandParams(Integer roundOrder) {
		StringBuffer buf = new StringBuffer();
		unparseRotisserie(buf);
		buf.append("&");
		unparseOrder(buf,null);
		buf.append("&");
		unparseExpand(buf,roundOrder.toString());
		buf.append("&");
		unparseExpandPolls(buf,null);
		buf.append("&");
		unparseExpandQuestions(buf,null);
		return ResponseUtils.filter(buf.toString());
	}

	/**
	 * Unlike getExpandParams, a null roundOrder is allowed and keeps the current expand; a
	 * non-null one is stored as an Integer, not a string.
	 */
	public HashMap getExpandParamsMap(Integer roundOrder) {
		HashMap result = new HashMap();
		result.put("rotisserieId", getRotisserieId());
		result.put("order", getOrder());
		result.put("view", getView());
		if (roundOrder == null) {
			result.put("expand", getExpand());
		} else {
			result.put("expand", roundOrder);
		}
		result.put("expandPolls", getExpandPolls());
		result.put("expandQuestions", getExpandQuestions());
		return result;
	}
	
	/**
	 * Link with expand=all; order, polls and questions keep their current values.
	 */
	public String getExpandAllParams() {
		StringBuffer buf = new StringBuffer();
		unparseRotisserie(buf);
		buf.append("&");
		unparseOrder(buf, null);
		buf.append("&");
		unparseExpand(buf,EXPAND_ALL);
		buf.append("&");
		unparseExpandPolls(buf,null);
		buf.append("&");
		unparseExpandQuestions(buf,null);
		return ResponseUtils.filter(buf.toString());
	}

	public HashMap getExpandAllParamsMap() {
		HashMap result = new HashMap();
		result.put("rotisserieId", getRotisserieId());
		result.put("order", getOrder());
		result.put("view", getView());
		result.put("expand", EXPAND_ALL);
		result.put("expandPolls", getExpandPolls());
		result.put("expandQuestions", getExpandQuestions());
		return result;
	}
	
	/**
	 * Collapse link: the expand pair is left out entirely, so a request built from it carries no
	 * expand, and a fresh form keeps its empty default, meaning no round is expanded.
	 */
	public String getExpandNoneParams() {
		StringBuffer buf = new StringBuffer();
		unparseRotisserie(buf);
		buf.append("&");
		unparseOrder(buf, null);
		buf.append("&");
		unparseExpandPolls(buf,null);
		buf.append("&");
		unparseExpandQuestions(buf,null);
		return ResponseUtils.filter(buf.toString());
	}
	
	/**
	 * Map counterpart of getExpandNoneParams, likewise with no expand key.
	 */
	public HashMap getExpandNoneParamsMap() {
		HashMap result = new HashMap();
		result.put("rotisserieId", getRotisserieId());
		result.put("order", getOrder());
		result.put("view", getView());
		result.put("expandPolls", getExpandPolls());
		result.put("expandQuestions", getExpandQuestions());
		return result;
	}
	/**
	 * Only builder that overrides view, and it has no query-string counterpart.
	 */
	public HashMap getViewParamsMap(String viewParam) {
		HashMap result = new HashMap();
		result.put("rotisserieId", getRotisserieId());
		result.put("order", getOrder());
		result.put("expand", getExpand());
		result.put("view", viewParam);
		result.put("expandPolls", getExpandPolls());
		result.put("expandQuestions", getExpandQuestions());
		return result;
	}

	/**
	 * The four polls and questions string builders each override either expandPolls or
	 * expandQuestions with its all or none constant and copy every other value from the form.
	 */
	public String getExpandPollsAllParams() {
		StringBuffer buf = new StringBuffer();
		unparseRotisserie(buf);
		
		buf.append("&");
		unparseOrder(buf, null);
		buf.append("&");
		unparseExpand(buf,null);
		buf.append("&");
		unparseExpandPolls(buf,POLLS_EXPAND_ALL);
		buf.append("&");
		unparseExpandQuestions(buf,null);
		return ResponseUtils.filter(buf.toString());
	}

	/**
	 * Same override as getExpandPollsAllParams, but the values are unescaped and view is added.
	 */
	public HashMap getExpandPollsAllParamsMap() {
		HashMap result = new HashMap();
		result.put("rotisserieId", getRotisserieId());
		result.put("order", getOrder());
		result.put("view", getView());
		result.put("expand", getExpand());
		result.put("expandPolls", POLLS_EXPAND_ALL);
		result.put("expandQuestions", getExpandQuestions());
		return result;
	}
	
	public String getExpandPollsNoneParams() {
		StringBuffer buf = new StringBuffer();
		unparseRotisserie(buf);
		buf.append("&");
		unparseOrder(buf, null);
		buf.append("&");
		unparseExpand(buf,null);
		buf.append("&");
		unparseExpandPolls(buf,POLLS_EXPAND_NONE);
		buf.append("&");
		unparseExpandQuestions(buf,null);
		return ResponseUtils.filter(buf.toString());
	}
	
	public HashMap getExpandPollsNoneParamsMap() {
		HashMap result = new HashMap();
		result.put("rotisserieId", getRotisserieId());
		result.put("order", getOrder());
		result.put("view", getView());
		result.put("expand", getExpand());
		result.put("expandPolls", POLLS_EXPAND_NONE);
                result.put("expandQuestions",getExpandQuestions()); 
		return result;
	}
	public String getExpandQuestionsAllParams() {
		StringBuffer buf = new StringBuffer();
		unparseRotisserie(buf);
		buf.append("&");
		unparseOrder(buf, null);
		buf.append("&");
		unparseExpand(buf,null);
		buf.append("&");
		unparseExpandPolls(buf,null);
		buf.append("&");
		unparseExpandQuestions(buf,QUESTIONS_EXPAND_ALL);
		return ResponseUtils.filter(buf.toString());
	}

	public HashMap getExpandQuestionsAllParamsMap() {
		HashMap result = new HashMap();
		result.put("rotisserieId", getRotisserieId());
		result.put("order", getOrder());
		result.put("view", getView());
		result.put("expand", getExpand());
		result.put("expandPolls", getExpandPolls());
		result.put("expandQuestions", QUESTIONS_EXPAND_ALL);
		return result;
	}
	
	public String getExpandQuestionsNoneParams() {
		StringBuffer buf = new StringBuffer();
		unparseRotisserie(buf);
		buf.append("&");
		unparseOrder(buf, null);
		buf.append("&");
		unparseExpand(buf,null);
		buf.append("&");
		unparseExpandPolls(buf,null);
		buf.append("&");
		unparseExpandQuestions(buf,QUESTIONS_EXPAND_NONE);
		return ResponseUtils.filter(buf.toString());
	}
	
	public HashMap getExpandQuestionsNoneParamsMap() {
		HashMap result = new HashMap();
		result.put("rotisserieId", getRotisserieId());
		result.put("order", getOrder());
		result.put("view", getView());
		result.put("expand", getExpand());
		result.put("expandPolls", getExpandPolls());
                result.put("expandQuestions",QUESTIONS_EXPAND_NONE);
		return result;
	}
}
