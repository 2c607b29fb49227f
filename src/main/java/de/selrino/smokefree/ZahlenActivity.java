/*
 * Shows a live tally of what the user has gained since quitting, including cigarettes not smoked,
 * money saved, extra life expectancy, packs avoided and time saved. onCreate first reads the quit
 * moment and the daily count, price and display flags from small private files. It then starts a
 * Runnable that recomputes every label once a second from the elapsed time. A Facebook login
 * button leads, on success, to a screenshot of the screen being saved and posted as a photo. An
 * AsyncTask fetches an ad banner unless an opt-out file exists, and every navigation handler
 * finishes this activity after starting the next screen.
 */
package de.selrino.smokefree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.revmob.RevMob;
import com.revmob.ads.banner.RevMobBanner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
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

public class ZahlenActivity extends Activity {
	
	/**
	 * Quit moment as "date time", joined from the aufhoerSave and aufhoerUhrSave files and parsed
	 * each tick with the pattern "yyyy-MM-dd HH:mm".
	 */
	public String aufhoerZeitpunkt;
	public String aufhoerValue;
	public File outputFile;
	/**
	 * Posts updateTimerThread on the main thread, so the timer's UI writes need no thread hop.
	 */
	private Handler customHandler = new Handler();
	/**
	 * Daily count from anzahlSave; it stays 0 if the file is missing, which makes every derived
	 * figure 0.
	 */
	public int anzahl;
	/**
	 * Pack price from kostenSave, split into 20 shares in the savings formula.
	 */
	public float preis;
	public String TAG = "FACEBOOK";
	
	/**
	 * Set only when the werbungSave file is absent, which is also the only case in which the
	 * banner task that uses it is started.
	 */
	private RevMob revmob;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The SDK must be initialised before LoginManager and CallbackManager are used further
		// down.
		FacebookSdk.sdkInitialize(getApplicationContext());
		
		setContentView(R.layout.activity_zahlen);
		
		
		
		// Facebook Share Button 1 ----------------
		
		Button loginButton = (Button) findViewById(R.id.sharepic1);
				// Both share buttons only request a login; the actual screenshot and post happen
				// in the login callback registered below.
				loginButton.setOnClickListener(new View.OnClickListener() {
					
			
			@Override
			public void onClick(View v) {
				LoginManager.getInstance().logInWithReadPermissions(ZahlenActivity.this, Arrays.asList("public_profile", "user_friends"));
			}
		});
		
		// Facebook -----------
		
				// Facebook Share Button 2 ----------------
				
				Button loginButton2 = (Button) findViewById(R.id.sharepic2);
				loginButton2.setOnClickListener(new View.OnClickListener() {
					
					
					@Override
					public void onClick(View v) {
						LoginManager.getInstance().logInWithReadPermissions(ZahlenActivity.this, Arrays.asList("public_profile", "user_friends"));
					}
				});
				
				// Facebook -----------
				
				
				
				
				callbackManager = CallbackManager.Factory.create();
				
