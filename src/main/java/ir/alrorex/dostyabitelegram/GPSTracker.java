/*
 * Takes a one-time snapshot of the device position when constructed: whether GPS or network
 * location is on, and the last known fix copied into the public latitude and longitude.
 * getLocality turns that fix into a city name with a Geocoder, and showSettingsAlert offers to
 * open the system location settings. Nothing here asks for fresh updates, so the values change
 * only by building a new instance.
 */
package ir.alrorex.dostyabitelegram;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GPSTracker {
	private final Context mContext;
	boolean isGPSTrackingEnabled = false;
	Location location;
	/**
	 * Both stay 0.0 when there is no last known fix, which these two fields alone cannot tell
	 * apart from a real position at 0,0.
	 */
	public double latitude;
	public double longitude;

	/**
	 * Reads once whether a provider is on and the last known position, gps first then network.
	 */
	public GPSTracker(Context context) {
		mContext = context;
		try {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// True if either provider is on, so a device with only network location still counts
			// as enabled.
			isGPSTrackingEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
					|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		} catch (SecurityException e) {
			// A missing permission stops the reads where the exception is thrown. Results read
			// before that point, such as isGPSTrackingEnabled, are kept, and the position stays
			// unset.
			e.printStackTrace();
		}
	}

	public boolean getIsGPSTrackingEnabled() {
		return isGPSTrackingEnabled;
	}

	/**
	 * The city the geocoder gives for the last known position; null without a position or a city.
	 */
	public String getLocality(Context context) {
		if (location == null) {
			return null;
		}
		try {
			// Asks for at most one address; getFromLocation is a blocking lookup.
			List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
			if (addresses != null && addresses.size() > 0) {
				return addresses.get(0).getLocality();
			}
		} catch (IOException e) {
			// A lookup failure, for example with no network, falls through to the null return.
			e.printStackTrace();
		}
		return null;
	}

	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle("مکان یاب خاموش است");
		alertDialog.setMessage("برای یافتن افراد نزدیک خود مکان یاب را روشن کنید. به تنظیمات می روید؟");
		alertDialog.setPositiveButton("تنظیمات", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				// Uses the constructor's context, which needs to be an Activity to show this
				// dialog and to start the settings screen without a new-task flag.
				mContext.startActivity(intent);
			}
		});
		alertDialog.setNegativeButton("لغو", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}
}
