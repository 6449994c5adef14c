/*
 * Platform contract for signing in, submitting a score and showing leaderboards.
 */
package com.dorvanor.jellypop.underwatercandypop.match3test;

public interface Leaderboards {

	public void signIn();

	public void submitScore(int score);

	public void showLeaderboards();

}
