package ir.alrorex.dostyabitelegram;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nirhart.parallaxscroll.views.ParallaxListView;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CHANNEL extends Activity {
	ParallaxListView listView;
	JSONArray jsonArray = null;
	/**
	 * Seven parallel arrays, one per json_node_name_N key, so index i in every array describes the
	 * same channel row. Any removal must be applied to all seven to keep them aligned with the
	 * list positions.
	 */
	public String[] json_string_1_all;
	public String[] json_string_2_all;
	public String[] json_string_3_all;
	public String[] json_string_4_all;
	public String[] json_string_5_all;
	public String[] json_string_6_all;
	public String[] json_string_7_all;
	public int json_length;
	/**
	 * Key of the array inside the server's JSON object that holds the channel rows.
	 */
	public String json_name = "WOMAN";
	String userId;
	private static final String json_node_name_1 = "ID";
	private static final String json_node_name_2 = "IDCHANNAL";
	private static final String json_node_name_3 = "URLIMG";
	private static final String json_node_name_4 = "emtiaz";
	private static final String json_node_name_5 = "conios";
	private static final String json_node_name_6 = "STATE";
	private static final String json_node_name_7 = "name";
	/**
	 * Saved from the tapped row at click time because GetData runs 45 seconds later, after that
	 * row has already been removed from the arrays.
	 */
	String selectedConios;
	String selectedId;
	/**
	 * emtiaz value of the last long-pressed row; onCreateContextMenu reads it, so the long-click
	 * listener must set it first.
	 */
	String remainingText;
	final int CONTEXT_MENU_delet = 1;
	protected TextView dialog_text;
	protected Dialog dialog;
	ProgressBar mProgressBar;
	CountDownTimer mCountDownTimer;
	/**
	 * Timer tick counter driving the progress bar; onFinish resets it to 0 for the next visit.
	 */
	int progress = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel);
		final SharedPreferences shared1 = getSharedPreferences("Prefs", MODE_PRIVATE);
		boolean soooos = shared1.getBoolean("soooos", false);

		// The flag is only true once the user ticks the checkbox and confirms, so the dialog keeps
		// reappearing until then.
		if (soooos == false) {
			View checkBoxView = View.inflate(this, R.layout.checkbox, null);
			final CheckBox checkBox = (CheckBox) checkBoxView
					.findViewById(R.id.checkbox);
			checkBox.setText("دیگر این پیام را نمایش نده");

			// Not cancelable, so the confirm button is the only way to close it and the checkbox
			// choice is always written.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(" توضیحات ");
			builder.setMessage(
					"  . با گشت گذار در کانال های موجود سکه کسب کنید بعد از گذشت 45 ثانیه برای هر کانال شما امتیاز مربوط به آن کانال را دریافت خواهید کرد \n\n "
							+ "همچنین شما میتوانید برای افزایش بازدید کانال خود را در منو گرام ثبت کنید و تعداد ممبر کانال خود را بالا ببرید ")
					.setView(checkBoxView)
					.setCancelable(false)
					.setPositiveButton("تایید",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									if (checkBox.isChecked()) {
										SharedPreferences shared1 = getSharedPreferences(
												"Prefs", MODE_PRIVATE);
										SharedPreferences.Editor editor = shared1
												.edit();
										editor.putBoolean("soooos", true);
										editor.apply();
									} else {
										SharedPreferences shared1 = getSharedPreferences(
												"Prefs", MODE_PRIVATE);
										SharedPreferences.Editor editor = shared1
												.edit();
										editor.putBoolean("soooos", false);
										editor.apply();
									}
								}
							}).show();
		}
		listView = (ParallaxListView) findViewById(R.id.ParallaxListView01);
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				// Returning false leaves the press unhandled, so the list goes on to open the
				// context menu registered just below.
				remainingText = json_string_4_all[position];
				registerForContextMenu(listView);
				return false;
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// All row values are read before the arrays are shortened below, because
					// removal shifts later rows down one index.
					selectedConios = json_string_5_all[position];
					SecurePreferences shared = new SecurePreferences(
							CHANNEL.this, "Prefs", "YOUR_SECRET_KEY",
							true);
					userId = shared.getString("iduser");
					selectedId = json_string_1_all[position];
					// If no app can open the tg link, startActivity throws and the catch shows the
					// toast, so the row is neither removed nor timed.
					Intent intent = new Intent("android.intent.action.VIEW",
							Uri.parse("tg://resolve?domain="
									+ json_string_2_all[position]));
					startActivity(intent);

					// Each of the seven arrays loses the same index to stay aligned; for example,
					// with rows A,B,C and position 1, every array becomes A,C.
					json_string_1_all = removeItem(json_string_1_all, position);
					json_string_2_all = removeItem(json_string_2_all, position);
					json_string_3_all = removeItem(json_string_3_all, position);
					json_string_4_all = removeItem(json_string_4_all, position);
					json_string_5_all = removeItem(json_string_5_all, position);
					json_string_6_all = removeItem(json_string_6_all, position);
					json_string_7_all = removeItem(json_string_7_all, position);
					// The adapter is rebuilt from the shortened arrays, in the same argument order
					// as in JSONParse, so positions match the arrays again.
					listView.setAdapter(new channalCustomGrid(CHANNEL.this,
							json_string_6_all, json_string_3_all,
							json_string_5_all, json_string_7_all));

					// The list stays locked for 45 seconds, then the visit is reported
					mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
					mProgressBar.setProgress(progress);
					// Runs 45000 ms with a tick about every 1000 ms, adding one to progress per
					// tick.
					mCountDownTimer = new CountDownTimer(45000, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
							Log.v("Log_tag", "Tick of Progress" + progress
									+ millisUntilFinished);
							progress++;
							mProgressBar.setProgress(progress);
						}

						@Override
						public void onFinish() {
							progress = 0;
							listView.setEnabled(true);
							mProgressBar.setProgress(0);
							// Sends the values saved at click time to report the finished visit.
							new GetData().execute();
						}
					};
					mCountDownTimer.start();
					// Disabled until onFinish, so a second tap cannot overwrite the saved values
					// before they are sent.
					listView.setEnabled(false);

				} catch (Exception e) {
					Toast.makeText(
							CHANNEL.this,
							"شما باید تلگرام را نصب کنید در غیر این صورت تمامی امکانات این بخش غیر فعال است",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		Button chek = (Button) findViewById(R.id.button1);
		Button update = (Button) findViewById(R.id.Button01);
		update.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new JSONParse().execute();
			}
		});
		chek.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						CHAKIDCHANNAL.class);
				startActivity(i);
			}
		});

		// Loads the list on start; the update button repeats the same fetch.
		new JSONParse().execute();

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("تعداد نمایش باقی مانده");
		// Single item whose title is the remaining count of the long-pressed row.
		menu.add(Menu.NONE, CONTEXT_MENU_delet, Menu.NONE, remainingText);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Choosing the item does nothing beyond the default handling.
		return super.onContextItemSelected(item);
	}

	/**
	 * Returns a new array without the element at position; for example, {"a","b","c"} with
	 * position 2 gives {"a","b"}. A position outside the array makes ArrayList.remove throw, and
	 * the onItemClick catch then handles it.
	 */
	private String[] removeItem(String[] names, int position) {
		ArrayList<String> al_temp = new ArrayList<String>();
		for (int i = 0; i < names.length; i++) {
			al_temp.add(names[i]);
		}
		// Removes by index, since position is an int.
		al_temp.remove(position);
		String[] result = new String[al_temp.size()];
		for (int i = 0; i < al_temp.size(); i++) {
			result[i] = al_temp.get(i);
		}
		return result;
	}

	/**
	 * Posts conios, IDCHAT and ID as a UTF-8 form and returns the response body as text, or null
	 * when the request or the read fails.
	 */
	private class GetData extends AsyncTask<String, String, String> {
		private InputStream is = null;
		private String page_output;

		@Override
		protected String doInBackground(String... args) {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("conios", selectedConios));
				params.add(new BasicNameValuePair("IDCHAT", userId));
				params.add(new BasicNameValuePair("ID", selectedId));
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(
						"http://server.example/app/emtiaz.php");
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
			// If the request failed, is is still null and building the reader fails, so
			// page_output stays null.
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "UTF-8"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					// Each line gets a trailing newline, so the toast text ends with one.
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
			try {
				// A null answer is turned into an exception so it shares the error dialog below.
				if (page_output == null)
					throw new IOException("no answer to the visit");
				Toast.makeText(CHANNEL.this, page_output,
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				// Reuses the shared dialog field, which also holds the loading dialog of
				// JSONParse.
				dialog = new Dialog(CHANNEL.this);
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
				dialog_text.setText("خطا. اینترنت خود را چک کنید");
				btnDismiss.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows a loading dialog, fetches the channel JSON in the background, then fills the parallel
	 * arrays and sets the list adapter.
	 */
	public class JSONParse extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new Dialog(CHANNEL.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.loading);
			dialog.setCanceledOnTouchOutside(true);
			// Back and outside touches do not close it, so it stays until onPostExecute dismisses
			// it.
			dialog.setCancelable(false);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			TextView dialog_text = (TextView) dialog
					.findViewById(R.id.loading_text);
			dialog_text.setText("در حال یافتن کانال..");
			dialog.show();
		}

		@Override
		public JSONObject doInBackground(String... args) {
			JSONParser jParser = new JSONParser();
			JSONObject json = jParser.getJSONFromUrl("http://www.server.example/app/channal.php");
			return json;
		}

		@Override
		public void onPostExecute(JSONObject json) {
			if (json != null) {
				// Dismissed before parsing, so the loading dialog also closes when decoding fails.
				dialog.dismiss();
				try {
					jsonArray = json.getJSONArray(json_name);
					json_length = jsonArray.length();
					json_string_1_all = new String[jsonArray.length()];
					json_string_2_all = new String[jsonArray.length()];
					json_string_3_all = new String[jsonArray.length()];
					json_string_4_all = new String[jsonArray.length()];
					json_string_5_all = new String[jsonArray.length()];
					json_string_6_all = new String[jsonArray.length()];
					json_string_7_all = new String[jsonArray.length()];
					// Values are re-decoded from ISO-8859-1 bytes as UTF-8
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject c = jsonArray.getJSONObject(i);
						// getBytes with ISO-8859-1 turns each char 0–255 into one byte, so UTF-8
						// text that was read one byte per char is rebuilt.
						json_string_1_all[i] = new String(c.getString(
								json_node_name_1).getBytes("ISO-8859-1"),
								"UTF-8");
						json_string_2_all[i] = new String(c.getString(
								json_node_name_2).getBytes("ISO-8859-1"),
								"UTF-8");
						json_string_3_all[i] = new String(c.getString(
								json_node_name_3).getBytes("ISO-8859-1"),
								"UTF-8");
						json_string_4_all[i] = new String(c.getString(
								json_node_name_4).getBytes("ISO-8859-1"),
								"UTF-8");
						json_string_5_all[i] = new String(c.getString(
								json_node_name_5).getBytes("ISO-8859-1"),
								"UTF-8");
						json_string_6_all[i] = new String(c.getString(
								json_node_name_6).getBytes("ISO-8859-1"),
								"UTF-8");
						json_string_7_all[i] = new String(c.getString(
								json_node_name_7).getBytes("ISO-8859-1"),
								"UTF-8");
					}
					// STATE, URLIMG, conios and name arrays are handed to the adapter; ID,
					// IDCHANNAL and emtiaz stay here for clicks and the context menu.
					listView.setAdapter(new channalCustomGrid(CHANNEL.this,
							json_string_6_all, json_string_3_all,
							json_string_5_all, json_string_7_all));
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
					Toast.makeText(CHANNEL.this, "خطا ",
							Toast.LENGTH_SHORT).show();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				// A null result from getJSONFromUrl is reported as a connection problem.
				dialog.dismiss();
				Toast.makeText(CHANNEL.this, "دسترسی اینترنت خود را چک کنید ",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
