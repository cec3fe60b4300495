/*
 * Drives the home screen: a twelve-item feature grid, a header with the user's name, photo and
 * coin count, and a particle trail that follows the finger. onCreate takes the login extras,
 * resolves a device identifier and a location, and, when location tracking is on and a network
 * exists, starts a chain of background tasks. Description reads the user's public Telegram page,
 * then GetData posts the profile to the backend, then GetData1 fetches the coin count and the
 * newest version code. Grid items either open a dialog that sets the shared url field before
 * starting Result_Main, or start another screen directly; sendchat joins a chat room after the
 * user accepts a one-coin charge.
 */
package ir.alrorex.dostyabitelegram;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import appwarp.example.MainActivity;

import com.plattysoft.leonids.ParticleSystem;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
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
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class Main extends Activity  {
	/**
	 * Created anew on each touch-down; the move and up branches act on whichever system the most
	 * recent down created.
	 */
	private ParticleSystem ps;
	TextView namee;
	TextView coinCount;
	ImageView iv_1;
	/**
	 * Profile values shared by onCreate, the grid handlers and the background tasks; name and
	 * telegramUser are run through URLDecoder before display or use in a page address, and city,
	 * Latitude and Longitude come from SecurePreferences or a fresh GPS fix.
	 */
	String link, name, pass, telegramUser,emtiaz,city,Latitude,Longitude,key_IDUSER;
	/**
	 * Device id sent as IMEI by GetData, filled once in onCreate.
	 */
	String identifier = null;
	ImageView inbox;
	RelativeLayout re;
	protected TextView dialog_text;
	GridView dList;
	/**
	 * One slot reused by every popup, including sendchat's loading view; building a new dialog
	 * overwrites the previous reference.
	 */
	protected Dialog dialog;
	/**
	 * Endpoint chosen by the open search dialog: set to a default when the dialog is built,
	 * changed by its radio group, and read when its button is clicked.
	 */
	String url;
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Down starts a new particle system at the touch point, move drags its emitter along, up
		// stops emission; particles already emitted still fade over their lifetime.
		switch (event.getAction()){
		case MotionEvent.ACTION_DOWN:
			// Up to 100 particles of the snow drawable, each living 800 ms.
			ps = new ParticleSystem(this, 100, R.drawable.snoww, 800);
			ps.setScaleRange(0.7f, 1.3f);
			ps.setSpeedRange(0.06f, 0.1f);
			ps.setRotationSpeedRange(90, 180);
			ps.setFadeOut(200, new AccelerateInterpolator());
			// Emits 40 particles per second from the touch point until stopEmitting is called.
			ps.emit((int) event.getX(), (int) event.getY(), 40);

			break;
		case MotionEvent.ACTION_UP:

			ps.stopEmitting();
			break;
		case MotionEvent.ACTION_MOVE:
			ps.updateEmitPoint((int) event.getX(), (int) event.getY());
			break;
		}
		// Returning true consumes every touch, so the later events of the gesture keep arriving
		// here.
		return true;
	}

	/**
	 * Grid labels; index i pairs with imageId[i] and with case i of the click switch, so all three
	 * must keep the same order and the same twelve entries.
	 */
	String[] web ={
			"گفتگوی عمومی", 
			"یافتن افراد در شهر خود", 
			"یافتن افراد به صورت \nاتفاقی", 
			"صندوق  دریافتی \n و ارسالی ها",
			"جستجو افراد بر اساس \n اسم ",
			"جستجو افراد در\n منوگرام",
			" ویرایش  مشخصات",
			"کانال های تلگرام  \n + کسب سکه ",
			"خرید  سکه",
			"انتقال سکه",
			"کانال منوگرام",
			"منو گرام رو به اشتراک بزار"
	} ;

	/**
	 * Icons matched to web by position.
	 */
	Integer[] imageId = {
			R.drawable.sas,


			R.drawable.directions,
			R.drawable.backgammon,
			R.drawable.inb,
			R.drawable.findd,
			R.drawable.searc,
			R.drawable.ssaa,
			R.drawable.sayout,
			R.drawable.coinss,
			R.drawable.beeline,
			R.drawable.ic_launcher,
			R.drawable.share
	};


