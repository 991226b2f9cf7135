// Stand-in for the Baidu location SDK (no registry serves it): a device that knows no location until a test sets one.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A started client reports the location to its listeners, on the main looper, on start(), on
 * requestLocation() and when a test calls setTestLocation; with no location set it reports
 * nothing.
 */
public class LocationClient {

	private static final List<LocationClient> STARTED = new ArrayList<LocationClient>();
	private static BDLocation testLocation;

	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();

	/**
	 * The context is not kept; the real client uses it to reach the device's location services.
	 */
	public LocationClient(Context context) {
	}

	/** Test hook: the device's location from now on (null: none); started clients report it at once. */
	public static void setTestLocation(BDLocation location) {
		List<LocationClient> started;
		synchronized (STARTED) {
			testLocation = location;
			started = new ArrayList<LocationClient>(STARTED);
		}
		for (LocationClient client : started) {
			client.report();
		}
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** The options change nothing here (see LocationClientOption). */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		synchronized (STARTED) {
			if (!STARTED.contains(this)) {
				STARTED.add(this);
			}
		}
		report();
	}

	public void stop() {
		synchronized (STARTED) {
			STARTED.remove(this);
		}
	}

	/** The app asks right after start(), with its listener registered, and ignores the result code. */
	public void requestLocation() {
		report();
	}

	private void report() {
		final BDLocation location;
		synchronized (STARTED) {
			location = testLocation;
		}
		if (location == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
