/*
 * Runs a chat-style shoutbox with six boxes. The user picks a box and a text colour, sends short
 * messages and sets up a profile, and every chosen value is kept in a small private file that is
 * read back wherever it is needed. onCreate restores the stored box and colour, then starts a loop
 * that runs a fresh getShoutMessages task every 6 seconds and rebuilds the message list from the
 * server's reply. Sending a shout and saving the profile each run as a background task that posts
 * form fields over HTTP, signed with an MD5 hex value. Posting needs a marker file and a stored
 * profile id, and each way out of the screen stops the loop before starting another activity and
 * finishing this one.
 */
package de.selrino.smokefree;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.revmob.RevMob;
import com.revmob.ads.banner.RevMobBanner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Shoutbox extends Activity {

	/**
	 * The polling runnable. It is run once as a thread and afterwards reposted to handler, so
	 * handler.removeCallbacks(th) is what stops later rounds.
	 */
	Thread th;
	/**
	 * Raw reply of the most recent request. saveProfile, writeShoutMessages and getShoutMessages
	 * all write it, so its content depends on which task finished last.
	 */
	String responseText;

	/**
	 * Container of the message rows. getShoutMessages looks it up, then clears and fills it
	 * through runnables posted to the UI thread.
	 */
	LinearLayout mainLayout;
	Dialog dialog;
	/**
	 * Created in startProgress on the calling thread's looper. It carries the 6-second repeat and
	 * must exist before any navigation method calls removeCallbacks on it.
	 */
	Handler handler;

	/**
	 * The newest polling task. Both network tasks that read it refuse to send once it is
	 * cancelled, and leaving the screen by box change or photo upload cancels it.
	 */
	AsyncTask getMessageTask;
	/**
	 * Handle to the last shout-sending task started by writeShout.
	 */
	AsyncTask setMessageTask;

	private Handler customHandler = new Handler();

	/**
	 * Used by showBannerWerbung to create a banner when the server's first reply part is "none".
	 */
	private RevMob revmob;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoutbox);

		String FILENAME = "";

		// box falls back to "box1" when boxSave does not exist. If reading fails, the assignment
		// below is skipped and the default stays. readLine joins lines without separators, and the
		// writers store the value with no newline, so the file yields exactly the stored string.
		String box = "box1";
		FILENAME = "boxSave";
		File file = getBaseContext().getFileStreamPath(FILENAME);
		if (file.exists()) {
			StringBuilder boxvalue = new StringBuilder();
			try {
				FileInputStream in = openFileInput(FILENAME);
				InputStreamReader inputStreamReader = new InputStreamReader(in);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);
				String tempvalue = "";

				while ((tempvalue = bufferedReader.readLine()) != null) {
					boxvalue.append(tempvalue);
				}
				bufferedReader.close();
				box = String.valueOf(boxvalue);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		Button box1button = (Button) findViewById(R.id.box1);
		Button box2button = (Button) findViewById(R.id.box2);
		Button box3button = (Button) findViewById(R.id.box3);
		Button box4button = (Button) findViewById(R.id.box4);
		Button box5button = (Button) findViewById(R.id.box5);
		Button box6button = (Button) findViewById(R.id.box6);
		// All six box buttons are first reset to black so that the switch can turn exactly one
		// red. A stored value that matches no case goes to default and leaves all six black.
		box1button.setTextColor(Color.parseColor("#000000"));
		box2button.setTextColor(Color.parseColor("#000000"));
		box3button.setTextColor(Color.parseColor("#000000"));
		box4button.setTextColor(Color.parseColor("#000000"));
		box5button.setTextColor(Color.parseColor("#000000"));
		box6button.setTextColor(Color.parseColor("#000000"));
		switch (box) {
		case "box1":
			box1button.setTextColor(Color.parseColor("#FF0000"));
			break;
		case "box2":
			box2button.setTextColor(Color.parseColor("#FF0000"));
			break;
		case "box3":
			box3button.setTextColor(Color.parseColor("#FF0000"));
			break;
		case "box4":
			box4button.setTextColor(Color.parseColor("#FF0000"));
			break;
		case "box5":
			box5button.setTextColor(Color.parseColor("#FF0000"));
			break;
		case "box6":
			box6button.setTextColor(Color.parseColor("#FF0000"));
			break;
		default:
			break;
		}

		// Same restore pattern for the text colour, defaulting to "0080FF". This hex value is what
		// writeShoutMessages later sends as the farbe field, and each case pairs one value with
		// one of the eight colour buttons.
		String farbe = "0080FF";
		FILENAME = "farbeSave";
		file = getBaseContext().getFileStreamPath(FILENAME);
		if (file.exists()) {
			StringBuilder boxvalue = new StringBuilder();
			try {
				FileInputStream in = openFileInput(FILENAME);
				InputStreamReader inputStreamReader = new InputStreamReader(in);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);
				String tempvalue = "";

				while ((tempvalue = bufferedReader.readLine()) != null) {
					boxvalue.append(tempvalue);
				}
				bufferedReader.close();
				farbe = String.valueOf(boxvalue);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		Button farbe1button = (Button) findViewById(R.id.farbe1);
		Button farbe2button = (Button) findViewById(R.id.farbe2);
		Button farbe3button = (Button) findViewById(R.id.farbe3);
		Button farbe4button = (Button) findViewById(R.id.farbe4);
		Button farbe5button = (Button) findViewById(R.id.farbe5);
		Button farbe6button = (Button) findViewById(R.id.farbe6);
		Button farbe7button = (Button) findViewById(R.id.farbe7);
		Button farbe8button = (Button) findViewById(R.id.farbe8);
		// Clears every mark first, so the switch leaves "X" on at most one button, the one whose
		// value matches. An unknown value marks none.
		farbe1button.setText("");
		farbe2button.setText("");
		farbe3button.setText("");
		farbe4button.setText("");
		farbe5button.setText("");
		farbe6button.setText("");
		farbe7button.setText("");
		farbe8button.setText("");
		switch (farbe) {
		case "0080FF":
			farbe1button.setText("X");
			break;
		case "008000":
			farbe2button.setText("X");
			break;
		case "FF0000":
			farbe3button.setText("X");
			break;
		case "FFCC66":
			farbe4button.setText("X");
			break;
		case "000000":
			farbe5button.setText("X");
			break;
		case "800080":
			farbe6button.setText("X");
			break;
		case "8000FF":
			farbe7button.setText("X");
			break;
		case "FF6FCF":
			farbe8button.setText("X");
			break;
		default:
			break;
		}

		// On a newly created instance the field is still null, so polling starts here. Changing
		// the box or reopening the shoutbox creates a new instance and therefore a new loop.
		if(getMessageTask == null) {
			startProgress(null);
		}
	}

	public void startProgress(View view) {
		// Run first background task, then repeat every 6 seconds
		handler = new Handler();
		// The first round runs on a new thread via start(). After that, postDelayed hands the same
		// object to handler as a plain Runnable, so later rounds execute on the thread that
		// created handler. Each round creates and executes a new getShoutMessages and stores it in
		// getMessageTask.
		th = new Thread() {
			@Override
			public void run() {
				getMessageTask = new getShoutMessages();
				((getShoutMessages) getMessageTask).execute();
				// The next round is scheduled without waiting for the current task to finish, so a
				// reply slower than 6 seconds can overlap the following request.
				handler.postDelayed(this, 6000);
			}
		};
        th.start();
	}

	public void writeShout(View view) {

		// Posting needs two stored states. Without werbungSave only the warning dialog appears.
		// Without profilid the profile dialog opens instead. Only when both files exist and the
		// text field is non-empty does a writeShoutMessages task start.
		String FILENAME = "werbungSave";
		File file = getBaseContext().getFileStreamPath(FILENAME);
		if (!file.exists()) {
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setMessage(this.getResources().getString(
					R.string.vollversionwarnung));
			builder1.setPositiveButton("OK", null);
			AlertDialog alert11 = builder1.create();
			alert11.show();
		} else {
			FILENAME = "profilid";
			file = getBaseContext().getFileStreamPath(FILENAME);
			if (!file.exists()) {
				// createProfile checks werbungSave again, and that check always passes on this
				// path because it was just confirmed.
				this.createProfile(null);
			} else {
				EditText textet = (EditText) findViewById(R.id.textshout);
				// Only an exactly empty field is skipped; text made of spaces is not equal to ""
				// and is sent.
				if (!textet.getText().toString().equals("")) {
					setMessageTask = new writeShoutMessages().execute();
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.community, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Settings is handled by leaving for the settings screen.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			clickEinstellungenButton(null);
		}
		// Returning true reports the settings item as consumed. Any other item goes to the default
		// handling, which decides the result.
		return id == R.id.action_settings || super.onOptionsItemSelected(item);
	}

	/**
	 * Hashes the string's ISO-8859-1 bytes, so characters outside that set become '?' before
	 * hashing, as getBytes does for unmappable characters. The caller gets a lowercase hex string.
	 */
	public static String md5(String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("ISO-8859-1"));
		} catch (NoSuchAlgorithmException e) {
			// MD5 and ISO-8859-1 are both required on every Java platform. These wraps only turn
			// the checked exceptions into unchecked ones, so callers need no try block.
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		// Emits two hex digits per byte. Masking turns a negative byte such as -1 into 255, giving
		// "ff". Values below 0x10 get a leading zero, so 10 becomes "0a". A 16-byte MD5 digest
		// therefore always yields 32 characters.
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			int i = (b & 0xFF);
			if (i < 0x10) {
				hex.append('0');
			}
			hex.append(Integer.toHexString(i));
		}
		return hex.toString();
	}

	/**
	 * Treats each char as one Latin-1 byte and decodes those bytes as UTF-8, which repairs text
	 * whose UTF-8 bytes were read as Latin-1. For example, the two chars "Ã¤" (0xC3, 0xA4) become
	 * "ä". Chars above 0xFF become '?' first. getShoutMessages performs the same conversion
	 * inline.
	 */
	public String encodeUnicode(String text) {
		try {
			byte[] latin1Bytes = text.getBytes("ISO-8859-1");
			text = new String(latin1Bytes, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * The reverse direction: each UTF-8 byte becomes one char, so "ä" turns into "Ã¤". saveProfile
	 * does this per field before posting.
	 */
	public String decodeUnicode(String text) {
		try {
			text = new String(text.getBytes("UTF-8"), "ISO-8859-1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * Stores "box1" in boxSave and restarts this activity, because onCreate and both network tasks
	 * read the box only from that file. The new instance highlights the button and fetches that
	 * box's messages.
	 */
	public void selectBox1(View view) {
		String FILENAME = "boxSave";
		String string = "box1";
		try {
			FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
			// The value is written with no newline, matching the readLine loops that concatenate
			// lines.
			fos.write(string.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The pending round is removed first so the old loop cannot schedule another fetch after
		// finish. Cancelling getMessageTask also makes a writeShoutMessages that has not yet sent
		// skip its request, since it checks that task.
		handler.removeCallbacks(th);
		getMessageTask.cancel(true);
		new showBannerWerbung().cancel(true);
		
		// Starting a fresh Shoutbox and finishing this one is how the new box takes effect;
		// nothing here reloads in place.
		Intent communityScreen = new Intent(getApplicationContext(), Shoutbox.class);
		startActivity(communityScreen);
		finish();
	}

	/**
	 * Same steps as selectBox1 with the value "box2".
	 */
	public void selectBox2(View view) {
		String FILENAME = "boxSave";
		String string = "box2";
		try {
			FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
			fos.write(string.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		handler.removeCallbacks(th);
		getMessageTask.cancel(true);
		new showBannerWerbung().cancel(true);
		
		Intent communityScreen = new Intent(getApplicationContext(), Shoutbox.class);
		startActivity(communityScreen);
		finish();
	}

	/**
	 * Same steps as selectBox1 with the value "box3".
	 */
	public void selectBox3(View view) {
		String FILENAME = "boxSave";
		String string = "box3";
		try {
			FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
			fos.write(string.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		handler.removeCallbacks(th);
		getMessageTask.cancel(true);
		new showBannerWerbung().cancel(true);
		
		Intent communityScreen = new Intent(getApplicationContext(), Shoutbox.class);
		startActivity(communityScreen);
		finish();
	}

	/**
	 * Same steps as selectBox1 with the value "box4".
	 */
	public void selectBox4(View view) {
		String FILENAME = "boxSave";
		String string = "box4";
		try {
			FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
			fos.write(string.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		handler.removeCallbacks(th);
		getMessageTask.cancel(true);
		new showBannerWerbung().cancel(true);
		
		Intent communityScreen = new Intent(getApplicationContext(), Shoutbox.class);
		startActivity(communityScreen);
		finish();
	}

	/**
	 * Same steps as selectBox1 with the value "box5".
	 */
	public void selectBox5(View view) {
		String FILENAME = "boxSave";
		String string = "box5";
		try {
			FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
			fos.write(string.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		handler.removeCallbacks(th);
		getMessageTask.cancel(true);
		new showBannerWerbung().cancel(true);
		
		Intent communityScreen = new Intent(getApplicationContext(), Shoutbox.class);
		startActivity(communityScreen);
		finish();
	}

	/**
	 * Same steps as selectBox1 with the value "box6".
	 */
	public void selectBox6(View view) {
		String FILENAME = "boxSave";
		String string = "box6";
		try {
			FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
			fos.write(string.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		handler.removeCallbacks(th);
		getMessageTask.cancel(true);
		new showBannerWerbung().cancel(true);
		
		Intent communityScreen = new Intent(getApplicationContext(), Shoutbox.class);
		startActivity(communityScreen);
		finish();
	}

	/**
	 * Stores the colour and updates the marks in place. No restart is needed because
	 * writeShoutMessages reads farbeSave each time it sends, so the next shout uses the new
	 * colour.
	 */
	public void selectFarbe1(View view) {
		String FILENAME = "farbeSave";
		String string = "0080FF";
		try {
			FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
			fos.write(string.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Button farbe1button = (Button) findViewById(R.id.farbe1);
		Button farbe2button = (Button) findViewById(R.id.farbe2);
		Button farbe3button = (Button) findViewById(R.id.farbe3);
		Button farbe4button = (Button) findViewById(R.id.farbe4);
		Button farbe5button = (Button) findViewById(R.id.farbe5);
		Button farbe6button = (Button) findViewById(R.id.farbe6);
		Button farbe7button = (Button) findViewById(R.id.farbe7);
		Button farbe8button = (Button) findViewById(R.id.farbe8);
		// Leaves "X" only on the first button, the same mark onCreate sets for "0080FF", so the
		// screen matches what a restart would show.
		farbe1button.setText("X");
		farbe2button.setText("");
		farbe3button.setText("");
		farbe4button.setText("");
		farbe5button.setText("");
		farbe6button.setText("");
		farbe7button.setText("");
		farbe8button.setText("");
	}

	/**
	 * Same as selectFarbe1 with "008000" and the mark on the second button.
	 */
	public void selectFarbe2(View view) {
		String FILENAME = "farbeSave";
		String string = "008000";
		try {
			FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
			fos.write(string.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Button farbe1button = (Button) findViewById(R.id.farbe1);
		Button farbe2button = (Button) findViewById(R.id.farbe2);
		Button farbe3button = (Button) findViewById(R.id.farbe3);
		Button farbe4button = (Button) findViewById(R.id.farbe4);
		Button farbe5button = (Button) findViewById(R.id.farbe5);
		Button farbe6button = (Button) findViewById(R.id.farbe6);
		Button farbe7button = (Button) findViewById(R.id.farbe7);
		Button farbe8button = (Button) findViewById(R.id.farbe8);
		farbe1button.setText("");
		farbe2button.setText("X");
		farbe3button.setText("");
		farbe4button.setText("");
		farbe5button.setText("");
		farbe6button.setText("");
		farbe7button.setText("");
		farbe8button.setText("");
	}

	/**
	 * Same as selectFarbe1 with "FF0000" and the mark on the third button.
	 */
	public void selectFarbe3(View view) {
		String FILENAME = "farbeSave";
		String string = "FF0000";
		try {
			FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
			fos.write(string.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Button farbe1button = (Button) findViewById(R.id.farbe1);
		Button farbe2button = (Button) findViewById(R.id.farbe2);
		Button farbe3button = (Button) findViewById(R.id.farbe3);
		Button farbe4button = (Button) findViewById(R.id.farbe4);
		Button farbe5button = (Button) findViewById(R.id.farbe5);
		Button farbe6button = (Button) findViewById(R.id.farbe6);
		Button farbe7button = (Button) findViewById(R.id.farbe7);
		Button farbe8button = (Button) findViewById(R.id.farbe8);
		farbe1button.setText("");
		farbe2button.setText("");
		farbe3button.setText("X");
		farbe4button.setText("");
		farbe5button.setText("");
		farbe6button.setText("");
		farbe7button.setText("");
		farbe8button.setText("");
	}

	/**
	 * Same as selectFarbe1 with "FFCC66" and the mark on the fourth button.
	 */
	public void selectFarbe4(View view) {
		String FILENAME = "farbeSave";
		String string = "FFCC66";
		try {
			FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
			fos.write(string.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Button farbe1button = (Button) findViewById(R.id.farbe1);
		Button farbe2button = (Button) findViewById(R.id.farbe2);
		Button farbe3button = (Button) findViewById(R.id.farbe3);
		Button farbe4button = (Button) findViewById(R.id.farbe4);
		Button farbe5button = (Button) findViewById(R.id.farbe5);
		Button farbe6button = (Button) findViewById(R.id.farbe6);
		Button farbe7button = (Button) findViewById(R.id.farbe7);
		Button farbe8button = (Button) findViewById(R.id.farbe8);
		farbe1button.setText("");
		farbe2button.setText("");
		farbe3button.setText("");
		farbe4button.setText("X");
		farbe5button.setText("");
		farbe6button.setText("");
		farbe7button.setText("");
		farbe8button.setText("");
	}

	/**
	 * Same as selectFarbe1 with "000000" and the mark on the fifth button.
	 */
	public void selectFarbe5(View view) {
		String FILENAME = "farbeSave";
		String string = "000000";
		try {
			FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
			fos.write(string.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Button farbe1button = (Button) findViewById(R.id.farbe1);
		Button farbe2button = (Button) findViewById(R.id.farbe2);
		Button farbe3button = (Button) findViewById(R.id.farbe3);
		Button farbe4button = (Button) findViewById(R.id.farbe4);
		Button farbe5button = (Button) findViewById(R.id.farbe5);
		Button farbe6button = (Button) findViewById(R.id.farbe6);
		Button farbe7button = (Button) findViewById(R.id.farbe7);
		Button farbe8button = (Button) findViewById(R.id.farbe8);
		farbe1button.setText("");
		farbe2button.setText("");
		farbe3button.setText("");
		farbe4button.setText("");
		farbe5button.setText("X");
		farbe6button.setText("");
		farbe7button.setText("");
		farbe8button.setText("");
	}

	/**
	 * Same as selectFarbe1 with "800080" and the mark on the sixth button.
	 */
	public void selectFarbe6(View view) {
		String FILENAME = "farbeSave";
		String string = "800080";
		try {
			FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
			fos.write(string.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Button farbe1button = (Button) findViewById(R.id.farbe1);
		Button farbe2button = (Button) findViewById(R.id.farbe2);
		Button farbe3button = (Button) findViewById(R.id.farbe3);
		Button farbe4button = (Button) findViewById(R.id.farbe4);
		Button farbe5button = (Button) findViewById(R.id.farbe5);
		Button farbe6button = (Button) findViewById(R.id.farbe6);
		Button farbe7button = (Button) findViewById(R.id.farbe7);
		Button farbe8button = (Button) findViewById(R.id.farbe8);
		farbe1button.setText("");
		farbe2button.setText("");
		farbe3button.setText("");
		farbe4button.setText("");
		farbe5button.setText("");
		farbe6button.setText("X");
		farbe7button.setText("");
		farbe8button.setText("");
	}

	/**
	 * Same as selectFarbe1 with "8000FF" and the mark on the seventh button.
	 */
	public void selectFarbe7(View view) {
		String FILENAME = "farbeSave";
		String string = "8000FF";
		try {
			FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
			fos.write(string.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Button farbe1button = (Button) findViewById(R.id.farbe1);
		Button farbe2button = (Button) findViewById(R.id.farbe2);
		Button farbe3button = (Button) findViewById(R.id.farbe3);
		Button farbe4button = (Button) findViewById(R.id.farbe4);
		Button farbe5button = (Button) findViewById(R.id.farbe5);
		Button farbe6button = (Button) findViewById(R.id.farbe6);
		Button farbe7button = (Button) findViewById(R.id.farbe7);
		Button farbe8button = (Button) findViewById(R.id.farbe8);
		farbe1button.setText("");
		farbe2button.setText("");
		farbe3button.setText("");
		farbe4button.setText("");
		farbe5button.setText("");
		farbe6button.setText("");
		farbe7button.setText("X");
		farbe8button.setText("");
	}

	/**
	 * Same as selectFarbe1 with "FF6FCF" and the mark on the eighth button.
	 */
	public void selectFarbe8(View view) {
		String FILENAME = "farbeSave";
		String string = "FF6FCF";
		try {
			FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
			fos.write(string.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Button farbe1button = (Button) findViewById(R.id.farbe1);
		Button farbe2button = (Button) findViewById(R.id.farbe2);
		Button farbe3button = (Button) findViewById(R.id.farbe3);
		Button farbe4button = (Button) findViewById(R.id.farbe4);
		Button farbe5button = (Button) findViewById(R.id.farbe5);
		Button farbe6button = (Button) findViewById(R.id.farbe6);
		Button farbe7button = (Button) findViewById(R.id.farbe7);
		Button farbe8button = (Button) findViewById(R.id.farbe8);
		farbe1button.setText("");
		farbe2button.setText("");
		farbe3button.setText("");
		farbe4button.setText("");
		farbe5button.setText("");
		farbe6button.setText("");
		farbe7button.setText("");
		farbe8button.setText("X");
	}

	public void clickOverviewButton(View view) {
		// Every navigation method first removes the pending polling round so no new fetch is
		// scheduled. It then opens its target screen and finishes this one, so coming back later
		// needs a new Shoutbox instance.
		handler.removeCallbacks(th);
		new getShoutMessages().cancel(true);
		Intent overviewScreen = new Intent(getApplicationContext(),MainActivity.class);
		startActivity(overviewScreen);

		finish();
	}

	public void clickZahlenButton(View view) {
		handler.removeCallbacks(th);
		new getShoutMessages().cancel(true);
		// Same exit steps as clickOverviewButton, targeting ZahlenActivity.
		Intent zahlenScreen = new Intent(getApplicationContext(),ZahlenActivity.class);
		startActivity(zahlenScreen);

		finish();
	}

	public void clickErfolgeButton(View view) {
		handler.removeCallbacks(th);
		new getShoutMessages().cancel(true);
		// Same exit steps, targeting Erfolge.
		Intent erfolgeScreen = new Intent(getApplicationContext(),
				Erfolge.class);
		startActivity(erfolgeScreen);

		finish();
	}

	public void clickEinstellungenButton(View view) {
		handler.removeCallbacks(th);
		new getShoutMessages().cancel(true);
		// Same exit steps, targeting EinstellungenActivity. The settings menu item also arrives
		// here.
		Intent einstellungenScreen = new Intent(getApplicationContext(),
				EinstellungenActivity.class);
		startActivity(einstellungenScreen);

		finish();
	}

	public void clickSpecialsButton(View view) {
		handler.removeCallbacks(th);
		new getShoutMessages().cancel(true);
		// Same exit steps, targeting Specials.
		Intent specialsScreen = new Intent(getApplicationContext(),
				Specials.class);
		startActivity(specialsScreen);

		finish();
	}

	public void clickFeedbackButton(View view) {
		handler.removeCallbacks(th);
		new getShoutMessages().cancel(true);
		// Same exit steps, targeting Feedback.
		Intent feedbackScreen = new Intent(getApplicationContext(),
				Feedback.class);
		startActivity(feedbackScreen);

		finish();
	}

	public void clickCommunity(View view) {
		handler.removeCallbacks(th);
		new getShoutMessages().cancel(true);
		// Same exit steps, targeting Community.
		Intent communityScreen = new Intent(getApplicationContext(),
				Community.class);
		startActivity(communityScreen);

		finish();
	}

	public void clickShoutbox(View view) {
		handler.removeCallbacks(th);
		new showBannerWerbung().cancel(true);
		// Reopens this screen. The new instance rereads box and colour from their files and starts
		// its own polling loop.
		Intent communityScreen = new Intent(getApplicationContext(),
				Shoutbox.class);
		startActivity(communityScreen);

		finish();
	}

	Dialog pedialog;
	/**
	 * Shared between the dialog's save listener and saveProfile. The listener sets these values
	 * before starting the task, which then reads them on its background thread.
	 */
	String pename, petext, pefoto;

	public void createProfile(View view) {

		// Same werbungSave gate as writeShout. Without the file only the warning dialog is shown.
		String FILENAME = "werbungSave";
		File file = getBaseContext().getFileStreamPath(FILENAME);
		if (!file.exists()) {
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setMessage(this.getResources().getString(
					R.string.vollversionwarnung));
			builder1.setPositiveButton("OK", null);
			AlertDialog alert11 = builder1.create();
			alert11.show();
		} else {
			pedialog = new Dialog(this);
			pedialog.setContentView(R.layout.activity_profileinrichten);
			pedialog.setTitle(R.string.app_name);
			pedialog.setCancelable(true);

			TextView vergTV = (TextView) pedialog.findViewById(R.id.vergebentv);
			// The notice stays hidden until saveProfile receives "name" and makes it visible.
			vergTV.setVisibility(View.INVISIBLE);

			// A missing nameSave raises FileNotFoundException, an IOException, so the field simply
			// starts empty. The same holds for uebermich and fotoSave below.
			FILENAME = "nameSave";
			StringBuilder nameValue = new StringBuilder();
			try {
				FileInputStream in = openFileInput(FILENAME);
				InputStreamReader inputStreamReader = new InputStreamReader(in);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);
				String tempvalue = "";

				while ((tempvalue = bufferedReader.readLine()) != null) {
					nameValue.append(tempvalue);
				}
				bufferedReader.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			FILENAME = "uebermich";
			StringBuilder uebermich = new StringBuilder();
			try {
				FileInputStream in = openFileInput(FILENAME);
				InputStreamReader inputStreamReader = new InputStreamReader(in);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);
				String tempvalue = "";

				while ((tempvalue = bufferedReader.readLine()) != null) {
					uebermich.append(tempvalue);
				}
				bufferedReader.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			EditText michview = (EditText) pedialog
					.findViewById(R.id.peuebermich);
			michview.setText(uebermich);

			TextView nameView = (TextView) pedialog.findViewById(R.id.pename);
			nameView.setText(nameValue);

			FILENAME = "fotoSave";
			StringBuilder fotoValue = new StringBuilder();
			try {
				FileInputStream in = openFileInput(FILENAME);
				InputStreamReader inputStreamReader = new InputStreamReader(in);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);
				String tempvalue = "";

				while ((tempvalue = bufferedReader.readLine()) != null) {
					fotoValue.append(tempvalue);
				}
				bufferedReader.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// The photo is stored as Base64 text and shown only when fotoSave has content.
			// Otherwise the button keeps its layout image.
			if (!String.valueOf(fotoValue).equals("")) {
				ImageButton userpicview = (ImageButton) pedialog
						.findViewById(R.id.userpicsetupprofile);
				userpicview.setScaleType(ImageView.ScaleType.FIT_XY);

				byte[] imageByte = Base64.decode(String.valueOf(fotoValue),
						Base64.DEFAULT);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// inSampleSize 8 decodes at one eighth of width and height. An 800×600 image
				// becomes 100×75 and needs 1/64 of the pixels, enough for the small picture
				// button.
				options.inSampleSize = 8;
				// Kept in the field bm. decodeByteArray returns null for bytes that are not an
				// image, which leaves the button empty.
				bm = BitmapFactory.decodeByteArray(imageByte, 0,
						imageByte.length, options);
				userpicview.setImageBitmap(bm);
			}

			Button button22 = (Button) pedialog.findViewById(R.id.pesavebutton);
			// Saving writes name and about-text to the local files at once, before the server
			// answers. A rejected name therefore still stays stored locally.
			button22.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TextView nameView = (TextView) pedialog
							.findViewById(R.id.pename);
					pename = nameView.getText().toString();

					AutoCompleteTextView textView = (AutoCompleteTextView) pedialog
							.findViewById(R.id.peuebermich);
					petext = textView.getText().toString();

					String FILENAME = "nameSave";
					try {
						FileOutputStream fos = openFileOutput(FILENAME,
								Context.MODE_PRIVATE);
						fos.write(pename.getBytes());
						fos.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					FILENAME = "uebermich";
					try {
						FileOutputStream fos = openFileOutput(FILENAME,
								Context.MODE_PRIVATE);
						fos.write(petext.getBytes());
						fos.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// pefoto comes from fotoSave, not from the scaled-down bitmap, so the full
					// stored Base64 text is what gets sent.
					FILENAME = "fotoSave";
					StringBuilder fotoValue = new StringBuilder();
					try {
						FileInputStream in = openFileInput(FILENAME);
						InputStreamReader inputStreamReader = new InputStreamReader(
								in);
						BufferedReader bufferedReader = new BufferedReader(
								inputStreamReader);
						String tempvalue = "";

						while ((tempvalue = bufferedReader.readLine()) != null) {
							fotoValue.append(tempvalue);
						}
						bufferedReader.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					pefoto = "";
					if (!String.valueOf(fotoValue).equals("")) {
						pefoto = String.valueOf(fotoValue);
					}

					// An empty name sends nothing. This also keeps saveProfile's substring(0, 1)
					// from failing on an empty string.
					if (!pename.equals("")) {
						new saveProfile().execute();
					}
				}

			});

			ImageButton button3 = (ImageButton) pedialog
					.findViewById(R.id.userpicsetupprofile);
			// Tapping the picture leaves for the upload screen. The dialog is dismissed first so
			// it does not stay attached to the finishing activity, and "1" is written to writeSave
			// before leaving.
			button3.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					pedialog.dismiss();

					String FILENAME = "writeSave";
					try {
						FileOutputStream fos = openFileOutput(FILENAME,
								Context.MODE_PRIVATE);
						fos.write("1".getBytes());
						fos.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					showUploadFoto();

				}
			});

			pedialog.show();

			// Close only dismisses. Edits made in the dialog are dropped, because nothing is
			// written on this path.
			Button button4 = (Button) pedialog.findViewById(R.id.closeProfile);
			button4.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					pedialog.dismiss();
				}
			});

		}
	}

	public void showUploadFoto() {
		// Stops the loop like the navigation methods and also cancels the current fetch. It then
		// opens Uploadfoto and finishes this screen.
		handler.removeCallbacks(th);
		getMessageTask.cancel(true);
		Intent uploadScreen = new Intent(getApplicationContext(),
				Uploadfoto.class);
		startActivity(uploadScreen);

		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops a still pending polling round so the handler does not start fetches for a
		// destroyed screen. System.gc only requests a collection.
		handler.removeCallbacks(th);
		System.gc();
	}

	/**
	 * Fetches an ad description and adds either a RevMob banner or a tappable image to the
	 * backCommunity layout. doInBackground returns null and the other callbacks are empty.
	 */
	private class showBannerWerbung extends AsyncTask<String, Integer, Double> {

		@Override
		protected Double doInBackground(String... params) {
			postData();
			return null;
		}

		protected void onPostExecute(Double result) {
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		public void postData() {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					"http://shoutbox-server.example/iphone/smokefree/getWerbungBanner.php");

			try {
				List<NameValuePair> nameValuePairs = new ArrayList<>(
						1);
				// The only form field is device=android.
				nameValuePairs.add(new BasicNameValuePair("device", "android"));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);
				final String responseText = EntityUtils.toString(response
						.getEntity());

				// An empty reply adds nothing. Network errors fall into the empty catch blocks
				// below, so a failed fetch also changes nothing.
				if (!responseText.equals("")) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Splits on five literal asterisks, escaped because * is a regex
							// quantifier. A reply of "img*****target" gives ["img", "target"].
							String[] details = responseText.split("\\*\\*\\*\\*\\*");
							
							// "none" in the first part selects the RevMob banner. Any other first
							// part needs at least two parts: part 0 is the Base64 image and part 1
							// the address opened on tap. A single non-"none" part adds nothing.
							if(details[0].equals("none")) {
								RevMobBanner banner = revmob.createBanner(Shoutbox.this);
								LinearLayout mainLayout = (LinearLayout) findViewById(R.id.backCommunity);
								mainLayout.addView(banner);
							} else if(details.length > 1) {
								LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								layoutParams2.setMargins(0, 0, 0, 0);
								// Fixed height of 80 pixels; the width fills the parent, and
								// FIT_XY stretches the image to that box.
								layoutParams2.height = 80;
								ImageButton ib = new ImageButton(Shoutbox.this);
								ib.setScaleType(ImageView.ScaleType.FIT_XY);
								ib.setLayoutParams(layoutParams2);
								ib.setPadding(0, 0 , 0, 0);
								byte[] imageByte;
								try {
									// Invalid Base64 makes decode throw IllegalArgumentException,
									// and the return then skips adding the button entirely.
									imageByte = Base64.decode(details[0], Base64.DEFAULT);
								} catch (IllegalArgumentException e) {
									return;
								}
								Bitmap bm = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
								ib.setImageBitmap(bm);
								ib.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(final View v) {
										Uri uri = Uri.parse(details[1]);
										// ACTION_VIEW lets the system pick an app that handles the
										// address from part 1.
										Intent intent = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(intent);
									}
								});
								LinearLayout mainLayout = (LinearLayout) findViewById(R.id.backCommunity);
								mainLayout.addView(ib);
							}
						}

					});
				}

			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Sends name, about-text, photo, stored ids and the quit time, then keeps the id the server
	 * returns.
	 */
	private class saveProfile extends AsyncTask<String, Integer, Double> {

		/**
		 * Set false by onCancelled and checked once when postData starts, so a cancel that arrives
		 * mid-request does not stop that request.
		 */
		private volatile boolean running = true;

		@Override
		protected Double doInBackground(String... params) {
			postData();
			return null;
		}

		protected void onPostExecute(Double result) {
		}

		@Override
		protected void onCancelled() {
			running = false;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		public void postData() {
			synchronized (this) {
				if (running) {

					// The signature is md5 of the name's first character placed between two fixed
					// strings. pename must be non-empty, which the save button guarantees.
					String securekey = "SECURE_PREFIX" + pename.substring(0, 1)
							+ "SECURE_SUFFIX";
					securekey = Shoutbox.md5(securekey);

					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(
							"http://shoutbox-server.example/iphone/smokefree/saveProfile.php");

					try {

						// Missing pushSave or profilid files leave empty builders. A first-time
						// save therefore sends an empty profilid and token.
						String FILENAME = "pushSave";
						StringBuilder pushValue = new StringBuilder();
						try {
							FileInputStream in = openFileInput(FILENAME);
							InputStreamReader inputStreamReader = new InputStreamReader(
									in);
							BufferedReader bufferedReader = new BufferedReader(
									inputStreamReader);
							String tempvalue = "";

							while ((tempvalue = bufferedReader.readLine()) != null) {
								pushValue.append(tempvalue);
							}
							bufferedReader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}

						FILENAME = "profilid";
						StringBuilder profilidbuilder = new StringBuilder();
						try {
							FileInputStream in = openFileInput(FILENAME);
							InputStreamReader inputStreamReader = new InputStreamReader(
									in);
							BufferedReader bufferedReader = new BufferedReader(
									inputStreamReader);
							String tempvalue = "";

							while ((tempvalue = bufferedReader.readLine()) != null) {
								profilidbuilder.append(tempvalue);
							}
							bufferedReader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						String profilid = String.valueOf(profilidbuilder);

						String token = String.valueOf(pushValue);

						FILENAME = "aufhoerSave";
						StringBuilder aufhoerValue = new StringBuilder();
						try {
							FileInputStream in = openFileInput(FILENAME);
							InputStreamReader inputStreamReader = new InputStreamReader(
									in);
							BufferedReader bufferedReader = new BufferedReader(
									inputStreamReader);
							String tempvalue = "";

							while ((tempvalue = bufferedReader.readLine()) != null) {
								aufhoerValue.append(tempvalue);
							}
							bufferedReader.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}

						FILENAME = "aufhoerUhrSave";
						StringBuilder aufhoerUhrValue = new StringBuilder();
						try {
							FileInputStream in = openFileInput(FILENAME);
							InputStreamReader inputStreamReader = new InputStreamReader(
									in);
							BufferedReader bufferedReader = new BufferedReader(
									inputStreamReader);
							String tempvalue = "";

							while ((tempvalue = bufferedReader.readLine()) != null) {
								aufhoerUhrValue.append(tempvalue);
							}
							bufferedReader.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}

						// Date and time are joined with one space to match the pattern "yyyy-MM-dd
						// HH:mm" below.
						String aufhoerZeitpunkt = aufhoerValue + " "
								+ aufhoerUhrValue;

						SimpleDateFormat df = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm");
						// getTime gives milliseconds, and dividing by 1000 truncates to whole
						// seconds, so 90,061,500 ms becomes 90,061. If either file is missing the
						// string is just " ". parse then throws ParseException, caught below, so
						// no request is sent.
						long giveuptime = df.parse(aufhoerZeitpunkt).getTime() / 1000;

						// Capacity 8 matches the eight fields added below.
						List<NameValuePair> nameValuePairs = new ArrayList<>(
								8);
						// Each value's UTF-8 bytes become one char each, so "ä" is sent as the two
						// chars "Ã¤". token and secure are passed unchanged; secure holds only hex
						// digits.
						nameValuePairs.add(new BasicNameValuePair("name",
								new String(pename.getBytes("UTF-8"),
										"ISO-8859-1")));
						nameValuePairs.add(new BasicNameValuePair("mich",
								new String(petext.getBytes("UTF-8"),
										"ISO-8859-1")));
						nameValuePairs.add(new BasicNameValuePair("foto",
								new String(pefoto.getBytes("UTF-8"),
										"ISO-8859-1")));
						nameValuePairs.add(new BasicNameValuePair("profilid",
								new String(profilid.getBytes("UTF-8"),
										"ISO-8859-1")));
						nameValuePairs.add(new BasicNameValuePair("device",
								new String("android".getBytes("UTF-8"),
										"ISO-8859-1")));
						nameValuePairs.add(new BasicNameValuePair("secure",
								securekey));
						nameValuePairs.add(new BasicNameValuePair("token", token));
						nameValuePairs.add(new BasicNameValuePair("aufhoer",
								new String(String.valueOf(giveuptime).getBytes(
										"UTF-8"), "ISO-8859-1")));

						httppost.setEntity(new UrlEncodedFormEntity(
								nameValuePairs));

						// Execute HTTP Post Request
						HttpResponse response = httpclient.execute(httppost);
						responseText = EntityUtils
								.toString(response.getEntity());

						System.out.println("Achtung");

						// An empty reply changes nothing and the dialog stays open.
						if (!responseText.equals("")) {
							System.out.println("Antwort:" + responseText);

							// "name" means the chosen name is already taken
							if (responseText.equals("name")) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										TextView vergTV = (TextView) pedialog
												.findViewById(R.id.vergebentv);
										vergTV.setVisibility(View.VISIBLE);
									}

								});
							} else {
								// Any other non-empty reply is taken as the profile id and
								// overwrites profilid. writeShout tests that this file exists, and
								// both other network tasks send its content.
								FILENAME = "profilid";
								try {
									FileOutputStream fos = openFileOutput(
											FILENAME, Context.MODE_PRIVATE);
									fos.write(responseText.getBytes());
									fos.close();
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}

								// The dialog closes only on this branch, so a taken name leaves it
								// open for another attempt.
								pedialog.dismiss();
							}

						}

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ParseException e) {
						e.printStackTrace();
					}

				}
			}
		}
	}

	/**
	 * Posts the text field as a shout, together with the stored profile id, box, name, colour and
	 * push token.
	 */
	private class writeShoutMessages extends AsyncTask<String, Integer, Double> {

		private volatile boolean running = true;

		@Override
		protected Double doInBackground(String... params) {
			try {
				postData();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Double result) {
		}

		@Override
		protected void onCancelled() {
			running = false;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		public void postData() throws UnsupportedEncodingException {
			synchronized (this) {
				// Sends nothing if the polling task has been cancelled, which happens when the
				// screen is being left, or if this task itself was cancelled.
				if (!getMessageTask.isCancelled() && running) {
					// Each stored value has a fallback when its file is missing: profil "0", box
					// "box1", farbe "0080FF", name "".
					String profil = "0";
					String FILENAME = "profilid";
					File file = getBaseContext().getFileStreamPath(FILENAME);
					if (file.exists()) {
						StringBuilder profilidvalue = new StringBuilder();
						try {
							FileInputStream in = openFileInput(FILENAME);
							InputStreamReader inputStreamReader = new InputStreamReader(
									in);
							BufferedReader bufferedReader = new BufferedReader(
									inputStreamReader);
							String tempvalue = "";

							while ((tempvalue = bufferedReader.readLine()) != null) {
								profilidvalue.append(tempvalue);
							}
							bufferedReader.close();
							profil = String.valueOf(profilidvalue);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					String box = "box1";
					FILENAME = "boxSave";
					file = getBaseContext().getFileStreamPath(FILENAME);
					if (file.exists()) {
						StringBuilder boxvalue = new StringBuilder();
						try {
							FileInputStream in = openFileInput(FILENAME);
							InputStreamReader inputStreamReader = new InputStreamReader(
									in);
							BufferedReader bufferedReader = new BufferedReader(
									inputStreamReader);
							String tempvalue = "";

							while ((tempvalue = bufferedReader.readLine()) != null) {
								boxvalue.append(tempvalue);
							}
							bufferedReader.close();
							box = String.valueOf(boxvalue);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					String farbe = "0080FF";
					FILENAME = "farbeSave";
					file = getBaseContext().getFileStreamPath(FILENAME);
					if (file.exists()) {
						StringBuilder boxvalue = new StringBuilder();
						try {
							FileInputStream in = openFileInput(FILENAME);
							InputStreamReader inputStreamReader = new InputStreamReader(
									in);
							BufferedReader bufferedReader = new BufferedReader(
									inputStreamReader);
							String tempvalue = "";

							while ((tempvalue = bufferedReader.readLine()) != null) {
								boxvalue.append(tempvalue);
							}
							bufferedReader.close();
							farbe = String.valueOf(boxvalue);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					String name = "";
					FILENAME = "nameSave";
					file = getBaseContext().getFileStreamPath(FILENAME);
					if (file.exists()) {
						StringBuilder boxvalue = new StringBuilder();
						try {
							FileInputStream in = openFileInput(FILENAME);
							InputStreamReader inputStreamReader = new InputStreamReader(
									in);
							BufferedReader bufferedReader = new BufferedReader(
									inputStreamReader);
							String tempvalue = "";

							while ((tempvalue = bufferedReader.readLine()) != null) {
								boxvalue.append(tempvalue);
							}
							bufferedReader.close();
							name = String.valueOf(boxvalue);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					EditText textet = (EditText) findViewById(R.id.textshout);
					String text = textet.getText().toString();

					String token = "";
					FILENAME = "pushSave";
					StringBuilder pushValue = new StringBuilder();
					try {
						FileInputStream in = openFileInput(FILENAME);
						InputStreamReader inputStreamReader = new InputStreamReader(
								in);
						BufferedReader bufferedReader = new BufferedReader(
								inputStreamReader);
						String tempvalue = "";

						while ((tempvalue = bufferedReader.readLine()) != null) {
							pushValue.append(tempvalue);
						}
						bufferedReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					token = String.valueOf(pushValue);

					// The signature depends only on profil, so it changes whenever the stored
					// profile id changes.
					String securekey = "SECURE_PREFIX" + profil + "SECURE_SUFFIX";
					securekey = Shoutbox.md5(securekey);

					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(
							"http://shoutbox-server.example/iphone/smokefree/addShout.php");
					try {

						// Capacity 2 is only a starting size; the list grows to hold the seven
						// fields.
						List<NameValuePair> nameValuePairs = new ArrayList<>(
								2);
						nameValuePairs.add(new BasicNameValuePair("profilid",
								profil));
						nameValuePairs.add(new BasicNameValuePair("box", box));
						nameValuePairs.add(new BasicNameValuePair("name", name));
						nameValuePairs.add(new BasicNameValuePair("text", text));
						nameValuePairs.add(new BasicNameValuePair("token", token));
						nameValuePairs.add(new BasicNameValuePair("farbe",
								farbe));
						nameValuePairs.add(new BasicNameValuePair("secure",
								securekey));

						httppost.setEntity(new UrlEncodedFormEntity(
								nameValuePairs));

						// Execute HTTP Post Request
						HttpResponse response = httpclient.execute(httppost);
						responseText = EntityUtils
								.toString(response.getEntity());

						// Only a non-empty reply clears the input on the UI thread. After an empty
						// reply or a network error the text stays, so it can be sent again.
						if (!responseText.equals("")) {

							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									EditText textet = (EditText) findViewById(R.id.textshout);
									textet.setText("");
								}

							});

						}

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {

					}

				}
			}
		}
	}

	/**
	 * Fetches the messages of the stored box and replaces the list with them.
	 */
	private class getShoutMessages extends AsyncTask<String, Integer, Double> {

		private volatile boolean running = true;

		@Override
		protected Double doInBackground(String... params) {
			try {
				postData();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Double result) {
		}

		@Override
		protected void onCancelled() {
			running = false;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		public void postData() throws UnsupportedEncodingException {
			synchronized (this) {
				// Same cancellation check as writeShoutMessages. In the polling loop
				// getMessageTask is normally this very task.
				if (!getMessageTask.isCancelled() && running) {
					String profil = "0";
					String FILENAME = "profilid";
					File file = getBaseContext().getFileStreamPath(FILENAME);
					if (file.exists()) {
						StringBuilder profilidvalue = new StringBuilder();
						try {
							FileInputStream in = openFileInput(FILENAME);
							InputStreamReader inputStreamReader = new InputStreamReader(
									in);
							BufferedReader bufferedReader = new BufferedReader(
									inputStreamReader);
							String tempvalue = "";

							while ((tempvalue = bufferedReader.readLine()) != null) {
								profilidvalue.append(tempvalue);
							}
							bufferedReader.close();
							profil = String.valueOf(profilidvalue);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					String box = "box1";
					FILENAME = "boxSave";
					file = getBaseContext().getFileStreamPath(FILENAME);
					if (file.exists()) {
						StringBuilder boxvalue = new StringBuilder();
						try {
							FileInputStream in = openFileInput(FILENAME);
							InputStreamReader inputStreamReader = new InputStreamReader(
									in);
							BufferedReader bufferedReader = new BufferedReader(
									inputStreamReader);
							String tempvalue = "";

							while ((tempvalue = bufferedReader.readLine()) != null) {
								boxvalue.append(tempvalue);
							}
							bufferedReader.close();
							box = String.valueOf(boxvalue);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					// The request carries only profilid (or "0") and box. The reply is HTML
					// message pieces joined by five asterisks.
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(
							"http://shoutbox-server.example/iphone/smokefree/getShouts.php");
					try {

						List<NameValuePair> nameValuePairs = new ArrayList<>(
								2);
						nameValuePairs.add(new BasicNameValuePair("profilid",
								profil));
						nameValuePairs.add(new BasicNameValuePair("box", box));

						httppost.setEntity(new UrlEncodedFormEntity(
								nameValuePairs));

						// Execute HTTP Post Request
						HttpResponse response = httpclient.execute(httppost);
						responseText = EntityUtils
								.toString(response.getEntity());

						// An empty reply leaves the current list untouched, so a blank answer does
						// not wipe the shown messages.
						if (!responseText.equals("")) {

							mainLayout = (LinearLayout) findViewById(R.id.shoutboxLayout);
							// Each piece is one HTML message. split drops trailing empty strings,
							// so "a*****b*****" yields two messages, while a leading delimiter
							// would produce an empty first row.
							String[] nachrichten = responseText
									.split("\\*\\*\\*\\*\\*");
							LinearLayout.LayoutParams rel_btn = new LinearLayout.LayoutParams(
									ActionBar.LayoutParams.WRAP_CONTENT,
									ActionBar.LayoutParams.WRAP_CONTENT);
							rel_btn.setMargins(0, 10, 0, 0);
							LinearLayout.LayoutParams img_btn = new LinearLayout.LayoutParams(
									ActionBar.LayoutParams.WRAP_CONTENT,
									ActionBar.LayoutParams.WRAP_CONTENT);
							img_btn.height = 100;
							img_btn.width = 100;
							img_btn.setMargins(0, 10, 0, 0);

							// The clear and every later addView are posted in order to the same UI
							// queue, so the old rows are removed before the new ones appear.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									mainLayout.removeAllViews();
								}

							});

							for (int i = 0; i <= nachrichten.length - 1; i++) {

								LinearLayout l1 = new LinearLayout(
										Shoutbox.this);
								l1.setOrientation(LinearLayout.HORIZONTAL);
								l1.setLayoutParams(new ActionBar.LayoutParams(
										ActionBar.LayoutParams.WRAP_CONTENT,
										ActionBar.LayoutParams.WRAP_CONTENT));

								System.out.println(nachrichten[i]);
								TextView valueTV = new TextView(Shoutbox.this);
								// Whether werbungSave exists decides between the full message and
								// the sender part followed by the notice text.
								FILENAME = "werbungSave";
								// Without the full version only the sender part of each message is shown
								if (!getBaseContext()
										.getFileStreamPath(FILENAME).exists()) {
									// Repairs UTF-8 read as Latin-1, as encodeUnicode does, then
									// cuts at the first "</font>". "<font
									// color=#FF0000>sender</font> hi" keeps "<font
									// color=#FF0000>sender", and "</font>" is re-added before the
									// notice. A message without "</font>" is kept whole.
									String[] text = new String(nachrichten[i].getBytes("ISO-8859-1"), "UTF-8")
											.split("</font>");
									valueTV.setText(Html
											.fromHtml(text[0]
													+ "</font>"
													+ getResources()
															.getString(
																	R.string.vollversionwarnung2)));
								} else {
									valueTV.setText(Html.fromHtml(new String(
											nachrichten[i].getBytes("ISO-8859-1"),
											"UTF-8")));
								}
								// setTextSize with a bare float uses sp units, so the size follows
								// the user's font scale.
								valueTV.setTextSize(14);
								valueTV.setLayoutParams(new ActionBar.LayoutParams(
										ActionBar.LayoutParams.MATCH_PARENT,
										ActionBar.LayoutParams.WRAP_CONTENT));
								l1.addView(valueTV);

								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// Each posted runnable captures its own row l1, so rows
										// are added in loop order.
										mainLayout.addView(l1);
									}

								});
							}
						}

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {

					}

				}
			}
		}
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		/**
		 * Fragments need a public no-argument constructor so the system can recreate them.
		 */
		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// attachToRoot is false because the fragment framework adds the returned view to
			// container itself.
			View rootView = inflater.inflate(R.layout.fragment_community,
					container, false);

			return rootView;
		}
	}

	/**
	 * Profile photo bitmap decoded in createProfile and shown on the dialog's picture button.
	 */
	Bitmap bm;
}
