// Stand-in for the Baidu location SDK's LocationClient. Instead of Baidu's positioning service
// it reports what Android's LocationManager knows: the last known fix of the GPS provider, else
// of the NETWORK provider, with address and city from android.location.Geocoder when it has a
// result. start() and requestLocation() each look the fix up on a background thread and deliver
// it to the registered listeners on the main looper; when no provider has a fix nothing is
// delivered.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private volatile boolean started;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		locate();
	}

	/** Stops the client; a lookup still running is not delivered. */
	public void stop() {
		started = false;
	}

	/** Asks for a new fix. Returns 0 when the request was made, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		locate();
		return 0;
	}

	private void locate() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final BDLocation location = lookUp();
				// Unlike Baidu's client, which still calls its listeners with a location whose
				// type marks the failure, this stub then calls no listener.
				if (location == null) {
					return;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (!started) {
							return;
						}
						for (BDLocationListener listener : listeners) {
							listener.onReceiveLocation(location);
						}
					}
				});
			}
		}, "LocationClient");
		thread.setDaemon(true);
		thread.start();
	}

	/** The last known fix with its address, or null when no provider has one. */
	private BDLocation lookUp() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		try {
			fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (fix == null) {
				fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			// Without the location permission there is no fix to report.
		}
		if (fix == null) {
			return null;
		}
		BDLocation location = new BDLocation();
		location.setLatitude(fix.getLatitude());
		location.setLongitude(fix.getLongitude());
		try {
			List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				location.setAddrStr(addressString(address));
				location.setCity(address.getLocality());
			}
		} catch (IOException e) {
			// No geocoder answer: the fix goes out without an address.
		}
		return location;
	}

	/** The first address line, or else the parts from province down to street number. */
	private static String addressString(Address address) {
		if (address.getMaxAddressLineIndex() >= 0) {
			return address.getAddressLine(0);
		}
		StringBuilder sb = new StringBuilder();
		String[] parts = { address.getAdminArea(), address.getLocality(), address.getSubLocality(),
				address.getThoroughfare(), address.getSubThoroughfare() };
		for (String part : parts) {
			if (part != null) {
				sb.append(part);
			}
		}
		return sb.length() > 0 ? sb.toString() : null;
	}
}
