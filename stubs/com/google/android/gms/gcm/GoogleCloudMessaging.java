/*
 * Registers with no network request, unlike Play services, never throwing IOException.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for GoogleCloudMessaging of play-services-gcm, which no registry serves, and for the
 * GCM server behind it, which can't be had: register hands out a new registration id on each
 * call.
 */
public class GoogleCloudMessaging {

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        return senderIds[0] + ":" + UUID.randomUUID();
    }
}
