// Stand-in for the ads library's AdRequest: an empty request that AdView's stand-in ignores.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
