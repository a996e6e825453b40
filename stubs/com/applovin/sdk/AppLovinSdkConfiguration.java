// Stand-in for the AppLovin MAX SDK (no ad server here): the configuration handed to the init listener.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
