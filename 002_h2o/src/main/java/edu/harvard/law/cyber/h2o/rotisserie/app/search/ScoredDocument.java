/*
 * Pairs a Lucene Document with its search score; the title and URL getters return the stored
 * "title" and "url_key" fields, or an empty string when no document is held.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.search;

import org.apache.lucene.document.Document;

public class ScoredDocument {
  private Document doc = null;
  private float score = 0;
  ScoredDocument(Document doc, float score) {
    this.doc = doc;
    this.score = score;
  }

  public float getScore() {
    return score;
  }

  public String getTitle() {
    String title = "";
    if (doc != null) {
      title = doc.get("title");
    }
    return title;
  }

  public String getUrl() {
    String url = "";
    if (doc != null) {
      url = doc.get("url_key");
    }
    return url;
  }
}
