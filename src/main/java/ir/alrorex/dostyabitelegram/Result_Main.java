/*
 * Runs a people search against the URL passed in the launching intent and shows the matches in a
 * parallax list, or opens one match directly. GetData shows a loading dialog, posts the stored
 * city plus any searched id and name, and saves the reply text in page_output. It then starts
 * JSONParse1, which parses that text and splits every record of the json_name array into fourteen
 * parallel string arrays. A list adapter is then built from those arrays. The list's click handler
 * reads the same arrays by position, so they must be filled before a row is tapped. The loading
 * dialog and the later error dialogs share one dialog field, and each error dialog finishes the
 * activity when dismissed.
 */
package ir.alrorex.dostyabitelegram;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nirhart.parallaxscroll.views.ParallaxListView;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Result_Main extends Activity {
	
	/**
	 * Keys read from each record. The number in each name matches the array that receives the
	 * value, so "ID" fills json_string_1_all and "IMEI" fills json_string_14_all.
	 */
	private static final String json_node_name_1 = "ID";
	private static final String json_node_name_2 = "USERTELEGRAM";
	private static final String json_node_name_3 = "NAME";
	private static final String json_node_name_4 = "SEN";
	private static final String json_node_name_5 = "URLIMG";
	private static final String json_node_name_6 = "SEX";
	private static final String json_node_name_7 = "STATE";
	private static final String json_node_name_8 = "IDUSER";
	private static final String json_node_name_9 = "LOCISHN";
	private static final String json_node_name_10 = "SCOll";
	private static final String json_node_name_11 = "RELATESHIP";
	private static final String json_node_name_12 = "GPSL";
	private static final String json_node_name_13 = "GPSR";
	private static final String json_node_name_14 = "IMEI";

	ParallaxListView gv1;
	/**
	 * One of fourteen parallel arrays, each sized to the record count. Index i of every array
	 * belongs to record i, and each successful parse replaces them all.
	 */
	public String json_string_1_all[];
	public String json_string_2_all[];
	public String json_string_3_all[];
	public String json_string_4_all[];
	public String json_string_5_all[];
	public String json_string_6_all[];
	public String json_string_7_all[];
	public String json_string_8_all[];
	public String json_string_9_all[];
	public String json_string_10_all[];
	public String json_string_11_all[];
	public String json_string_12_all[];
	public String json_string_13_all[];
	public String json_string_14_all[];
	public String json_strings_1_all[];
	/**
	 * Holds the records array from the last parse; json_length keeps its size.
	 */
	JSONArray kelidestan = null;
	/**
	 * Raw reply text. GetData.doInBackground writes it and JSONParse1.doInBackground reads it.
	 * JSONParse1 is started only from GetData.onPostExecute, so the reader always sees finished
	 * text.
	 */
	private String page_output = "";
	/**
	 * Holds whichever dialog is showing: the loading dialog first, then any error dialog, which
	 * replaces the reference. A dismiss call always acts on the latest one.
	 */
	protected Dialog dialog;
	protected TextView dialog_text;


	public int json_length;
	String link;
	Animation rotation;
	ImageView reload;
	Double Latitudeuser, Longitudeuser;
	/**
	 * Key of the records array in the reply's top-level JSON object.
	 */
	public String json_name = "WOMAN";
	String city = "";
	String nameuser;
	String ssaa;
	String link1;
	String searchedId;
	String searchedName;
	  /**
	   * These three values pass unchanged into every SHOWUSER intent this activity sends.
	   */
	  String key_linkprofil;
      String key_nameuser;
      String key_IDUSER;
	  /**
	   * Position of the record last opened: the tapped row, or 0 when an id search opens its match
	   * directly.
	   */
	  int po;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result__main);


		  // The city is sent as the SHAHR form field. The user's own id goes only into SHOWUSER
		  // intents.
		  SecurePreferences shared = new SecurePreferences(this, "Prefs", "YOUR_SECRET_KEY", true);
			city = shared.getString("SHAHR");
			key_IDUSER = shared.getString("iduser");

		// With no extras, link, searchedId and searchedName all stay null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			link = extras.getString("key_url");
			key_linkprofil = extras.getString("key_linkprofil");
			key_nameuser = extras.getString("key_nameuser");
			
			// searchedId stays null unless the caller sends an id, and null selects the list view
			// over the direct open.
			searchedId = extras.getString("iduserr");
			searchedName = extras.getString("iduserrr");
			// A non-empty name is replaced by its URL-encoded UTF-8 form before it is sent. An
			// empty name stays empty, and that later picks the city-only message.
			if (!extras.getString("iduserrr").equals("")){
					try {
						searchedName=URLEncoder.encode(extras.getString("iduserrr"), "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
			}
			
			
		}
		gv1 = (ParallaxListView) findViewById(R.id.listView1);
		reload = (ImageView) findViewById(R.id.imageView2);

		// The row position indexes the parallel arrays directly. This holds because the adapter is
		// built from those same arrays in the same order. Any exception, such as a tap before the
		// first parse has filled the arrays, is caught and nothing opens.
		gv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				try {
		
		nameuser = json_string_2_all[position];
		po=position;
		Intent i = new Intent(getApplicationContext(), SHOWUSER.class);

		// Only some fields go to SHOWUSER. The ID, GPSL and GPSR values are not sent.
		i.putExtra("key_USERTELEGRAM", json_string_2_all[position]);
		i.putExtra("key_NAME", json_string_3_all[position]);
		i.putExtra("key_sen", json_string_4_all[position]);
		i.putExtra("key_urlimg", json_string_5_all[position]);
		i.putExtra("key_sex", json_string_6_all[position]);
		i.putExtra("key_state", json_string_7_all[position]);
		i.putExtra("key_idUSER", json_string_8_all[position]);
		i.putExtra("key_LOCISHN", json_string_9_all[position]);
		i.putExtra("key_SCOll", json_string_10_all[position]);
		i.putExtra("RELATESHIP", json_string_11_all[position]);
		i.putExtra("IMEI", json_string_14_all[position]);
		i.putExtra("key_linkprofil", key_linkprofil);
		i.putExtra("key_nameuser", key_nameuser);
		i.putExtra("key_IDUSER", key_IDUSER);
		startActivity(i);
				}catch (Exception e) {}
		
			}
		});



		// The spin repeats until clearAnimation runs after a successful parse.
		rotation = AnimationUtils.loadAnimation(this, R.drawable.rote);
		rotation.setRepeatCount(Animation.INFINITE);

		// The adapter is cleared first, so old rows vanish while the new request runs. A fresh
		// GetData is created because an AsyncTask instance can execute only once.
		reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gv1.setAdapter(null);
				new GetData().execute();
				reload.startAnimation(rotation);
			}
		});
		new GetData().execute();
		
	}

	
	/**
	 * Returns true only when an active network exists and reports itself connected.
	 */
	public boolean isNetworkAvailable(Context context) {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

	/**
	 * Unlike isNetworkAvailable, this returns true whenever any active network exists, whether or
	 * not it is connected.
	 */
	public boolean isDataConnectionAvailable() {
		boolean Have_3_Or_Wifi = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// if no network is available networkInfo will be null
		if (activeNetwork == null) {
			System.out.println("No net bob");
		} else {
			Have_3_Or_Wifi = true;
			System.out.println("YES net bob");
		}
		
		return Have_3_Or_Wifi;
	}

	/**
	 * First of two chained tasks. It fetches the reply and then hands parsing to JSONParse1.
	 */
	private class GetData extends AsyncTask<String, String, String> {
		private InputStream is = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The loading dialog is stored in the shared field so that JSONParse1 can dismiss it
			// when parsing ends.
			dialog = new Dialog(Result_Main.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.loading);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(false);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			TextView text = (TextView) dialog.findViewById(R.id.loading_text);
			text.setText("در حال یافتن افراد..");
			dialog.show();

		}

		@Override
		protected String doInBackground(String... args) {
			String line;
			// If the request throws, "is" stays null and the read below fails inside its own
			// catch. page_output is then emptied, so no earlier result is shown again.
			try{
			// The server receives three form fields: the city, the searched id and the searched
			// name. The body is sent as form data encoded in UTF-8.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("SHAHR",city));
			nameValuePairs.add(new BasicNameValuePair("IDUSER",searchedId));
			nameValuePairs.add(new BasicNameValuePair("namea",searchedName));
			DefaultHttpClient httpclient = new DefaultHttpClient();
	        HttpPost httppost = new HttpPost(link);
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
	        HttpResponse response = httpclient.execute(httppost);
	        HttpEntity entity = response.getEntity();
	        is = entity.getContent();
			} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			} catch (ClientProtocolException e) {
			e.printStackTrace();
			} catch (IOException e) {
			e.printStackTrace();
			}	
			         
			try {
			// Each line gets "\n" appended, so any non-empty reply text ends with a newline. This
			// does not affect JSON parsing.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
			StringBuilder sb = new StringBuilder();
			while ((line = reader.readLine()) != null) {
			sb.append(line + "\n");
			}
			is.close();
			page_output = sb.toString();
			} catch (Exception e) {
			page_output = "";
			Log.e("Buffer Error", "Error converting result " + e.toString());
			}
			return page_output;	
		}

		/**
		 * The xml argument is ignored, because JSONParse1 reads page_output itself. Parse failures
		 * happen inside JSONParse1 and never reach this catch.
		 */
		@Override
		protected void onPostExecute(String xml) {
			// parse json data
			try {

				new JSONParse1().execute();

			} catch (Exception e) {
				dialog = new Dialog(Result_Main.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.bottle_dialog);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.show();
				Button btnDismiss = (Button) dialog.findViewById(R.id.bottle_dialog_button);
				
				dialog_text = (TextView) dialog.findViewById(R.id.bottle_dialog_text);

				dialog_text.setText("خطا در یافتن اینترنت خود را چک کنید");
				btnDismiss.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Result_Main.this.finish();
					}

				});
				e.printStackTrace();

			}

		}
	}

	public class JSONParse1 extends AsyncTask<String, String, JSONObject> {

		/**
		 * Returns null when page_output is not a JSON object, including the empty text left by a
		 * failed request. Null sends onPostExecute to its toast branch.
		 */
		@Override
		public JSONObject doInBackground(String... args) {
			JSONObject jObj = null;
			try {
				jObj = new JSONObject(page_output);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jObj;
		}

		@Override
		public void onPostExecute(JSONObject json) {

			// The loading dialog is dismissed here on both branches, before any result or error
			// dialog appears.
			if (json != null) {
				dialog.dismiss();
				try {

					// Throws JSONException if json_name is missing or is not an array, which leads
					// to the search-type messages below.
					kelidestan = json.getJSONArray(json_name);
					json_length = kelidestan.length();
					// Every array gets the same length, so three records give valid indices 0 to 2
					// in each of them.
					json_string_1_all = new String[kelidestan.length()];
					json_string_2_all = new String[kelidestan.length()];
					json_string_3_all = new String[kelidestan.length()];
					json_string_4_all = new String[kelidestan.length()];
					json_string_5_all = new String[kelidestan.length()];
					json_string_6_all = new String[kelidestan.length()];
					json_string_7_all = new String[kelidestan.length()];
					json_string_8_all = new String[kelidestan.length()];
					json_string_9_all = new String[kelidestan.length()];
					json_string_10_all = new String[kelidestan.length()];
					json_string_11_all = new String[kelidestan.length()];
					json_string_12_all = new String[kelidestan.length()];
					json_string_13_all = new String[kelidestan.length()];
					json_string_14_all = new String[kelidestan.length()];
		

					
					// If a record lacks any of the fourteen keys, getString throws. The loop then
					// stops with the arrays only partly filled, and the catch shows a message.
					for (int i = 0; i < kelidestan.length(); i++) {

						JSONObject c = kelidestan.getJSONObject(i);

						// each value's Latin-1 bytes are reinterpreted as UTF-8
						json_string_1_all[i] = new String((c.getString(json_node_name_1).getBytes("ISO-8859-1")), "UTF-8");
					
						// Worked example of the re-decoding: the characters U+00C3 U+00A9 become
						// the Latin-1 bytes C3 A9, which decode as UTF-8 to "é". A character above
						// U+00FF has no Latin-1 byte and becomes '?'.
						json_string_2_all[i] = new String((c.getString(json_node_name_2).getBytes("ISO-8859-1")), "UTF-8");

						json_string_3_all[i] = new String((c.getString(json_node_name_3).getBytes("ISO-8859-1")), "UTF-8");

						json_string_4_all[i] = new String((c.getString(json_node_name_4).getBytes("ISO-8859-1")), "UTF-8");

						json_string_5_all[i] = new String((c.getString(json_node_name_5).getBytes("ISO-8859-1")), "UTF-8");

						json_string_6_all[i] = new String((c.getString(json_node_name_6).getBytes("ISO-8859-1")), "UTF-8");

						json_string_7_all[i] = new String((c.getString(json_node_name_7).getBytes("ISO-8859-1")), "UTF-8");

						json_string_8_all[i] = new String((c.getString(json_node_name_8).getBytes("ISO-8859-1")), "UTF-8");

						json_string_9_all[i] = new String((c.getString(json_node_name_9).getBytes("ISO-8859-1")), "UTF-8");

						json_string_10_all[i] = new String((c.getString(json_node_name_10).getBytes("ISO-8859-1")), "UTF-8");

						json_string_11_all[i] = new String((c.getString(json_node_name_11).getBytes("ISO-8859-1")), "UTF-8");

						json_string_12_all[i] = new String((c.getString(json_node_name_12).getBytes("ISO-8859-1")), "UTF-8");

						json_string_13_all[i] = new String((c.getString(json_node_name_13).getBytes("ISO-8859-1")), "UTF-8");
						
						json_string_14_all[i] = new String((c.getString(json_node_name_14).getBytes("ISO-8859-1")), "UTF-8");
						
					}
					
					// The spin is stopped only here, after a complete parse.
					reload.clearAnimation();
					// A non-null searchedId means a lookup by id. The first record opens straight in
					// SHOWUSER, and this activity finishes so Back skips the list.
					if (searchedId != null) {
						// With an empty records array, index 0 throws
						// ArrayIndexOutOfBoundsException, which is handled below.
						nameuser = json_string_2_all[0];
						po=0;
						Intent i = new Intent(getApplicationContext(), SHOWUSER.class);

						i.putExtra("key_USERTELEGRAM", json_string_2_all[0]);
						i.putExtra("key_NAME", json_string_3_all[0]);
						i.putExtra("key_sen", json_string_4_all[0]);
						i.putExtra("key_urlimg", json_string_5_all[0]);
						i.putExtra("key_sex", json_string_6_all[0]);
						i.putExtra("key_state", json_string_7_all[0]);
						i.putExtra("key_idUSER", json_string_8_all[0]);
						i.putExtra("key_LOCISHN", json_string_9_all[0]);
						i.putExtra("key_SCOll", json_string_10_all[0]);
						i.putExtra("RELATESHIP", json_string_11_all[0]);
						i.putExtra("IMEI", json_string_14_all[0]);
						i.putExtra("key_linkprofil", key_linkprofil);
						i.putExtra("key_nameuser", key_nameuser);
						i.putExtra("key_IDUSER", key_IDUSER);
						
						startActivity(i);
						Result_Main.this.finish();
					} else{
					// The adapter takes names, image URLs, states, SEN values and the two GPS
					// values, one entry per row in array order. That order is what lets the click
					// handler map a position back to a record.
					gv1.setAdapter(new OfOfCustomGrid(Result_Main.this, json_string_3_all, json_string_5_all,
							json_string_7_all, json_string_4_all, json_string_12_all, json_string_13_all,false));

					}
					
				} catch (JSONException | ArrayIndexOutOfBoundsException e) {
					// An id that finds no record lands here too.
					// The message depends on how the search was made: by IDUSER, by a non-empty
					// name in searchedName, or by city alone. Each dialog closes this activity when
					// dismissed.
					e.printStackTrace();
					// The loading dialog must be dismissed before the shared field is pointed at
					// the error dialog. Otherwise it could no longer be reached.
					dialog.dismiss();
					if (searchedId != null) {
				
						dialog = new Dialog(Result_Main.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.bottle_dialog);
						dialog.setCanceledOnTouchOutside(false);
						dialog.setCancelable(false);
						dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
						dialog.show();
						Button btnDismiss = (Button) dialog.findViewById(R.id.bottle_dialog_button);
					
						dialog_text = (TextView) dialog.findViewById(R.id.bottle_dialog_text);
		
					
						// Shown only when the search was by id, whether the id found no record or
						// the reply could not be read.
						dialog_text.setText("این ایدی وجود ندارد");
						btnDismiss.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								Result_Main.this.finish();
							}

						});
					} else {
						
						// A non-empty searchedName is the URL-encoded name set in onCreate, so any
						// name search takes this branch.
						if (!searchedName.equals("")){
							dialog = new Dialog(Result_Main.this);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.bottle_dialog);
							dialog.setCanceledOnTouchOutside(false);
							dialog.setCancelable(false);
							dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
							dialog.show();
							Button btnDismiss = (Button) dialog.findViewById(R.id.bottle_dialog_button);
							
							dialog_text = (TextView) dialog.findViewById(R.id.bottle_dialog_text);
				
							
							dialog_text.setText("اسمی که شما جستجو کردید وجود ندارد ");
							btnDismiss.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									Result_Main.this.finish();
								}

							});
							
						}
						else if (searchedName.equals("")){
							
							dialog = new Dialog(Result_Main.this);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.bottle_dialog);
							dialog.setCanceledOnTouchOutside(false);
							dialog.setCancelable(false);
							dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
							dialog.show();
							Button btnDismiss = (Button) dialog.findViewById(R.id.bottle_dialog_button);
						
							dialog_text = (TextView) dialog.findViewById(R.id.bottle_dialog_text);
		
						
							dialog_text.setText("در حال حاضر در اطراف شما کسی وجود ندارد.مکان یاب خود را روشن کنید و تا ثابت شدن مکان یاب منتظر باشید");
							btnDismiss.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									Result_Main.this.finish();
								}

							});
							
						}
						
					}

				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			} else {
				// An unparsable or empty reply only shows a toast. The activity stays open, so the
				// reload button can retry.
				dialog.dismiss();
				Toast.makeText(Result_Main.this, "دسترسی اینترنت خود را چک کنید ", Toast.LENGTH_SHORT).show();
			}

		}
	}
	
}
