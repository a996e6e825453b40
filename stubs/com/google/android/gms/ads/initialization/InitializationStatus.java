// Stand-in for Google AdMob (no ad server or Play services here): the status handed to the initialization listener.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
