// Stand-in for the ads library's AdRequest: ads are an outside service and are not rebuilt here.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
