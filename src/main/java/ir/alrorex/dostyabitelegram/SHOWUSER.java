/*
 * Shows one person's profile from intent extras and sets up its single button according to the
 * relation. With taaid the button opens the person's Telegram username through a tg: link; with
 * waite it is disabled as a pending request; otherwise it opens a message dialog that sends a
 * friend request. Text extras arrive URL-encoded and are decoded for display, while sex and
 * RELATESHIP are codes mapped to fixed texts. sendinbox posts the request with the sender's
 * details from extras, shows a loading dialog while it runs, and then shows the server's reply or
 * an error text.
 */
package ir.alrorex.dostyabitelegram;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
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

public class SHOWUSER extends Activity {
	/**
	 * key_idUSER is the person shown and is posted as IDCHATTARGET, while key_IDUSER, key_nameuser
	 * and key_linkprofil describe the sender.
	 */
	String key_USERTELEGRAM, key_NAME, key_sen, key_urlimg, key_sex, key_state, key_idUSER, key_LOCISHN, key_SCOll, RELATESHIP;
	String key_linkprofil, key_nameuser, key_IDUSER;
	String chat;
	/**
	 * taaid is tested before waite, so when both are true the Telegram button wins. Both stay
	 * false when no extras arrive.
	 */
	boolean taaid;
	boolean waite;
	protected Dialog dialog;
	protected TextView dialog_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showuser);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			key_USERTELEGRAM = extras.getString("key_USERTELEGRAM");
			key_NAME = extras.getString("key_NAME");
			key_sen = extras.getString("key_sen");
			key_urlimg = extras.getString("key_urlimg");
			key_sex = extras.getString("key_sex");
			key_state = extras.getString("key_state");
			key_idUSER = extras.getString("key_idUSER");
			key_LOCISHN = extras.getString("key_LOCISHN");
			key_SCOll = extras.getString("key_SCOll");
			RELATESHIP = extras.getString("RELATESHIP");
			key_linkprofil = extras.getString("key_linkprofil");
			key_nameuser = extras.getString("key_nameuser");
			key_IDUSER = extras.getString("key_IDUSER");
			taaid = extras.getBoolean("taaid");
			waite = extras.getBoolean("waite");
		}

		ImageView iv_1 = (ImageView) findViewById(R.id.imageView001);
		TextView name = (TextView) findViewById(R.id.textView0001);
		TextView sen = (TextView) findViewById(R.id.TextView01);
		TextView sex = (TextView) findViewById(R.id.TextView02);
		TextView state = (TextView) findViewById(R.id.TextView03);
		TextView locishn = (TextView) findViewById(R.id.textView1);
		TextView scoll = (TextView) findViewById(R.id.textView3);
		TextView relateship = (TextView) findViewById(R.id.TextView0451);
		Button angry_btn = (Button) findViewById(R.id.angry_btn);

		// The profile picture is resized to 400 by 400, larger than the 300 by 300 used in the
		// grids.
		Picasso.with(SHOWUSER.this).load(key_urlimg).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).resize(400, 400).into(iv_1);
		name.setText(decode(key_NAME));
		sen.setText("سن: " + decode(key_sen));
		// Only "0" maps to the first text; any other value, including null, gets the second.
		sex.setText("جنسیت: " + ("0".equals(key_sex) ? "مرد" : "زن"));
		state.setText("وضعیت: " + decode(key_state));
		locishn.setText("محل سکونت: " + decode(key_LOCISHN));
		scoll.setText("محل تحصیل: " + decode(key_SCOll));
		// Codes "0" and "1" get their own texts; anything else, including a missing extra, falls
		// to the third.
		if ("0".equals(RELATESHIP)) {
			relateship.setText("وضعیت تاهل: مجرد");
		} else if ("1".equals(RELATESHIP)) {
			relateship.setText("وضعیت تاهل: متاهل");
		} else {
			relateship.setText("وضعیت تاهل: نامزد");
		}

		if (taaid) {
			// an accepted contact: open the person's Telegram
			angry_btn.setText("گفتگو در تلگرام");
			angry_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// When no installed app handles the tg: link, startActivity throws and the
						// catch shows a toast instead.
						Intent intent = new Intent("android.intent.action.VIEW",
								Uri.parse("tg://resolve?domain=" + key_USERTELEGRAM));
						startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(SHOWUSER.this, "شما باید تلگرام را نصب کنید در غیر این صورت این گزینه غیر فعال است", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else if (waite) {
			angry_btn.setText("درخواست شما منتظر تایید است");
			angry_btn.setEnabled(false);
		} else {
			// from a search: send a friend request with a message
			angry_btn.setText("ارسال درخواست دوستی");
			angry_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The message dialog also uses the shared dialog field. Its send button
					// dismisses it before sendinbox points the field at the loading dialog.
					dialog = new Dialog(SHOWUSER.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.activity_sendchat);
					dialog.setCanceledOnTouchOutside(true);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					final EditText edit = (EditText) dialog.findViewById(R.id.editText1);
					edit.setHint("پیام خود را بنویسید");
					Button send = (Button) dialog.findViewById(R.id.Button01);
					send.setText("ارسال");
					send.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The text is sent exactly as typed, and an empty message is allowed.
							chat = edit.getText().toString();
							dialog.dismiss();
							new sendinbox().execute();
						}
					});
					dialog.show();
				}
			});
		}
	}

	// URL-encoded texts; a malformed one is shown as it is
	private String decode(String s) {
		// URLDecoder.decode throws on null input or a malformed percent escape; both cases return
		// s unchanged, including null.
		try {
			return URLDecoder.decode(s, "utf-8");
		} catch (Exception e) {
			return s;
		}
	}

	private class sendinbox extends AsyncTask<String, String, String> {
		private InputStream is = null;
		private String page_output = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new Dialog(SHOWUSER.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.loading);
			dialog.setCanceledOnTouchOutside(true);
			// Called after setCanceledOnTouchOutside(true), which turns cancelling on; in this
			// order the loading dialog stays up until onPostExecute dismisses it.
			dialog.setCancelable(false);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			TextView text = (TextView) dialog.findViewById(R.id.loading_text);
			text.setText("در حال ارسال درخواست..");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("IDUSER", key_IDUSER));
				params.add(new BasicNameValuePair("NAME", key_nameuser));
				params.add(new BasicNameValuePair("URLIMG", key_linkprofil));
				params.add(new BasicNameValuePair("IDCHATTARGET", key_idUSER));
				params.add(new BasicNameValuePair("chat", chat));

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost("http://www.backend.example/dostyabi/sendinbox.php");
				// The form body is encoded as UTF-8 so the typed message keeps non-ASCII
				// characters.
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
				// A failed request leaves is null; this throws, the catch logs it, and the empty
				// page_output selects the error text.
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
			dialog.dismiss();
			dialog = new Dialog(SHOWUSER.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.bottle_dialog);
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.show();
			Button btnDismiss = (Button) dialog.findViewById(R.id.bottle_dialog_button);
			dialog_text = (TextView) dialog.findViewById(R.id.bottle_dialog_text);
			// An empty reply means nothing was read. Otherwise the reply is trimmed, which drops
			// the trailing newline added by the read loop.
			if (page_output.isEmpty()) {
				dialog_text.setText("خطا در ارسال اینترنت خود را چک کنید");
			} else {
				dialog_text.setText(page_output.trim());
			}
			btnDismiss.setText("بازگشت");
			btnDismiss.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	}
}
