/*
 * Backs a list whose rows are single ImageViews, one per URL in the array. getView reuses a
 * recycled row, gives it a click listener for its position, and asks this adapter's imageLoader to
 * fill it. A click goes to onItemClick on whichever of two activities hosts the list: ActivityHome
 * gets the URL and the loader, GalleryViewAllActivity only the position.
 */
package com.calvavel.airtelconnect.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calvavel.airtelconnect.R;
import com.calvavel.airtelconnect.ui.ActivityHome;
import com.calvavel.airtelconnect.ui.GalleryViewAllActivity;

/**
 * One row a URL, its image loaded by imageLoader; a tap is handed on to the activity.
 */
public class LazyImageLoadAdapter extends BaseAdapter {

	private final Activity activity;
	private final String[] data;
	private final LayoutInflater inflater;
	/**
	 * Each adapter makes its own loader, though all loaders share one static thread pool.
	 */
	public ImageLoader imageLoader;

	public LazyImageLoadAdapter(Activity a, String[] d) {
		activity = a;
		data = d;
		inflater = LayoutInflater.from(a);
		imageLoader = new ImageLoader(a.getApplicationContext());
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) (convertView == null ? inflater.inflate(
				R.layout.gallery_item, parent, false) : convertView);
		// A new listener is made on each call because a recycled row now stands for a different
		// position.
		image.setOnClickListener(new OnItemClickListener(position));
		imageLoader.displayImage(data[position], image);
		return image;
	}

	private class OnItemClickListener implements View.OnClickListener {
		private final int mPosition;

		OnItemClickListener(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
			// Any other hosting activity does nothing on a tap.
			if (activity instanceof ActivityHome) {
				((ActivityHome) activity).onItemClick(data[mPosition], imageLoader);
			} else if (activity instanceof GalleryViewAllActivity) {
				((GalleryViewAllActivity) activity).onItemClick(mPosition);
			}
		}
	}

}
