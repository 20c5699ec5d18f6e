package com.tendcloud.tenddata;

import android.content.Context;

/**
 * Stand-in for the analytics SDK, which no registry serves: events are not sent anywhere.
 */
public class TCAgent {
    public static void onEvent(Context context, String eventId) {
    }
}
