/*
 * Adapts two parallel arrays to rows of list_file: web[i] fills row i's text and imageId[i] its
 * icon. web sets the row count through the ArrayAdapter constructor, so imageId must be at least
 * as long as web.
 */
package ir.alrorex.dostyabitelegram;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomList extends ArrayAdapter<String> {
	private final Context context;
	private final String[] web;
	private final Integer[] imageId;

	public CustomList(Context context, String[] web, Integer[] imageId) {
		super(context, R.layout.list_file, web);
		this.context = context;
		this.web = web;
		this.imageId = imageId;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View rowView = view;
		// A recycled row is reused when one is passed in; list_file is inflated only otherwise.
		if (rowView == null) {
			rowView = LayoutInflater.from(context).inflate(R.layout.list_file, parent, false);
		}
		TextView txtTitle = (TextView) rowView.findViewById(R.id.text);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.image);
		txtTitle.setText(web[position]);
		imageView.setImageResource(imageId[position]);
		return rowView;
	}
}
