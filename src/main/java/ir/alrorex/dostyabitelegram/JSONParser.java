/*
 * Fetches a JSON object with a POST that has no body, run on the calling thread. It works in three
 * stages, each catching its own errors: sending the request, reading the body into a
 * newline-joined string, and parsing that string.
 */
package ir.alrorex.dostyabitelegram;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	/**
	 * Posts to url and returns the reply as a JSON object; null when there is no reply or it is not JSON.
	 */
	public JSONObject getJSONFromUrl(String url) {
		InputStream is = null;
		String json = "";
		JSONObject jObj = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			// Runs synchronously, so it must be called off the main thread, for example from an
			// AsyncTask's doInBackground.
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
			// A failed request leaves is null, so this throws and json stays empty.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			json = sb.toString();
		} catch (Exception e) {
			Log.e("Buffer Error", "Error converting result " + e.toString());
		}
		try {
			// An empty reply or a non-object reply such as a JSON array throws here and leaves
			// jObj null, which callers must check.
			jObj = new JSONObject(json);
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}
		return jObj;
	}
}
