/*
 * Stand-in for the app store's in-app billing service, which can't be had here.
 * It always answers unpaid: no purchase goes through. Only a test's own call to setPaid(true)
 * makes it answer paid; no start, setting or system property does.
 */
package appstore.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class InAppBilling {

	public interface OnPurchaseFinishedListener {
		void onPurchaseFinished(boolean paid, String sku, String token);
	}

	private static volatile boolean paid = false;

	public InAppBilling(Context context) {
	}

	/** Only tests call this. */
	public static void setPaid(boolean p) {
		paid = p;
	}

	/** Answers on the main thread: paid with a fresh token, or unpaid with none. */
	public void launchPurchaseFlow(Activity act, final String sku, final OnPurchaseFinishedListener listener) {
		final boolean p = paid;
		final String token = p ? UUID.randomUUID().toString() : null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPurchaseFinished(p, sku, token);
			}
		});
	}
}
