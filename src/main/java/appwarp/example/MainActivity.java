/*
 * Runs one chat room through WarpClient, using values stored in SecurePreferences: the user name,
 * the room id, the room title and the two values passed to WarpClient.initialize. onCreate
 * registers this activity for all four listener kinds and then connects. Each success callback
 * starts the next step (connect, then join, then subscribe), and a failure at any step shows the
 * same long toast. Received chats are appended to the adapter as sender and text pairs, and
 * onDestroy removes the listeners before leaving the room and disconnecting.
 */
package appwarp.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.command.WarpResponseResultCode;
import com.shephertz.app42.gaming.multiplayer.client.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.ChatRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.ConnectionRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.NotifyListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.RoomRequestListener;

import ir.alrorex.dostyabitelegram.R;
import ir.alrorex.dostyabitelegram.SecurePreferences;

public class MainActivity extends Activity implements ConnectionRequestListener, RoomRequestListener, NotifyListener, ChatRequestListener {
	WarpClient theClient;
	String name, roomId, roomName;
	EditText inputEditText;
	/**
	 * Each item is a two-element array with the sender first and the text second, as built in
	 * onChatReceived.
	 */
	ArrayAdapter<String[]> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		SecurePreferences shared = new SecurePreferences(MainActivity.this, "Prefs", "YOUR_SECRET_KEY", true);
		name = shared.getString("name");
		roomId = shared.getString("idro");
		roomName = shared.getString("namero");

		inputEditText = (EditText) findViewById(R.id.inputEditText);
		adapter = new ArrayAdapter<String[]>(this, R.layout.list_item_message_left) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				String[] item = getItem(position);
				// A fresh row is inflated on every call, ignoring convertView, so each row's
				// layout always matches its sender. With name "u1", the item {"u1", "hi"} gets the
				// right-hand layout and {"u2", "hi"} the left-hand one.
				View row = getLayoutInflater().inflate(item[0].equals(name) ? R.layout.list_item_message_right : R.layout.list_item_message_left, parent, false);
				((TextView) row.findViewById(R.id.lblMsgFrom)).setText(item[0]);
				((TextView) row.findViewById(R.id.txtMsg)).setText(item[1]);
				return row;
			}
		};
		((ListView) findViewById(R.id.list_view_messages)).setAdapter(adapter);

		((Button) findViewById(R.id.sendBtn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = inputEditText.getText().toString();
				// Blank or whitespace-only input sends nothing. The field is cleared right after
				// the send call, before onSendChatDone reports the result, so the typed text is
				// gone even if the send later fails.
				if (text.trim().length() == 0) {
					return;
				}
				theClient.sendChat(text);
				inputEditText.setText("");
			}
		});

		// initialize must run before getInstance. All listeners are added before
		// connectWithUserName so that the onConnectDone reply, which starts the join chain,
		// reaches this activity.
		WarpClient.initialize(shared.getString("nameap"), shared.getString("namese"));
		theClient = WarpClient.getInstance();
		theClient.addConnectionRequestListener(this);
		theClient.addRoomRequestListener(this);
		theClient.addNotificationListener(this);
		theClient.addChatRequestListener(this);
		theClient.connectWithUserName(name);
	}

	public void onConnectDone(ConnectEvent event) {
		if (event.getResult() == WarpResponseResultCode.SUCCESS) {
			// Subscribing waits for onJoinRoomDone; only the join is started here.
			theClient.joinRoom(roomId);
		} else {
			failed();
		}
	}

	public void onJoinRoomDone(RoomEvent event) {
		if (event.getResult() == WarpResponseResultCode.SUCCESS) {
			// Subscribes with the id reported in the join reply rather than the stored roomId.
			theClient.subscribeRoom(event.getData().getId());
		} else {
			failed();
		}
	}

	public void onSubscribeRoomDone(RoomEvent event) {
		if (event.getResult() == WarpResponseResultCode.SUCCESS) {
			// The title switches to the stored room name only once the subscribe step succeeds.
			setTitle(roomName);
		} else {
			failed();
		}
	}

	public void onChatReceived(ChatEvent event) {
		adapter.add(new String[] { event.getSender(), event.getMessage() });
	}

	public void onSendChatDone(byte result) {
		if (result != WarpResponseResultCode.SUCCESS) {
			Toast.makeText(MainActivity.this, "پیام ارسال نشد", Toast.LENGTH_SHORT).show();
		}
	}

	private void failed() {
		Toast.makeText(MainActivity.this, "اتصال به چت روم ممکن نشد", Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onDestroy() {
		// Listeners are removed before leaving, unsubscribing and disconnecting, so this activity
		// is no longer registered when those requests are answered.
		theClient.removeConnectionRequestListener(this);
		theClient.removeRoomRequestListener(this);
		theClient.removeNotificationListener(this);
		theClient.removeChatRequestListener(this);
		theClient.leaveRoom(roomId);
		theClient.unsubscribeRoom(roomId);
		theClient.disconnect();
		super.onDestroy();
	}
}
