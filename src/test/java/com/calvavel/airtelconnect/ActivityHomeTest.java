/*
 * Robolectric tests of the home screen's navigation drawer. Each test launches ActivityHome from
 * the app's launcher intent and checks that a section shows its title, its checked menu item and
 * its fragment. ITEMS, TITLES and FRAGMENTS are parallel arrays indexed by section, in menu order.
 * The local gallery server is started as the HTTP proxy before each test, because the gallery
 * section loads photos over the network. The static idle helper is also used by the other test
 * classes.
 */
package com.calvavel.airtelconnect;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;

import com.calvavel.airtelconnect.ui.ActivityHome;
import com.calvavel.airtelconnect.ui.fragments.AboutCityFragment;
import com.calvavel.airtelconnect.ui.fragments.AboutVenueFragment;
import com.calvavel.airtelconnect.ui.fragments.AgendaFragment;
import com.calvavel.airtelconnect.ui.fragments.AirportTransferFragment;
import com.calvavel.airtelconnect.ui.fragments.GalleryFragment;
import com.calvavel.airtelconnect.ui.fragments.HomeFragment;
import com.calvavel.airtelconnect.ui.fragments.PlannedActivitiesFragment;
import com.calvavel.airtelconnect.ui.fragments.ProductsFragment;
import com.calvavel.airtelconnect.ui.fragments.ThemeAndDressFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import galleryserver.GalleryServer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivityHomeTest {

	/**
	 * Index i gives, for one section, the menu item id, its title and the fragment class that must
	 * appear.
	 */
	static final int[] ITEMS = {R.id.homeDrawer, R.id.agendaDrawerDrawer,
			R.id.aboutVenueDrawerDrawer, R.id.aboutGoaDrawer, R.id.productsDrawer,
			R.id.galleryDrawer, R.id.airportTransferDrawer, R.id.themeAndDressDrawer,
			R.id.plannedActivitiesDrawer};
	static final String[] TITLES = {"Home", "Agenda", "About the Venue", "About Goa",
			"Products & Services", "Gallery", "Airport Transfers", "Theme & Dress Code",
			"Planned Activities"};
	static final Class<?>[] FRAGMENTS = {HomeFragment.class, AgendaFragment.class,
			AboutVenueFragment.class, AboutCityFragment.class, ProductsFragment.class,
			GalleryFragment.class, AirportTransferFragment.class, ThemeAndDressFragment.class,
			PlannedActivitiesFragment.class};

	private ActivityController<ActivityHome> controller;

	@Before
	public void startGalleryServer() throws Exception {
		// The Gallery section loads its photos: from the stand-in, never the addresses in the code.
		GalleryServer.startAsProxy();
	}

	private ActivityHome launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		assertEquals(ActivityHome.class.getName(), launch.getComponent().getClassName());
		// setup drives create, start, resume and visible; idle then lets the work they posted
		// finish.
		controller = Robolectric.buildActivity(ActivityHome.class, launch).setup();
		idle();
		return controller.get();
	}

	static void idle() {
		// Runs main-looper tasks that fall due within one simulated second, so delayed posts such
		// as drawer animations complete.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void assertShows(ActivityHome home, int section) {
		// The action bar title carries a leading space before the section name.
		assertEquals(" " + TITLES[section], home.getSupportActionBar().getTitle());
		assertTrue(menu(home).getItem(section).isChecked());
		// The section on screen is whatever fragment sits in the myPushedFragment container.
		Fragment shown = home.getFragmentManager().findFragmentById(R.id.myPushedFragment);
		assertEquals(FRAGMENTS[section], shown.getClass());
	}

	private static Menu menu(ActivityHome home) {
		return ((NavigationView) home.findViewById(R.id.navigation)).getMenu();
	}

	@Test
	public void launcherOpensHomeBesideAHalfWidthDrawer() {
		ActivityHome home = launch();
		assertShows(home, 0);
		Menu menu = menu(home);
		assertEquals(9, menu.size());
		for (int i = 0; i < 9; i++) {
			assertEquals(ITEMS[i], menu.getItem(i).getItemId());
			assertEquals(TITLES[i], menu.getItem(i).getTitle().toString());
		}
		// The drawer is sized to half the display width, for example 540 pixels on a screen 1080
		// pixels wide.
		assertEquals(home.getResources().getDisplayMetrics().widthPixels / 2,
				home.findViewById(R.id.navigation).getLayoutParams().width);
	}

	@Test
	public void drawerItemsShowTheirSectionsAndCloseTheDrawer() {
		ActivityHome home = launch();
		DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.DrawerLayout);
		// Walks from the last section down to Home, so every step changes the section on screen,
		// starting from Home.
		for (int i = 8; i >= 0; i--) {
			drawer.openDrawer(Gravity.START);
			idle();
			assertTrue(menu(home).performIdentifierAction(ITEMS[i], 0));
			idle();
			assertShows(home, i);
			assertFalse(drawer.isDrawerOpen(Gravity.START));
		}
		// An id outside the drawer's sections is not handled, so onNavigationItemSelected returns
		// false.
		assertFalse(home.onNavigationItemSelected(new RoboMenuItem(R.id.action_settings)));
	}

	@Test
	public void recreationRestoresTitleAndCheckedItem() {
		ActivityHome home = launch();
		for (int i = 8; i >= 0; i--) {
			menu(home).performIdentifierAction(ITEMS[i], 0);
			idle();
			// recreate destroys the activity and rebuilds it from saved instance state, so the
			// chosen section must survive that round trip.
			controller.recreate();
			idle();
			// After recreation the controller holds the new instance; the earlier reference is
			// stale.
			home = controller.get();
			assertShows(home, i);
		}
	}

}
