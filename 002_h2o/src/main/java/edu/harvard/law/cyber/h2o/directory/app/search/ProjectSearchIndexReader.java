/*
 * Runs a free-text search over the projects Lucene index and returns up to 15 matching Lucene
 * Documents. searchAllProjects parses the form's query once per field (name, description,
 * keywords) with the shared StandardAnalyzer and ORs the three queries. getIndexDir resolves the
 * index path and caches it in the static indexDir, and ProjectSearchIndexWriter calls it so both
 * classes open the same directory.
 */
package edu.harvard.law.cyber.h2o.directory.app.search;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.directory.ui.SearchProjectsForm;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.log4j.helpers.OptionConverter;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.queryParser.TokenMgrError;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Searcher;

public class ProjectSearchIndexReader {
	/**
	 * Empty means not yet resolved; getIndexDir fills it on the first call and returns the cached
	 * value after that.
	 */
	public static String indexDir = "";
	public static final StandardAnalyzer analyzer = new StandardAnalyzer();
	public static final int MAX_HITS = 15;

	public static final String NAME = "name";
	public static final String KEYWORDS = "keywords";
	public static final String DESCRIPTION = "description";
	public static final String ID = "id";

	/**
	 * Returns an empty list when the index does not exist or the query text cannot be parsed, and
	 * null when opening, searching or closing the index throws an IOException, so callers must
	 * handle both empty and null.
	 */
	public static ArrayList searchAllProjects(SearchProjectsForm searchForm) throws OrbException {
		Searcher searcher = null;
		Hits hits = null;

		ArrayList docs = new ArrayList();


		try {
			if (IndexReader.indexExists(getIndexDir())) {
				searcher = new IndexSearcher(getIndexDir());

				BooleanQuery query = new BooleanQuery();

				// generate the name, description, and keywords queries
				Query nameQuery = generateQuery(NAME, searchForm.getQuery());
				Query descriptionQuery = generateQuery(DESCRIPTION, searchForm.getQuery());
				Query keywordsQuery = generateQuery(KEYWORDS, searchForm.getQuery());
				// Each clause is neither required nor prohibited, so a project that matches in any
				// one field is returned.
				query.add(nameQuery, false, false);
				query.add(descriptionQuery, false, false);
				query.add(keywordsQuery, false, false);


				// begin search
				try {
					hits = searcher.search(query);
				} catch (NullPointerException e) {
					hits = null;
				}

				if (hits != null) {
					// Hits come ranked by score, so this keeps the best 15; for example, 40 hits
					// yield 15 documents and 6 hits yield 6.
					int end = java.lang.Math.min(hits.length(), MAX_HITS);
					for (int i = 0; i < end; i++) {
						Document d = hits.doc(i);
						docs.add(d);
					}
				}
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
					docs = null;
				}
			}
		}

		return docs;
	}




	public static String getIndexDir() throws IOException {
		if (indexDir.length() == 0) {
			Properties props = H2O.getProperties();
			String indexDirProp = props.getProperty("h2o.index.directory");
			// substVars expands ${name} references against the system properties, and "/projects"
			// is then appended before the path is made canonical.
			String dir = OptionConverter.substVars(indexDirProp, System.getProperties());
			dir = dir + "/projects";
			File file = new File(dir);
			indexDir = file.getCanonicalPath();
		}

		return indexDir;
	}

	private static Query generateQuery(String field, String text) throws ParseException {
		QueryParser qp = new QueryParser(field, analyzer);
		Query query = qp.parse(text);
		return query;
	}

}
