/*
 * Shows a list of conference photos for one of two years, chosen by two tab labels. On creation
 * and on each tab click, loadImagesFromServer rebuilds the shared mStrings array of image URLs,
 * and a new LazyImageLoadAdapter is built from it and set on the ListView. The URLs must be built
 * before the adapter is made, because the adapter is given mStrings. The selected tab is painted
 * red and the other grey.
 */
package com.calvavel.airtelconnect.ui.fragments;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvavel.airtelconnect.R;
import com.calvavel.airtelconnect.ui.adapter.LazyImageLoadAdapter;
import com.calvavel.airtelconnect.utils.Utility;

import java.util.ArrayList;

public class GalleryFragment extends Fragment {
	
	LazyImageLoadAdapter adapter;
	ListView list;
	String[] mStrings;
	TextView tv2014tab,tv2015tab;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_gallery, container, false);

		init(rootView);		
		
		// Type 8 picks the 2014 set, matching the red 2014 tab set in init.
		loadImagesFromServer(8);
		adapter = new LazyImageLoadAdapter(getActivity(),mStrings);
		list.setAdapter(adapter);
		// The image loader's cache is cleared only here, on view creation, and not on tab clicks.
		adapter.imageLoader.clearCache();
		adapter.notifyDataSetChanged();

		return rootView;
	}

	private void init(View v) {
		list = (ListView) v.findViewById(R.id.list);
		tv2014tab=(TextView)v.findViewById(R.id.tv2014tab);
		tv2015tab=(TextView)v.findViewById(R.id.tv2015tab);

		tv2014tab.setBackgroundColor(Color.parseColor("#FE0000"));
		tv2015tab.setBackgroundColor(Color.parseColor("#808080"));

		tv2014tab.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				tv2014tab.setBackgroundColor(Color.parseColor("#FE0000"));
				tv2015tab.setBackgroundColor(Color.parseColor("#808080"));

				loadImagesFromServer(8);
				adapter = new LazyImageLoadAdapter(getActivity(),mStrings);
				list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		});
		tv2015tab.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				tv2015tab.setBackgroundColor(Color.parseColor("#FE0000"));
				tv2014tab.setBackgroundColor(Color.parseColor("#808080"));

				loadImagesFromServer(9);
				adapter = new LazyImageLoadAdapter(getActivity(),mStrings);
				list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Requires the ImageView to already hold a BitmapDrawable, because of the cast; the corner
	 * radius is 20.
	 */
	private void applyRoundCornerImage(ImageView v) {
		v.setImageBitmap(Utility.getRoundedCornerBitmap(((BitmapDrawable) v.getDrawable()).getBitmap(), 20));
	}

	/**
	 * Type 8 gives 22 URLs numbered 01 to 22 for 2014, and type 9 gives 21 URLs numbered 01 to 21
	 * for 2015. Any other value leaves mStrings empty.
	 */
	private void loadImagesFromServer(int galleryType) {
		ArrayList<String> arr = new ArrayList<String>();

		switch (galleryType) {
		case 8:
			arr.clear();
			for (int i = 1; i < 23; i++) {
				String iStr = null;
				// Pads to two digits, so i=7 gives "07" and i=12 gives "12".
				if(i<10){
					iStr = "0"+i;
				}else{
					iStr = i+"";
				}
				arr.add("http://203.0.113.10/~gallery/images/2014/conf-2014-"+iStr+".jpg");	
			}
			
			break;
			
		case 9:
			arr.clear();
			for (int i = 1; i < 22; i++) {
				String iStr = null;
				if(i<10){
					iStr = "0"+i;
				}else{
					iStr = i+"";
				}
				arr.add("http://203.0.113.10/~gallery/images/2015/conf-2015-"+iStr+".jpg");	
			}
			break;

		default:
			break;
		}

		// This assigns a new array, so adapters built earlier keep their old array.
		mStrings = new String[arr.size()];
		mStrings = arr.toArray(mStrings);
	}

}
