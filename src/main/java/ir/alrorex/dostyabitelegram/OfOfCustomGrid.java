/*
 * Adapts parallel arrays of people to grid cells showing a picture, the decoded name, age and
 * status, and the distance from the user's stored position. Row i uses entry i of every array, and
 * name sets the count. The user's Latitude and Longitude are read once from SecurePreferences when
 * the adapter is built, so a later change to the stored position needs a new adapter.
 */
package ir.alrorex.dostyabitelegram;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.net.URLDecoder;
import java.util.Locale;

public class OfOfCustomGrid extends BaseAdapter {
	private Context mContext;
	private String[] name;
	private String[] Imageid;
	private String[] state;
	private String[] sen;
	private String[] gpsl;
	private String[] gpsr;
	private boolean taaid;
	String Latitude, Longitude;

	/**
	 * taaid picks the inbox row layout (oftaaidofgrid_single1) instead of ofgrid_single1. The
	 * distance is measured from the Latitude and Longitude that Main keeps.
	 */
	public OfOfCustomGrid(Context c, String[] name, String[] urlimg, String[] state, String[] sen, String[] gpsl, String[] gpsr, boolean taaid) {
		mContext = c;
		this.name = name;
		this.Imageid = urlimg;
		this.state = state;
		this.sen = sen;
		this.gpsl = gpsl;
		this.gpsr = gpsr;
		this.taaid = taaid;
		SecurePreferences shared = new SecurePreferences(c, "Prefs", "YOUR_SECRET_KEY", true);
		Latitude = shared.getString("Latitude");
		Longitude = shared.getString("Longitude");
	}

	@Override
	public int getCount() {
		// The other arrays must be at least this long, or getView throws for the extra rows.
		return name.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View grid = convertView;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			// The layout is chosen only when a cell is newly inflated; since taaid is fixed for
			// the adapter, recycled cells already have the same layout.
			grid = inflater.inflate(taaid ? R.layout.oftaaidofgrid_single1 : R.layout.ofgrid_single1, parent, false);
		}
		ImageView iv_1 = (ImageView) grid.findViewById(R.id.imageView001);
		TextView textView = (TextView) grid.findViewById(R.id.TextView01);
		TextView textView2 = (TextView) grid.findViewById(R.id.TextView02);
		TextView textView3 = (TextView) grid.findViewById(R.id.TextView03);
		TextView textView1 = (TextView) grid.findViewById(R.id.textView1);

		Picasso.with(mContext).load(Imageid[position])
		.placeholder(R.drawable.ic_launcher)
		.error(R.drawable.ic_launcher)
		.resize(300, 300)
		.into(iv_1);
		try {
			// The three decodes share one try, so a failure on the name leaves age and status as
			// they were in this cell.
			textView.setText(URLDecoder.decode(name[position], "utf-8"));
			textView2.setText("سن: " + URLDecoder.decode(sen[position], "utf-8"));
			textView3.setText(URLDecoder.decode(state[position], "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing or non-numeric position on either side leaves the distance unknown.
		try {
			float[] results = new float[1];
			// distanceBetween writes metres into results[0]. Dividing by 1000 and formatting to
			// one decimal in Locale.US turns 2345.6 m into "2.3", with a dot separator whatever
			// the device locale.
			Location.distanceBetween(Double.parseDouble(Latitude), Double.parseDouble(Longitude),
					Double.parseDouble(gpsl[position]), Double.parseDouble(gpsr[position]), results);
			textView1.setText("فاصله با شما: " + String.format(Locale.US, "%.1f", results[0] / 1000) + " کیلومتر");
		} catch (Exception e) {
			textView1.setText("فاصله با شما: نامشخص");
		}
		return grid;
	}
}
