/*
 * Lets the user type a Telegram channel id and checks its length, then runs two background tasks
 * in turn: one confirms a working internet connection, and the next fetches the channel's public
 * page and reads its description, title and image from meta tags. One loading dialog, kept in a
 * shared field, stays on screen from the start of the first task until the connection check fails
 * or the second task ends. A non-empty description opens REgchannal with the fetched values and
 * the typed id. Touches on the screen also spray snow particles.
 */
package ir.alrorex.dostyabitelegram;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.plattysoft.leonids.ParticleSystem;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class CHAKIDCHANNAL extends Activity {


    EditText channelInput;
    Button Channel1;
    /**
     * Set from the input just before NetCheck starts, then read by Description on its worker
     * thread and again when the extras are built.
     */
    String channelId;
    String ss = "";
    /**
     * Colour of the span that paints the length error message.
     */
    final int ecolor = Color.RED;
    /**
     * Shared by both tasks: NetCheck creates and shows it, and whichever step ends the flow
     * dismisses it.
     */
    protected Dialog dialog;
    /**
     * Replaced on every touch down, so up and move events act on the most recent system.
     */
    private ParticleSystem ps;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that child views do not consume reach this method, and returning true keeps
        // the rest of the gesture coming here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Up to 100 particles from the snow drawable, each living 800 ms.
                ps = new ParticleSystem(this, 100, R.drawable.snoww, 800);
                ps.setScaleRange(0.7f, 1.3f);
                ps.setSpeedRange(0.06f, 0.1f);
                ps.setRotationSpeedRange(90, 180);
                ps.setFadeOut(200, new AccelerateInterpolator());
                // Emits 40 particles per second at the touch point until stopEmitting is called.
                ps.emit((int) event.getX(), (int) event.getY(), 40);
                break;
            case MotionEvent.ACTION_UP:
                ps.stopEmitting();


                break;
            case MotionEvent.ACTION_MOVE:
                // Moves the emitter with the finger so the snow follows the touch.
                ps.updateEmitPoint((int) event.getX(), (int) event.getY());
                break;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chakidchannal);

        channelInput = (EditText) findViewById(R.id.txtpin);
        Channel1 = (Button) findViewById(R.id.angry_btn);

        final ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);

        Channel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fails when the trimmed text is empty or the raw text has fewer than 5
                // characters. For example, "abcd" (4) fails and so do five spaces, while "  abc"
                // passes, because spaces count toward the raw length.
                if (channelInput.getText().toString().trim().length() == 0 || channelInput.length() < 5) {

                    // Focusing the field makes the error popup appear next to it.
                    channelInput.setFocusableInTouchMode(true);
                    channelInput.requestFocus();

                    String estring = "ایدی کانال شما حداقل باید بیشتر از 5 کارکتر باشد";
                    SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
                    // The span covers the whole message, so all of it is drawn red.
                    ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
                    channelInput.setError(ssbuilder);

                } else {

                    // The text is stored untrimmed, so any surrounding spaces go into the page
                    // request.
                    channelId = channelInput.getText().toString();
                    // Starts the chain: NetCheck, then Description only if the device is online.
                    new NetCheck().execute();

                }


            }
        });


    }



    private class NetCheck extends AsyncTask<String, String, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A new dialog is built on each check and replaces any earlier one in the shared
            // field.
            dialog = new Dialog(CHAKIDCHANNAL.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.loading);
            dialog.setCanceledOnTouchOutside(true);
            // Set after setCanceledOnTouchOutside, so the back key cannot cancel the dialog while
            // the tasks run.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView loading_text = (TextView) dialog.findViewById(R.id.loading_text);
            loading_text.setText("لطفا صبر کنید..");
            dialog.show();

        }

        @Override
        protected Boolean doInBackground(String... args) {

            ConnectivityManager cm =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // With no active or connected network, the request is skipped and false is returned at
            // once.
            if (netInfo != null && netInfo.isConnected()) {
                try {
                    URL url = new URL("http://www.google.com");
                    HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                    // Only the connect step is limited, to 3000 ms. No read timeout is set, so
                    // reading the response code is not bounded here.
                    urlc.setConnectTimeout(3000);
                    urlc.connect();
                    try {
                        // Any status other than 200 falls through to false.
                        if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            return true;
                        }
                    } finally {
                        // The connection is released whether or not the status matched.
                        urlc.disconnect();
                    }
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return false;

        }

        @Override
        protected void onPostExecute(Boolean online) {

            // On success the dialog is left open, so it keeps showing during the page fetch.
            if (online) {
                new Description().execute();

            } else {
                dialog.dismiss();

                // Re-enables the button whenever the connection check fails.
                Channel1.setEnabled(true);


                Toast.makeText(getApplicationContext(),
                        "اتصال اینترنت خود را چک کنید . اینترنت قطع است", Toast.LENGTH_SHORT).show();
            }
        }

    }


    private class Description extends AsyncTask<Void, Void, Void> {
        /**
         * All three stay null if the request throws before they are assigned.
         */
        String desc;
        String link;
        String name;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {
            // URLDecoder turns percent escapes and '+' into characters, so "my+chan" becomes "my
            // chan" before it is appended. Its UnsupportedEncodingException is an IOException and
            // lands in the catch below. ignoreHttpErrors makes an error status still return a
            // parsed page, and the timeout is 100000 ms.
            try {
                // Connect to the web site

                Document document = Jsoup.connect("https://telegram.me/" + URLDecoder.decode(channelId, "UTF-8")).timeout(100000).ignoreHttpErrors(true).get();

                if (document != null) {

                    // first() gives null when no matching tag exists, which the checks below
                    // handle.
                    Element descElement = document.select("meta[property=og:description]").first();


                    Element nameElement = document.select("meta[property=og:title]").first();


                    Element linkElement = document.select("meta[property=og:image]").first();


                    // A page without the tag (no such channel) gives an empty description.
                    desc = descElement == null ? "" : descElement.attr("content");


                    // Title and image stay null when their tags are missing and are then passed on
                    // as null extras.
                    name = nameElement == null ? null : nameElement.attr("content");


                    link = linkElement == null ? null : linkElement.attr("content");


                } else {
                    Toast.makeText(getApplicationContext(),
                            "خطا ", Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {

                // Posted to the UI thread because this method runs on a worker thread, where the
                // toast and dialog cannot be touched directly.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "مشکل در اتصال. دوباره تلاش کنید ", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
                e.printStackTrace();
            }

            return null;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(Void result) {

            // Dismissed first on every path, closing the dialog that NetCheck opened.
            dialog.dismiss();
            // No description means the request failed, and its message is shown. An empty one is
            // treated as an unregistered channel.
            if (desc == null) {
                Channel1.setEnabled(true);
            } else if (desc.trim().isEmpty()) {
                Toast.makeText(getApplicationContext(),
                        "این کانال ثبت نشده است ", Toast.LENGTH_SHORT).show();
                Channel1.setEnabled(true);
            } else {
                // Hands the fetched title, image and description, plus the typed id, to REgchannal
                // under fixed keys.
                Intent i = new Intent(CHAKIDCHANNAL.this, REgchannal.class);
                i.putExtra("key_name", name);
                i.putExtra("key_link", link);
                i.putExtra("key_desc", desc);
                i.putExtra("key_user", channelId);
                startActivity(i);
                // Finishing here removes this screen, so going back from REgchannal does not
                // return to it.
                finish();
            }


        }
    }


}