				// onSuccess runs once the login dialog's result comes back through
				// onActivityResult, then calls makeScreenShot with a null view, which that method
				// never reads.
				LoginManager.getInstance().registerCallback(callbackManager,
						new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						System.out.println("login success");
						
						//GO POST !!!!
						makeScreenShot(null);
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
				
				// Facebook -----------
		
		
		
		// READ FILES -------------------
		String FILENAME = "anzahlSave";
		// Each save file is read line by line and concatenated with line breaks dropped, so a
		// value written across lines is joined into one token.
		StringBuilder anzahltemp = new StringBuilder();
		
		try {
			FileInputStream fis = openFileInput (FILENAME);
			InputStreamReader isr = new InputStreamReader (fis);
		BufferedReader bufferedReader = new BufferedReader(isr);
		
		String tempvalue;
		while ((tempvalue = bufferedReader.readLine()) != null) {
		anzahltemp.append(tempvalue);
		}
		bufferedReader.close();
		
		// A missing file lands in the IOException handler and leaves anzahl at 0.
		anzahl = Integer.parseInt(anzahltemp.toString());
		
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		
		FILENAME = "kostenSave";
		StringBuilder kostentemp = new StringBuilder();
		
		try {
			FileInputStream fis = openFileInput (FILENAME);
			InputStreamReader isr = new InputStreamReader (fis);
		BufferedReader bufferedReader = new BufferedReader(isr);
		
		String tempvalue;
		while ((tempvalue = bufferedReader.readLine()) != null) {
		kostentemp.append(tempvalue);
		}
		bufferedReader.close();
		
		// A missing file leaves preis at 0.0, so the saved money shows 0.00.
		preis = Float.parseFloat(kostentemp.toString());
		
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		
		FILENAME = "aufhoerSave";
		// This local builder shadows the aufhoerValue field, which is not assigned in this method.
		StringBuilder aufhoerValue = new StringBuilder();
		
		try {
			FileInputStream fis = openFileInput (FILENAME);
			InputStreamReader isr = new InputStreamReader (fis);
		BufferedReader bufferedReader = new BufferedReader(isr);
		
		String tempvalue;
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
			FileInputStream fis = openFileInput (FILENAME);
			InputStreamReader isr = new InputStreamReader (fis);
		BufferedReader bufferedReader = new BufferedReader(isr);
		
		String tempvalue;
		while ((tempvalue = bufferedReader.readLine()) != null) {
		aufhoerUhrValue.append(tempvalue);
		}
		bufferedReader.close();
		
		
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// With both files missing this becomes a single space, which fails to parse each tick and
		// leaves the elapsed seconds at 0.
		aufhoerZeitpunkt = (aufhoerValue) + " " + (aufhoerUhrValue);
		
		

		
		FILENAME = "barriereSave";
		StringBuilder barriereValue = new StringBuilder();
		
		try {
			FileInputStream fis = openFileInput (FILENAME);
			InputStreamReader isr = new InputStreamReader (fis);
		BufferedReader bufferedReader = new BufferedReader(isr);
		
		String tempvalue;
		while ((tempvalue = bufferedReader.readLine()) != null) {
		barriereValue.append(tempvalue);
		}
		bufferedReader.close();
		
		
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The value "1" removes the screen's background drawable; any other content or a missing
		// file keeps it.
		if (String.valueOf(barriereValue).equals("1")) {
			
			FrameLayout fl = (FrameLayout) findViewById (R.id.backZahlen);
			fl.setBackgroundDrawable (null);
			
		}
		
		
		// READ FILES -------------------
		
		FILENAME = "werbungSave";
		// The mere existence of werbungSave suppresses ads; its content is not read.
		if (!(getBaseContext().getFileStreamPath(FILENAME).exists())) {

        	// START REVMOB APP
        	revmob = RevMob.start(this);
        	// START REVMOB APP

    		new showBannerWerbung().execute();
		}
		
		// READ FILES -------------------
		customHandler.postDelayed(updateTimerThread, 0);
		
	} //oncreate
	
	// --- FACEBOOK SHARE -----
	 CallbackManager callbackManager;

     /**
      * Pairs with deactivateApp in onPause so app events see the activity's foreground span.
      */
     @Override
     public void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
     }

     /**
      * Forwarding to callbackManager is what makes the registered FacebookCallback fire after the
      * login dialog returns.
      */
     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
     }
     // --- FACEBOOK SHARE -----
	
	// Button Klick Aktionen
	
		// Schachtel Button
		public void clickSchachtel (View view) {
			
    		// Each navigation handler follows the same order: stop the timer if handled, start the
    		// target screen, then finish this one so it is not kept on the back stack. Where the
    		// timer is not removed here, onDestroy removes it.
    		new showBannerWerbung().cancel(true);
    		
			Intent schachtelScreen = new Intent (getApplicationContext(), Schachtelpicker.class);
			startActivity(schachtelScreen);
			finish();
		}
		
		
		// Overview Button
		public void clickOverviewButton (View view) {
			// Removing the callback keeps the Runnable from touching views after the screen is
			// left.
			customHandler.removeCallbacks(updateTimerThread);
			
    		new showBannerWerbung().cancel(true);
			
			Intent overviewScreen = new Intent (getApplicationContext(), MainActivity.class);
			startActivity(overviewScreen);
			finish();
		}
		
		
	
		// Zahlen Button
		public void clickZahlenButton (View view) {
			
			customHandler.removeCallbacks(updateTimerThread);
			
    		new showBannerWerbung().cancel(true);
			
			// Restarting this same activity rereads all save files in a new onCreate.
			Intent zahlenScreen = new Intent (getApplicationContext(), ZahlenActivity.class);
			startActivity(zahlenScreen);
			finish();
		}
		
		
		
		// Erfolge Button
		public void clickErfolgeButton (View view) {
			
			customHandler.removeCallbacks(updateTimerThread);
			
    		new showBannerWerbung().cancel(true);
			
			Intent erfolgeScreen = new Intent (getApplicationContext(), Erfolge.class);
			startActivity(erfolgeScreen);
			finish();
		}
		
	
	// Einstellungen Button
		public void clickEinstellungenButton (View view) {
			
			customHandler.removeCallbacks(updateTimerThread);
			
    		new showBannerWerbung().cancel(true);
			
			Intent einstellungenScreen = new Intent (getApplicationContext(), EinstellungenActivity.class);
			startActivity(einstellungenScreen);
			finish();
		}
				
				
	// Specials Button
		public void clickSpecialsButton (View view) {
			
			customHandler.removeCallbacks(updateTimerThread);
			
    		new showBannerWerbung().cancel(true);
			
			Intent specialsScreen = new Intent (getApplicationContext(), Specials.class);
			startActivity(specialsScreen);
			finish();
		}
				

	// Feedback Button
	public void clickFeedbackButton (View view) {
		
		customHandler.removeCallbacks(updateTimerThread);
		
		new showBannerWerbung().cancel(true);
				
				Intent feedbackScreen = new Intent (getApplicationContext(), Feedback.class);
				startActivity(feedbackScreen);
				finish();
			}
	
	// Community Button
	public void clickCommunity (View view) {
		
		new showBannerWerbung().cancel(true);
				
				Intent communityScreen = new Intent (getApplicationContext(), Community.class);
				startActivity(communityScreen);
				finish();
			}
	
	// Shoutbox Button
	public void clickShoutbox (View view) {
		
		new showBannerWerbung().cancel(true);
				
		Intent communityScreen = new Intent (getApplicationContext(), Shoutbox.class);
				startActivity(communityScreen);
				finish();
			}
	
	
	// Button Klick Aktionen
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the main menu; any item selected opens the settings screen.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	// EINSTELLUNGEN MENÜ
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Item identity is not checked, so every menu entry leads to the settings screen.
		customHandler.removeCallbacks(updateTimerThread);
		
		new showBannerWerbung().cancel(true);
		
		Intent einstellungenScreen = new Intent (getApplicationContext(), EinstellungenActivity.class);
		startActivity(einstellungenScreen);
		finish();
		
	    return true;
	    
	}
	// EINSTELLUNGEN MENÜ
	
	@SuppressLint("SimpleDateFormat") public void makeScreenShot (View view) {
		
		// Draws the whole window, not just the numbers view, via the root view's drawing cache.
		View v = findViewById(R.id.zahlenViewScreen).getRootView(); 
        v.setDrawingCacheEnabled(true);
        Bitmap b = v.getDrawingCache();
        
        // The file goes straight into the external storage root; mkdir on an existing folder
        // simply returns false.
        String FolderName = Environment.getExternalStorageDirectory().toString();
        File folder = new File(Environment.getExternalStorageDirectory()+"/"); //Picture Folder 
        folder.mkdir(); // Creating Folder
        
     // Appending date and time to file name 
        SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmm"); // Date and Time 
        // The stamp has minute resolution, so two screenshots in the same minute write to the same
        // file name, and the second one replaces the first.
        String tstamp = df.format(new Date()); // Pass date and time to string 
       
        // Formating the file name  
        File myPath = new File(folder,  "SmokeFREE_" + tstamp + ".jpg"); // File name 
        String photoName = folder + "/" + "SmokeFREE_" + tstamp + ".jpg"; // File path & name
        
        FileOutputStream fos = null;
        try {
           fos = new FileOutputStream(myPath);
           // Write compressed image to file 
           b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
           // Quality 100 keeps the JPEG as close to the drawn bitmap as the format allows.
           fos.flush();
           fos.close();
           // Also adds the bitmap to the media gallery, separate from the file just written.
           MediaStore.Images.Media.insertImage(getContentResolver(), b, "Screen", "screen");
        } catch (FileNotFoundException e) {
           e.printStackTrace();
        } catch (Exception e) {
           e.printStackTrace();
        }
        
  
        
        
        // SHARE
        
     // Get string from XML Resource
        String text = getResources().getString(R.string.whatsapp);
        
        
        // UPLOAD IMAGE TO FACEBOOK

        	        

	        
	        SharePhoto photo = new SharePhoto.Builder()
	            .setBitmap(b)
	            .setCaption(text)
	            .build();
	        SharePhotoContent content = new SharePhotoContent.Builder()
	            .addPhoto(photo)
	            .build();

	        // Posts the photo with the caption from the whatsapp string resource; a null callback
	        // means success or failure is not reported back here.
	        ShareApi.share(content, null);
        
	        // UPLOAD IMAGE TO FACEBOOK
        
        
        
     // SHARE
        
        	} // MAKESCREENSHOT
	
	// Zeit Handler - - - - - 
	private Runnable updateTimerThread = new Runnable() {
        
		@Override
		@SuppressLint("SimpleDateFormat")
		public void run() {
        
    
    // THE DIFFERENCE FUNCTION -------------------------------

    	

    	
    	
    	// THE NOW FUNCTION    	
    	
    	int year = Calendar.getInstance().get(Calendar.YEAR);
    	// Calendar months are zero-based, hence +1 to match the "MM" field of the pattern.
    	int month = Calendar.getInstance().get(Calendar.MONTH)+1;
    	int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    	int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    	int minute = Calendar.getInstance().get(Calendar.MINUTE);
    	
    	// Stays 0 if either date fails to parse, so all figures then show zero.
    	long nurSekunden = 0;
    	
    	
    	
    	// Numbers are built without zero padding, for example month 3 and minute 7 as single
    	// digits; SimpleDateFormat still reads them because each field ends at a delimiter.
    	// Seconds are dropped, so the result only changes once per minute.
    	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    	try {
    	Date dateOne = df.parse(aufhoerZeitpunkt);
    	Date dateTwo = df.parse(year + "-" + month + "-" + day + " " + hour + ":" + minute);
    	long diff = dateTwo.getTime() - dateOne.getTime();
    	long oneDay = 86400000;
    	
    	// Worked example: a diff of 93,780,000 ms (1 day 2 h 3 min) gives diffDays 1.
    	long diffDays = diff / (oneDay);
    	
    	// Same example: 93,780,000 / 3,600,000 = 26 whole hours, minus 24 gives 2.
    	long diffHours = diff / (60 * 60 * 1000) - (24 * diffDays);
    	long diffMinutes = diff / (60 * 1000) - (60 * diffHours) - (24 * diffDays * 60);
    	 
    	 
    	 // Same example: 1563 total minutes minus 120 minus 1440 leaves 3, and the sum rebuilds
    	 // 86400 + 7200 + 180 = 93780 seconds, the diff truncated to whole minutes.
    	 nurSekunden = (diffDays * 24 * 60 * 60) + (diffHours * 60 * 60) + (diffMinutes * 60);
    	
    	} catch (ParseException e) {
    		e.printStackTrace();
    	}
    	
    	
    	// THE DIFFERENCE FUNCTION -------------------------------
    
    float cronoGeraucht = (anzahl / 86400.f);
    
    // Cigarettes per second times elapsed seconds; at 20 a day and 93780 s that is about 21.7,
    // shown as 21 after the int cast.
    float nichtGeraucht = cronoGeraucht*nurSekunden;
    TextView anzahlarray = (TextView)findViewById(R.id.anzahlGeraucht);
    anzahlarray.setText("  " + (int)nichtGeraucht + " x " + getResources().getString(R.string.nichtGeraucht));
    
    // Equal to preis / 20 per cigarette times the cigarettes not smoked; at price 7.00 and 20 a
    // day, one full day gives 0.35 * 20 = 7.00.
    float ersparteKosten = ((preis / 20.f)*cronoGeraucht)*nurSekunden;
    // Truncates to whole cents rather than rounding: 7.238 becomes 723.8, then 723, then 7.23.
    ersparteKosten = (float) (((int) (ersparteKosten * 100)) / 100.0);
    
    DecimalFormat df2 = new DecimalFormat( "#0.00" );
    
    // Symbol of the default locale's currency, appended after the amount regardless of what
    // currency the price was entered in.
    String curr = DecimalFormatSymbols.getInstance().getCurrencySymbol();
   
    
    TextView gespartarray = (TextView)findViewById(R.id.gespartLabel);
    gespartarray.setText(getResources().getString(R.string.gespartesGeld) + df2.format(ersparteKosten) + " " + curr);
    
    // Gestiegene Lebenserwartung?
    
    // Calculate Days and Hours from nurSekunden
    
    // 105 gewonnene Minuten pro rauchfreiem Tag
    float minutesfixed = 105L * nurSekunden / 86400L;
    
    // minutesfixed grants 105 minutes per elapsed day, computed in long arithmetic and so
    // truncated: 93780 s gives 9,846,900 / 86400 = 113. That is 1.88 hours, or 1 after mod 24,
    // rounded to 2 below, and 113 / 1440 = 0.078 days.
    float hoursfixed = minutesfixed / 60.0F % 24.0F;
    
    float daysfixed = minutesfixed / 1440.0F;
    
    // Rounds to the nearest hour, so 23.6 becomes 24 while the day count stays truncated.
    hoursfixed = Math.round(hoursfixed);
    
    
    
    // Calculate Days and Hours from nurSekunden
    
    
    TextView textzwei = (TextView)findViewById(R.id.lebenserwartungslabel);
    
    // Exactly one of the three branches matches, chosen by the day count; only the singular and
    // plural day words differ.
    if ((daysfixed >= 1) && (daysfixed < 2)) {
        textzwei.setText(getResources().getString(R.string.gestiegeneLebenserwartung) + (int)daysfixed + " " + getResources().getString(R.string.tag) + "\n" + (int)hoursfixed + " " + getResources().getString(R.string.stunden));
        
    }
    
    if ((daysfixed >= 2)) {
        textzwei.setText(getResources().getString(R.string.gestiegeneLebenserwartung) + (int)daysfixed + " " + getResources().getString(R.string.tage) + "\n" + (int)hoursfixed + " " + getResources().getString(R.string.stunden));
        
    }
    
    
    
    // Below one day the display shows 0 days plus the rounded hours.
    if (daysfixed < 1) {
        textzwei.setText(getResources().getString(R.string.gestiegeneLebenserwartung) + (int)daysfixed + " " + getResources().getString(R.string.tage) + "\n" + (int)hoursfixed + " " + getResources().getString(R.string.stunden));
        
    }
    
    // Gestiegene Lebenserwartung?
    
    
    
   
    
    // GESPARTE SCHLÜMPFE
    
  String FILENAME = "schachtelSave";
  // Read on every tick, so a pack size changed on the picker screen shows up without restarting
  // this activity.
  StringBuilder schachtelValue = new StringBuilder();
  	
  try {
  	FileInputStream fis = openFileInput (FILENAME);
  	InputStreamReader isr = new InputStreamReader (fis);
	BufferedReader bufferedReader = new BufferedReader(isr);
  	
  	String tempvalue;
    while ((tempvalue = bufferedReader.readLine()) != null) {
    	schachtelValue.append(tempvalue);
    }
    bufferedReader.close();
  	
  	} catch (IOException e) {
  	  	e.printStackTrace();
  	}
  
  
  //Label mit Variablen belegen
  int anzahlschachtel = 0;
	// An empty or missing file falls back to 19 pieces per pack.
	if (String.valueOf(schachtelValue).equals("")) {
			anzahlschachtel = 19;
			} else {
				anzahlschachtel = Integer.parseInt(String.valueOf(schachtelValue));
			}
			TextView stueck = (TextView)findViewById(R.id.pieces);
		    stueck.setText(anzahlschachtel + " " + getResources().getString(R.string.stueck));
		    
    // Worked example: 21.7 cigarettes over 19 per pack gives 1 pack, truncated.
    int nichtGerauchteSchachteln = (int) (nichtGeraucht / anzahlschachtel);
    TextView schachteln = (TextView)findViewById(R.id.nichtSchachtel);
	    schachteln.setText(Integer.toString(nichtGerauchteSchachteln));
	    // Counts 5 minutes per cigarette not smoked; 21.7 gives 108.5 minutes.
	    float zeitGespart = 5 * nichtGeraucht;
	    TextView sanduhr = (TextView)findViewById(R.id.zeitgespart);

	    sanduhr.setText(getResources().getString(R.string.zeitGespart) + "\n" + (int)zeitGespart +  " " + getResources().getString(R.string.minuten));
	    
	    // From 60 minutes on, whole hours replace minutes: 108.5 shows as 1 hour.
	    if (zeitGespart >= 60) {
	    	sanduhr.setText(getResources().getString(R.string.zeitGespart) + "\n" + ((int)zeitGespart / 60) +  " " + getResources().getString(R.string.stunden));
	    }
	    
	    // From a full day on, days plus the remaining hours: 3000 minutes shows 2 days and 2
	    // hours.
	    if (zeitGespart >= 1440) {
	    	sanduhr.setText(getResources().getString(R.string.zeitGespart) + "\n" + ((int)(zeitGespart / 1440)) +  " " + getResources().getString(R.string.tage) + "\n" + ((int)(zeitGespart / 60) % 24) +  " " + getResources().getString(R.string.stunden));
	    }
	    
	    
	    
    // GESPARTE SCHLÜMPFE
        customHandler.postDelayed(this, 1000);
        
        }
    };
    
    // Zeit Zähler Ende - - - - - 
	
	
					private class showBannerWerbung extends AsyncTask<String, Integer, Double>{
				       
				        /**
				         * The String parameters and the Double result are unused; the task only
				         * performs postData and returns null.
				         */
				        @Override
				        protected Double doInBackground(String... params) {
				            postData();
				            return null;
				        }
				 
				        @Override  
				        protected void onPostExecute(Double result){
				 
				        }
				 
				        @Override  
				        protected void onProgressUpdate(Integer... progress){
				        }
				 
				        /**
				         * Posts device=android as a form field and turns a non-empty response into
				         * either a network banner or an image button that opens a link.
				         */
				        public void postData() {
				         
				            // Create a new HttpClient and Post Header
				            HttpClient httpclient = new DefaultHttpClient();
				            HttpPost httppost = new HttpPost("https://banner.example/iphone/smokefree/getWerbungBanner.php");
				             
				            try {
				                //adresse und wert des zu übergebenden parameters
				                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				                nameValuePairs.add(new BasicNameValuePair("device", "android"));
				                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				             
				             
				                //php-datei auslesen
				                
				                HttpResponse response = httpclient.execute(httppost);
				                // Read on the background thread; any network or protocol failure
				                // is swallowed and no banner appears.
				                final String responseText = EntityUtils.toString(response.getEntity());
				                 
				                
				                // Darf nicht leer sein
				                if(!responseText.equals("")){
				                        // Views can only be changed on the main thread, so the
				                        // response is handled inside runOnUiThread.
				                        runOnUiThread(new Runnable() {
				                            @Override
				                            public void run() {
				                            	
				                            	// Werbung trennen -----------
				                        		
				                        		String[] details = responseText.split("\\*\\*\\*\\*\\*");
				                            	
				                                // The response is split on five asterisks; a first
				                                // part of exactly "none" asks for a RevMob banner
				                                // instead of a custom image.
				                                if(details[0].equals("none")){
				                                	
				                                	RevMobBanner banner = revmob.createBanner(ZahlenActivity.this);
				                                	LinearLayout mainLayout = (LinearLayout) findViewById(R.id.backZahlen2);
				                                	mainLayout.addView(banner);
				                                	
				                                } else if(details.length > 1) {

				                                	
				                                    // Otherwise part 0 must be a Base64 image and part 1
				                                    // the link to open; with only one part nothing is
				                                    // added.
				                                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				    						    	layoutParams2.setMargins(0, 0, 0, 0);
				    						    	// A fixed height of 80 pixels, not density-scaled,
				    						    	// with the width matching the parent.
				    						    	layoutParams2.height = 80;
				    						    
				    						    	ImageButton ib = new ImageButton(ZahlenActivity.this);
				    				                ib.setScaleType(ImageView.ScaleType.FIT_XY);
				    						    	ib.setLayoutParams(layoutParams2);
				    						    	ib.setPadding(0, 0, 0, 0);
				    						    	
				    						    	// Bild aus Base64 dekodieren
				    						    	byte[] imageByte;
				    						    	try {
				    						    		// Bad Base64 returns from the Runnable without
				    						    		// adding anything.
				    						    		imageByte = Base64.decode(details[0], Base64.DEFAULT);
				    						    	} catch (IllegalArgumentException e) {
				    						    		return;
				    						    	}
				                                	Bitmap bm = BitmapFactory.decodeByteArray(imageByte , 0, imageByte.length);
				    						
				    						    	ib.setImageBitmap(bm);
				    						    	ib.setOnClickListener(new View.OnClickListener() {
				    						    		  @Override
				    						    		  public void onClick(View v) {
				    						    		        // The link is parsed at click time and opened with
				    						    		        // ACTION_VIEW by whichever app handles it.
				    						    		        Uri uri = Uri.parse(details[1]);
				    						    		        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				        							    		startActivity(intent);
				    						    		  }
				    						    		});
				    						    	
				    						    	LinearLayout mainLayout = (LinearLayout) findViewById(R.id.backZahlen2);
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
				         * Pauses Facebook app-event tracking; the banner task is not otherwise
				         * referenced here.
				         */
				        @Override
				        protected void onPause() {
				            super.onPause();
				        	new showBannerWerbung().cancel(true);
				        	AppEventsLogger.deactivateApp(this);
				        }

				        @Override
				        protected void onDestroy() {
				            // Stops the once-a-second timer so it no longer reposts itself after
				            // the activity is gone.
				            super.onDestroy();
				            customHandler.removeCallbacks(updateTimerThread);
				        }
		
	//////////////////////
	
} // ZAHLENACTIVITY
