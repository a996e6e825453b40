// Stand-in for Facebook Audience Network's banner view, used only as a field type.
package com.facebook.ads;

public class AdView {
}
