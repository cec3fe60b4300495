/*
 * Turns parallel string arrays into grid cells, one per entry of name. The grid asks getCount for
 * the number of cells, then calls getView for each position. Each cell shows an image loaded from
 * Imageid through Picasso, the URL-decoded name, and a fixed sentence built around the decoded
 * channel name and chat value.
 */
package ir.alrorex.dostyabitelegram;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class channalCustomGrid extends BaseAdapter{
	private Context mContext;
	private String[] Imageid;
	private String[] name;
	private String[] chat;
	private String[] namechanal;
	String ss;
	String aa;
/**
 * Each array must be at least as long as name.
 */
public channalCustomGrid(Context c, String[] name,String [] Imageid,String[] chat,String[] namechanal ) {
	mContext = c;
	this.Imageid = Imageid;
	this.name = name;
	this.chat = chat;
	this.namechanal = namechanal;
}

@Override
public int getCount() {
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

@SuppressLint("DefaultLocale")
@Override
public View getView(int position, View convertView, ViewGroup parent) {
	View grid = convertView;
	LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	// A new cell is inflated only when no recycled view is passed in; a recycled cell keeps its
	// views, and the lines below overwrite them.
	if(convertView==null){
		grid= inflater.inflate(R.layout.channalgrid_single1, parent, false);
	}
	TextView textView = (TextView) grid.findViewById(R.id.TextView01);
	TextView textView1 = (TextView) grid.findViewById(R.id.textView1);
	ImageView iv_1 = (ImageView)grid.findViewById(R.id.imageView001);


	// The launcher icon shows while the image loads and stays if loading fails; the image is
	// resized to 300 by 300.
	Picasso.with(mContext).load(Imageid[position])
	.placeholder(R.drawable.ic_launcher)
	.error(R.drawable.ic_launcher)
	.resize(300, 300)
	.into(iv_1);
	try {
		// Decoding as UTF-8 turns each "+" into a space and each %XX sequence into a character, so
		// "a+b%20c" becomes "a b c".
		textView.setText(URLDecoder.decode(name[position], "utf-8"));
		textView1.setText(" از کانال "+URLDecoder.decode(namechanal[position], "utf-8")+" دیدن کنید و "+URLDecoder.decode(chat[position], "utf-8")+" امتیاز بگیرید ");
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}

	return grid;
}





}
