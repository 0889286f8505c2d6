/*
 * Plain holder for one vocabulary entry, pairing a numeric ID with its text; AdapterWord uses the
 * ID to find its picture by drawable name.
 */
package com.zallara.epd2;

public class Word {
	private int ID;
	private String wordString;
	public Word(int iD, String wordString) {
		super();
		ID = iD;
		this.wordString = wordString;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getWordString() {
		return wordString;
	}
	public void setWordString(String wordString) {
		this.wordString = wordString;
	}
}
