/*
 * Searches the resources Lucene index for resources that resemble a title or description and
 * returns up to 15 Lucene Documents. The form-based search ORs a fuzzy title query, a fuzzy
 * description query and a parsed query on tokenized_title. When the form names a resource, the
 * title match becomes required and that resource is dropped from the results. getIndexDir caches
 * the index path, and ResourceSearchIndexWriter uses the same path.
 */
package edu.harvard.law.cyber.h2o.directory.app.search;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.directory.ui.ResourceForm;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.helpers.OptionConverter;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.queryParser.TokenMgrError;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.FuzzyQuery;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Searcher;

public class ResourceSearchIndexReader {

	/**
	 * Stays empty until getIndexDir resolves it; this cache is separate from the project reader's
	 * because its path ends in "/resources".
	 */
	public static String indexDir = "";
	public static final StandardAnalyzer analyzer = new StandardAnalyzer();
	public static final int MAX_HITS = 15;

	public static final String TITLE = "title";
	public static final String TOKENIZED_TITLE = "tokenized_title";
	public static final String ID = "id";
	public static final String DESCRIPTION = "description";

	/**
	 * The single term serves as both title and description, and no resource ID is set on the form.
	 */
	public static ArrayList searchAllResources(String queryTerm) {
		ResourceForm form = new ResourceForm();
		form.setTitle(queryTerm);
		form.setDescription(queryTerm);
		return searchAllResources(form);
	}

	/**
	 * Returns an empty list when the index is absent or the title will not parse, and null when
	 * opening or searching the index throws an IOException.
	 */
	public static ArrayList searchAllResources(ResourceForm resourceForm) {
		Searcher searcher = null;
		Hits hits = null;

		ArrayList docs = new ArrayList();


		try {
			if (IndexReader.indexExists(getIndexDir())) {
				searcher = new IndexSearcher(getIndexDir());

				BooleanQuery query = new BooleanQuery();

				// generate the title,description, and tokenized_title queries
				Query titleQuery = generateFuzzyQuery(TITLE, resourceForm.getTitle());
				Query descriptionQuery = generateFuzzyQuery(DESCRIPTION, resourceForm.getDescription());
				Query tokenizedTitleQuery = generateQuery(TOKENIZED_TITLE, resourceForm.getTitle());

				if (resourceForm.getResourceID() != null) {
					// When a resource ID is given, a document must match the title fuzzily; the
					// other clauses only raise its score.
					query.add(titleQuery, true, false);
				} else {
					query.add(titleQuery, false, false);
				}

				query.add(descriptionQuery, false, false);


				query.add(tokenizedTitleQuery, false, false);


				// begin search
				try {
					hits = searcher.search(query);
				} catch (NullPointerException e) {
					hits = null;
				}

				if (hits != null) {
					int end = java.lang.Math.min(hits.length(), MAX_HITS);
					for (int i = 0; i < end; i++) {
						Document d = hits.doc(i);
						if (resourceForm.getResourceID() != null) {
							// leave out the resource the form itself refers to
							Integer docResourceID = Integer.decode(d.get(ID));
							Integer formResourceID = resourceForm.getResourceID();
							// Filtering happens after the cut to MAX_HITS, so leaving out the
							// form's own resource can return 14 results; for example, if form ID 7
							// is among the top 15 of 20 hits, 14 documents come back.
							if (docResourceID.compareTo(formResourceID) != 0) {
								docs.add(d);
							}
						} else {
							docs.add(d);
						}
					}
				}
				// Closing here and setting the variable to null keeps the finally block from
				// closing the searcher a second time.
				searcher.close();
				searcher = null;
			}
		} catch (ParseException e) {
			docs = new ArrayList();
		} catch (TokenMgrError e) {
			docs = new ArrayList();
		} catch (IOException e) {
			docs = null;
		} finally {
			if (searcher != null) {
				try {
					searcher.close();
				} catch (IOException e) {
					// already failing; keep the earlier outcome
				}
			}
		}

		return docs;
	}




	public static String getIndexDir() throws IOException {
		if (indexDir.length() == 0) {
			Properties props = H2O.getProperties();
			String indexDirProp = props.getProperty("h2o.index.directory");
			String dir = OptionConverter.substVars(indexDirProp, System.getProperties());
			dir = dir + "/resources";
			File file = new File(dir);
			indexDir = file.getCanonicalPath();
		}

		return indexDir;
	}

	/**
	 * The value is used unanalyzed as a single term, so its case and spacing take part in the
	 * fuzzy match.
	 */
	private static Query generateFuzzyQuery(String field, String value) {
		// Lucene 1.4.3 refuses a fuzzy term no longer than its prefix: an empty value matches nothing
		if (value == null || value.length() == 0) return new BooleanQuery();
		Term term = new Term(field, value);
		FuzzyQuery query = new FuzzyQuery(term);
		return query;
	}

	private static Query generateQuery(String field, String text) throws ParseException {
		QueryParser qp = new QueryParser(field, analyzer);
		Query query = qp.parse(text);
		return query;
	}

	/**
	 * Splits on StringTokenizer's default whitespace delimiters; for example, "Civil  Procedure
	 * Notes" gives three tokens.
	 */
	private static ArrayList parseTitle(String title) {
		// this method splits Strings up to be tokenized.
		ArrayList tokens = new ArrayList();
		StringTokenizer st = new StringTokenizer(title);
		while (st.hasMoreTokens()) {
			String tok = st.nextToken();
			tok = tok.trim();
			tokens.add(tok);
		}
		return tokens;
	}

}
