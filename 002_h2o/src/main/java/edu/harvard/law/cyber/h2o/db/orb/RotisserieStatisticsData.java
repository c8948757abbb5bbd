/*
 * Holds three counts for one rotisserie: rounds, posts and distinct posting users.
 * RotisserieStatisticsDataQuery.get fills them through the setters, and any count left unset stays
 * 0.
 */
package edu.harvard.law.cyber.h2o.db.orb;

/**
 * A value holder object for statistics data about a particular rotisserie.
 */
public class RotisserieStatisticsData {

	/**
	 * A count of rounds, not a list of them.
	 */
	private int rounds;
	private int numberOfActiveUsers;
	private int numberOfPosts;
	
	public int getRounds() {
		return rounds;
	}
	public void setRounds(int rounds) {
		this.rounds = rounds;
	}
	public int getNumberOfActiveUsers() {
		return numberOfActiveUsers;
	}
	public void setNumberOfActiveUsers(int numberOfActiveUsers) {
		this.numberOfActiveUsers = numberOfActiveUsers;
	}
	public int getNumberOfPosts() {
		return numberOfPosts;
	}
	public void setNumberOfPosts(int numberOfPosts) {
		this.numberOfPosts = numberOfPosts;
	}
	
}
