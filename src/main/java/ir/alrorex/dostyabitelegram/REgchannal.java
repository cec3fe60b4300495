/*
 * Registers a channel for paid views. The channel's name, picture link, description and id come as
 * extras, the user id comes from the stored iduser preference, and the spinner picks how many
 * views to buy. A click turns the spinner position into a coin amount and starts GetData. GetData
 * shows a loading dialog with that cost, posts the channel fields as a UTF-8 form in the
 * background, and then swaps in a dialog showing the server's raw reply. Both dialogs go through
 * the shared dialog field, so the second can replace the first.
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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

public class REgchannal extends Activity {
	String name, link, desc, user, IDCHAT, emtiaz;
	Spinner spinner;
	// views bought for each entry of @array/topic_arrays; 1 coin a view
	final int[] views = { 50, 100, 200 };
	protected Dialog dialog;
	protected TextView dialog_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regchannal);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Without extras these four stay null.
			name = extras.getString("key_name");
			link = extras.getString("key_link");
			desc = extras.getString("key_desc");
			user = extras.getString("key_user");
		}
		SecurePreferences shared = new SecurePreferences(REgchannal.this, "Prefs", "YOUR_SECRET_KEY", true);
		IDCHAT = shared.getString("iduser");

		ImageView iv_1 = (ImageView) findViewById(R.id.imageView001);
		TextView namechannal = (TextView) findViewById(R.id.TextView01);
		TextView description = (TextView) findViewById(R.id.textView1);
		spinner = (Spinner) findViewById(R.id.Spinner01);
		Button reg = (Button) findViewById(R.id.angry_btn);

		namechannal.setText(name);
		description.setText(desc);
		Picasso.with(REgchannal.this).load(link)
		.placeholder(R.drawable.ic_launcher)
		.error(R.drawable.ic_launcher)
		.resize(300, 300)
		.into(iv_1);

		reg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The spinner position indexes views, so @array/topic_arrays must not have more
				// entries than views. Picking the second entry, for example, sets emtiaz to "100".
				emtiaz = String.valueOf(views[spinner.getSelectedItemPosition()]);
				// emtiaz is set before execute because onPreExecute shows it in the loading text.
				new GetData().execute();
			}
		});
	}

	private class GetData extends AsyncTask<String, String, String> {
		private InputStream is = null;
		private String page_output = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new Dialog(REgchannal.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.loading);
			dialog.setCanceledOnTouchOutside(true);
			// Called after setCanceledOnTouchOutside(true), which turns cancelling on; in this
			// order neither back nor an outside touch closes the loading dialog.
			dialog.setCancelable(false);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			TextView loading_text = (TextView) dialog.findViewById(R.id.loading_text);
			loading_text.setText("در حال ثبت کانال. هزینه: " + emtiaz + " سکه");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("IDCHAT", IDCHAT));
				params.add(new BasicNameValuePair("IDCHANNAL", user));
				// name and desc are URL-encoded here and then form-encoded again by
				// UrlEncodedFormEntity. After the server's form decoding, "a b" arrives as "a+b",
				// still percent-encoded once. URLIMG, emtiaz and both ids are sent as they are.
				params.add(new BasicNameValuePair("name", URLEncoder.encode(name, "utf-8")));
				params.add(new BasicNameValuePair("STATE", URLEncoder.encode(desc, "utf-8")));
				params.add(new BasicNameValuePair("URLIMG", link));
				params.add(new BasicNameValuePair("emtiaz", emtiaz));

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost("http://server.example/app/regchannal.php");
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
				// A failed request leaves is null; this throws, the catch logs it, and the reply
				// shown is empty.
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
			// The loading dialog is dismissed before the shared field is pointed at the result
			// dialog, which its button closes.
			dialog.dismiss();
			dialog = new Dialog(REgchannal.this);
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
