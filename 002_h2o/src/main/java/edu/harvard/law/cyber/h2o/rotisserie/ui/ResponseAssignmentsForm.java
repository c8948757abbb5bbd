/*
 * Struts form for answering a response assignment. It carries the response title and body, the
 * submit button's action, the assignment id, a best-post flag and an optional poll subform.
 * getWordCount measures the body. validate joins the poll's own validation with required-field
 * checks when the response is posted.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class ResponseAssignmentsForm extends AssignmentsForm
{
  private String responseTitleText = null;
  private String responseBodyText = null;
  private String formAction;
  private Integer assignmentId = null;
  private boolean isMyBestPost = false;
  private boolean containsPoll = false;
  private PollAssignmentsForm poll = new PollAssignmentsForm();

  
  public String getResponseTitleText()
  {
    return this.responseTitleText;
  }

  public void setResponseTitleText(String responseTitleText)
  {
    this.responseTitleText = responseTitleText;
  }

  public String getFormAction()
  {
    return this.formAction;
  }

  public void setFormAction(String formAction)
  {
    this.formAction = formAction;
  }

  public String getResponseBodyText()
  {
    return this.responseBodyText;
  }

  public void setResponseBodyText(String responseBodyText)
  {
    this.responseBodyText = responseBodyText;
  }

	public Integer getAssignmentId() {
		return assignmentId;
	}
  
	public void setAssignmentId(Integer assignmentId) {
		this.assignmentId = assignmentId;
	}

	public boolean isMyBestPost()
	{
		return isMyBestPost;
	}

	public void setMyBestPost(boolean isMyBestPost)
	{
		this.isMyBestPost = isMyBestPost;
	}

	public boolean isContainsPoll()
	{
		return containsPoll;
	}

	public void setContainsPoll(boolean containsPoll)
	{
		this.containsPoll = containsPoll;
	}

	public PollAssignmentsForm getPoll()
	{
		return poll;
	}

	public void setPoll(PollAssignmentsForm poll)
	{
		this.poll = poll;
	}

	/**
	 * Counts runs of non-whitespace split on StringTokenizer's default delimiters (space, tab,
	 * newline, carriage return, form feed): "one  two\nthree" gives 3, and a null or blank body
	 * gives 0.
	 */
	public int getWordCount()
	{
		int wordCount = 0;
		if (responseBodyText != null)
		{
			StringTokenizer st = new StringTokenizer(responseBodyText);
			while (st.hasMoreTokens())
			{
				wordCount ++;
				st.nextToken();
			}
			return wordCount;
		}
		else return wordCount;
	}
	
  public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
  {
  	ActionErrors errors = new ActionErrors();
  	
  	//	 Support polls.
  	if (containsPoll) errors = poll.validate(mapping, request);
  	
  	// Title and body are required only when the button is "Post Response"; other actions skip
  	// these checks.
  	if ("Post Response".equals(formAction))
  	{
	    requireValue(errors, "responseTitleText");
	    requireValue(errors, "responseBodyText");
  	}
  	  
  	return errors;
  }
}
