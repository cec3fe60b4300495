/*
 * Sends coins from the signed-in user, whose id comes from the stored iduser preference, to
 * another user id. The target field may be prefilled from the key_IDCHATTARGET extra. A click
 * validates both fields, copies their trimmed values into fields and starts GetData. GetData shows
 * a loading dialog, posts IDCHAT, IDCHATTARGET and conios as a UTF-8 form on a background thread,
 * and then replaces the loading dialog with one showing the server's raw reply. Both dialogs go
 * through the shared dialog field, which is how onPostExecute finds the loading one to dismiss.
 */
package ir.alrorex.dostyabitelegram;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

public class EXCHANGCONIOS extends Activity {
	EditText target;
	EditText conios;
	String IDCHAT, IDCHATTARGET, amount;
	/**
	 * Text color applied by showError to every validation message.
	 */
	final int ecolor = Color.RED;
	protected Dialog dialog;
	protected TextView dialog_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchangconios);

		target = (EditText) findViewById(R.id.EditText01);
		conios = (EditText) findViewById(R.id.EditText02);
		Button send = (Button) findViewById(R.id.angry_btn);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			target.setText(extras.getString("key_IDCHATTARGET"));
		}
		SecurePreferences shared = new SecurePreferences(EXCHANGCONIOS.this, "Prefs", "YOUR_SECRET_KEY", true);
		IDCHAT = shared.getString("iduser");

		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Fields are checked in order and only the first empty one is flagged;
				// whitespace-only text counts as empty. Only emptiness is checked here, and the
				// amount goes to the server as the trimmed text.
				if (target.getText().toString().trim().length() == 0) {
					showError(target, "ایدی گیرنده را وارد کنید");
					return;
				}
				if (conios.getText().toString().trim().length() == 0) {
					showError(conios, "تعداد سکه را وارد کنید");
					return;
				}
				// Copied into fields because GetData reads them on the background thread instead
				// of receiving them as execute arguments.
				IDCHATTARGET = target.getText().toString().trim();
				amount = conios.getText().toString().trim();
				new GetData().execute();
			}
		});
	}

	private void showError(EditText edit, String estring) {
		// Making the field focusable in touch mode lets requestFocus land on it, so the error
		// popup appears on the field at fault.
		edit.setFocusableInTouchMode(true);
		edit.requestFocus();
		SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
		// The span covers the whole message, from 0 to its length.
		ssbuilder.setSpan(new ForegroundColorSpan(ecolor), 0, estring.length(), 0);
		edit.setError(ssbuilder);
	}

	private class GetData extends AsyncTask<String, String, String> {
		/**
		 * is stays null when the request fails, and page_output stays empty unless the whole body
		 * is read.
		 */
		private InputStream is = null;
		private String page_output = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new Dialog(EXCHANGCONIOS.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.loading);
			// setCancelable(false) comes after setCanceledOnTouchOutside(true), which turns
			// cancelling on; in this order neither back nor an outside touch closes the loading
			// dialog, leaving onPostExecute to dismiss it.
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(false);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			TextView loading_text = (TextView) dialog.findViewById(R.id.loading_text);
			loading_text.setText("در حال انتقال سکه لطفا صبر کنید..");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("IDCHAT", IDCHAT));
				params.add(new BasicNameValuePair("IDCHATTARGET", IDCHATTARGET));
				params.add(new BasicNameValuePair("conios", amount));

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost("http://www.backend.example/dostyabi/sendconios.php");
				// The form body is encoded as UTF-8 so non-ASCII input reaches the server intact.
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
				// If the request failed, is is null and this constructor throws; the catch below
				// logs it and the method returns an empty string. Lines are rejoined with a
				// newline, so any non-empty reply ends with one.
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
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
			// The loading dialog is dismissed before the field is pointed at the result dialog,
			// which its button closes. An empty reply shows an empty message.
			dialog.dismiss();
			dialog = new Dialog(EXCHANGCONIOS.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.bottle_dialog);
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.show();
			Button btnDismiss = (Button) dialog.findViewById(R.id.bottle_dialog_button);
			dialog_text = (TextView) dialog.findViewById(R.id.bottle_dialog_text);
			dialog_text.setText(page_output);
			btnDismiss.setText("باشه");
			btnDismiss.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	}
}
