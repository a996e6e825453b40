// Stand-in for the OneSignal push SDK (no push service here): it keeps the context and app id it is
// given and sends nothing.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    static Context context;
    static String appId;

    public static void initWithContext(Context context) {
        OneSignal.context = context.getApplicationContext();
    }

    public static void setAppId(String appId) {
        OneSignal.appId = appId;
    }
}
