/*
 * Keeps the resources Lucene index current: addResource appends a document built by
 * ResourceDocumentGenerator, and deleteResource removes documents by ID. Both methods open
 * ResourceSearchIndexReader's directory, do nothing when no index exists there, and share this
 * class's lock, so they never overlap.
 */
package edu.harvard.law.cyber.h2o.directory.app.search;

import edu.harvard.law.cyber.h2o.db.orb.Resource;
import edu.harvard.law.cyber.h2o.util.search.ResourceDocumentGenerator;

import java.io.IOException;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;

public class ResourceSearchIndexWriter {
	public static final StandardAnalyzer analyzer = new StandardAnalyzer();
	public static final String ID = "id";
	
	public static synchronized void addResource(Resource resource) throws IOException {
		// if the index directory exists, add the new document to it
		String indexDir = ResourceSearchIndexReader.getIndexDir();
		
		if (IndexReader.indexExists(indexDir)) {
		
			// Passing false opens the existing index rather than replacing it with an empty one.
			IndexWriter writer = new IndexWriter(indexDir, analyzer, false);
			try {
				writer.addDocument(ResourceDocumentGenerator.toDocument(resource));
			} finally {
				writer.close();
			}
		
		}

	}

	public static synchronized void deleteResource(Integer resourceID) throws IOException {
		String indexDir = ResourceSearchIndexReader.getIndexDir();
		if (IndexReader.indexExists(indexDir)) {
			IndexReader reader = IndexReader.open(indexDir);
			String resourceIDStr = resourceID.toString();
			Term resource = new Term(ID, resourceIDStr);
			try {
				// Deletes every document whose id field equals the ID's decimal string, for
				// example "42".
				reader.delete(resource);
			} finally {
				reader.close();
			}
		}
	}
}
