/*
 * Background task that ensures a GCM registration ID is stored for the current app version. The
 * stored ID is reused only while the saved version code equals the installed one. Otherwise, when
 * Play services report SUCCESS, it registers and saves the new ID together with the version code
 * through SharedManager. An IOException from registration is printed and nothing is saved.
 */
package com.calvavel.airtelconnect.pushnotification;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.calvavel.airtelconnect.utils.SharedManager;

import java.io.IOException;

public class GcmRegIdFetcher extends AsyncTask<Void, Void, Void> {
    /**
     * PREF_REG_VERSION keys the app version code that the stored ID was obtained under.
     */
    private final String GCM_PROJECT_NUMBER = "YOUR_GCM_SENDER_ID",
            PREF_REG_VERSION = "prefRegVersion";
    /**
     * PREF_REG_ID is public so other code can read the stored ID from SharedManager.
     */
    public static final String PREF_REG_ID = "prefRegId",
            PREF_STATUS = "prefStatus";
    private final Context mContext;
    public GcmRegIdFetcher(Context mContext) {
        this.mContext = mContext;
    }
    public void saveRegistrationId(Context context) {
        try {
            if (checkPlayServices(context)) {
            	GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
            	String regid = getRegistrationId(context);
            	// An empty string from getRegistrationId means the cached ID is missing or stale.
            	if (regid == null || regid.equals("")) {
	                // register is a blocking network call, which is why this path runs from
	                // doInBackground.
	                regid = gcm.register(GCM_PROJECT_NUMBER);
	                SharedManager.getInstance(context).saveString(PREF_REG_ID,
	                        regid);
	                Log.e("RegId??????????????", regid);
	                // Saving the version code next to the ID lets the next run detect an app
	                // update.
	                SharedManager.getInstance(context).saveInt(PREF_REG_VERSION,
	                        getAppVersion(context));
            	}
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    private String getRegistrationId(Context context) {
    	String registrationId = SharedManager.getInstance(context).getString(PREF_REG_ID, null);
        if (registrationId == null || registrationId.equals("")) {
            return "";
        }
        // The MIN_VALUE default keeps a missing version from matching a real versionCode. For
        // example, an ID saved under version 3 is discarded once the app reports version 4.
        int registeredVersion = SharedManager.getInstance(context).getInt(PREF_REG_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }
    private boolean checkPlayServices(Context context) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        } else {
            return false;
        }
    }
    private int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Looks up the app's own package; a failure surfaces as an unchecked exception.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
    @Override
    protected Void doInBackground(Void... params) {
        saveRegistrationId(mContext);
        return null;
    }
}
