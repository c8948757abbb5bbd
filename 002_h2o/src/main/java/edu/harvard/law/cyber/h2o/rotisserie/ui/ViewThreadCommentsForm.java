/*
 * Adds a root post id, its title and a round order to the fields inherited from ViewCommentsForm,
 * as plain get/set properties with no checks or defaults.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

public class ViewThreadCommentsForm extends ViewCommentsForm{
	private Integer rootPostId;
	private String rootPostTitle;
	private Integer roundOrder;
	public void setRootPostId(Integer rootPostId){
		this.rootPostId=rootPostId;
	}
	public Integer getRootPostId(){
		return rootPostId;
	}
	public void setRootPostTitle (String rootPostTitle){
		this.rootPostTitle=rootPostTitle;
	}
	public String getRootPostTitle(){
		return rootPostTitle;
	}
	public void setRoundOrder(Integer roundOrder){
		this.roundOrder=roundOrder;
	}
	public Integer getRoundOrder(){
		return roundOrder;
	}
}
