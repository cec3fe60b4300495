/*
 * Shows and edits a user's profile against a remote backend over HTTP form posts. On creation it
 * takes the user name and password from the intent extras and starts GetData1, which posts them to
 * the login endpoint and fills the text fields and radio buttons from the "#.#.#"-separated reply.
 * Two radio-group listeners keep the RELATSHIP and SEXI codes in step with the user's choices. The
 * update button checks that an age was entered, percent-encodes the text fields and starts
 * GetData, which posts everything and shows the reply's second part in a dialog whose button
 * closes the activity. Both tasks share the dialog field, replacing a loading dialog with a result
 * dialog.
 */
package ir.alrorex.dostyabitelegram;

import android.annotation.SuppressLint;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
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

public class Profile extends Activity {
	RadioButton MOJARAD;
	RadioButton MOTAHEL;
	RadioButton NAMZAD;

	RadioGroup sexiii;

	String USERTELEGRAM;
	String pass;

	RadioButton zan;
	RadioButton mard;

	RadioGroup rdg;

	/**
	 * Filled on update with URLEncoder output from the matching EditTexts; RELATSHIP and SEXI
	 * instead hold "0"/"1"/"2" codes set by the radio listeners or by the loaded profile.
	 */
	String SEN;
	String STATE;
	String EMAIL;
	String LOCAISHN;
	String SCOLL;
	String RELATSHIP;
	String SEXI;

	EditText SEN1;
	EditText STATE1;
	EditText EMAIL1;
	EditText LOCAISHN1;
	EditText SCOLL1;

