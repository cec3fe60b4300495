/*
 * Shows three server-provided user lists in tabs that share one ParallaxListView. Switching tabs
 * sets the shared url field and starts a download task: daryaft for the first tab, GetData5 for
 * the other two. The download posts the stored user id, writes the reply into the page_output
 * field, then starts a parse task (JSONParse1 or JSONParse5) that splits the array under json_name
 * into parallel String arrays, one per JSON key, and installs a grid adapter. Rows in the second
 * and third tabs open SHOWUSER on tap and offer a context menu on long press, whose delete runs
 * Getdelet. A "finish_activity" broadcast restarts the activity.
 */
package ir.alrorex.dostyabitelegram;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TabHost;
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

public class INBOX extends Activity {
	
	/**
	 * lodi and loditxt form the loading indicator: each task's onPreExecute shows both, and the
	 * parse or delete result hides them or reuses loditxt for an empty-list or offline message.
	 */
	ProgressBar lodi;
	TextView loditxt;
	
	
	/**
	 * Caches the "soo" preference read when the second tab opens; true suppresses the help dialog
	 * there.
	 */
	Boolean soo;
	ParallaxListView gv1;
	/**
	 * Set by both parse tasks to the row count of the array they just parsed.
	 */
	public int json_length;
	public int json_length1;
	/**
	 * User id read from SecurePreferences in onCreate; both download tasks post it as SHAHR and
	 * Getdelet posts it as IDCHAT, so it must be set before any task runs.
	 */
	String key_IDUSER;
	String link1;
	/**
	 * daryaft and GetData5 read this when their doInBackground runs, so the tab listener assigns
	 * it before each execute; this initial value serves the first load started at the end of
	 * onCreate.
	 */
	String url = "http://app-host.example/dostyabi/inboxdownload.php";
	  
	  
	 
	
	/**
	 * Hold the most recent error dialog, rebuilt by each failing task; a dismiss button closes
	 * whichever dialog this field refers to at click time.
	 */
	protected Dialog dialog;
	protected TextView dialog_text;
	/**
	 * Row keys read by JSONParse1; json_node_name_N fills json_string_N_all at the same row index,
	 * so the two numberings must stay aligned.
	 */
	private static final String json_node_name_1 = "ID";
	private static final String json_node_name_2 = "IDUSER";
	private static final String json_node_name_3 = "IDCHATTARGET";
	private static final String json_node_name_4 = "URLIMG";
	private static final String json_node_name_5 = "chat";
	private static final String json_node_name_6 = "USERTELEGRAM";
	private static final String json_node_name_7 = "ENABEL";
	private static final String json_node_name_8 = "NAME";

/**
 * Parallel columns filled by JSONParse1 for the first tab; index i in every array belongs to list
 * row i.
 */
public String[] json_string_1_all;
public String[] json_string_2_all;
public String[] json_string_3_all;
public String[] json_string_4_all;
public String[] json_string_5_all;
public String[] json_string_6_all;
public String[] json_string_7_all;
public String[] json_string_8_all;
	
	
	public String[] json_strings_11_all;
	/**
	 * Row keys read by JSONParse5 for the second and third tabs; json_node_name_X fills
	 * json_string_X_all.
	 */
	private static final String json_node_name_11 = "ID";
	private static final String json_node_name_21 = "USERTELEGRAM";
	private static final String json_node_name_31 = "NAME";
	private static final String json_node_name_41 = "SEN";
	private static final String json_node_name_51 = "URLIMG";
	private static final String json_node_name_61 = "SEX";
	private static final String json_node_name_71 = "STATE";
	private static final String json_node_name_81 = "IDUSER";
	private static final String json_node_name_91 = "LOCISHN";
	private static final String json_node_name_110 = "SCOll";
	private static final String json_node_name_111 = "RELATESHIP";
	private static final String json_node_name_112 = "GPSL";
	private static final String json_node_name_113 = "GPSR";
	/**
	 * Parallel columns filled by JSONParse5; the click and long-click handlers index them by list
	 * position, and Getdelet removes the same index from all thirteen so positions keep matching
	 * the rebuilt adapter.
	 */
	public String[] json_string_11_all;
	public String[] json_string_21_all;
	public String[] json_string_31_all;
	public String[] json_string_41_all;
	public String[] json_string_51_all;
	public String[] json_string_61_all;
	public String[] json_string_71_all;
	public String[] json_string_81_all;
	public String[] json_string_91_all;
	public String[] json_string_110_all;
	public String[] json_string_111_all;
	public String[] json_string_112_all;
	public String[] json_string_113_all;
	  /**
	   * Record the long-pressed row for the context menu actions; IDCHATTARGET is taken from that
	   * row's IDUSER column.
	   */
	  String IDCHATTARGET;
	  String USERTELEGRAM;
	  int posit;
/**
 * Item ids compared in onContextItemSelected; they must match the ids passed to menu.add in
 * onCreateContextMenu.
 */
final int CONTEXT_MENU_delet=1;
final int CONTEXT_MENU_sendconios=2;
/**
 * Passed to SHOWUSER to say which tab a tapped row came from: the second tab sets taaid, the third
 * sets waite.
 */
boolean taaid;
boolean waite;
/**
 * Holds the JSON array most recently extracted by either parse task.
 */
JSONArray kelidestan = null;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);

	 
	 setContentView(R.layout.activity_inbox);
	 lodi =(ProgressBar) findViewById(R.id.progressBar1);
	 loditxt =(TextView) findViewById(R.id.loading_text);
	 
		// Registered for the whole life of the activity; the matching unregisterReceiver call is
		// in onDestroy.
		IntentFilter intentFilterMain = new IntentFilter(
				"finish_activity");
		this.registerReceiver(broadcast_reciever, intentFilterMain);
	
	
	
	
	
	SecurePreferences key_prefs = new SecurePreferences(this, "Prefs","YOUR_SECRET_KEY", true);
	
	
	// Read before the first download starts at the end of onCreate, since that request posts this
	// value.
	key_IDUSER= key_prefs.getString("iduser");
	
	gv1 = (ParallaxListView) findViewById(R.id.ParallaxListView01);
	
	
	TabHost tabHost = (TabHost) findViewById(R.id.tabHost);
	// setup() is required before adding tabs when the TabHost is found by id instead of being
	// hosted by a TabActivity.
	tabHost.setup();
	// create the first Tab
	TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("TAB 1");
	tabSpec1.setIndicator("  پیام های دریافتی ");
	tabSpec1.setContent(R.id.tab1);

	// create the second Tab
	TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("TAB 2");
	tabSpec2.setIndicator("تایید شدها");
	// All three tabs use R.id.tab1 as content, so they show the same gv1 list and only its adapter
	// changes between tabs.
	tabSpec2.setContent(R.id.tab1);

	// create the third Tab
	TabHost.TabSpec tabSpec3 = tabHost.newTabSpec("TAB 3");
	tabSpec3.setIndicator(" منتظر تایید");
	tabSpec3.setContent(R.id.tab1);

	// now add Tab to the Tab HOST
	tabHost.addTab(tabSpec1);
	tabHost.addTab(tabSpec2);
	tabHost.addTab(tabSpec3);
	// Recolors the title text of each tab added above.
	for(int i=0;i<tabHost.getTabWidget().getChildCount();i++)
	{
	    TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
	    tv.setTextColor(getResources().getColor(R.color.whait));

	    
	    
	    
	}
	
	
	tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
	    @Override
	    public void onTabChanged(String arg0) {
	        Log.d("d" , "onTabChanged: tab number=" + tabHost.getCurrentTab());
	        // Each branch clears the adapter first, so the previous tab's rows vanish while the
	        // new download runs.
	        switch (tabHost.getCurrentTab()) {
            case 0:
            	gv1.setAdapter(null);
				 // url is reset here because the second and third tabs overwrite it.
				 url = "http://app-host.example/dostyabi/inboxdownload.php";
				 new daryaft().execute();
                break;
                
            case 1:
            	gv1.setAdapter(null);
            	taaid=true;
            	waite=false;
				url = "http://www.app-host.example/dostyabi/taaidinbox.php";
				// The url assignment precedes execute, so this GetData5 posts to the second tab's
				// endpoint.
				new GetData5().execute();
				
				  SharedPreferences shared1 = getSharedPreferences("Prefs", MODE_PRIVATE);
		         // soo is false when the key was never written, so the help dialog appears each
		         // time this tab opens until it is confirmed with the box checked.
		         soo = (shared1.getBoolean("soo", false));           
		         if (soo!=true){
		         
		         
		         View checkBoxView = View.inflate(INBOX.this, R.layout.checkbox, null);
		         final CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.checkbox);
		         checkBox.setText("دیگر این پیام را نمایش نده");
		         AlertDialog.Builder builder = new AlertDialog.Builder(INBOX.this);
		         builder.setTitle(" توضیحات ");
		         builder.setMessage("  با انتخاب مخاطب و نگه داشتن آن مخاطب را مدیریت کنید .\n مانند ارسال سکه .حذف کاربر \n در قسمت منتظر تایید افرادی رو که درخواست دوستی برای انها فرستاده اید و هنوز شما رو تایید نکرده اند مشاهده خواهید کرد\n در قسمت تایید شدها افرادی را که درخواست شما رو تایید کرده اند مشاهده خواهید کرد \n   در قسمت پیام های دریافتی افرادی که برای شما درخواست دوستی فرستاده اند مشاهده خواهید کرد و در صورت تایید در قسمت تایید شدها میتوانید آن فرد را بیابید و از طریق ایدی تلگرام با آن فرد گفتگو کنید")
		                .setView(checkBoxView)
		                .setCancelable(false)
		                .setPositiveButton("تایید", new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int id) {
		                        dialog.cancel();
		                        
		                        
		                        // Every confirm stores the checkbox state, so confirming with the
		                        // box unchecked writes false and keeps the dialog enabled.
		                        if (checkBox.isChecked()) {
		                    
		                           SharedPreferences shared1 = getSharedPreferences("Prefs", MODE_PRIVATE);
		         	         SharedPreferences.Editor editor = shared1.edit();
		                           editor.putBoolean("soo", true);
		                           editor.apply();
		                        } else {
		                        	SharedPreferences shared1 = getSharedPreferences("Prefs", MODE_PRIVATE);
			         	         SharedPreferences.Editor editor = shared1.edit();
			                           editor.putBoolean("soo", false);
			                           editor.apply();
		                        }
		                        
		                        
		                        
		                    }
		                }).show();        
		         }
		         
		         
				 break;
			case 2:
				gv1.setAdapter(null);
				taaid=false;
				waite=true;
				// Third tab: same download and parse path as the second, with its own endpoint and
				// waite set instead of taaid.
				url = "http://app-host.example/dostyabi/inboxsenduser.php";
				new GetData5().execute();
				break;
                
            default:
                break;
        }
	    }
	});
	 // The change listener was attached after the tabs were added, so the first tab's data is
	 // loaded here directly.
	 new daryaft().execute();
	 gv1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			  // the received requests (first tab) are no contacts
			  if (tabHost.getCurrentTab() == 0)
				  return true;
			  // Only JSONParse5 fills json_string_81_all and json_string_21_all, which is why the
			  // first tab is excluded above; position indexes these arrays directly.
			  IDCHATTARGET=json_string_81_all[position];
			  USERTELEGRAM=json_string_21_all[position];
			  posit=position;
			  
			  
			  // Registering here and returning false leaves the long press unconsumed, so the list
			  // goes on to open the menu built in onCreateContextMenu.
			  registerForContextMenu(gv1);
		
			  
			return false;
		}
	});
		 
		 
		 
		 
		 
	
	
	 gv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		  @Override
		  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			 // ListView Clicked item index
			  if (tabHost.getCurrentTab() == 0)
				  return;
			  
		   // The json_string_*1_all columns come from JSONParse5, matching the rows of the second
		   // and third tabs; taaid and waite tell SHOWUSER which of the two it was.
		   Intent i = new Intent(getApplicationContext(),SHOWUSER.class);
		   i.putExtra("key_USERTELEGRAM",json_string_21_all[position]);
		   i.putExtra("key_NAME",json_string_31_all[position]);
		   i.putExtra("key_sen",json_string_41_all[position]);
		   i.putExtra("key_urlimg",json_string_51_all[position]);
		   i.putExtra("key_sex",json_string_61_all[position]);
		   i.putExtra("key_state",json_string_71_all[position]);
		   i.putExtra("key_idUSER",json_string_81_all[position]);
		   i.putExtra("key_LOCISHN",json_string_91_all[position]);
		   i.putExtra("key_SCOll",json_string_110_all[position]);
		   i.putExtra("RELATESHIP",json_string_111_all[position]);
		   i.putExtra("taaid",taaid);
		   i.putExtra("waite",waite);
		   startActivity(i);
	
		   
		   
		  }
		 });
	}

	
	//////contextmenu here
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Called for gv1 once the long-click handler has registered it.
		menu.setHeaderTitle("مدیریت");
		
		menu.add(0,CONTEXT_MENU_delet, 0, "حذف مخاطب ");
		menu.add(0, CONTEXT_MENU_sendconios, 0, "ارسال سکه به مخاطب");
		
		
	
		
	}
	
	@Override
	@SuppressLint("NewApi")
	public boolean onContextItemSelected(MenuItem item){
		
	
		switch (item.getItemId()) {
		case CONTEXT_MENU_delet:
			// The list stays hidden until Getdelet's onPostExecute shows it again, so no other row
			// can be pressed while the delete runs.
			gv1.setVisibility(View.GONE);
			new Getdelet().execute();
		
		  
			break;
			
			case CONTEXT_MENU_sendconios:
				
				Intent i = new Intent(getApplicationContext(),EXCHANGCONIOS.class);
				// Sends the IDCHATTARGET captured at long press to the coin-transfer screen.
				i.putExtra("key_IDCHATTARGET",IDCHATTARGET);
			   
				startActivity(i);	
			break;
			
			
		default:
			break;
		}
		
		
		
		
		
		// super is called for handled and unhandled items alike, and its result is returned.
		return super.onContextItemSelected(item);
		
	
	}
	 
		/**
		 * Builds a new array one shorter, without the entry at position, and leaves the input
		 * unchanged. For example, {"a","b","c"} with position 1 gives {"a","c"}. A position
		 * outside the array makes ArrayList.remove throw IndexOutOfBoundsException.
		 */
		private String[] removeItem(String[] names, int position) {
			
			ArrayList<String> al_temp = new ArrayList<String>();
			int i;
			for (i =0 ; i< names.length ; i++)
				al_temp.add(names[i]);
			
			al_temp.remove(position);
			String[] ss = new String[al_temp.size()];
			for (i =0 ; i< al_temp.size() ; i++)
				ss[i] = al_temp.get(i);
			
			return ss;
		}
	

	/**
	 * Downloads the list for the second or third tab from url and hands off to JSONParse5.
	 */
	private class GetData5 extends AsyncTask<String,String,String>{
		private InputStream is = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			lodi.setVisibility(View.VISIBLE);
			 loditxt.setText("در حال بررسی صندوق");
			loditxt.setVisibility(View.VISIBLE);
				}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The server receives the user id under the SHAHR parameter.
				params.add(new BasicNameValuePair("SHAHR", key_IDUSER));

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				// If the request throws, the exception is only printed and is stays null; wrapping
				// null in the reader below then throws, and its catch sets page_output to "".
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
			/////convert result to string
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						is, "UTF-8"), 8);
				StringBuilder sb = new StringBuilder();

				String line = null;

				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				// This assigns the activity field, not a local, because JSONParse5 reads the field
				// rather than this task's result.
				page_output = sb.toString();

			} catch (Exception e) {
				// An empty page makes new JSONObject fail in JSONParse5, which then shows the
				// offline message.
				page_output = "";
				Log.e("Buffer Error", "Error converting result " + e.toString());
			}
			return page_output;
		}

		@Override
		protected void onPostExecute(String page_output) {
			
			try {
				
				// Parsing runs as a separate task off the UI thread; the page_output parameter
				// goes unused because JSONParse5 reads the field.
				new JSONParse5()
				.execute();
				
			} catch (Exception e) {
				// Reached only if starting the parse task throws; shows a dialog that only its
				// button or the back key can close.
				dialog = new Dialog(INBOX.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.bottle_dialog);
				dialog.setCanceledOnTouchOutside(false);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			
				dialog.show();
				
				Button btnDismiss = (Button) dialog
						.findViewById(R.id.bottle_dialog_button);
				dialog_text = (TextView) dialog
						.findViewById(R.id.bottle_dialog_text);
				dialog_text.setText("خطا. اینترنت خود را چک کنید");
				btnDismiss.setOnClickListener(new View.OnClickListener() {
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
	 * Asks the server to delete the long-pressed contact and, once a reply is read, drops that row
	 * locally.
	 */
	private class Getdelet extends AsyncTask<String,String,String>{
		/**
		 * Shadows the activity field, so a delete never overwrites the page the parse tasks read;
		 * it stays null when no reply could be read.
		 */
		private String page_output;
		private InputStream is = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			lodi.setVisibility(View.VISIBLE);
			 loditxt.setText("در حال حذف کردن لطفا صبر کنید..");
			loditxt.setVisibility(View.VISIBLE);
				}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Identifies the contact by the IDCHATTARGET and USERTELEGRAM captured at long
				// press, and the current user by key_IDUSER.
				params.add(new BasicNameValuePair("IDCHATTARGET", IDCHATTARGET));
				params.add(new BasicNameValuePair("IDCHAT", key_IDUSER));
				params.add(new BasicNameValuePair("USERTELEGRAM ", USERTELEGRAM));

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost("http://app-host.example/dostyabi/delet.php");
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
			/////convert result to string
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						is, "UTF-8"), 8);
				StringBuilder sb = new StringBuilder();

				String line = null;

				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				page_output = sb.toString();

			} catch (Exception e) {
				// Unlike the download tasks, this leaves page_output null, which onPostExecute
				// turns into the error dialog.
				Log.e("Buffer Error", "Error converting result " + e.toString());
			}
			return page_output;
		}

		@Override
		protected void onPostExecute(String page_output) {
			gv1.setVisibility(View.VISIBLE);
			try {
				// A null reply routes to the catch below through this IOException.
				if (page_output == null)
					throw new IOException("no answer to the delete");
				
				// The server's reply text is shown exactly as received.
				Toast.makeText(INBOX.this, page_output, Toast.LENGTH_SHORT).show();
			
	            	
	            	lodi.setVisibility(View.GONE);
				 loditxt.setVisibility(View.GONE);
				
				 gv1.setVisibility(View.VISIBLE);
				
	            // drop the deleted contact from every column
	            for (int i=0;i<json_string_11_all.length;i++){

	                // Removes only the index matching posit, from all thirteen arrays together.
	                // With three rows and posit 1, each array drops to length 2; i then becomes 2,
	                // which fails the loop test against the shortened json_string_11_all, so
	                // exactly one row is removed.
	                if (posit==i){  
	                	json_string_11_all = removeItem(json_string_11_all,i);
	                	json_string_21_all = removeItem(json_string_21_all,i);
	                	json_string_31_all = removeItem(json_string_31_all,i);
	                	json_string_41_all = removeItem(json_string_41_all,i);
	                	json_string_51_all = removeItem(json_string_51_all,i);
	                	json_string_61_all = removeItem(json_string_61_all,i);
	                	json_string_71_all = removeItem(json_string_71_all,i);
	                	json_string_81_all = removeItem(json_string_81_all,i);
	                	json_string_91_all = removeItem(json_string_91_all,i);
	                	json_string_110_all = removeItem(json_string_110_all,i);
	                	json_string_111_all = removeItem(json_string_111_all,i);
	                	json_string_112_all = removeItem(json_string_112_all,i);
	                	json_string_113_all = removeItem(json_string_113_all,i);
	                	  
	          }

	       }
	           
	           // Rebuilds the adapter from the trimmed arrays with the same columns JSONParse5
	           // uses, so later positions line up with the arrays again.
	           gv1.setAdapter(new OfOfCustomGrid(INBOX.this,json_string_31_all,json_string_51_all,json_string_71_all,json_string_41_all,json_string_112_all,json_string_113_all,true));
				 
			} catch (Exception e) {
				// Hides the loading views here because the success path that would hide them was
				// skipped.
				lodi.setVisibility(View.GONE);
				loditxt.setVisibility(View.GONE);
				dialog = new Dialog(INBOX.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.bottle_dialog);
				dialog.setCanceledOnTouchOutside(false);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			
				dialog.show();
				
				Button btnDismiss = (Button) dialog
						.findViewById(R.id.bottle_dialog_button);
				dialog_text = (TextView) dialog
						.findViewById(R.id.bottle_dialog_text);
				dialog_text.setText("خطا در حذف. اینترنت خود را چک کنید");
				btnDismiss.setOnClickListener(new View.OnClickListener() {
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
	 * Turns the page_output field into the first tab's rows and adapter.
	 */
	public class JSONParse1 extends AsyncTask<String, String, JSONObject> {

		@Override
		public JSONObject doInBackground(String... args) {

			// parse the downloaded page
			JSONObject json = null;
			try {
				// On a JSONException json stays null, which onPostExecute reports as a connection
				// problem; that includes the "" left by a failed download.
				json = new JSONObject(page_output);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;

		}

		@Override
		public void onPostExecute(JSONObject json) {
			if (json != null) {
				lodi.setVisibility(View.GONE);
				 loditxt.setVisibility(View.GONE);
				try {
					// Getting JSON Array
					kelidestan = json.getJSONArray(json_name);
					
					json_length = kelidestan.length();

					 
					json_string_1_all = new String[kelidestan.length()];
					json_string_2_all = new String[kelidestan.length()];
					json_string_3_all = new String[kelidestan.length()];
					json_string_4_all = new String[kelidestan.length()];
					json_string_5_all = new String[kelidestan.length()];
					json_string_6_all = new String[kelidestan.length()];
					json_string_7_all = new String[kelidestan.length()];
					json_string_8_all = new String[kelidestan.length()];


					// values arrive as Latin-1 and are re-decoded as UTF-8
					for (int i = 0; i < kelidestan.length(); i++) {

						
						JSONObject c = kelidestan.getJSONObject(i);

						// For example, the UTF-8 bytes 0xD8 0xA7, read as two Latin-1 characters,
						// come back here as those two bytes and decode to one character. getString
						// throws when a key is missing, so one incomplete row turns the whole list
						// into the empty-inbox message.
						json_string_1_all[i] = new String(
								c.getString(json_node_name_1).getBytes(
										"ISO-8859-1"), "UTF-8"); 
						json_string_2_all[i] = new String(
								c.getString(json_node_name_2).getBytes(
										"ISO-8859-1"), "UTF-8");
						json_string_3_all[i] = new String(
									c.getString(json_node_name_3).getBytes(
											"ISO-8859-1"), "UTF-8");
						json_string_4_all[i] = new String(
								c.getString(json_node_name_4).getBytes(
										"ISO-8859-1"), "UTF-8");
						json_string_5_all[i] = new String(
								c.getString(json_node_name_5).getBytes(
										"ISO-8859-1"), "UTF-8");
						json_string_6_all[i] = new String(
								c.getString(json_node_name_6).getBytes(
										"ISO-8859-1"), "UTF-8");
						json_string_7_all[i] = new String(
								c.getString(json_node_name_7).getBytes(
										"ISO-8859-1"), "UTF-8");
						json_string_8_all[i] = new String(
								c.getString(json_node_name_8).getBytes(
										"ISO-8859-1"), "UTF-8");


						

					}
					 
					// OfCustomGrid receives the NAME, URLIMG, chat, IDCHATTARGET and IDUSER
					// columns, in that order.
					gv1.setAdapter(new OfCustomGrid(INBOX.this,json_string_8_all,json_string_4_all,json_string_5_all,json_string_3_all,json_string_2_all));
						
					

				} catch (JSONException e) {
					e.printStackTrace();  
					lodi.setVisibility(View.GONE);
					loditxt.setText("صندوق خالی است");
					loditxt.setVisibility(View.VISIBLE);
				} catch (UnsupportedEncodingException e) {
					// This only logs, so the loading views stay hidden and the adapter set by the
					// tab listener stays null.
					e.printStackTrace();
				}
			} else {
				lodi.setVisibility(View.GONE);
				loditxt.setText("دسترسی اینترنت خود را چک کنید");
				loditxt.setVisibility(View.VISIBLE);
				
						}
		}
	}

	
	
	
	
	/**
	 * Same path as JSONParse1 for the second and third tabs, but with thirteen columns and the
	 * OfOfCustomGrid adapter.
	 */
	public class JSONParse5 extends AsyncTask<String, String, JSONObject> {

		@Override
		public JSONObject doInBackground(String... args) {

			// parse the downloaded page
			JSONObject json = null;
			try {
				json = new JSONObject(page_output);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;

		}

		@Override
		public void onPostExecute(JSONObject json) {
			if (json != null) {
				
				
				
				
				
				lodi.setVisibility(View.GONE);
				 loditxt.setVisibility(View.GONE);
				try {
					// Getting JSON Array
					kelidestan = json.getJSONArray(json_name);
					
					json_length = kelidestan.length();

					json_string_11_all = new String[kelidestan.length()];
					json_string_21_all = new String[kelidestan.length()];
					json_string_31_all = new String[kelidestan.length()];
					json_string_41_all = new String[kelidestan.length()];
					json_string_51_all = new String[kelidestan.length()];
					json_string_61_all = new String[kelidestan.length()];
					json_string_71_all = new String[kelidestan.length()];
					json_string_81_all = new String[kelidestan.length()];
					json_string_91_all = new String[kelidestan.length()];
					json_string_110_all = new String[kelidestan.length()];
					json_string_111_all = new String[kelidestan.length()];
					json_string_112_all = new String[kelidestan.length()];
					json_string_113_all = new String[kelidestan.length()];


					// Each column is re-decoded from Latin-1 bytes to UTF-8 as in JSONParse1;
					// every key must exist in every row, or the whole list falls to the
					// empty-inbox message.
					for (int i = 0; i < kelidestan.length(); i++) {

						JSONObject c = kelidestan.getJSONObject(i);

						json_string_11_all[i] = new String(
								c.getString(json_node_name_11).getBytes(
										"ISO-8859-1"), "UTF-8");
						json_string_21_all[i] = new String(
								c.getString(json_node_name_21).getBytes(
										"ISO-8859-1"), "UTF-8");
						json_string_31_all[i] = new String(
									c.getString(json_node_name_31).getBytes(
											"ISO-8859-1"), "UTF-8");
						json_string_41_all[i] = new String(
								c.getString(json_node_name_41).getBytes(
										"ISO-8859-1"), "UTF-8");
						json_string_51_all[i] = new String(
								c.getString(json_node_name_51).getBytes(
										"ISO-8859-1"), "UTF-8");
						json_string_61_all[i] = new String(
								c.getString(json_node_name_61).getBytes(
										"ISO-8859-1"), "UTF-8");
						json_string_71_all[i] = new String(
								c.getString(json_node_name_71).getBytes(
										"ISO-8859-1"), "UTF-8");
						json_string_81_all[i] = new String(
								c.getString(json_node_name_81).getBytes(
										"ISO-8859-1"), "UTF-8");
						json_string_91_all[i] = new String(
								c.getString(json_node_name_91).getBytes(
										"ISO-8859-1"), "UTF-8");
						json_string_110_all[i] = new String(
								c.getString(json_node_name_110).getBytes(
										"ISO-8859-1"), "UTF-8");
						json_string_111_all[i] = new String(
								c.getString(json_node_name_111).getBytes(
										"ISO-8859-1"), "UTF-8");
						json_string_112_all[i] = new String(
								c.getString(json_node_name_112).getBytes(
										"ISO-8859-1"), "UTF-8");
						json_string_113_all[i] = new String(
								c.getString(json_node_name_113).getBytes(
										"ISO-8859-1"), "UTF-8");

					}
					 
					// OfOfCustomGrid receives the NAME, URLIMG, STATE, SEN, GPSL and GPSR columns;
					// the click handlers rely on its rows following the same order as these
					// arrays.
					gv1.setAdapter(new OfOfCustomGrid(INBOX.this,json_string_31_all,json_string_51_all,json_string_71_all,json_string_41_all,json_string_112_all,json_string_113_all,true));
					 
					

				} catch (JSONException e) {
					e.printStackTrace();  
					lodi.setVisibility(View.GONE);
					loditxt.setText("صندوق خالی است ");
					loditxt.setVisibility(View.VISIBLE);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				lodi.setVisibility(View.GONE);
				loditxt.setText("دسترسی اینترنت خود را چک کنید ");
				loditxt.setVisibility(View.VISIBLE);
				// Unlike JSONParse1, this path also shows a toast with the offline text.
				Toast.makeText(INBOX.this, "دسترسی اینترنت خود را چک کنید ", Toast.LENGTH_SHORT).show();
				
						}
		}
	}

	
	
	
	
		/**
		 * Downloads the first tab's list from url and hands off to JSONParse1, with the same
		 * request and failure handling as GetData5.
		 */
		private class daryaft extends AsyncTask<String,String,String>{
			private InputStream is = null;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				lodi.setVisibility(View.VISIBLE);
				 loditxt.setText("در حال بررسی صندوق");
				loditxt.setVisibility(View.VISIBLE);
					}

			@Override
			protected String doInBackground(String... arg0) {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("SHAHR", key_IDUSER));

					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(url);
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
				/////convert result to string
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(
							is, "UTF-8"), 8);
					StringBuilder sb = new StringBuilder();

					String line = null;

					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					is.close();
					// Writes the activity field that JSONParse1 parses.
					page_output = sb.toString();

				} catch (Exception e) {
					page_output = "";
					Log.e("Buffer Error", "Error converting result " + e.toString());
				}
				return page_output;
			}

			@Override
			protected void onPostExecute(String page_output) {
				
				try {
					
					new JSONParse1()
					.execute();
					
				} catch (Exception e) {
					dialog = new Dialog(INBOX.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.bottle_dialog);
					dialog.setCanceledOnTouchOutside(false);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				
					dialog.show();
					// setCancelable(false) also blocks the back key, so only the button closes
					// this dialog; GetData5's dialog blocks only outside touches.
					dialog.setCancelable(false);
					Button btnDismiss = (Button) dialog
							.findViewById(R.id.bottle_dialog_button);
					dialog_text = (TextView) dialog
							.findViewById(R.id.bottle_dialog_text);
					dialog_text.setText("خطا. اینترنت خود را چک کنید");
					btnDismiss.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					
					e.printStackTrace();
				}

			}

		}
	
	
	
	
	// restarts this activity when a "finish_activity" broadcast arrives
	BroadcastReceiver broadcast_reciever = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent intent) {

			if (intent.getAction().equals("finish_activity")) {
				
				Intent i = new Intent(INBOX.this,
						INBOX.class);

				// Finishing and starting a new INBOX reruns onCreate, which reloads the first tab
				// from scratch.
				finish();
				startActivity(i);

			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate; without it the receiver would stay
		// registered after the activity is destroyed.
		unregisterReceiver(broadcast_reciever);
	}

	/**
	 * Written by daryaft and GetData5 and read by JSONParse1 and JSONParse5; starts as "", which
	 * fails to parse.
	 */
	private String page_output = "";
	/**
	 * The key of the row array in every list reply, shared by both parse tasks.
	 */
	public String json_name = "WOMAN";

}
