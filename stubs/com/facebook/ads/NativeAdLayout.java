// Stand-in for Facebook Audience Network's native ad layout, used only as a field type.
package com.facebook.ads;

public class NativeAdLayout {
}