	final int ecolor = Color.RED;
	/**
	 * Shared by both tasks and the result-dialog buttons: each task stores its loading dialog here
	 * and later overwrites it with a result dialog, so every dismiss acts on whichever dialog is
	 * current.
	 */
	protected Dialog dialog;
	protected TextView dialog_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);

		Bundle extras = getIntent().getExtras();

		// Without extras, USERTELEGRAM and pass stay null and are still posted as null values.
		if (extras != null) {

			USERTELEGRAM = extras.getString("key_USER");
			pass = extras.getString("key_pass");

		}

		// Starting the load before the views are looked up works because onPostExecute runs later
		// on the main thread, after onCreate has assigned the EditText and RadioButton fields it
		// writes to.
		new GetData1().execute();

		ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);

		Button UPDATE = (Button) findViewById(R.id.angry_btn);

		SEN1 = (EditText) findViewById(R.id.TextView01);
		STATE1 = (EditText) findViewById(R.id.Button01);

		EMAIL1 = (EditText) findViewById(R.id.Button04);
		LOCAISHN1 = (EditText) findViewById(R.id.Button02);
		SCOLL1 = (EditText) findViewById(R.id.Button03);

		MOJARAD = (RadioButton) findViewById(R.id.radio0);
		MOTAHEL = (RadioButton) findViewById(R.id.radio1);
		NAMZAD = (RadioButton) findViewById(R.id.radio2);

		mard = (RadioButton) findViewById(R.id.RadioButton03);
		zan = (RadioButton) findViewById(R.id.RadioButton01);

		rdg = (RadioGroup) findViewById(R.id.radioGroup1);
		rdg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// radio0, radio1 and radio2 map to "0", "1" and "2"; any other id leaves RELATSHIP
				// unchanged.
				switch (rdg.getCheckedRadioButtonId()) {
				case R.id.radio0: {
					RELATSHIP = "0";
					break;
				}
				case R.id.radio1: {
					RELATSHIP = "1";
					break;
				}
				case R.id.radio2: {
					RELATSHIP = "2";
					break;
				}
				default:
					break;
				}
			}
		});

		sexiii = (RadioGroup) findViewById(R.id.RadioGroup01);

		sexiii
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// RadioButton03 maps to "0" and RadioButton01 to "1"; other ids leave SEXI
						// unchanged.
						switch (sexiii.getCheckedRadioButtonId()) {
						case R.id.RadioButton03: {
							SEXI = "0";
							break;
						}
						case R.id.RadioButton01: {
							SEXI = "1";
							break;
						}
						default:
							break;
						}
					}
				});
		UPDATE.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				// Only the age field is required; whitespace-only input counts as empty and gets a
				// red error span, and no request is sent.
				if (SEN1.getText().toString().trim().length() == 0
						|| SEN1.length() < 1) {
					SEN1.setFocusableInTouchMode(true);
					SEN1.requestFocus();
					String estring = " سن خود را واردکنید";
					SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
							estring);
					ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
					SEN1.setError(ssbuilder);

					return;
				}

				try {

					// UrlEncodedFormEntity encodes these values once more, so a space becomes "+"
					// here and "%2B" on the wire; GetData1 applies URLDecoder to the stored values
					// for the same reason.
					SEN = URLEncoder.encode(SEN1.getText().toString(), "utf-8");
					EMAIL = URLEncoder.encode(EMAIL1.getText().toString(),
							"utf-8");
					LOCAISHN = URLEncoder.encode(LOCAISHN1.getText().toString(),
							"utf-8");
					SCOLL = URLEncoder
							.encode(SCOLL1.getText().toString(), "utf-8");
					STATE = URLEncoder.encode(STATE1.getText().toString(),
							"utf-8");
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is a charset every Java platform must support, so this branch is not
					// expected to run.
					e.printStackTrace();
				}

				new GetData().execute();

			}
		});
	}

	/**
	 * Posts the edited profile with the user name to the profile endpoint and shows the server's
	 * message.
	 */
	private class GetData extends AsyncTask<String, String, String> {
		private InputStream is = null;
		private String page_output = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new Dialog(Profile.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.loading);
			dialog.setCanceledOnTouchOutside(true);
			// Called after setCanceledOnTouchOutside(true), so the final cancelable flag is false
			// and the back key cannot cancel the loading dialog.
			dialog.setCancelable(false);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			TextView dialog_text = (TextView) dialog
					.findViewById(R.id.loading_text);
			dialog_text.setText("در حال بروز رسانی لطفا صبر کنید");

			dialog.show();

		}

		@Override
		protected String doInBackground(String... args) {
			// Network or protocol failures are only logged, which leaves is null.
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("USERTELEGRAM", USERTELEGRAM));

				params.add(new BasicNameValuePair("SEN", SEN));
				params.add(new BasicNameValuePair("STATE", STATE));
				params.add(new BasicNameValuePair("EMAIL", EMAIL));
				params.add(new BasicNameValuePair("LOCAISHN", LOCAISHN));
				params.add(new BasicNameValuePair("SCOLL", SCOLL));

				params.add(new BasicNameValuePair("RELATSHIP", RELATSHIP));
				params.add(new BasicNameValuePair("SEXI", SEXI));


				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(
						"http://www.app-backend.example/dostyabi/prfile.php");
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
			// With is null the InputStreamReader constructor throws, the generic catch logs it and
			// the empty initial page_output is returned.
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "UTF-8"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					// Each line is re-terminated with "\n", so the returned text ends with a
					// newline.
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

			dialog.dismiss();

			try {

				// Response fields are separated by "#.#.#"; the second one is the message
				String[] multipleStrings = page_output.split("#.#.#");

				dialog = new Dialog(Profile.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.bottle_dialog);
				dialog.setCanceledOnTouchOutside(false);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				dialog.show();
				Button btnDismiss = (Button) dialog
						.findViewById(R.id.bottle_dialog_button);
				dialog_text = (TextView) dialog
						.findViewById(R.id.bottle_dialog_text);

				// A reply with fewer than two parts, such as the empty output after a network
				// failure ("" splits to [""]), throws here and ends in the toast below.
				dialog_text.setText(multipleStrings[1]);

				btnDismiss.setText("بازگشت ");

				btnDismiss.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						dialog.dismiss();
						// Closing the result dialog also finishes the activity, returning to the
						// previous screen.
						finish();
					}
				});
			} catch (Exception e) {
				Toast.makeText(Profile.this, "خطا در بروز رسانی اینترنت خود را چک کنید", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts the user name and password to the login endpoint and, on success, fills the form from
	 * the returned profile.
	 */
	private class GetData1 extends AsyncTask<String, String, String> {
		private InputStream is = null;
		private String url = "http://www.app-backend.example/dostyabi/login.php";
		private String page_output = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new Dialog(Profile.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.loading);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(false);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			TextView dialog_text1 = (TextView) dialog
					.findViewById(R.id.loading_text);
			dialog_text1.setText("در حال دریافت اطلاعات لطفا صبر کنید..");

			dialog.show();

		}

		@Override
		protected String doInBackground(String... args) {

			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("USERTELEGRAM", USERTELEGRAM));
				params.add(new BasicNameValuePair("PASS", pass));

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);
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
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "UTF-8"), 8);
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

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String page_output) {
			dialog.dismiss();

			try {
				// A leading "1" marks success; profile fields follow, separated by "#.#.#"
				String[] multipleStrings = page_output.split("#.#.#");
				// An empty reply makes charAt(0) throw, which is handled by the outer catch with
				// the same error dialog as a non-'1' reply.
				if (page_output.charAt(0) == '1') {

					// Fields 4 to 8 hold age, state, location, school and email in that order, so
					// email is read from index 8 although its EditText is assigned third.
					SEN1.setText(URLDecoder.decode(multipleStrings[4]));
					STATE1.setText(URLDecoder.decode(multipleStrings[5]));
					EMAIL1.setText(URLDecoder.decode(multipleStrings[8]));
					LOCAISHN1.setText(URLDecoder.decode(multipleStrings[6]));
					SCOLL1.setText(URLDecoder.decode(multipleStrings[7]));

					// Any value other than "0" or "1" is treated as "2"; setChecked also fires the
					// group listener, which assigns the same code again.
					if (multipleStrings[9].equals("0")) {

						RELATSHIP = "0";
						MOJARAD.setChecked(true);

					} else if (multipleStrings[9].equals("1")) {

						RELATSHIP = "1";
						MOTAHEL.setChecked(true);

					} else {

						RELATSHIP = "2";
						NAMZAD.setChecked(true);

					}

					// Any value other than "0" selects the RadioButton01 choice with code "1".
					if (multipleStrings[10].equals("0")) {

						SEXI = "0";
						mard.setChecked(true);

					} else {
						SEXI = "1";
						zan.setChecked(true);
					}

				} else {
					// Unlike GetData's result dialog, this one's button only dismisses it, leaving
					// the activity and its empty form open.
					dialog = new Dialog(Profile.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.bottle_dialog);
					dialog.setCanceledOnTouchOutside(false);
					dialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.TRANSPARENT));
					dialog.show();
					Button btnDismiss = (Button) dialog
							.findViewById(R.id.bottle_dialog_button);
					dialog_text = (TextView) dialog
							.findViewById(R.id.bottle_dialog_text);

					dialog_text.setText("خطا در ورود اینترنت خود را چک کنید");

					btnDismiss.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {

							dialog.dismiss();

						}
					});
				}
			} catch (Exception e) {
				// Reached on an empty reply or one with fewer than eleven parts, since indices up
				// to 10 are read above.
				dialog = new Dialog(Profile.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.bottle_dialog);
				dialog.setCanceledOnTouchOutside(false);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				dialog.show();
				Button btnDismiss = (Button) dialog
						.findViewById(R.id.bottle_dialog_button);
				dialog_text = (TextView) dialog
						.findViewById(R.id.bottle_dialog_text);

				dialog_text.setText("خطا در ورود اینترنت خود را چک کنید");

				btnDismiss.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						dialog.dismiss();

					}
				});
				e.printStackTrace();
			}

		}
	}

}
