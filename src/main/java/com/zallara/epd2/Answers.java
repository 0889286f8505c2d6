/*
 * Static, process-wide store for a quiz round's results: a lazily created list of answer flags,
 * the points, and a time in milliseconds.
 */
package com.zallara.epd2;

import java.util.Vector;

public class Answers {
	private static Vector<Boolean> answers;
	private static int points;
	private static long timeMilis;
	
	public static Vector<Boolean> getAnswers() {
		if(answers==null) {
			answers = new Vector<Boolean>(20);
		}
		return answers;
	}
	public static int getPoints() {
		return points;
	}
	public static void setPoints(int points) {
		Answers.points = points;
	}
	public static long getTimeMilis() {
		return timeMilis;
	}
	public static void setTimeMilis(long timeMilis) {
		Answers.timeMilis = timeMilis;
	}
}
