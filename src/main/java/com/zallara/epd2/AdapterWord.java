package com.zallara.epd2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List adapter that pairs each word with its picture and recycles row views through ItemHolder.
 */
public class AdapterWord extends ArrayAdapter<Word> {

	static class ItemHolder {
		TextView szoveg;
		ImageView kep;
	}

	private Word sel;
	private ArrayList<Word> items;
	private Activity context;
	private int rowResource;
	private static Resources res;

	public AdapterWord(Context context, int layoutResourceId, ArrayList<Word> objects) {
		super(context, layoutResourceId, objects);
		this.context = (Activity)context;
		this.rowResource = layoutResourceId;
		this.items = objects;
		res = context.getResources();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ItemHolder holder = null;

		// A new row inflates and looks up its child views once. Recycled rows reuse the holder
		// stored in the tag.
		if(row == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			row = inflater.inflate(rowResource, parent, false);

			holder = new ItemHolder();

			holder.szoveg = (TextView)row.findViewById(R.list_item.szoveg);
			holder.kep=(ImageView)row.findViewById(R.list_item.kep);
			row.setTag(holder);
		}
		else {
			holder = (ItemHolder)row.getTag();
		}
		// Any failure while binding is swallowed, and the row is returned as is. A drawable name
		// that resolves to no resource gives id 0, which clears the picture.
		try {
			sel = items.get(position);

			if(holder!=null) {
				holder.szoveg.setText(sel.getWordString());
				
				// Small screens use the "p64a" set and others "p128a". The suffix is the word ID.
				if((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					holder.kep.setImageResource(res.getIdentifier("p64a"+sel.getID(),"drawable",context.getPackageName()));
				}
				else {
					holder.kep.setImageResource(res.getIdentifier("p128a"+sel.getID(),"drawable",context.getPackageName()));
				}
				// Hides the image rather than leaving an empty gap when no picture was set, and shows
				// it again when a recycled row gets a word with a picture.
				if(holder.kep.getDrawable() == null) {
					holder.kep.setVisibility(View.GONE);
				}
				else {
					holder.kep.setVisibility(View.VISIBLE);
				}
			}
		}
		catch(Exception e) {
		}

		return row;
	}
}
