// Stand-in for the ads library's InterstitialAd: ads are an outside service and are not rebuilt
// here. It never has an ad, so isLoaded() is always false and show() is never reached.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
	}

	/**
	 * The real loadAd fetches an ad and reports the result to the listener; here it does nothing,
	 * so no AdListener callback ever fires.
	 */
	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
