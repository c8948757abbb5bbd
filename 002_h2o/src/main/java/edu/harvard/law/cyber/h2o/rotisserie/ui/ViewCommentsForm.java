/*
 * Struts form that carries a rotisserie id and the PostViewer a comments page reads; its fields
 * are plain get/set pairs.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import org.apache.struts.action.ActionForm;

public class ViewCommentsForm extends ActionForm {
	private PostViewer postViewer;
	private Integer rotisserieId;

	public void setPostViewer(PostViewer postViewer) {
		this.postViewer = postViewer;
	}

	public PostViewer getPostViewer() {
		return postViewer;
	}

	public void setRotisserieId(Integer rotisserieId) {
		this.rotisserieId = rotisserieId;
	}

	public Integer getRotisserieId() {
		return rotisserieId;
	}
}
