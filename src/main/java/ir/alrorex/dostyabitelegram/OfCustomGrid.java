/*
 * Adapts parallel arrays of received requests to grid cells. Index i of name, urlimg, chat,
 * idchattarget and iduser describes the same request, and name sets the count. Each cell loads the
 * picture with Picasso, URL-decodes the name and wires its button to Gettaaid with that row's
 * iduser and idchattarget. Gettaaid posts them, toasts either the trimmed server reply or a
 * connection-error text when the reply is empty, and then broadcasts finish_activity whatever the
 * outcome.
 */
package ir.alrorex.dostyabitelegram;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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

public class OfCustomGrid extends BaseAdapter {
	private Context mContext;
	private String[] name;
	private String[] Imageid;
	private String[] chat;
	private String[] idchattarget;
	private String[] iduser;

	/**
	 * One row a received request: the sender's picture, name and message, and a button that accepts it.
	 */
	public OfCustomGrid(Context c, String[] name, String[] urlimg, String[] chat, String[] idchattarget, String[] iduser) {
		mContext = c;
		this.name = name;
		this.Imageid = urlimg;
		this.chat = chat;
		this.idchattarget = idchattarget;
		this.iduser = iduser;
	}

	@Override
	public int getCount() {
		// Every other array must be at least this long, or getView throws for the extra rows.
		return name.length;
	}

	@Override
	public Object getItem(int position) {
		// Items and ids carry nothing; getView reads each cell's content straight from the arrays
		// by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View grid = convertView;
		// A recycled cell is reused as it is, and its picture, texts and click listener are all
		// set again below for the new position.
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			grid = inflater.inflate(R.layout.downloadofgrid_single1, parent, false);
		}
		ImageView iv_1 = (ImageView) grid.findViewById(R.id.imageView001);
		TextView textView = (TextView) grid.findViewById(R.id.TextView01);
		TextView textView1 = (TextView) grid.findViewById(R.id.textView1);
		Button taaid = (Button) grid.findViewById(R.id.Button01);

		// Pictures are resized to 300 by 300 pixels, and the launcher icon shows while loading and
		// when the URL fails.
		Picasso.with(mContext).load(Imageid[position])
		.placeholder(R.drawable.ic_launcher)
		.error(R.drawable.ic_launcher)
		.resize(300, 300)
		.into(iv_1);
		try {
			// Names arrive URL-encoded. If decoding throws, the cell keeps its old text, which for
			// a recycled cell is the name of the row it last showed.
			textView.setText(URLDecoder.decode(name[position], "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		textView1.setText(chat[position]);
		taaid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is final, so the listener sends this row's ids: args[0] becomes IDUSER
				// and args[1] IDCHATTARGET.
				new Gettaaid().execute(iduser[position], idchattarget[position]);
			}
		});
		return grid;
	}

	// Posts the acceptance, shows the reply and makes INBOX reload itself
	private class Gettaaid extends AsyncTask<String, String, String> {
		private InputStream is = null;
		private String page_output = "";

		@Override
		protected String doInBackground(String... args) {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("IDUSER", args[0]));
				params.add(new BasicNameValuePair("IDCHATTARGET", args[1]));

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost("http://www.backend.example/dostyabi/taaid.php");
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
				// page_output selects the error toast.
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
			// Empty means no reply was read. Any other text is shown trimmed, which drops the
			// trailing newline added by the read loop.
			if (page_output.isEmpty()) {
				Toast.makeText(mContext, "خطا. اینترنت خود را چک کنید", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, page_output.trim(), Toast.LENGTH_SHORT).show();
			}
			// Sent on every outcome, the error case included.
			mContext.sendBroadcast(new Intent("finish_activity"));
		}
	}
}
