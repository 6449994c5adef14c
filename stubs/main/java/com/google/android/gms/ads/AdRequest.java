package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest. The test devices it is built with are not used here.
 */
public class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
