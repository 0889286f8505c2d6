package com.zallara.epd2;

import java.io.Serializable;

public class HighScore implements Serializable, Comparable{
	private String playerName;
	private int points;
	private long milis;
	
	public HighScore(String playerName, int points, long milis) {
		this.playerName = playerName;
		this.points = points;
		this.milis = milis;
	}

	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public long getMilis() {
		return milis;
	}

	public void setMilis(long milis) {
		this.milis = milis;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}
	
	/**
	 * Orders higher points first and, on equal points, smaller milis first. For example, 10 points
	 * sorts before 8, and 10 in 30000 ms sorts before 10 in 45000 ms. Equal points and milis
	 * compare as 0.
	 */
	@Override
	public int compareTo(Object anotherHighScore) {
		HighScore x = (HighScore)anotherHighScore;
		if(x.getPoints()==this.getPoints()) {
			return Long.compare(this.getMilis(), x.getMilis());
		}
		return (x.getPoints()>this.getPoints())?1:-1;
	}
}
