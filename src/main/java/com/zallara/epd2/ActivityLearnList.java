/*
 * Lists all words alphabetically below a text filter; picking a word opens ActivityLearnList2 with
 * its id. FilterList refills the single listItems list behind AdapterWord from the database on
 * every edit of the filter, so the adapter and the list share one list object. The database opened
 * in onCreate is closed when the user leaves by back, by picking an item, or in onDestroy.
 */
package com.zallara.epd2;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

public class ActivityLearnList extends ListActivity {
	private SQLiteDatabase db;
	private Cursor c;
	private ArrayList<Word> listItems;
	private AdapterWord adapter;
	private EditText filter;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learn_list);
        
        this.filter = (EditText) this.findViewById(R.id.LearnListFilter);
        this.filter.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Each finished edit queries again, so the list follows the filter text keystroke
				// by keystroke.
				FilterList(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
        this.listItems = new ArrayList<Word>();
        this.db = new DatabaseHelper(this).getReadableDatabase(); // open database for reading
        this.adapter = new AdapterWord(this, R.layout.learnlist_item, listItems);
        // Fills the list with every word before the adapter is attached.
        FilterList("");
        setListAdapter(adapter);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the filter on each resume fires afterTextChanged, which reloads the full list.
        ResetFilter(null);
    }
    public void ResetFilter(View b) {
        this.filter.setText("");
    }
    
    public void FilterList(String s) {
        this.listItems.clear();
        
        // Empty text lists every word; otherwise the text is bound inside %...% to match anywhere,
        // e.g. "at" matches "cat" and "water". Both queries sort case-insensitively.
        if (s.length() == 0) {
            this.c = db.rawQuery("SELECT wordID, wordString FROM Words ORDER BY wordString COLLATE NOCASE", new String[] { });
        } else {
            this.c = db.rawQuery("SELECT wordID, wordString FROM Words WHERE wordString LIKE '%' || ? || '%' ORDER BY wordString COLLATE NOCASE", new String[] { s });
        }
        
        this.c.moveToFirst();
        while (this.c.isAfterLast() == false) {
	    	this.listItems.add(new Word(this.c.getInt(0), this.c.getString(1)));
	    	this.c.moveToNext();
        }

		if (this.c != null) {
			this.c.close();
		}
        // The list was changed in place, so the adapter must be told to redraw.
        this.adapter.notifyDataSetChanged();
    }
	
	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, ActivityLearnMenu.class));
		if (this.db != null) {
			this.db.close();
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.db != null) {
			this.db.close();
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The database is closed before the detail screen opens, since that screen opens its own.
		if (this.db != null) {
			this.db.close();
		}
		Intent i = new Intent(this, ActivityLearnList2.class);
		// position indexes listItems directly, in the same filtered order the adapter shows.
		i.putExtra("wordID", this.listItems.get(position).getID());
		startActivity(i);
		finish();
	}
}
