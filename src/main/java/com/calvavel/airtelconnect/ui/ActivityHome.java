/*
 * Main screen that hosts a navigation drawer and swaps content fragments into the myPushedFragment
 * container. Each drawer item builds a new fragment and passes it to moveToFragment, which
 * replaces the container's content and sets the toolbar title. onResume works the other way, from
 * the fragment currently in the container to its title and the checked drawer item. That mapping
 * relies on menu positions 0 to 8 following the order of the fragment types. The activity also
 * starts GCM registration in every onCreate. It offers onItemClick, which loads a tapped image in
 * the background, encodes it as Base64 PNG and opens ShowPhotoActivity.
 */
package com.calvavel.airtelconnect.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.MapsInitializer;
import com.calvavel.airtelconnect.R;
import com.calvavel.airtelconnect.pushnotification.GcmRegIdFetcher;
import com.calvavel.airtelconnect.ui.adapter.ImageLoader;
import com.calvavel.airtelconnect.ui.fragments.AboutCityFragment;
import com.calvavel.airtelconnect.ui.fragments.AboutVenueFragment;
import com.calvavel.airtelconnect.ui.fragments.AgendaFragment;
import com.calvavel.airtelconnect.ui.fragments.AirportTransferFragment;
import com.calvavel.airtelconnect.ui.fragments.GalleryFragment;
import com.calvavel.airtelconnect.ui.fragments.HomeFragment;
import com.calvavel.airtelconnect.ui.fragments.PlannedActivitiesFragment;
import com.calvavel.airtelconnect.ui.fragments.ProductsFragment;
import com.calvavel.airtelconnect.ui.fragments.ThemeAndDressFragment;
import com.calvavel.airtelconnect.utils.Constants;

import java.io.ByteArrayOutputStream;

