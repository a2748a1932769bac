/*
 * Lists thumbnails for one album chosen by the int extra "viewAllKey". loadImagesFromServer builds
 * numbered URLs for that album into mStrings and sets the toolbar title; it makes no network
 * request itself. The adapter then receives mStrings. onItemClick shows the URL at a position in a
 * toast. A key outside 1 to 7, including the default 0, gives an empty list and leaves the title
 * unset.
 */
package com.calvavel.airtelconnect.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.calvavel.airtelconnect.R;
import com.calvavel.airtelconnect.ui.adapter.LazyImageLoadAdapter;

import java.util.ArrayList;

public class GalleryViewAllActivity extends ActionBarActivity {

	ListView list;
	LazyImageLoadAdapter adapter;
	private Toolbar toolbar;
	int viewAllType;
	String[] mStrings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_view_all);

		list = (ListView) findViewById(R.id.list);

		toolbar = (Toolbar) findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setIcon(R.drawable.logo);

		viewAllType = getIntent().getIntExtra("viewAllKey", 0);

		// Has to run before the adapter is built, because the adapter receives mStrings.
		loadImagesFromServer(viewAllType);

		adapter = new LazyImageLoadAdapter(GalleryViewAllActivity.this,
				mStrings);
		list.setAdapter(adapter);

		// Clears the loader's cache and then redraws the list.
		adapter.imageLoader.clearCache();
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onDestroy() {
		// Detaches the adapter before the activity is torn down.
		list.setAdapter(null);
		super.onDestroy();
	}

	/**
	 * Public click handler that repeats the clear-and-redraw step for whichever view it is
	 * attached to.
	 */
	public View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			adapter.imageLoader.clearCache();
			adapter.notifyDataSetChanged();
		}
	};

	public void onItemClick(int mPosition) {
		// mPosition must lie within 0 to mStrings.length - 1.
		String url = mStrings[mPosition];
		Toast.makeText(GalleryViewAllActivity.this,
				"Image URL : " + url, Toast.LENGTH_LONG).show();

	}

	private void loadImagesFromServer(int galleryType) {

		ArrayList<String> imgList = new ArrayList<String>();

		switch (galleryType) {
		case 1:
			imgList.clear();

			getSupportActionBar().setTitle("Day 1 - Arrival");

			// Indices 1 to 22 give 22 URLs, arival1_thumb.jpg through arival22_thumb.jpg. Case 2
			// gives 21 URLs, and cases 3 to 7 give 20 each.
			for (int index = 1; index < 23; index++) {
				
				imgList.add("http://gallery.example/event/2014/Day-1-Arrival2014/arival" + index + "_thumb.jpg");
			}
			break;

		case 2:
			imgList.clear();
			getSupportActionBar().setTitle("Day 1 - Evening Party");

			for (int index = 1; index < 22; index++) {
				
				imgList.add("http://gallery.example/event/2014/Day1-Eveningparty/evening_party" + index + "_thumb.jpg");
			}
			break;

		case 3:
			imgList.clear();
			getSupportActionBar().setTitle("Day 2 - Conference");

			for (int index = 1; index < 21; index++) {
				
				imgList.add("http://gallery.example/event/2014/Day2-Conference/conference" + index + "_thumb.jpg");
			}
			break;

		case 4:
			imgList.clear();
			getSupportActionBar().setTitle("Day 2 - Gala Evening");

			for (int index = 1; index < 21; index++) {
				
				imgList.add("http://gallery.example/event/2014/Day2-GalaEvening/gala_dinner" + index + "_thumb.jpg");
			}
			break;
			
		case 5:
			imgList.clear();
			getSupportActionBar().setTitle("Day 1 - Welcome Dinner");

			for (int index = 1; index < 21; index++) {
				
				// In cases 5 and 7 the number follows "_thumb", so index 3 gives
				// welcome_thumb3.jpg. The other cases put the number before it.
				imgList.add("http://gallery.example/event/2015/Day1-WelcomeDinner2015/welcome_thumb" 
						+ index + ".jpg");
			}
			break;
			
		case 6:
			imgList.clear();
			getSupportActionBar().setTitle("Day 2 - Conference");

			for (int index = 1; index < 21; index++) {
				
				imgList.add("http://gallery.example/event/2015/Day2-Conference2015/conference" 
						+ index + "_thumb.jpg");
			}
			break;
			
		case 7:
			imgList.clear();
			getSupportActionBar().setTitle("Day 2 - Gala Evening");
			for (int index = 1; index < 21; index++) {
				
				imgList.add("http://gallery.example/event/2015/Day2-GalaEvening2015/gala_thumb" 
						+ index + ".jpg");
			}
			break;
		}

		// Sizing the array to the list lets toArray fill it in place, in list order.
		mStrings = new String[imgList.size()];

		mStrings = imgList.toArray(mStrings);
	}

}
