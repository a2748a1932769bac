/*
 * Robolectric tests of push handling and GCM registration. push sends a RECEIVE broadcast and
 * checks that the receiver started a service under a held wake lock. It then runs that service's
 * work directly and checks that the lock was released and at most one notification was posted.
 * Registration tests start ActivityHome with AsyncTasks on a paused executor, run them, and read
 * the registration id and version back through SharedManager. A shadow reports Play services as
 * available only where a test's Config names it.
 */
package com.calvavel.airtelconnect;

import static com.calvavel.airtelconnect.ActivityHomeTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.calvavel.airtelconnect.pushnotification.GcmIntentService;
import com.calvavel.airtelconnect.pushnotification.GcmRegIdFetcher;
import com.calvavel.airtelconnect.ui.ActivityHome;
import com.calvavel.airtelconnect.ui.ActivityPushNotificationClicked;
import com.calvavel.airtelconnect.utils.SharedManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Delivers a GCM broadcast as Android would and runs the service it starts. */
	private List<Notification> push(String payload) {
		// The action GCM delivers; the optional payload extra carries the message.
		Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.addCategory(app.getPackageName());
		app.sendBroadcast(payload == null ? gcm : gcm.putExtra("payload", payload));
		idle();
		// Robolectric records started services instead of running them, so the service is built
		// and run below.
		Intent started = shadowOf(app).getNextStartedService();
		// startWakefulService took the wake lock before the service ran.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
		idle();
		// The service must release the lock through completeWakefulIntent once it is done.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		List<Notification> posted = shadowOf((NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Each call expects at most one notification in total, so callers read element 0 as the
		// one just posted.
		assertTrue(posted.size() <= 1);
		return posted;
	}

	@Test
	public void jsonPushShowsItsAlertAndOpensTheMessageScreen() {
		// For a JSON payload the alert text under aps is shown, not the raw JSON.
		Notification n = push("{\"aps\":{\"alert\":\"Gala dinner at 8\"}}").get(0);
		assertEquals(app.getString(R.string.app_name), shadowOf(n).getContentTitle());
		assertEquals("Gala dinner at 8", shadowOf(n).getContentText());
		// Tapping the notification opens the message screen with the alert as the msg extra.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ActivityPushNotificationClicked.class.getName(),
				open.getComponent().getClassName());
		assertEquals("Gala dinner at 8", open.getStringExtra("msg"));
	}

	@Test
	public void plainPushIsShownAsItIsAndNoPayloadPostsNothing() {
		// No payload extra posts nothing; text that is not JSON is shown unchanged.
		assertTrue(push(null).isEmpty());
		assertEquals("Bus leaves at 9", shadowOf(push("Bus leaves at 9").get(0)).getContentText());
	}

	@Test
	public void messageScreenShowsTheMessageAndOkClosesIt() {
		ActivityPushNotificationClicked screen = Robolectric.buildActivity(
				ActivityPushNotificationClicked.class,
				new Intent(app, ActivityPushNotificationClicked.class).putExtra("msg", "Hello"))
				.setup().get();
		assertEquals("Hello",
				((TextView) screen.findViewById(R.id.tv_push_content)).getText().toString());
		screen.findViewById(R.id.buttonOk).performClick();
		// OK finishes the screen.
		assertTrue(screen.isFinishing());
	}

	/** Play services reported available: installed only by the tests that name it. */
	@Implements(value = GooglePlayServicesUtil.class, isInAndroidSdk = false)
	public static class ShadowAvailablePlayServices {
		/**
		 * Replaces the static availability check, so registration proceeds on the JVM as if Play
		 * services were present.
		 */
		@Implementation
		protected static int isGooglePlayServicesAvailable(Context context) {
			return ConnectionResult.SUCCESS;
		}
	}

	private SharedManager startApp() {
		// Registration runs in an AsyncTask; the paused executor lets runAll finish it before the
		// preferences are read.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		Robolectric.buildActivity(ActivityHome.class).setup();
		background.runAll();
		idle();
		// A new SharedManager reads the same default preference file, so it sees what the app
		// stored.
		return SharedManager.getInstance(app);
	}

	@Test
	@Config(shadows = ShadowAvailablePlayServices.class,
			instrumentedPackages = "com.google.android.gms.common")
	public void startRegistersOncePerAppVersion() {
		SharedManager prefs = startApp();
		// The first start stores an id, with version 1 under prefRegVersion.
		String id = prefs.getString(GcmRegIdFetcher.PREF_REG_ID, null);
		assertNotNull(id);
		assertEquals(1, prefs.getInt("prefRegVersion", 0));

		// A second start with the same version keeps the stored id, so no new registration
		// happens.
		assertEquals(id, startApp().getString(GcmRegIdFetcher.PREF_REG_ID, null));

		// Resetting the stored version to 0 forces registration on the next start, which yields a
		// different id and stores version 1 again.
		prefs.saveInt("prefRegVersion", 0);
		assertNotEquals(id, startApp().getString(GcmRegIdFetcher.PREF_REG_ID, null));
		assertEquals(1, prefs.getInt("prefRegVersion", 0));
	}

	@Test
	public void withoutPlayServicesNothingIsStored() {
		// Without the shadow in Config the availability check does not report success, so no id is
		// stored.
		assertNull(startApp().getString(GcmRegIdFetcher.PREF_REG_ID, null));
	}

}
