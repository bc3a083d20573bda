// Stand-in for the ads SDK's AdMobAdapter: only a key for network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
