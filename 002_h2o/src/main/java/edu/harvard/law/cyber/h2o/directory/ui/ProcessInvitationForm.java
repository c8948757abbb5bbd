package edu.harvard.law.cyber.h2o.directory.ui;

import org.apache.struts.action.ActionForm;

public class ProcessInvitationForm extends ActionForm {
	private Integer requestId;

	/**
	 * @return the requestId
	 */
	public Integer getRequestId() {
		return requestId;
	}

	/**
	 * @param requestId
	 *            the requestId to set
	 */
	public void setRequestId(Integer requestId) {
		this.requestId = requestId;
	}

}
