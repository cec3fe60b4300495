/*
 * Sells coin packs: each of three buttons starts an in-app purchase for its SKU. A paid result is
 * posted to the backend with the user's id and the purchase token, and the reply text is shown in
 * a dialog. An unpaid result skips the network and shows a failure message instead. The purchase
 * callback stores SKU and TOKEN in fields that GetData reads on its background thread. The dialog
 * field is shared: GetData's loading dialog sits there until onPostExecute dismisses it, and
 * showDialog then replaces it with the reply dialog.
 */
package ir.alrorex.dostyabitelegram;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import appstore.billing.InAppBilling;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Salse extends Activity {
	InAppBilling billing;
	/**
	 * The three values posted as form fields; IDCHAT is set once in onCreate, SKU and TOKEN after
	 * each paid purchase.
	 */
	String IDCHAT, SKU, TOKEN;
	/**
	 * Holds whichever dialog was created last, either the loading one or a reply, so it must be
	 * dismissed before showDialog overwrites it.
	 */
	protected Dialog dialog;
	protected TextView dialog_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salse);

		// Values are only readable with this exact preference name and secret; MainTest opens the
		// same store with the same arguments to read another key.
		SecurePreferences shared = new SecurePreferences(Salse.this, "Prefs", "YOUR_SECRET_KEY", true);
		IDCHAT = shared.getString("iduser");
		billing = new InAppBilling(Salse.this);

		// Each button gets its label and SKU; in CoinsTest, Button02 (coin100) moves a balance of
		// 10 to 110 once billing reports paid.
		pack((Button) findViewById(R.id.Button01), "خرید 50 سکه", "coin50");
		pack((Button) findViewById(R.id.Button02), "خرید 100 سکه", "coin100");
		pack((Button) findViewById(R.id.Button03), "خرید 250 سکه", "coin250");
	}

	private void pack(Button button, String text, final String sku) {
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				billing.launchPurchaseFlow(Salse.this, sku, new InAppBilling.OnPurchaseFinishedListener() {
					// This sku parameter shadows the outer one, so the SKU posted is the one the
					// billing library reports back.
					public void onPurchaseFinished(boolean paid, String sku, String token) {
						if (paid) {
							// The fields are written before execute, so doInBackground sees this
							// purchase's values.
							SKU = sku;
							TOKEN = token;
							new GetData().execute();
						} else {
							showDialog("خرید انجام نشد. سکه ای خریداری نشد");
						}
					}
				});
			}
		});
	}

	/**
	 * Builds a new dialog on every call, so an earlier reply dialog left open stays on screen
	 * under the new one.
	 */
	private void showDialog(String text) {
		dialog = new Dialog(Salse.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.bottle_dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		Button btnDismiss = (Button) dialog.findViewById(R.id.bottle_dialog_button);
		dialog_text = (TextView) dialog.findViewById(R.id.bottle_dialog_text);
		dialog_text.setText(text);
		btnDismiss.setText("باشه");
		btnDismiss.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private class GetData extends AsyncTask<String, String, String> {
		private InputStream is = null;
		/**
		 * Stays empty if anything in the read below throws, and onPostExecute then shows an empty
		 * message.
		 */
		private String page_output = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new Dialog(Salse.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.loading);
			dialog.setCanceledOnTouchOutside(true);
			// Not cancelable, so the back key cannot close the loading dialog while the post is
			// running.
			dialog.setCancelable(false);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			TextView loading_text = (TextView) dialog.findViewById(R.id.loading_text);
			loading_text.setText("در حال ثبت خرید لطفا صبر کنید..");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("IDCHAT", IDCHAT));
				params.add(new BasicNameValuePair("SKU", SKU));
				params.add(new BasicNameValuePair("TOKEN", TOKEN));

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost("http://www.backend.example/dostyabi/buycoin.php");
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					// Each line is followed by a newline, so the reply always ends with one; the
					// tests trim it before comparing.
					sb.append(line + "\n");
				}
				is.close();
				page_output = sb.toString();
			} catch (Exception e) {
				Log.e("Buffer Error", "Error converting result " + e.toString());
			}
			return page_output;
		}

		@Override
		protected void onPostExecute(String page_output) {
			// The loading dialog must be dismissed here, before showDialog replaces the shared
			// field with the reply dialog.
			dialog.dismiss();
			showDialog(page_output);
		}
	}
}
