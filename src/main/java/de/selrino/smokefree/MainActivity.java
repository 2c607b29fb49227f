/*
 * Drives the app's main overview screen. It checks that the setup files exist and otherwise sends
 * the user to the settings activity, and it keeps a launch counter that decides between a rating
 * dialog and ads. It joins the stored quit date and time into aufhoerZeitpunkt, which
 * updateTimerThread reads once a second to draw the elapsed time and four recovery bars.
 * setPushErfolge also reads that field, so it must run after the field is set. Several AsyncTask
 * subclasses post form data over HTTP: two register the device token for push messages, one
 * fetches a motivation text into the shared infodialog, and two fetch banner or fullscreen ads.
 */
package de.selrino.smokefree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.banner.RevMobBanner;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class MainActivity extends Activity {

	/**
	 * Created while the activity is constructed on the main thread, so the runnables it posts run
	 * on the UI thread and may touch views directly.
	 */
	private Handler customHandler = new Handler();
	/**
	 * Set in onCreate and fed by onActivityResult, which routes the Facebook login result to the
	 * callback registered below.
	 */
	CallbackManager callbackManager;
	boolean earnedPoints = false;
	/**
	 * Holds "date time" as read from aufhoerSave and aufhoerUhrSave, joined by one space; it is
	 * parsed with the pattern "yyyy-MM-dd HH:mm" by both the timer and setPushErfolge.
	 */
	public String aufhoerZeitpunkt;
	public String aufhoerValue;	
	public int count = 0;
	/**
	 * Shared with getMotivationMessage, which fills and updates this dialog from its background
	 * callbacks; showMotivation must assign it before that task starts.
	 */
	Dialog infodialog;
	/**
	 * Stays null until the timer has computed at least one non-negative day count, so sendEmail
	 * can send a null text before that.
	 */
	public String eMailText;
	public String TAG = "TEST";
	/**
	 * Written by getMotivationMessage on its worker thread and read later by the UI runnable it
	 * posts.
	 */
	String responseText;
	private RevMob revmob;
	private RevMobAdsListener listener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialized before setContentView and before LoginManager and CallbackManager
		// are used below.
		FacebookSdk.sdkInitialize(getApplicationContext());
	
		setContentView(R.layout.activity_main);
		
		Button loginButton = (Button)findViewById(R.id.fbbutton);
        // Starts a Facebook login with two read permissions; the result reaches the callback
        // registered below only because onActivityResult forwards it to callbackManager.
        loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                LoginManager.getInstance().logInWithReadPermissions(MainActivity.this,
            	Arrays.asList("public_profile", "user_friends"));
                }
            });

        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new
           FacebookCallback<LoginResult>() {
       @Override
       public void onSuccess(LoginResult loginResult) {
   	   System.out.println("login success");
       // After a successful login, opens a share dialog for a fixed download link, using the same
       // invitation string as the messenger share for both title and description.
       String rauchfreitext = getResources().getString(R.string.whatsapp);
       ShareLinkContent content = new ShareLinkContent.Builder()
       .setContentUrl(Uri.parse("http://www.website.example/download.php"))
       .setContentTitle(rauchfreitext)
       .setContentDescription(rauchfreitext)
       .build();
       ShareDialog.show(MainActivity.this, content);
       }

       @Override
       public void onCancel() {
    	   System.out.println("login cancel");
       }

       @Override
       public void onError(FacebookException exception) {
    	   System.out.println("login error");
       }
        });
		
		// Set to 1 when any of the four required setup files is missing; then the rest of the
		// setup is skipped and the settings screen opens.
		int gotoEinstellungen = 0;
		
		String FILENAME = "aufhoerSave";
		// Each check uses getFileStreamPath, which only tests whether the private file exists and
		// does not read it.
		if (!this.getBaseContext().getFileStreamPath(FILENAME).exists()) {
			gotoEinstellungen = 1;
		}
		FILENAME = "aufhoerUhrSave";
		if (!this.getBaseContext().getFileStreamPath(FILENAME).exists()) {
			gotoEinstellungen = 1;
		}
		FILENAME = "kostenSave";
		if (!this.getBaseContext().getFileStreamPath(FILENAME).exists()) {
			gotoEinstellungen = 1;
		}
		FILENAME = "anzahlSave";
		if (!this.getBaseContext().getFileStreamPath(FILENAME).exists()) {
			gotoEinstellungen = 1;
		}
		// barriereSave is created with "0" on first run; when it holds "1", the screen switches to
		// a plain high-contrast look instead.
		FILENAME = "barriereSave";
		if (!this.getBaseContext().getFileStreamPath(FILENAME).exists()) {
			String text = "0";
			try {
				FileOutputStream fos = openFileOutput(FILENAME,
						Context.MODE_PRIVATE);
				fos.write(text.getBytes());
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else{
			FILENAME = "barriereSave";
			StringBuilder barriereValue = new StringBuilder();
			String tempvalue;
			try {
				FileInputStream in = openFileInput(FILENAME);
				InputStreamReader inputStreamReader = new InputStreamReader(in);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				while ((tempvalue = bufferedReader.readLine()) != null) {
					barriereValue.append(tempvalue);
				}
				bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The lines read are concatenated without separators, so a file holding "1" followed
			// by a newline still compares equal to "1".
			if(String.valueOf(barriereValue).equals("1")){
				LinearLayout ll = (LinearLayout)this.findViewById(R.id.backMain);
				ll.setBackgroundDrawable(null);
				TextView tv = (TextView)this.findViewById(R.id.rauchfreiLabel);
				tv.setTextColor(getResources().getColor(android.R.color.black));
				Button dbu = (Button)this.findViewById(R.id.downButt);
				dbu.setBackgroundColor(getResources().getColor(android.R.color.black));
				dbu.setTextColor(getResources().getColor(android.R.color.white));
			}
		}

		// Sends the legacy C2DM registration intent; the PendingIntent under "app" identifies this
		// package to the registration service.
		Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
		registrationIntent.putExtra("sender", "YOUR_GCM_SENDER_ID");
		registrationIntent.setPackage("com.google.android.gsf");
		startService(registrationIntent);
		
		// RevMob is started on every launch, even when the settings screen is opened next, because
		// the ad tasks and showWerbung use the revmob field.
		revmob = RevMob.start(this);
		// When setup is incomplete, no quit time is loaded and the timer is never posted, so
		// updateTimerThread never parses a null aufhoerZeitpunkt.
		if(gotoEinstellungen==1){
			new showBannerWerbung().cancel(true);
			new showFullscreenWerbung().cancel(true);
			Intent einstellungenScreen = new Intent(getApplicationContext(),
					EinstellungenActivity.class);
			startActivity(einstellungenScreen);
		} else {
			// The quit date and the quit time are stored in separate files, and each is read line
			// by line into its own builder.
			FILENAME = "aufhoerSave";
			StringBuilder aufhoerValue = new StringBuilder();
			String tempvalue;
			try {
				FileInputStream in = openFileInput(FILENAME);
				InputStreamReader inputStreamReader = new InputStreamReader(in);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				while ((tempvalue = bufferedReader.readLine()) != null) {
					aufhoerValue.append(tempvalue);
				}
				bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	
			FILENAME = "aufhoerUhrSave";
			StringBuilder aufhoerUhrValue = new StringBuilder();
			try {
				FileInputStream in = openFileInput(FILENAME);
				InputStreamReader inputStreamReader = new InputStreamReader(in);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				while ((tempvalue = bufferedReader.readLine()) != null) {
					aufhoerUhrValue.append(tempvalue);
				}
				bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	
			// Produces something like "date HH:mm". If either read failed, its builder is empty
			// and the later parse throws ParseException, which the timer and the push task catch
			// and print.
			aufhoerZeitpunkt = new StringBuilder().append(aufhoerValue).append(" ").append(aufhoerUhrValue).toString();
			
			
			// Must run after aufhoerZeitpunkt is assigned, since its postData parses that field on
			// the worker thread.
			new setPushErfolge().execute();
			
			FILENAME = "motivationsSave";
			StringBuilder motivationsValue = new StringBuilder();
			try {
				FileInputStream in = openFileInput(FILENAME);
				InputStreamReader inputStreamReader = new InputStreamReader(in);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				while ((tempvalue = bufferedReader.readLine()) != null) {
					motivationsValue.append(tempvalue);
				}
				bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Any value other than "0", including an empty builder from a missing file, registers
			// the device for motivation push messages.
			if(!String.valueOf(motivationsValue).equals("0")){
				new addPushMotivation().execute();
			}
				
			// aufrufeSave counts launches of this screen. The first launch writes "1"; each later
			// launch reads the value, adds one and writes it back.
			FILENAME = "aufrufeSave";
			if (!this.getBaseContext().getFileStreamPath(FILENAME).exists()) {
				String text = "1";
				try {
					FileOutputStream fos = openFileOutput(FILENAME,
							Context.MODE_PRIVATE);
					fos.write(text.getBytes());
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			else {
				FILENAME = "aufrufeSave";
				StringBuilder aufrufeValue = new StringBuilder();
				try {
					FileInputStream in = openFileInput(FILENAME);
					InputStreamReader inputStreamReader = new InputStreamReader(in);
					BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
					while ((tempvalue = bufferedReader.readLine()) != null) {
						aufrufeValue.append(tempvalue);
					}
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Integer.valueOf needs the file to hold only digits; the lines are joined with no
				// separator.
				int tempAufrufe = Integer.valueOf(String.valueOf(aufrufeValue));
				tempAufrufe++;

				try {
					String text = String.valueOf(tempAufrufe);
					FileOutputStream fos = openFileOutput(
							FILENAME, Context.MODE_PRIVATE);
					fos.write(text.getBytes());
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 100 is caught by the first test, so the ad branch runs only from 101 on.
				// Example: pressing "rate now" writes 100, so the next launch reads 100, stores
				// 101, skips the dialog and reaches the ad check.
				if((tempAufrufe>=4) && (tempAufrufe<=100)){
					bewerten();
				}
				else if(tempAufrufe>=100){
					// Ads are fetched only while no werbungSave file exists, so creating that file
					// turns both ad tasks off.
					FILENAME = "werbungSave";
					if (!this.getBaseContext().getFileStreamPath(FILENAME).exists()) {
						System.out.println("hier");
						new showFullscreenWerbung().execute();
						new showBannerWerbung().execute();
					}
				}
			}
			// A delay of 0 draws the counters at once; the runnable then re-posts itself every
			// second.
			customHandler.postDelayed(updateTimerThread, 0);
		}
	}
	
	/**
	 * Opens a RevMob link ad and passes the listener field to it.
	 */
	public void showWerbung(View view){
        revmob.openLink(this, listener);
	}
	
	/**
	 * Shows a cancelable dialog with one of 24 images chosen at random.
	 */
	public void ichWillRauchen(View view){
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.activity_ichwillrauchen);
		dialog.setTitle(R.string.willstDuNicht);
		dialog.setCancelable(true);
		Random rand  = new Random();
		// nextInt(24) returns 0 to 23, so adding 1 gives 1 to 24; for example 0 selects drawable
		// "a1".
		int randomZahl = rand.nextInt(24)+1;
		
		ImageView iv = (ImageView) dialog.findViewById(R.id.shockImageView);
		final String mDrawableName = "a" + randomZahl;
		// The drawable is looked up by name at runtime, so images a1 to a24 must exist as
		// drawables; a missing name yields id 0.
		int resID = getResources().getIdentifier(mDrawableName , "drawable", getPackageName());
		iv.setImageResource(resID);
		
		Button button1 = (Button) dialog.findViewById(R.id.closeIchwillrauchen);
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.show();		
	}
	
	/**
	 * Rating dialog shown on launches 4 to 100. Closing it changes nothing, so it comes back on
	 * the next launch.
	 */
	public void bewerten(){
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.activity_bewerten);
		dialog.setTitle(R.string.appBewerten);
		dialog.setCancelable(true);
		
		Button button1 = (Button) dialog.findViewById(R.id.closeBewerten);
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button button2 = (Button) dialog.findViewById(R.id.jetztBewerten);
		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writing 100 moves the launch counter past the rating window, so the dialog does
				// not reappear.
				String FILENAME = "aufrufeSave";
				int tempAufrufe = 100;

				try {
					FileOutputStream fos = openFileOutput(FILENAME,
							Context.MODE_PRIVATE);
					String text = String.valueOf(tempAufrufe);
					fos.write(text.getBytes());
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Tries the store app through a market URI first; if no activity handles it, the
				// same listing opens through the web URL.
				try {
			        startActivity(new Intent(Intent.ACTION_VIEW, 
			        Uri.parse("market://details?id=de.selrino.smokefree")));
			    } catch (ActivityNotFoundException e) {
			        startActivity(new Intent(Intent.ACTION_VIEW, 
			        Uri.parse("http://play.google.com/store/apps/details?id=de.selrino.smokefree")));
			    }   
				dialog.dismiss();
			}
		});
		dialog.show();		
	}
	
	/**
	 * This and the next three info dialogs share the activity_infoscreen layout and differ only in
	 * their title and text resources.
	 */
	public void showSuchtInfo(View view){
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.activity_infoscreen);
		dialog.setTitle(R.string.sucht);
		dialog.setCancelable(true);
		
		TextView tv = (TextView)dialog.findViewById(R.id.infoText);
		tv.setText(R.string.noteSucht);
		
		Button button1 = (Button) dialog.findViewById(R.id.closeInfo);
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	public void showLungeInfo(View view){
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.activity_infoscreen);
		dialog.setTitle(R.string.lunge);
		dialog.setCancelable(true);
		
		TextView tv = (TextView)dialog.findViewById(R.id.infoText);
		tv.setText(R.string.noteLunge);
		
		Button button1 = (Button) dialog.findViewById(R.id.closeInfo);
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	public void showKohleInfo(View view){
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.activity_infoscreen);
		dialog.setTitle(R.string.kohlenmonoxid);
		dialog.setCancelable(true);
		
		TextView tv = (TextView)dialog.findViewById(R.id.infoText);
		tv.setText(R.string.noteKohle);
		
		Button button1 = (Button) dialog.findViewById(R.id.closeInfo);
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	public void showHerzInfo(View view){
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.activity_infoscreen);
		dialog.setTitle(R.string.herzblutkreislauf);
		dialog.setCancelable(true);
		
		TextView tv = (TextView)dialog.findViewById(R.id.infoText);
		tv.setText(R.string.noteHerz);
		
		Button button1 = (Button) dialog.findViewById(R.id.closeInfo);
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Keeps the dialog in infodialog so getMotivationMessage can replace the text and hide the
	 * spinner once the server answers.
	 */
	public void showMotivation(View view){
		infodialog = new Dialog(this);
		infodialog.setContentView(R.layout.activity_infoscreen);
		infodialog.setTitle(R.string.motivation);
		infodialog.setCancelable(true);
		
		ProgressBar pb = (ProgressBar)infodialog.findViewById(R.id.progressBarMoti);
		pb.setVisibility(ProgressBar.VISIBLE);
		
		// The task starts before show(), but its results reach the views through the UI thread,
		// which runs them only after this method returns.
		new getMotivationMessage().execute();
		
		Button button1 = (Button) infodialog.findViewById(R.id.closeInfo);
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				infodialog.dismiss();
			}
		});
		infodialog.show();			
	}
	
	 /**
	  * Shares the sentence last built by the timer through a chooser; the subject line is fixed.
	  */
	 public void sendEmail(View view)
	 {
		 Intent sendIntent = new Intent(Intent.ACTION_SEND);
         sendIntent.putExtra(Intent.EXTRA_TEXT, eMailText);
         sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Smoke FREE");
         sendIntent.setType("application/octet-stream");
         startActivity(Intent.createChooser(sendIntent, "eMail:"));
	 }
	
	 public void sendFacebook(View view)
	 {
	 }

	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * Restarting MainActivity reruns onCreate, so this also counts as a launch in aufrufeSave.
	 */
	public void clickOverviewButton(View view) {
		new showBannerWerbung().cancel(true);
		new showFullscreenWerbung().cancel(true);
		// Removing the timer callback before finish stops the runnable from re-posting itself
		// against a closing activity.
		customHandler.removeCallbacks(updateTimerThread);
		
		Intent overviewScreen = new Intent(getApplicationContext(),
				MainActivity.class);
		startActivity(overviewScreen);
		finish();
	}
	
	public void clickZahlenButton(View view) {
		new showBannerWerbung().cancel(true);
		new showFullscreenWerbung().cancel(true);
		customHandler.removeCallbacks(updateTimerThread);
		
		Intent zahlenScreen = new Intent(getApplicationContext(),
				ZahlenActivity.class);
		startActivity(zahlenScreen);
		finish();
	}
	
	public void clickErfolgeButton(View view) {
		new showBannerWerbung().cancel(true);
		new showFullscreenWerbung().cancel(true);
		customHandler.removeCallbacks(updateTimerThread);
		
		Intent erfolgeScreen = new Intent(getApplicationContext(),
				Erfolge.class);
		startActivity(erfolgeScreen);
		finish();
	}
	
	public void clickEinstellungenButton(View view) {
		new showBannerWerbung().cancel(true);
		new showFullscreenWerbung().cancel(true);
		customHandler.removeCallbacks(updateTimerThread);
		
		Intent einstellungenScreen = new Intent(getApplicationContext(),
				EinstellungenActivity.class);
		startActivity(einstellungenScreen);
		finish();
	}
	
	public void clickSpecialsButton(View view) {
		new showBannerWerbung().cancel(true);
		new showFullscreenWerbung().cancel(true);
		customHandler.removeCallbacks(updateTimerThread);

		Intent specialsScreen = new Intent(getApplicationContext(),
				Specials.class);
		startActivity(specialsScreen);
		finish();
	}
	
	
	
	public void clickFeedbackButton(View view) {
		new showBannerWerbung().cancel(true);
		new showFullscreenWerbung().cancel(true);
		customHandler.removeCallbacks(updateTimerThread);
		
		Intent feedbackScreen = new Intent(getApplicationContext(),
				Feedback.class);
		startActivity(feedbackScreen);
		finish();
	}
	
	/**
	 * The timer is not removed here; onDestroy removes it once finish has taken effect.
	 */
	public void clickCommunity(View view) {
		new showBannerWerbung().cancel(true);
		
		Intent communityScreen = new Intent(getApplicationContext(),
				Community.class);
		startActivity(communityScreen);
		finish();
	}
	
	
	public void clickShoutbox(View view) {
		new showBannerWerbung().cancel(true);
		
		Intent communityScreen = new Intent(getApplicationContext(),
				Shoutbox.class);
		startActivity(communityScreen);
		finish();
	}
	
	/**
	 * Every menu item leads to the settings screen, whichever item was chosen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		new showBannerWerbung().cancel(true);
		new showFullscreenWerbung().cancel(true);
		customHandler.removeCallbacks(updateTimerThread);
		
		Intent einstellungenScreen = new Intent(getApplicationContext(),
				EinstellungenActivity.class);
		startActivity(einstellungenScreen);
		finish();
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with deactivateApp in onPause for Facebook app event logging.
		AppEventsLogger.activateApp(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    // Required for the Facebook login flow, because the login result comes back as an activity
	    // result.
	    callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Also ends the Facebook event session started in onResume.
		new showBannerWerbung().cancel(true);
		AppEventsLogger.deactivateApp(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the once-a-second timer so it no longer posts after the activity is gone.
		customHandler.removeCallbacks(updateTimerThread);
	}
	
	/**
	 * Runs on the UI thread once a second. It computes the time since quitting, fills the main
	 * label and eMailText, and sets four progress bars from the minute count.
	 */
	@SuppressLint("SimpleDateFormat")
	private Runnable updateTimerThread = new Runnable() {

		public void run() {
			int year = Calendar.getInstance().get(Calendar.YEAR);
			int month = Calendar.getInstance().get(Calendar.MONTH)+1;
			int day = Calendar.getInstance().get(Calendar.DATE);
			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			int minute = Calendar.getInstance().get(Calendar.MINUTE);
			// Both dates go through the same pattern and the same default time zone, so their
			// difference is plain elapsed milliseconds.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date dateOne;
			Date dateTwo;
			try {
				dateOne = df.parse(aufhoerZeitpunkt);
				// The current-time string is built without leading zeros, such as a month of 3 or
				// a minute of 7; SimpleDateFormat still parses it, because numeric fields accept
				// fewer digits when parsing.
				dateTwo = df.parse(year+"-"+month+"-"+day+" "+hour+":"+minute); 

				long timeOne = dateOne.getTime();
				long timeTwo = dateTwo.getTime();
				
				// 86,400,000 milliseconds, which still fits in an int before it is widened to
				// long.
				long oneDay = 1000 * 60 * 60 * 24;
				// The elapsed time is split into whole days, then leftover hours, then leftover
				// minutes. Example: 3065 minutes gives 2 days, 51 - 48 = 3 hours and 3065 - 180 -
				// 2880 = 5 minutes.
				long deltaTage = (timeTwo - timeOne) / oneDay;
				long deltaStunden = (timeTwo - timeOne) / (3600 * 1000) - (24 * deltaTage);
				long deltaMinuten = (timeTwo - timeOne) / (60 * 1000) - (60*deltaStunden) - ((24*deltaTage)*60);
				
				// Counts whole hours only and drops the leftover minutes; in the example above
				// this is 2880 + 180 = 3060.
				long nurMinuten = (deltaTage*24*60)+(deltaStunden*60);

				TextView aufhoerLabel = (TextView) findViewById(R.id.rauchfreiLabel);
				String temptext = "";
				// More than one day uses the plural day string, and 0 or 1 day uses the singular.
				// A negative count, when the quit time is in the future, matches neither branch,
				// so the label is set to an empty string.
				if(deltaTage>1){
					temptext = getResources().getString(R.string.wow)+deltaTage + " " + getResources().getString(R.string.tagen)+" " + deltaStunden + " " + getResources().getString(R.string.stunden)+" " + deltaMinuten + " " + getResources().getString(R.string.minuten);
					eMailText = getResources().getString(R.string.eMail_text1)+" "+deltaTage+" "+getResources().getString(R.string.tagen)+" "+deltaStunden+" "+getResources().getString(R.string.stunden)+" "+deltaMinuten+" "+getResources().getString(R.string.minuten)+" "+getResources().getString(R.string.eMail_text2);
				}
				else if(deltaTage>=0){
					temptext = getResources().getString(R.string.wow)+deltaTage + " " + getResources().getString(R.string.tag)+" " + deltaStunden + " " + getResources().getString(R.string.stunden)+" " + deltaMinuten + " " + getResources().getString(R.string.minuten);
					eMailText = getResources().getString(R.string.eMail_text1)+" "+deltaTage+" "+getResources().getString(R.string.tag)+" "+deltaStunden+" "+getResources().getString(R.string.stunden)+" "+deltaMinuten+" "+getResources().getString(R.string.minuten)+" "+getResources().getString(R.string.eMail_text2);
				}
				aufhoerLabel.setText(temptext);
				
				
				// Remaining percent over 144000 minutes, which is 100 days. With 3060 minutes,
				// (144000 - 3060) / 1440 = 97.
				int wert = (int) ((144000-nurMinuten)/1440);
				ProgressBar progressSucht = (ProgressBar) findViewById(R.id.suchtProgress);
				progressSucht.setProgress(wert);

				Drawable draw;
				// At 50 or more the bar is red, at 25 to 49 yellow, and below that it uses the
				// normal style.
				if(wert>=50){
					draw = getResources().getDrawable(R.drawable.redprogress);
					progressSucht.setProgressDrawable(draw);
				}else if(wert>=25){
					draw = getResources().getDrawable(R.drawable.yellowprogress);
					progressSucht.setProgressDrawable(draw);
				}else if(wert>0){
					draw = getResources().getDrawable(R.drawable.progressstyle);
					progressSucht.setProgressDrawable(draw);
				}else{
					// Once the countdown reaches 0 or goes below it, the bar is filled to 100 and
					// the label shows 0 %.
					draw = getResources().getDrawable(R.drawable.progressstyle);
					progressSucht.setProgressDrawable(draw);
					progressSucht.setProgress(100);
					wert=0;
				}
				TextView suchtLabel = (TextView)findViewById(R.id.suchtLabel);
				suchtLabel.setText(getResources().getString(R.string.sucht)+" (" + wert +" %)");

				// The cast applies to the subtraction before the division. This counter runs out
				// after 123840 minutes, which is 86 days; with 3060 minutes it gives (1238400 -
				// 30600) / 12384 = 97.
				wert = (int) (1238400-(nurMinuten*10))/12384;
				ProgressBar progressHerz = (ProgressBar) findViewById(R.id.progressHerz);
				progressHerz.setProgress(wert);
				if(wert>=50){
					draw = getResources().getDrawable(R.drawable.redprogress);
					progressHerz.setProgressDrawable(draw);
				}else if(wert>=25){
					draw = getResources().getDrawable(R.drawable.yellowprogress);
					progressHerz.setProgressDrawable(draw);
				}else if(wert>0){
					draw = getResources().getDrawable(R.drawable.progressstyle);
					progressHerz.setProgressDrawable(draw);
				}else{
					draw = getResources().getDrawable(R.drawable.progressstyle);
					progressHerz.setProgressDrawable(draw);
					progressHerz.setProgress(100);
					wert=0;
				}
				TextView herzLabel = (TextView)findViewById(R.id.herzLabel);
				herzLabel.setText(getResources().getString(R.string.herzblutkreislauf)+" ("+ wert + " %)");

				// Spans 5256000 minutes, which is 3650 days; with 3060 minutes it gives 5252940 /
				// 52560 = 99.
				wert = (int) (5256000-nurMinuten)/52560;
				ProgressBar progressLunge = (ProgressBar) findViewById(R.id.progressLunge);
				progressLunge.setProgress(wert);
				if(wert>=50){
					draw = getResources().getDrawable(R.drawable.redprogress);
					progressLunge.setProgressDrawable(draw);
				}else if(wert>=25){
					draw = getResources().getDrawable(R.drawable.yellowprogress);
					progressLunge.setProgressDrawable(draw);
				}else if(wert>0){
					draw = getResources().getDrawable(R.drawable.progressstyle);
					progressLunge.setProgressDrawable(draw);
				}else{
					draw = getResources().getDrawable(R.drawable.progressstyle);
					progressLunge.setProgressDrawable(draw);
					progressLunge.setProgress(100);
					wert=0;
				}
				TextView lungeLabel = (TextView)findViewById(R.id.lungeLabel);
				lungeLabel.setText(getResources().getString(R.string.lunge)+" (" + wert + " %)");
				
				// Spans only 2880 minutes, which is two days. With 3060 minutes it gives -18000 /
				// 2880 = -6, so the bar is set to full and the label shows 0 %.
				wert = (int) (288000-(100*nurMinuten))/2880;
				ProgressBar progressKohle = (ProgressBar) findViewById(R.id.progressKohle);
				progressKohle.setProgress(wert);
				if(wert>=50){
					draw = getResources().getDrawable(R.drawable.redprogress);
					progressKohle.setProgressDrawable(draw);
				}else if(wert>=25){
					draw = getResources().getDrawable(R.drawable.yellowprogress);
					progressKohle.setProgressDrawable(draw);
				}else if(wert>0){
					draw = getResources().getDrawable(R.drawable.progressstyle);
					progressKohle.setProgressDrawable(draw);
				}else{
					draw = getResources().getDrawable(R.drawable.progressstyle);
					progressKohle.setProgressDrawable(draw);
					progressKohle.setProgress(100);
					wert=0;
				}
				TextView kohleLabel = (TextView)findViewById(R.id.kohleLabel);
				kohleLabel.setText(getResources().getString(R.string.kohlenmonoxid)+" (" + wert + " %)");
			
			
			} catch (ParseException e) {
				// A parse failure skips every view update, but the timer is still posted again
				// below.
				e.printStackTrace();
			}
			
			// Re-posting itself every 1000 ms keeps the display ticking until removeCallbacks is
			// called.
			customHandler.postDelayed(this, 1000);

		}
	};

	/**
	 * Hides the fullscreen ad image and its close button; showFullscreenWerbung also calls it with
	 * a null view when the image fails to decode.
	 */
	public void closeFullscreen(View view){
		ImageButton ib = (ImageButton) findViewById(R.id.werbungFull);
		ib.setVisibility(View.INVISIBLE);
		ImageButton cfb = (ImageButton) findViewById(R.id.closeFullButton);
		cfb.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Shares the invitation text as plain text, but only through the one package set on the
	 * intent.
	 */
	public void whatsApp(View view){
		Intent waIntent = new Intent(Intent.ACTION_SEND);
		waIntent.setType("text/plain");

		String text = getResources().getString(R.string.whatsapp);

		// Fixing the package limits the share to that app instead of every app that handles a text
		// share.
		waIntent.setPackage("com.whatsapp");

		// resolveActivity returns null when that package is not installed; the user then sees a
		// toast and no activity is started.
		if (waIntent.resolveActivity(getPackageManager()) != null) {
		    waIntent.putExtra(Intent.EXTRA_TEXT, text);
		    startActivity(Intent.createChooser(waIntent, getResources().getString(R.string.einladen)));
		} else {
		    Toast.makeText(this, getResources().getString(R.string.nowhatsapp), 
		            Toast.LENGTH_SHORT).show();
		}	
	}
	    
	/**
	 * Hashes the string's ISO-8859-1 bytes with MD5 and returns 32 lowercase hex characters, two
	 * per digest byte.
	 */
	public static String md5(String string) {
		  byte[] hash;
		  try {
		    hash = MessageDigest.getInstance("MD5").digest(string.getBytes("ISO-8859-1"));
		    } catch (NoSuchAlgorithmException e) {
		      throw new RuntimeException("Huh, MD5 should be supported?", e);
		      } catch (UnsupportedEncodingException e) {
		        throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		        }

		  // Sixteen digest bytes need 32 characters, so the builder is sized at twice the digest
		  // length.
		  StringBuilder hex = new StringBuilder(hash.length * 2);
		  for (byte b : hash) {
		    // toHexString gives one digit for values below 0x10, so a leading zero is added; for
		    // example byte 0x0A becomes "0a", not "a".
		    if ((b & 0xFF) < 0x10){
		    	hex.append("0");
		    	}
		    hex.append(Integer.toHexString(b & 0xFF));
		    }
		  	return hex.toString();
		  }
	
	/**
	 * Registers the push token together with the quit time on the server so that it can send
	 * success pushes; nothing is returned to the UI.
	 */
	private class setPushErfolge extends AsyncTask<String, Integer, Double> {
		@Override
		protected Double doInBackground(String... params) {
			try {
				postData();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Double result) {

		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		/**
		 * Reads the stored token and sends the device type, a hash derived from it, the token, the
		 * quit time in epoch seconds and a localized message.
		 */
		public void postData() throws ParseException {
			String FILENAME = "pushSave";
			StringBuilder pushValue = new StringBuilder();
			String tempvalue;
			try {
				FileInputStream in = openFileInput(FILENAME);
				InputStreamReader inputStreamReader = new InputStreamReader(in);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				while ((tempvalue = bufferedReader.readLine()) != null) {
					pushValue.append(tempvalue);
				}
				bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// An empty token, from a missing or empty pushSave, skips the request, which also
			// keeps substring(0, 1) from failing.
			String token = String.valueOf(pushValue);
			
			if(!token.equals("")){
				// Only the first character of the token goes between the two fixed parts before
				// hashing, so tokens that start with the same character give the same hash.
				String securekey = "SECURE_KEY_PREFIX" + token.substring(0, 1) + "SECURE_KEY_SUFFIX";
				securekey = md5(securekey);
			    
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date dateOne;
				dateOne = df.parse(aufhoerZeitpunkt);
				long timeOne = dateOne.getTime();
				// Converts milliseconds since the epoch to seconds, which is the unit sent as
				// giveuptime.
				long giveuptime = timeOne/1000;
				System.out.println("hierinpush:"+String.valueOf(giveuptime));
				
				String nachricht = getResources().getString(R.string.nachrichtpush);
				
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(
					"http://server.example/iphone/smokefree/addPushService.php");
				try {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							5);
					nameValuePairs.add(new BasicNameValuePair("device",
							"android"));
					nameValuePairs.add(new BasicNameValuePair("securekey",securekey));
					nameValuePairs.add(new BasicNameValuePair("token",token));
					nameValuePairs.add(new BasicNameValuePair("giveuptime",String.valueOf(giveuptime)));
					// The UTF-8 bytes are read back as ISO-8859-1, one char per byte.
					// UrlEncodedFormEntity, which encodes ISO-8859-1 by default, then
					// percent-encodes the original UTF-8 bytes.
					nameValuePairs.add(new BasicNameValuePair("land",new String(nachricht.getBytes("UTF-8"), "ISO-8859-1")));
					
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					// Network and protocol errors are swallowed here, so a failed registration
					// leaves no trace beyond the missing response print.
					HttpResponse response = httpclient.execute(httppost);
					String responseText = EntityUtils.toString(response.getEntity());
					if (!responseText.equals("")) {
						System.out.println("ergebnis:"+responseText);
					}
				} catch (ClientProtocolException e) {
				} catch (IOException e) {
				}
			}			
		}
	}
	
	/**
	 * Registers the token for motivation push messages in one of three languages; onCreate starts
	 * it unless motivationsSave holds "0".
	 */
	private class addPushMotivation extends AsyncTask<String, Integer, Double> {

		@Override
		protected Double doInBackground(String... params) {
			try {
				postData();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		protected void onPostExecute(Double result) {

		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		public void postData() throws ParseException {
			String FILENAME = "pushSave";
			String tempvalue;
			StringBuilder pushValue = new StringBuilder();
			try {
				FileInputStream in = openFileInput(FILENAME);
				InputStreamReader inputStreamReader = new InputStreamReader(in);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				while ((tempvalue = bufferedReader.readLine()) != null) {
					pushValue.append(tempvalue);
				}
				bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			String token = String.valueOf(pushValue);
			
			if(!token.equals("")){
				String securekey = "SECURE_KEY_PREFIX" + token.substring(0, 1) + "SECURE_KEY_SUFFIX";
				securekey = md5(securekey);
					    
				// Only de, en and fr are passed through, and any other device language falls back
				// to en.
				String land = Locale.getDefault().getLanguage();
				if((!land.toLowerCase().equals("de"))&&(!land.toLowerCase().equals("en"))&&(!land.toLowerCase().equals("fr"))){
					land = "en";
				}
				System.out.println("land:"+land);
				
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(
					"http://server.example/iphone/smokefree/addPushMotivation.php");
				try {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							5);
					nameValuePairs.add(new BasicNameValuePair("device",
							"android"));
					// This endpoint receives the same MD5 value under the key "secure", not
					// "securekey".
					nameValuePairs.add(new BasicNameValuePair("secure",securekey));
					nameValuePairs.add(new BasicNameValuePair("token",token));
					nameValuePairs.add(new BasicNameValuePair("land",land.toLowerCase()));
					
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response = httpclient.execute(httppost);
					String responseText = EntityUtils.toString(response.getEntity());
					if (!responseText.equals("")) {
						System.out.println("ergebnis_moti:"+responseText);
					}
					else{
						System.out.println("ergebnis_moti:fehler");
					}
				} catch (ClientProtocolException e) {
				} catch (IOException e) {
				}
			}			
		}
	}
	
	/**
	 * Fetches one motivation text in the device language and shows it in infodialog, hiding the
	 * spinner once it is done.
	 */
	private class getMotivationMessage extends AsyncTask<String, Integer, Double> {
		/**
		 * Set by onCancelled, and checked only once, when postData starts.
		 */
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
		
		/**
		 * Hides the spinner even when the request failed or returned nothing, so the dialog never
		 * keeps spinning.
		 */
		protected void onPostExecute(Double result) {
			infodialog.findViewById(R.id.progressBarMoti).setVisibility(ProgressBar.INVISIBLE);
		}
		
		@Override
		protected void onCancelled() {
			running = false;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		public void postData() throws UnsupportedEncodingException {
			// A task cancelled before its background work starts skips the request; cancelling
			// after that point does not stop it.
			if(running){
				String land = Locale.getDefault().getLanguage();

				if((!land.toLowerCase().equals("de"))&&(!land.toLowerCase().equals("en"))&&(!land.toLowerCase().equals("fr"))){
					land = "en";
				}
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(
					"http://server.example/iphone/smokefree/getMotivationMessage.php");
				try {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
					
					nameValuePairs.add(new BasicNameValuePair("land",land));
					
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response = httpclient.execute(httppost);
					// Stored in the outer field so the UI runnable below can read it after this
					// thread moves on.
					responseText = EntityUtils.toString(response.getEntity());
					if (!responseText.equals("")) {
						System.out.println(responseText);
						// View changes must happen on the UI thread, so the text is set through
						// runOnUiThread rather than on this worker thread.
						runOnUiThread(new Runnable() {
							public void run() {
								ProgressBar pb = (ProgressBar)infodialog.findViewById(R.id.progressBarMoti);
								pb.setVisibility(ProgressBar.INVISIBLE);

								TextView tv = (TextView)infodialog.findViewById(R.id.infoText);
								tv.setText(responseText);
							}
						});
					}

				} catch(UnsupportedEncodingException e){
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}catch (OutOfMemoryError e) {
						} 
			}
		}
	}


	
	/**
	 * Loads a banner ad: the server either answers "none", which adds a RevMob banner, or sends an
	 * image and a link that are shown as a clickable banner.
	 */
	private class showBannerWerbung extends AsyncTask<String, Integer, Double> {
		@Override
		protected Double doInBackground(String... params) {
			postData();
			return null;
		}
		
		protected void onPostExecute(Double result) {

		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		/**
		 * Both ad tasks post only the device type and get back a text answer whose parts are
		 * separated by five asterisks.
		 */
		public void postData() {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
				"http://server.example/iphone/smokefree/getWerbungBanner.php");
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				nameValuePairs.add(new BasicNameValuePair("device",
						"android"));
				
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				final String responseText = EntityUtils.toString(response.getEntity());
				if (!responseText.equals("")) {
					runOnUiThread(new Runnable() {
						public void run() {
							// The separator is five literal asterisks, escaped for the regex. An
							// answer of the form base64 image, separator, link gives details[0] as
							// the image and details[1] as the link.
							final String[] details = responseText.split("\\*\\*\\*\\*\\*");
							// The exact text "none" means the server has no ad of its own, so the
							// RevMob banner is appended to the main layout instead.
							if(details[0].equals("none")){
								
								RevMobBanner banner = revmob.createBanner(MainActivity.this);
								
								LinearLayout mainLayout = (LinearLayout)findViewById(R.id.backMain);
								mainLayout.addView(banner);
							}
							else if(details.length > 1){
								// Any other answer needs at least two parts; a single part that is
								// not "none" adds nothing.
								LayoutParams layoutParams = new LayoutParams(
										LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
								layoutParams.setMargins(0, 0, 0, 0);
								// height is in pixels, so the banner is 80 px high whatever the
								// screen density.
								layoutParams.height=80;
				
								ImageButton ib = new ImageButton(MainActivity.this);
								ib.setScaleType(ImageView.ScaleType.FIT_XY);
								ib.setLayoutParams(layoutParams);
								ib.setPadding(0, 0, 0, 0);
								byte[] imageByte;
								try {
									// Invalid Base64 ends the runnable before any view is added.
									// Bytes that decode but are no image give a null bitmap, and
									// the button is still added.
									imageByte = Base64.decode(details[0], Base64.DEFAULT);
								} catch (IllegalArgumentException e) {
									return;
								}
								Bitmap bm= BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
								ib.setImageBitmap(bm);
				
								ib.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// The link is parsed only when the banner is tapped and opened
									// with any activity that handles ACTION_VIEW.
									Uri uri = Uri.parse(details[1]);
									Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(intent);
								}
								});
								
								LinearLayout mainLayout = (LinearLayout)findViewById(R.id.backMain);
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
	 * Works like showBannerWerbung, but uses the werbungFull and closeFullButton views from the
	 * layout instead of adding a new view.
	 */
	private class showFullscreenWerbung extends AsyncTask<String, Integer, Double> {
		@Override
		protected Double doInBackground(String... params) {
			postData();
			return null;
		}
		
		protected void onPostExecute(Double result) {

		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		public void postData() {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
				"http://server.example/iphone/smokefree/getWerbungFullscreen.php");
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				nameValuePairs.add(new BasicNameValuePair("device",
						"android"));
				
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				final String responseText = EntityUtils.toString(response.getEntity());
				if (!responseText.equals("")) {
					runOnUiThread(new Runnable() {
						public void run() {
							final String[] details = responseText.split("\\*\\*\\*\\*\\*");
							// "none" shows a RevMob fullscreen ad instead of the server's image.
							if(details[0].equals("none")){
								
								revmob.showFullscreen(MainActivity.this);
								
							}
							else if(details.length > 1){
								// The close button and the image are made visible before decoding,
								// so a decode failure must hide them again.
								ImageButton cfb = (ImageButton) findViewById(R.id.closeFullButton);
								cfb.setVisibility(View.VISIBLE);
								
								ImageButton ib = (ImageButton) findViewById(R.id.werbungFull);
								ib.setScaleType(ImageView.ScaleType.FIT_XY);
								ib.setPadding(0, 0, 0, 0);
								ib.setVisibility(View.VISIBLE);
				
								byte[] imageByte;
								try {
									imageByte = Base64.decode(details[0], Base64.DEFAULT);
								} catch (IllegalArgumentException e) {
									// closeFullscreen ignores its view argument, so null can be
									// passed here to hide both views.
									closeFullscreen(null);
									return;
								}
								Bitmap bm= BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
								ib.setImageBitmap(bm);
				
								
								// Tapping hides the overlay first and then opens the link, so the
								// overlay is gone when the user returns.
								ib.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										ImageButton ib = (ImageButton) findViewById(R.id.werbungFull);
										ib.setVisibility(View.INVISIBLE);
										ImageButton cfb = (ImageButton) findViewById(R.id.closeFullButton);
										cfb.setVisibility(View.INVISIBLE);
										
										Uri uri = Uri.parse(details[1]);
										Intent intent = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(intent);
									}
								});
							}
						}
					});
				}

			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			}	
		}
	}
	
}