@Override
@SuppressWarnings("static-access")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		dList = (GridView) findViewById(R.id.gridView1);

		// CustomList builds each grid cell from the parallel label and icon arrays.
		CustomList adapter = new

				CustomList(Main.this, web, imageId);

		dList.setAdapter(adapter);
		re = (RelativeLayout) findViewById(R.id.relativeLayout1);
		iv_1 = (ImageView) findViewById(R.id.imageView001);
		namee = (TextView) findViewById(R.id.textView0001);
		coinCount = (TextView) findViewById(R.id.TextView0451);
		Bundle extras = getIntent().getExtras();
		// Extras carry the login result; the user id and name are also written to
		// SecurePreferences under iduser and names.
		if (extras != null) {
			link = extras.getString("key_url");
			emtiaz= extras.getString("key_emtiaz");
			name = extras.getString("key_name");
			telegramUser = extras.getString("key_USER");
			pass = extras.getString("key_pass");
			key_IDUSER = extras.getString("key_IDUSER");
			SecurePreferences shared = new SecurePreferences(Main.this, "Prefs", "YOUR_SECRET_KEY", true);
			shared.put("iduser",key_IDUSER );
			shared.put("names",name);
			
		}
		try {
			// name is treated as URL-encoded: only the label shows it decoded, while the field
			// keeps the encoded form that GetData posts.
			namee.setText(URLDecoder.decode(name,"utf-8"));
		} catch (UnsupportedEncodingException e2) {

			e2.printStackTrace();
		}
		// emtiaz is shown as passed in; GetData1 later replaces this text with the count the
		// server returns.
		coinCount.setText("تعداد سکه شما: "+emtiaz);

		try {
			// Prefers the telephony device id and falls back to ANDROID_ID when that id is null,
			// empty, or the call throws, for example without phone-state permission.
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				identifier = tm.getDeviceId();
			}
			if (identifier == null || identifier.length() == 0) {
				identifier = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
			}
		} catch (Exception e) {
			identifier = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
		}
		

		// Plain SharedPreferences under the same "Prefs" name; the serves flag is set to true on
		// every creation.
		SharedPreferences shared1 = getSharedPreferences("Prefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared1.edit();
		editor.putBoolean("serves", true);
		editor.apply();
	
		// Check Box
		boolean soos = shared1.getBoolean("soos", false);
		if(!soos){
			View checkBoxView = View.inflate(this, R.layout.checkbox, null);
			final CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.checkbox);
			checkBox.setText("دیگر این پیام را نمایش نده");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(" خوش امدید ");
			builder.setMessage("  به قسمت ویرایش مشخصات رفته و پروفایل خود را تکمیل نمایید .\n شما میتوانید در قسمت کانال های تلگرام با دیدن کانال ها سکه جمع آوری کنید.\n در صورتی که مکان یاب شما ثابت نشده باشد  مقدار فاصله افراد با شما درست نیست \n\n .نکته خیلی مهم: در صورتی که ایدی تلگرام خود را عوض کنید اکانت منو گرام شما همراه با سکه های شما به صورت اتوماتیک پاک خواهد شد و شما باید دوباره با اکانت جدید ثبت نام کنید \n\n با کلیک کردن بر روی تعداد سکه شما ,سکه های شما بروز میشود")
			.setView(checkBoxView)
			.setCancelable(false)
			.setPositiveButton("تایید",new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {
					// Both branches rewrite soos, so confirming with the box clear keeps the
					// dialog coming back on the next launch.
					dialog.cancel();
					
					if(checkBox.isChecked()){
						SharedPreferences shared = getSharedPreferences("Prefs", MODE_PRIVATE);
						SharedPreferences.Editor editor = shared.edit();
						editor.putBoolean("soos", true);
						editor.apply();
					}
					else{
						SharedPreferences shared = getSharedPreferences("Prefs", MODE_PRIVATE);
						SharedPreferences.Editor editor = shared.edit();
						editor.putBoolean("soos", false);
						editor.apply();
					}
					
				}
			})
			
			.show();
		}
			// The tracker's enabled state picks the branch below; the network chain can start only
			// when tracking is enabled.
			final GPSTracker gpsTracker = new GPSTracker(Main.this);
			// Shows the photo link from the extras at 200x200, with the launcher icon while
			// loading or on error; GetData reloads it later at 400x400 from the refreshed link.
			Picasso.with(Main.this).load(link).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).resize(200, 200).into(iv_1);
			if (gpsTracker.getIsGPSTrackingEnabled()) {
				
			
			// Starts from the last stored city and coordinates, so a missing fix still leaves the
			// previous values in place.
			SecurePreferences shared = new SecurePreferences(Main.this, "Prefs", "YOUR_SECRET_KEY", true);
			shared.put("iduser",key_IDUSER );
			 city =shared.getString("SHAHR");
			 Latitude =shared.getString("Latitude");
			 Longitude=shared.getString("Longitude");
			 shared.put("name",telegramUser);
			 // A non-null locality means a fresh fix: its coordinates and city overwrite the
			 // stored ones, which are then read back so the fields hold exactly what was saved.
			 if(gpsTracker.getLocality(Main.this)!=null){
			 Latitude = String.valueOf(gpsTracker.latitude);
			 Longitude=String.valueOf(gpsTracker.longitude);
				 city = gpsTracker.getLocality(Main.this);
				shared.put("SHAHR",city);
				shared.put("Latitude",Latitude);
				shared.put("Longitude",Longitude);
				 city =shared.getString("SHAHR");
				 Latitude =shared.getString("Latitude");
				 Longitude=shared.getString("Longitude");
			}
			 
			// check Internet 
			if(isDataConnectionAvailable()==true){
				new Description().execute();
			}
			
		}else{
			// With tracking off, only the stored location is used and the user is asked to turn
			// tracking on.
			SecurePreferences shared = new SecurePreferences(Main.this, "Prefs", "YOUR_SECRET_KEY", true);
			shared.put("name",telegramUser);
			 city = shared.getString("SHAHR");
			 Latitude =shared.getString("Latitude");
			 Longitude=shared.getString("Longitude");
			gpsTracker.showSettingsAlert();
		}


		dList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position follows the order of web and imageId.
				switch(position)
				{
				//گفتگو عمومی

				case 0:




					// Confirming the one-coin charge closes this popup and starts sendchat, which
					// puts its own loading view into dialog.
					dialog = new Dialog(Main.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.bottle_dialog);
					dialog.setCanceledOnTouchOutside(false);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					dialog.show();

					Button btnDismissA1 = (Button) dialog.findViewById(R.id.bottle_dialog_button);
					dialog_text = (TextView) dialog.findViewById(R.id.bottle_dialog_text);
					dialog_text.setText("هزینه ورود به گفتگوی عمومی 1 سکه\n"+
							"شما به صورت اتفاقی به یکی از چت روم های منوگرام انتقال میابید");
					btnDismissA1.setText("باشه. کم کن");
					btnDismissA1.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							dialog.dismiss();
							new sendchat().execute();
						}


					});
					break;
					//یافتن کسانی در شهرتون
				case 1 :

					dialog = new Dialog(Main.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.activity_sexuality);			
					dialog.setCanceledOnTouchOutside(false);
					dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					RadioButton  zan	= (RadioButton)dialog.findViewById(R.id.RadioButton01);
					zan.setChecked(true);
					// The default endpoint matches the radio button checked just above; the
					// listener switches it whenever the selection changes.
					url = "http://backend.example/dostyabi/resultwoman.php";
					// Animation 
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					// The first child of the decor view is the dialog content, which slides in
					// from the left.
					ViewGroup container = (ViewGroup) dialog.getWindow().getDecorView();
					View dialogView = container.getChildAt(0);
					Animation  mEnterAnimation = AnimationUtils.loadAnimation(Main.this, android.R.anim.slide_in_left);
					dialogView.startAnimation(mEnterAnimation);
					dialog.show();
					Button btnDismiss = (Button)dialog.findViewById(R.id.Button01);
					RadioGroup sexiii = (RadioGroup)dialog.findViewById(R.id.RadioGroup01);
					sexiii.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {

							switch(sexiii.getCheckedRadioButtonId()){
							case R.id.RadioButton03:
								url = "http://www.backend.example/dostyabi/resultmen.php";
								break;
							case R.id.RadioButton01:
								url = "http://backend.example/dostyabi/resultwoman.php";

								break;


							}
						}
					});
					btnDismiss.setOnClickListener(new View.OnClickListener()
					{

						public void onClick(View v)
						{
							dialog.dismiss();

							// url is read at click time, so it reflects the last radio choice made
							// in this dialog.
							if(isDataConnectionAvailable()==true){

								Intent i = new Intent(getApplicationContext(), Result_Main.class);
								i.putExtra("key_url", url);
								i.putExtra("key_nameuser", name);
								i.putExtra("key_linkprofil", link);
								// Empty here; case 4 puts the typed name in this extra.
								i.putExtra("iduserrr","");
								
								// A missing city only warns; Result_Main is still started with the
								// same extras.
								if(city==null){

									
									Toast.makeText(Main.this, "موقعیت شما در حال حاضر پیدا نشده است تا ثابت شدن مکان نما صبر کنید. فاصله افراد با شما درست نیست جستجوی شما به صورت اتفاقی خواهد بود.  ", Toast.LENGTH_LONG).show();
								}

								startActivity(i);



							}else{
								Toast.makeText(Main.this, "دسترسی اینترنت خود را چک کنید ", Toast.LENGTH_SHORT).show();
							}
						}
					});
					break;
					// On ferad konadfi
				case 2 :

				// Same dialog as case 1, but with a second pair of endpoints and no missing-city
				// warning.
				dialog = new Dialog(Main.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.activity_sexuality);			
				dialog.setCanceledOnTouchOutside(false);
				RadioButton  zaan	= (RadioButton)dialog.findViewById(R.id.RadioButton01);
				zaan.setChecked(true);
				url = "http://backend.example/dostyabi/womanasli.php";
				// Animation 			
				ViewGroup div = (ViewGroup) dialog.getWindow().getDecorView();
				View diax = div.getChildAt(0);
				Animation  mEnteq = AnimationUtils.loadAnimation(Main.this, android.R.anim.slide_in_left);
				diax.startAnimation(mEnteq);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.show();
				Button btnDismiss1 = (Button)dialog.findViewById(R.id.Button01);
				RadioGroup sexiii1 = (RadioGroup)dialog.findViewById(R.id.RadioGroup01);
				sexiii1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						switch(sexiii1.getCheckedRadioButtonId()){
						case R.id.RadioButton03:
							url = "http://www.backend.example/dostyabi/asli1.php";
							break;
						case R.id.RadioButton01:
							url= "http://backend.example/dostyabi/womanasli.php";

							break;


						}
					}
				});
				btnDismiss1.setOnClickListener(new View.OnClickListener()
				{

					public void onClick(View v)
					{
						dialog.dismiss();
						if(isDataConnectionAvailable()==true){

							Intent i = new Intent(getApplicationContext(), Result_Main.class);
							i.putExtra("key_url", url);
							i.putExtra("key_nameuser", name);
							i.putExtra("key_linkprofil", link);
							i.putExtra("iduserrr","");
							startActivity(i);
						}else{
							Toast.makeText(Main.this, "دسترسی اینترنت خود را چک کنید ", Toast.LENGTH_SHORT).show();
						}
						
						
					}

				});
				
					break;


					//صندوق دریافت
				case 3:

					if(isDataConnectionAvailable()==true){
						Intent i = new Intent(getApplicationContext(), INBOX.class);
						startActivity(i);
					}
					else{
						Toast.makeText(Main.this, "دسترسی اینترنت خود را چک کنید ", Toast.LENGTH_SHORT).show();
					}

					break;


					///حسختجو اسم
				case 4 :
					dialog = new Dialog(Main.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.activity_sendchat);

					dialog.setCanceledOnTouchOutside(false);
					// Name search: the typed text, at most 30 characters, goes to Result_Main as
					// iduserrr.
					url = "http://backend.example/dostyabi/serchname.php";
					// Animation 			
					ViewGroup diva = (ViewGroup) dialog.getWindow().getDecorView();
					View diaox = diva.getChildAt(0);
					Animation  mEntew = AnimationUtils.loadAnimation(Main.this, android.R.anim.slide_in_left);
					diaox.startAnimation(mEntew);

					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					dialog.show();

					Button btnDismiss1s = (Button)dialog.findViewById(R.id.Button01);
					btnDismiss1s.setText("جستجو");
					// limitation
					final EditText edit=(EditText)dialog.findViewById(R.id.editText1);
					edit.setHint("نام را وارد کنید");
					edit.setInputType(InputType.TYPE_CLASS_TEXT);
					// LengthFilter caps the field at maxLength characters, dropping any further
					// typed or pasted text.
					int	maxLength = 30;
					InputFilter[] fArray = new InputFilter[1];
					fArray[0] = new InputFilter.LengthFilter(maxLength);
					
					edit.setFilters(fArray);

					btnDismiss1s.setOnClickListener(new View.OnClickListener()
					{

						public void onClick(View v)
						{
							dialog.dismiss();
							if(isDataConnectionAvailable()==true){

								Intent i = new Intent(getApplicationContext(), Result_Main.class);
								i.putExtra("key_url", url);
								i.putExtra("key_nameuser", name);
								i.putExtra("key_linkprofil", link);
								i.putExtra("iduserrr",edit.getText().toString());
								startActivity(i);
							}else{
								Toast.makeText(Main.this, "دسترسی اینترنت خود را چک کنید ", Toast.LENGTH_SHORT).show();
							}



						}

					});
					break;
					//جستجو منو گرام

				case 5 :

					dialog = new Dialog(Main.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.activity_sendchat);

					dialog.setCanceledOnTouchOutside(false);
					// Id search: digits only, up to 10, passed as iduserr while iduserrr stays
					// empty.
					url = "http://backend.example/dostyabi/sercshmenu.php";
					// Animation 			
					ViewGroup divaj = (ViewGroup) dialog.getWindow().getDecorView();
					View diaoxj = divaj.getChildAt(0);
					Animation  mEntewj = AnimationUtils.loadAnimation(Main.this, android.R.anim.slide_in_left);
					diaoxj.startAnimation(mEntewj);

					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					dialog.show();

					Button btnDismiss1js = (Button)dialog.findViewById(R.id.Button01);
					btnDismiss1js.setText("جستجو");
					final EditText edit1=(EditText)dialog.findViewById(R.id.editText1);
					edit1.setHint("ایدی منوگرام را وارد کنید");
					edit1.setInputType(InputType.TYPE_CLASS_NUMBER);

					int maxLengjth = 10;
					InputFilter[] fArra1y = new InputFilter[1];
					fArra1y[0] = new InputFilter.LengthFilter(maxLengjth);
					edit1.setFilters(fArra1y);
					
			
					btnDismiss1js.setOnClickListener(new View.OnClickListener()
					{

						public void onClick(View v)
						{
							dialog.dismiss();
							if(isDataConnectionAvailable()==true){

								Intent i = new Intent(getApplicationContext(), Result_Main.class);
								i.putExtra("key_url", url);
								i.putExtra("key_nameuser", name);
								i.putExtra("key_linkprofil", link);
								i.putExtra("iduserr",edit1.getText().toString());
								i.putExtra("iduserrr","");
								startActivity(i);
							}else{
								Toast.makeText(Main.this, "دسترسی اینترنت خود را چک کنید ", Toast.LENGTH_SHORT).show();
							}
						}
					});
					break;




					//مشخصات
				case 6:
					// Profile receives the password and Telegram user taken from the login extras.
					if(isDataConnectionAvailable()==true){
						Intent i = new Intent(getApplicationContext(), Profile.class);
						i.putExtra("key_pass", pass);
						i.putExtra("key_USER", telegramUser);
						startActivity(i);
					}
					else{
						Toast.makeText(Main.this, "دسترسی اینترنت خود را چک کنید ", Toast.LENGTH_SHORT).show();
					}

					break;



					//کسب سکه
				case 7:
					if(isDataConnectionAvailable()==true){
						Intent i = new Intent(getApplicationContext(), CHANNEL.class);
						startActivity(i);
					}
					else{
						Toast.makeText(Main.this, "دسترسی اینترنت خود را چک کنید ", Toast.LENGTH_SHORT).show();
					}

					break;
					//فروش سکه
				case 8:
					if(isDataConnectionAvailable()==true){
						Intent i = new Intent(getApplicationContext(), Salse.class);
						startActivity(i);
					}
					else{
						Toast.makeText(Main.this, "دسترسی اینترنت خود را چک کنید ", Toast.LENGTH_SHORT).show();
					}


					break;
					// Ertebat sekke
				case 9: {
					
					 // Opened without the connection check used by the neighbouring cases.
					 Intent i = new Intent(getApplicationContext(), EXCHANGCONIOS.class);
                    startActivity(i);
					
					break;
				}
					///self 
				case 10:
					// The tg: link opens only if an installed app handles it; otherwise
					// startActivity throws and the toast is shown instead.
					try{
						Intent intent = new Intent("android.intent.action.VIEW", 
								Uri.parse("tg://resolve?domain=example_channel"));
						startActivity(intent);
					}catch(Exception e ){
						Toast.makeText(Main.this, "شما باید تلگرام را نصب کنید در غیر این صورت این گزینه غیر فعال است", Toast.LENGTH_SHORT).show();
					}
					break;
				case 11:
					try {
						// Shares a plain-text store link through the system chooser; any failure
						// is silently ignored.
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("text/plain");
						i.putExtra(Intent.EXTRA_SUBJECT, "Menugram");
						String sAux = "منو گرام. یافتن افراد عضو تلگرام در نزدیک خود\n\n";
						sAux = sAux + "http://cafebazaar.ir/app/?id=ir.alrorex.dostyabitelegram&ref=share"+" \n\n";
						i.putExtra(Intent.EXTRA_TEXT, sAux);
						startActivity(Intent.createChooser(i, "Menugram Share Link"));
					} catch(Exception e) { 
					}

					break;


					
				}
			}
		});


		// Tapping the coin count reruns GetData1 on its own, which also repeats the version check.
		coinCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isDataConnectionAvailable()==true){
					new GetData1().execute();
				}else{
					Toast.makeText(Main.this, "دسترسی اینترنت خود را چک کنید ", Toast.LENGTH_SHORT).show();
				}
			}



		});
}



	/**
	 * Requires an active network that also reports itself connected; Description's background step
	 * uses this stricter test.
	 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivityManager.getActiveNetworkInfo() != null
				&& connectivityManager.getActiveNetworkInfo().isConnected();
	}




	/**
	 * Reads the user's public Telegram page and takes the display name, photo link and description
	 * from its og meta tags; an empty description is treated as a removed id.
	 */
	private class Description extends AsyncTask<Void, Void, Void> {
		String desc;

		protected void onPreExecute() {
			super.onPreExecute();
			namee.setText("در حال دریافت اطلاعات..");

		}
		
		

		@Override

		@SuppressLint("NewApi")

		protected Void doInBackground(Void... params) {

			try {
				if (isNetworkAvailable(Main.this)) {
					// telegramUser is decoded before it is appended to the page address; the
					// 100000 ms timeout allows up to 100 seconds, and ignoreHttpErrors lets error
					// pages be parsed instead of throwing.
					Document document = Jsoup.connect("https://telegram.me/"+ URLDecoder.decode(telegramUser, "UTF-8"))

						.timeout(100000).ignoreHttpErrors(true)
							.get();

					if (document != null) {

						Element span = document.select("meta[property=og:title]").first();
		

						// The og:title tag decides the outcome: with it, desc, name and link are
						// replaced; without it, desc stays null and link becomes a bare scheme, so
						// onPostExecute takes the removed-id branch.
						if (span != null) {
				            desc = document.select(

									"meta[property=og:description]")

									.attr("content");

            
							// name now holds the plain page title; onPostExecute encodes it again.
							name = document.select("meta[property=og:title]")

									.first().attr("content");
                   
			      link = document
									.select("meta[property=og:image]")

									.attr("content");

                

						} else {


							link = "http://";

						}

					}
				} else {
					// Without a connected network, the toast is posted to the UI thread and the
					// activity is closed.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "خطا ", Toast.LENGTH_SHORT).show();
						}
					});
					// A cancelled AsyncTask skips onPostExecute, so neither the name update nor
					// GetData runs after this point.
					cancel(false);
					finish();
				}
			} catch (IOException e) {

				// the request failed: say so, show the login name again and give no verdict on the id
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(),"مشکل در اتصال. دوباره تلاش کنید ", Toast.LENGTH_SHORT).show();
						namee.setText(URLDecoder.decode(name));
					}
				});
				cancel(false);
				
				e.printStackTrace();
			}

			return null;

		}

		/**
		 * Runs only when the task was not cancelled, which means the page was fetched and parsed.
		 */
		protected void onPostExecute(Void result) {

			// check desc

			if (desc == null || desc.trim().isEmpty()) {

				Toast.makeText(getApplicationContext(), "آیدی شما پاک شد است به زودی اکانت شما پاک خواهد شد ", Toast.LENGTH_SHORT).show();
				namee.setText( "پاک شده");

			} else {
				try {
					// Encoding the plain title restores the URL-encoded form the other code
					// expects in name; only the label shows the decoded text.
					name = URLEncoder.encode(name, "utf-8");
					namee.setText(URLDecoder.decode(name,"utf-8"));
				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
				}
				
				// GetData posts the city, so when neither a stored nor a fresh city exists the
				// chain stops here.
				if(city==null){
					System.out.println("اجرا نشد");
				}else{
					System.out.println("اجرا شد" + city);
					new GetData().execute();
				}

				
			}

		}
	}


	


	/**
	 * Posts the profile as a UTF-8 form to the update endpoint: Telegram user, encoded name, photo
	 * link, coordinates, city and device id. The reply text is collected but not parsed.
	 */
	private class GetData extends AsyncTask<String, String, String> {

		private InputStream is = null;
		private String page_output = "";
		

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            namee.setText("در حال بروزرسانی..");
   

        }

        @Override
        protected String doInBackground(String... args) {

            try {

        
                // Any of these values may be null when the extras, the stored location or the page
                // lookup left them unset.
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("USERTELEGRAM", telegramUser));
                params.add(new BasicNameValuePair("NAME", name));
                params.add(new BasicNameValuePair("URLIMG", link));
                params.add(new BasicNameValuePair("GPSL", Latitude));
				params.add(new BasicNameValuePair("GPSR",Longitude));
				params.add(new BasicNameValuePair("SHAHR", city));
				params.add(new BasicNameValuePair("IMEI", identifier));
				



                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("http://www.backend.example/dostyabi/update.php");
                httpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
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

            // If the request failed, is is still null and building the reader throws; the catch
            // logs it and page_output stays empty.
            try {
                // Buffer of 8 chars; every line gets a newline appended, so any non-empty output
                // ends with one.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"), 8);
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
			try{
            	
            	// Starts the coin and version refresh as soon as the upload returns, whatever the
            	// reply.
            	new GetData1().execute();
            	
            
         	 try {
				namee.setText(URLDecoder.decode(name,"utf-8"));
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}	
             	// Reloads the photo from the link Description stored, now at 400x400.
             	Picasso.with(Main.this).load(link).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).resize(400, 400).into(iv_1);
        	}catch(Exception e){
        		namee.setText("خطا در بروز رسانی اینترنت خود را چک کنید");
        		e.printStackTrace();
            }
                 

        }
    }


	/**
	 * Posts only the Telegram user to the coin endpoint and reads back a reply whose fields are
	 * split on the #.#.# pattern.
	 */
	private class GetData1 extends AsyncTask<String, String, String> {

		private InputStream is = null;
		private String page_output = "";
		

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            coinCount.setText(" در حال بروزرسانی سکه...");
           
        }

        @Override
        protected String doInBackground(String... args) {

            try {

                
                // The Telegram user is the only key this request sends.
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("USERTELEGRAM", telegramUser));
                                
              

                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("http://www.backend.example/dostyabi/showemtiaz.php");
                httpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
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
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"), 8);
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
			try {
				// split takes a regular expression, so each dot in the separator matches any
				// single character. Field 1 is the coin count, fields 2 and 3 go to Update, and
				// field 4 is the newest version code. Example: reply
				// 0#.#.#25#.#.#L#.#.#T#.#.#12#.#.# with versionCode 10 shows 25 coins, and since
				// 12 > 10 it opens Update with L and T and closes this screen.
				String[] multipleStrings = page_output.split("#.#.#");

				try {
					int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
					// The coin text is set before field 4 is parsed; an empty reply, fewer than
					// five fields or a non-numeric field 4 throws, and the outer catch then
					// replaces the text with the error message.
					coinCount.setText("تعداد سکه شما: " + multipleStrings[1]);
					
					int serverVersion = Integer.parseInt(multipleStrings[4]);
					if (serverVersion > versionCode) {

						Intent i = new Intent(getApplicationContext(), Update.class);
						i.putExtra("key_link", multipleStrings[2]);
						i.putExtra("key_matn", multipleStrings[3]);
						startActivity(i);
						finish();
					}

				} catch (PackageManager.NameNotFoundException e) {

					e.printStackTrace();
					
					coinCount.setText(" خطا در بروزرسانی...");
				}



			} catch (Exception e) {
				coinCount.setText(" خطا در بروزرسانی");
				e.printStackTrace();
				

			}
            
         
        }
    }

	/**
	 * Returns true as soon as any active network exists, without asking whether it is connected,
	 * unlike isNetworkAvailable.
	 */
	public boolean isDataConnectionAvailable() {
	    
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	    NetworkInfo ni = cm.getActiveNetworkInfo();
	    
	    if (ni == null) {
	        // There are no active networks.
	        System.out.println("No net bob");
	        return false;
	    } else {
	        System.out.println("YES net bob");
	        return true;
	    }
	}

	/**
	 * Asks the chat endpoint to place the user id in a room, keeping a loading view in the shared
	 * dialog field while the request runs.
	 */
	private class sendchat extends AsyncTask<String, String, String> {

		private InputStream is = null;
		private String page_output = "";
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new Dialog(Main.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.loading);
			dialog.setCanceledOnTouchOutside(true);
			// Called after setCanceledOnTouchOutside, this leaves neither back nor an outside
			// touch able to close the loading view; onPostExecute dismisses it.
			dialog.setCancelable(false);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			TextView text = (TextView)dialog.findViewById(R.id.loading_text);
			text.setText("در حال پردازش..");
			dialog.show();


		}

		@Override
		protected String doInBackground(String... args) {

			try {

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// IDCHAT carries key_IDUSER from the login extras.
				params.add(new BasicNameValuePair("IDCHAT",key_IDUSER));



				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost("http://www.backend.example/dostyabi/sabtchat.php");
				httpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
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
				BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"), 8);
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
		protected void onPostExecute( String page_output) {
			// The loading view must be dismissed before dialog is reassigned below; otherwise its
			// reference is lost while it stays on screen.
			dialog.dismiss();

			// A reply starting with 1 counts as success: fields 1 to 4 are saved and the chat
			// screen opens even if that parsing throws. Any other non-empty reply is shown as the
			// message itself.
			if(page_output.startsWith("1")){
				
				try{
					SecurePreferences	shared = new SecurePreferences(Main.this, "Prefs", "YOUR_SECRET_KEY", true);	
					String[] multipleStrings = page_output.split("#.#.#");
					shared.put("nameap", multipleStrings[1]);
					shared.put("namese", multipleStrings[2]);
					shared.put("idro", multipleStrings[3]);
					shared.put("namero", multipleStrings[4]);
					Toast.makeText(Main.this, " شما وارد چت روم  "+multipleStrings[4]+" شدید ",Toast.LENGTH_LONG).show();
				
				}catch(Exception e){
					
				}
				Intent i = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(i);
				Log.i("ورود", "OK");

			}
			else if(!page_output.isEmpty()){

				dialog = new Dialog(Main.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.bottle_dialog);
				dialog.setCanceledOnTouchOutside(false);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.show();

				Button btnDismiss = (Button) dialog.findViewById(R.id.bottle_dialog_button);
				dialog_text = (TextView) dialog.findViewById(R.id.bottle_dialog_text);

				
				dialog_text.setText(page_output);

				btnDismiss.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}

			// A separate if, yet exclusive with the branches above: an empty string neither starts
			// with 1 nor passes the non-empty check, so a failed request ends here with a generic
			// connection error.
			if(page_output.isEmpty()){

				dialog = new Dialog(Main.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.bottle_dialog);
				dialog.setCanceledOnTouchOutside(false);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.show();

				Button btnDismiss = (Button) dialog.findViewById(R.id.bottle_dialog_button);
				dialog_text = (TextView) dialog.findViewById(R.id.bottle_dialog_text);

				dialog_text.setText("خطا در ورود اینترنت خود را چک کنید");

				btnDismiss.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}

			

		}
	}


}
