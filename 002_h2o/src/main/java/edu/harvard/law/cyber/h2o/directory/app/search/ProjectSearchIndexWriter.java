/*
 * Keeps the projects Lucene index in step with project changes: addProject appends a document
 * built by ProjectDocumentGenerator, and deleteProject removes documents by ID. Both methods use
 * ProjectSearchIndexReader's directory and do nothing when no index exists there. Both are
 * synchronized on this class, so an add and a delete never run at once.
 */
package edu.harvard.law.cyber.h2o.directory.app.search;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.util.search.ProjectDocumentGenerator;

import java.io.IOException;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;

public class ProjectSearchIndexWriter {
	public static final StandardAnalyzer analyzer = new StandardAnalyzer();
	public static final String ID = "id";

	public static synchronized void addProject(Project project) throws IOException {
		// if the index directory exists, add the new document to it
		String indexDir = ProjectSearchIndexReader.getIndexDir();

		if (IndexReader.indexExists(indexDir)) {

			// The false flag opens the existing index instead of creating a new, empty one.
			IndexWriter writer = new IndexWriter(indexDir, analyzer, false);
			try {
				writer.addDocument(ProjectDocumentGenerator.toDocument(project));
			} finally {
				writer.close();
			}

		}

	}

	public static synchronized void deleteProject(Integer projectID) throws IOException {
		String indexDir = ProjectSearchIndexReader.getIndexDir();

		if (IndexReader.indexExists(indexDir)) {
			IndexReader reader = IndexReader.open(indexDir);
			String projectIDStr = projectID.toString();
			Term project = new Term(ID, projectIDStr);
			try {
				// Removes every document whose id field equals the ID's decimal string.
				reader.delete(project);
			} finally {
				reader.close();
			}
		}
	}
}
