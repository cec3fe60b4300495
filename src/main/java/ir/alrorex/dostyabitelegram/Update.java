/*
 * Shows an update message and opens its link in a viewer when the button is pressed; both values
 * come from the key_matn and key_link intent extras.
 */
package ir.alrorex.dostyabitelegram;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Update extends Activity {
	String link, matn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);

		// With no extras, link and matn stay null; CoinsTest checks that these extras carry the
		// backend settings' text and link.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			link = extras.getString("key_link");
			matn = extras.getString("key_matn");
		}
		TextView text = (TextView) findViewById(R.id.TextView01);
		text.setText(matn);

		Button download = (Button) findViewById(R.id.angry_btn);
		download.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
			}
		});
	}
}
