// Stand-in for the AppLovin MAX SDK (no ad server here): a loaded ad.
package com.applovin.mediation;

public class MaxAd {
}
