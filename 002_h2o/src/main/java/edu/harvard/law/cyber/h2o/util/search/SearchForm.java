package edu.harvard.law.cyber.h2o.util.search;

import java.util.ArrayList;

import org.apache.struts.action.ActionForm;

/**
 * Form bean of the search pages: the query text, the search type (a forward name of
 * ToggleSearchAction, e.g. "Resources" or "ProjectPosts"), the hits found, and the index of the
 * first hit to show (-1 until a search has set it).
 */
public class SearchForm extends ActionForm {

  private String query;

  private String type;

  private ArrayList hits;

  private int start = -1;

  public String getQuery() {
    return query;
  }

  public void setQuery(String query) {
    this.query = query;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public ArrayList getHits() {
    return hits;
  }

  public void setHits(ArrayList hits) {
    this.hits = hits;
  }

  public int getStart() {
    return start;
  }

  public void setStart(int start) {
    this.start = start;
  }
}
