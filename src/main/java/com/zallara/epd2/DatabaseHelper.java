package com.zallara.epd2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The word database. On first use it creates Categories(cID, categoryName) and
 * Words(wordID, wordString, categoryID) and fills them from assets/words.txt, a category a line as
 * "name: word, word, ...". IDs run from 1 in file order, and word N has the drawables p64aN,
 * p128aN and p512aN.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private Context context;

	public DatabaseHelper(Context context) {
		super(context, "words.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE Categories (cID INTEGER PRIMARY KEY, categoryName TEXT)");
		db.execSQL("CREATE TABLE Words (wordID INTEGER PRIMARY KEY, wordString TEXT, categoryID INTEGER)");
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open("words.txt"), "UTF-8"));
			String line;
			int categoryID = 0;
			while ((line = in.readLine()) != null) {
				String[] nameAndWords = line.split(":");
				categoryID++;
				db.execSQL("INSERT INTO Categories (cID, categoryName) VALUES (?, ?)", new Object[] { categoryID, nameAndWords[0].trim() });
				for (String word : nameAndWords[1].split(",")) {
					db.execSQL("INSERT INTO Words (wordString, categoryID) VALUES (?, ?)", new Object[] { word.trim(), categoryID });
				}
			}
			in.close();
		} catch (IOException e) {
			throw new RuntimeException("Cannot read assets/words.txt", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
