// Stand-in for Google AdMob (no ad server or Play services here): the banner view, used only as a field type.
package com.google.android.gms.ads;

public class AdView {
}
