/*
 * initialize here skips the library's map-class setup.
 */
package com.google.android.gms.maps;

import android.content.Context;

/**
 * Stand-in for MapsInitializer of Google Play services' maps library, which is served only in a
 * form that does not fit the support library. The app only initialises it and shows no map, so
 * there is nothing to set up.
 */
public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
