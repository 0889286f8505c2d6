/*
 * Lists the category names from the Categories table and, on a tap, opens ActivityLearnByCategory2
 * for that category. onCreate opens the read-only database once and keeps it in db for the click
 * handler. The click path and the back path each close it before this activity ends. A category is
 * passed on as the cID found by matching the tapped name.
 */
package com.zallara.epd2;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Vector;

public class ActivityLearnByCategory extends ListActivity {
	
	private SQLiteDatabase db;
	/**
	 * Filled once in onCreate, in the order the query returns rows. List positions follow that
	 * order.
	 */
	private Vector<String> categories = new Vector<String>();
	
	@Override
	public void onCreate(Bundle icicle) {
	      super.onCreate(icicle);
	      
	      //open database as read only
	      db = new DatabaseHelper(this).getReadableDatabase();
	      //Get categories from database
	      String sql = "SELECT categoryName FROM Categories";
	      // The query has no ? placeholders, so the argument array is empty.
	      Cursor categoryCursor = db.rawQuery(sql,new String[]{});
	      // With no rows, moveToFirst fails and isAfterLast is already true, so the loop adds
	      // nothing and the list is empty.
	      categoryCursor.moveToFirst();
	      while (categoryCursor.isAfterLast() == false) {
		     String category = categoryCursor.getString(0);
		     categories.add(category);
		     categoryCursor.moveToNext();
	      }
	      if(categoryCursor != null){
	    	  categoryCursor.close();
	      }
	      //turn categories to array
	      String[] values = categories.toArray(new String[categories.size()]);
	      //show the array in the list
	      ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, values);
	      setListAdapter(adapter);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		//Get id of the selected category
		int category = 0;
	    String sql = "SELECT cID FROM Categories WHERE categoryName=?";
	    // The tapped name is bound as a ? parameter, so quotes in a name cannot break the SQL.
	    Cursor categoryCursor = db.rawQuery(sql, new String[]{(String)getListAdapter().getItem(position)});
	    categoryCursor.moveToFirst();
	    // If several rows share the name, the last cID read wins. With no match, category stays 0.
	    while (categoryCursor.isAfterLast() == false) {
		     category = categoryCursor.getInt(0);
		     categoryCursor.moveToNext();
	    }
	    if(categoryCursor != null){
	    	  categoryCursor.close();
	    }
	    // db is opened only in onCreate and this activity finishes just below, so no later query
	    // needs it.
	    if (db != null) {
	    	db.close();
	    }
	    Intent i = new Intent(this, ActivityLearnByCategory2.class);
        i.putExtra("category", category);
        startActivity(i);
        finish();
	}
	
	@Override
	public void onBackPressed() {
		// By default, super.onBackPressed already finishes the activity. The learn menu is then
		// started explicitly as the way back, and the shared database is closed.
		super.onBackPressed();
		startActivity(new Intent(this, ActivityLearnMenu.class));
		if (db != null) {
			db.close();
		}
		finish();
	}

}
