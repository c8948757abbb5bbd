package edu.harvard.law.cyber.h2o.rotisserie.ui;

/**
 * Adds the author whose posts are shown to the comments form: the user id comes from the request
 * parameter, and PrepareViewCommentsAction sets the user name to show.
 */
public class ViewUserCommentsForm extends ViewCommentsForm {
	private Integer userId;
	private String userName;
	public void setUserId(Integer userId){
		this.userId=userId;
	}
	public Integer getUserId(){
		return userId;
	}
	public void setUserName(String userName){
		this.userName=userName;
	}
	public String getUserName(){
		return userName;
	}
}
