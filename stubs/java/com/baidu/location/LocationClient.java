// Stand-in for the Baidu location SDK: no positioning here; start() reports the city of the system property "baidu.location.city", else no fix.
package com.baidu.location;

import android.content.Context;

public class LocationClient {
	private BDLocationListener listener;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		String city = System.getProperty("baidu.location.city");
		if (listener != null) {
			// 62: no fix could be made
			listener.onReceiveLocation(city == null ? new BDLocation(62, null) : new BDLocation(BDLocation.TypeNetWorkLocation, city));
		}
	}

	public void stop() {
	}
}