public class ActivityHome extends ActionBarActivity implements
		NavigationView.OnNavigationItemSelectedListener {
	DrawerLayout mDrawerLayout;
	NavigationView mNavigationView;
	int PROFILE = R.drawable.ic_launcher;
	FrameLayout myPushedFragment;
	FragmentManager mFragmentManager;
	private Toolbar toolbar;
	ActionBarDrawerToggle mDrawerToggle;
	public static ProgressDialog pDialog;
	/**
	 * Kept as a field so the runnable posted to the toolbar can change the drawer's margins after
	 * layout.
	 */
	DrawerLayout.LayoutParams params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		mNavigationView = (NavigationView) findViewById(R.id.navigation);

		myPushedFragment = (FrameLayout) findViewById(R.id.myPushedFragment);

		myPushedFragment = (FrameLayout) findViewById(R.id.myPushedFragment);

		// Marks Home as checked to match the HomeFragment placed on a fresh start.
		MenuItem menuItem = mNavigationView.getMenu().findItem(
				R.id.homeDrawer);
		menuItem.setCheckable(true);
		menuItem.setChecked(true);
		mNavigationView.getMenu().getItem(0)
				.setChecked(true);

		mNavigationView.setNavigationItemSelectedListener(this);
		// A failure here is printed and ignored, so the activity still opens.
		try {
			MapsInitializer.initialize(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}

		toolbar = (Toolbar) findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setIcon(R.drawable.logo);
		getSupportActionBar().setTitle("Home");
		mDrawerLayout = (DrawerLayout) findViewById(R.id.DrawerLayout);
		// Links the drawer to the toolbar's navigation button; syncState below aligns the
		// indicator with the drawer's current state.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				toolbar,
				R.string.drawer_open,
				R.string.drawer_close) {

			@Override
			public void onDrawerOpened(View drawerView) {

				super.onDrawerOpened(drawerView);
			}

			@Override
			public void onDrawerClosed(View drawerView) {

				super.onDrawerClosed(drawerView);
			}

		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);
		mDrawerToggle.syncState();

		// Drawer takes half of the screen width
		int width = getResources().getDisplayMetrics().widthPixels;
		// For a 1080-pixel-wide screen the drawer becomes 540 pixels wide.
		width = width / 2;

		params = (DrawerLayout.LayoutParams) mNavigationView
				.getLayoutParams();

		params.width = width;

		mNavigationView.setLayoutParams(params);

		// A transparent scrim leaves the content behind an open drawer undimmed.
		mDrawerLayout.setScrimColor(getResources().getColor(
				android.R.color.transparent));

		// Push the drawer below the toolbar once its height is known
		toolbar.post(new Runnable() {

			@Override
			public void run() {

				Log.i("TEST", "tool hT : " + toolbar.getHeight());
				// The toolbar's height is 0 until it has been laid out, which is why this runs in
				// a post.
				params.setMargins(0, toolbar.getHeight(), 0, 0);
			}
		});

		mDrawerLayout.setScrimColor(getResources().getColor(
				android.R.color.transparent));

		// Only on a fresh start; after recreation the FragmentManager restores the previous
		// fragment, and adding Home here would replace it.
		if (savedInstanceState == null) {

			HomeFragment firstFragment = new HomeFragment();
			moveToFragment(firstFragment, "Home");

		}

		// Runs on every onCreate; the task skips the network when its cached ID matches the app
		// version.
		new GcmRegIdFetcher(this).execute();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Re-syncs the title and the checked drawer item with the shown fragment, for example
		// after returning from another activity.
		Fragment fragment = getFragmentManager().findFragmentById(
				R.id.myPushedFragment);

		// Each check pairs a fragment type with a title and a fixed menu index, so reordering the
		// drawer menu means updating these indices. The leading space matches the titles set by
		// moveToFragment.
		if (fragment instanceof HomeFragment) {
			getSupportActionBar().setTitle(" Home");
			mNavigationView.getMenu()
					.getItem(0).setCheckable(true);
			mNavigationView.getMenu()
					.getItem(0).setChecked(true);

		}
		if (fragment instanceof AgendaFragment) {
			getSupportActionBar().setTitle(" Agenda");
			mNavigationView.getMenu()
					.getItem(1).setCheckable(true);
			mNavigationView.getMenu()
					.getItem(1).setChecked(true);

		}
		if (fragment instanceof AboutVenueFragment) {
			getSupportActionBar().setTitle(" About the Venue");
			mNavigationView.getMenu()
					.getItem(2).setCheckable(true);
			mNavigationView.getMenu()
					.getItem(2).setChecked(true);

		}
		if (fragment instanceof AboutCityFragment) {
			getSupportActionBar().setTitle(" About Goa");
			mNavigationView.getMenu()
					.getItem(3).setCheckable(true);
			mNavigationView.getMenu()
					.getItem(3).setChecked(true);

		}
		if (fragment instanceof ProductsFragment) {
			getSupportActionBar().setTitle(" Products & Services");
			mNavigationView.getMenu()
					.getItem(4).setCheckable(true);
			mNavigationView.getMenu()
					.getItem(4).setChecked(true);

		}
		if (fragment instanceof GalleryFragment) {
			getSupportActionBar().setTitle(" Gallery");
			mNavigationView.getMenu()
					.getItem(5).setCheckable(true);
			mNavigationView.getMenu()
					.getItem(5).setChecked(true);

		}
		if (fragment instanceof AirportTransferFragment) {
			getSupportActionBar().setTitle(" Airport Transfers");
			mNavigationView.getMenu()
					.getItem(6).setCheckable(true);
			mNavigationView.getMenu()
					.getItem(6).setChecked(true);

		}
		if (fragment instanceof ThemeAndDressFragment) {
			getSupportActionBar().setTitle(" Theme & Dress Code");
			mNavigationView.getMenu()
					.getItem(7).setCheckable(true);
			mNavigationView.getMenu()
					.getItem(7).setChecked(true);

		}
		if (fragment instanceof PlannedActivitiesFragment) {
			getSupportActionBar().setTitle(" Planned Activities");
			mNavigationView.getMenu()
					.getItem(8).setCheckable(true);
			mNavigationView.getMenu()
					.getItem(8).setChecked(true);

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so no option items are added.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;

		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem menuItem) {

		// Returning true marks the tapped item as selected in the NavigationView; an unknown ID
		// returns false.
		boolean selected = false;

		// Highlight the selected item, update the title, and close the drawer
		menuItem.setCheckable(true);
		// Items after About the Venue rely on this call alone for their checked state; the first
		// three also set it by menu index.
		menuItem.setChecked(true);

		int id = menuItem.getItemId();
		if (id == R.id.homeDrawer) {

			mNavigationView.getMenu()
					.getItem(0).setChecked(true);

			// A new fragment instance is built on each tap, even when the same screen is already
			// shown.
			HomeFragment firstFragment = new HomeFragment();
			moveToFragment(firstFragment, "Home");
			mDrawerLayout.closeDrawer(Gravity.START);
			selected = true;
		} else if (id == R.id.agendaDrawerDrawer) {

			mNavigationView.getMenu()
					.getItem(1).setChecked(true);

			AgendaFragment firstFragment = new AgendaFragment();
			moveToFragment(firstFragment, "Agenda");
			mDrawerLayout.closeDrawer(Gravity.START);
			selected = true;
		} else if (id == R.id.aboutVenueDrawerDrawer) {
			mNavigationView.getMenu()
					.getItem(2).setChecked(true);
			AboutVenueFragment firstFragment = new AboutVenueFragment();
			moveToFragment(firstFragment, "About the Venue");
			mDrawerLayout.closeDrawer(Gravity.START);
			selected = true;
		} else if (id == R.id.aboutGoaDrawer) {
			AboutCityFragment firstFragment = new AboutCityFragment();
			moveToFragment(firstFragment, "About Goa");
			mDrawerLayout.closeDrawer(Gravity.START);
			selected = true;
		} else if (id == R.id.productsDrawer) {
			ProductsFragment firstFragment = new ProductsFragment();
			moveToFragment(firstFragment, "Products & Services");
			mDrawerLayout.closeDrawer(Gravity.START);
			selected = true;
		} else if (id == R.id.galleryDrawer) {
			GalleryFragment firstFragment = new GalleryFragment();
			moveToFragment(firstFragment, "Gallery");
			mDrawerLayout.closeDrawer(Gravity.START);
			selected = true;
		} else if (id == R.id.airportTransferDrawer) {
			AirportTransferFragment firstFragment = new AirportTransferFragment();
			moveToFragment(firstFragment, "Airport Transfers");
			mDrawerLayout.closeDrawer(Gravity.START);
			selected = true;
		} else if (id == R.id.themeAndDressDrawer) {
			ThemeAndDressFragment firstFragment = new ThemeAndDressFragment();
			moveToFragment(firstFragment, "Theme & Dress Code");
			mDrawerLayout.closeDrawer(Gravity.START);
			selected = true;
		} else if (id == R.id.plannedActivitiesDrawer) {
			PlannedActivitiesFragment firstFragment = new PlannedActivitiesFragment();
			moveToFragment(firstFragment, "Planned Activities");
			mDrawerLayout.closeDrawer(Gravity.START);
			selected = true;
		} else {
			selected = false;
		}

		return selected;
	}

	/**
	 * Uses replace without addToBackStack, so Back leaves the activity instead of returning to the
	 * previous fragment. The title gets a leading space to match onResume.
	 */
	private void moveToFragment(Fragment f, String title) {

		mFragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = mFragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.myPushedFragment, f);
		fragmentTransaction.commit();

		getSupportActionBar().setTitle(" " + title);

	}

	/**
	 * Loads the image at url through imageLoader off the main thread, then opens it full screen.
	 */
	public void onItemClick(String url, ImageLoader imageLoader) {

		asyncBitmap asyn_bitmap = new asyncBitmap(url, imageLoader);
		asyn_bitmap.execute();

	}

	/**
	 * Compresses the bitmap losslessly to PNG and Base64-encodes the bytes. A null bitmap yields
	 * "", which onPostExecute treats as no image.
	 */
	public String BitMapToString(Bitmap bitmap) {
		String temp = "";

		if (bitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] b = baos.toByteArray();
			temp = Base64.encodeToString(b, Base64.DEFAULT);
		}
		return temp;
	}

	/**
	 * The progress dialog opens on the UI thread in onPreExecute. The image is fetched and encoded
	 * in doInBackground. The dialog is dismissed and the next screen launched in onPostExecute.
	 */
	class asyncBitmap extends AsyncTask<Void, Void, Void> {

		ImageLoader loader;
		String url;
		ProgressDialog pDialog;
		String imgStr;

		asyncBitmap(String url, ImageLoader loader) {

			this.loader = loader;
			this.url = url;
		}

		@Override
		protected Void doInBackground(Void... params) {
			Bitmap btmap = loader.getClickedImage(url);

			imgStr = BitMapToString(btmap);

			return null;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			pDialog = new ProgressDialog(ActivityHome.this);
			pDialog.setMessage("Loading...");
			pDialog.show();
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			pDialog.dismiss();

			// The intent carries no extras; the encoded image is left in the static
			// Constants.imageHolder for the next screen.
			if (imgStr != "" && !imgStr.equalsIgnoreCase("")) {
				Intent in = new Intent(ActivityHome.this,
						ShowPhotoActivity.class);
				Constants.imageHolder = imgStr;
				startActivity(in);
			}
		}

	}

}
