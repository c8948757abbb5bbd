/*
 * Extends SearchForm only with the constant keys "name" and "id".
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.util.search.SearchForm;

public class SearchProjectsForm extends SearchForm {
	public static final String NAME = "name";
	public static final String ID = "id";
}
