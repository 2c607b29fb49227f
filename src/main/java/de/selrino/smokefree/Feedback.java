/*
 * Shows the feedback screen. On creation it reads the stored "barriereSave" setting and, if it is
 * exactly "1", switches to a plain black-and-white look. If no "werbungSave" file exists, it also
 * starts RevMob and loads an ad description from the backend in a background task. Submitting runs
 * a second background task that URL-encodes the form fields, the app version, the SDK level and
 * the device model into a GET request, then shows a thank-you or error dialog depending on whether
 * the HTTP status was 200. The remaining click handlers open other screens and finish this one.
 */
package de.selrino.smokefree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.revmob.RevMob;
import com.revmob.ads.banner.RevMobBanner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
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

public class Feedback extends Activity {
	/**
	 * Assigned only when the ad marker file is absent. The banner task's UI callback dereferences
	 * it in the "none" branch, so that task must start only after it is set.
	 */
	private RevMob revmob;


	/**
	 * Kept for the dialog builder in the feedback task, where "this" would refer to the task
	 * rather than the activity.
	 */
	final Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		//Einstellungen laden
		String FILENAME = "barriereSave";
		// All lines are joined without separators, so a file holding "1" on one line yields "1".
		StringBuilder barriereValue = new StringBuilder();

		// A missing file throws FileNotFoundException, which is an IOException. It is printed and
		// leaves the builder empty, so the default styling stays.
		try {
			
			FileInputStream in = openFileInput(FILENAME);
		    InputStreamReader inputStreamReader = new InputStreamReader(in);
		    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		    while (true){
		    	
		    	String tempvalue = bufferedReader.readLine();
		    	if(tempvalue != null){	    		
		    		barriereValue.append(tempvalue);
		    	}else{
		    		break;
		    	}
		    	
		    }
		    bufferedReader.close();
			
		}catch(IOException e){
			e.printStackTrace();
		}
		
		
		// String.valueOf gives the builder's content. Any value other than exactly "1", including
		// an empty or unreadable file, keeps the layout as designed.
		if(String.valueOf(barriereValue).equals("1")){
			//Hintergrund entfernen
			LinearLayout we = (LinearLayout) findViewById(R.id.backFeedback);
			// Removes the layout background so the black fields with white text set below are
			// shown on the window's default background.
			we.setBackgroundDrawable(null);
			
			//Eingabefelder farblich anpassen
			EditText we2 = (EditText) findViewById(R.id.feedName);
			we2.setBackgroundColor(getResources().getColor(android.R.color.black));
			we2.setTextColor(getResources().getColor(android.R.color.white));
			
			EditText ks2 = (EditText) findViewById(R.id.feedEmail);
			ks2.setBackgroundColor(getResources().getColor(android.R.color.black));
			ks2.setTextColor(getResources().getColor(android.R.color.white));
			
			EditText ms2 = (EditText) findViewById(R.id.feedNachricht);
			ms2.setBackgroundColor(getResources().getColor(android.R.color.black));
			ms2.setTextColor(getResources().getColor(android.R.color.white));
			
			//Button anpassen
			Button gs2 = (Button) findViewById(R.id.sendFeedback);
			gs2.setBackgroundColor(getResources().getColor(android.R.color.black));
			gs2.setTextColor(getResources().getColor(android.R.color.white));	
		}
		
		//Werbung
		FILENAME="werbungSave";
		// Only the file's existence is checked, never its content. When it exists, RevMob is not
		// started and no ad request is sent.
		File file = getBaseContext().getFileStreamPath(FILENAME);
		if(!file.exists()){            
			// revmob is assigned first because the banner callback started by the next line uses
			// it.
			revmob = RevMob.start(this);
			new showBannerWerbung().execute();
		}
		
		
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.feedbackk, menu);
		return true;
	}


	/**
	 * Bound from the layout's onClick. Each tap starts a new, independent send task, so repeated
	 * taps send repeated requests.
	 */
	public void sendFeedback(View v){

		new sendFeedbackMessage().execute();


	}

	public void clickFacebook(View v){
		//Facebook starten
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://facebook.com/examplePage"));
		startActivity(browserIntent);
	}
	
	




	/**
	 * Fetches the ad description in doInBackground and builds the view on the UI thread. The
	 * Double result carries nothing, so doInBackground returns null and onPostExecute is empty.
	 */
	private class showBannerWerbung extends AsyncTask<String,Integer,Double>{
		@Override 
		protected Double doInBackground(String... params) {
			postData();
			return null;
		}


		protected void onPostExecute(Double result){



		}


		protected void onProgressUpdate(Integer... progress){

		}


		public void postData() {

			// Erstelle einen neuen HttpClient und Post Header
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("http://backend.example/iphone/smokefree/getWerbungBanner.php");

			try {
				// Füge deine Daten ein, Weise der Variablen $_POST["device"] einen Wert
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				// The single form field tells the backend which platform is asking.
				nameValuePairs.add(new BasicNameValuePair("device", "android"));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);



				// Werte in variable speichern
				final String responseText = EntityUtils.toString(response.getEntity());

				// An empty body means nothing to show, so no view is added.
				if(!responseText.equals("")){
					// Views may only be changed on the UI thread, so the layout change is posted
					// there from the worker thread.
					runOnUiThread(new Runnable() {
						public void run() {
							//Daten Splitten
							final String[] details = responseText.split("\\*\\*\\*\\*\\*");

							// A first part of exactly "none" requests a RevMob banner instead of a
							// custom image.
							if(details[0].equals("none")){
								// Banner erzeugen
								RevMobBanner banner = revmob.createBanner(Feedback.this);
								// Banner anzeigen
								LinearLayout mainLayout = (LinearLayout)findViewById(R.id.backFeedback);
								mainLayout.addView(banner);
							}else if(details.length > 1){
								LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
								layoutParams2.setMargins(0,0,0,0);
								// Sets a fixed height of 80 pixels, replacing the WRAP_CONTENT
								// given to the constructor; the width still fills the parent.
								layoutParams2.height = 80;

								ImageButton ib = new ImageButton(Feedback.this);
								ib.setScaleType(ImageView.ScaleType.FIT_XY);
								ib.setLayoutParams(layoutParams2);                                                 
								ib.setPadding(0,0,0,0);

								byte[] imageByte;
								// Invalid Base64 ends the runnable early, so nothing is added to
								// the layout.
								try {
									imageByte = Base64.decode(details[0], Base64.DEFAULT);
								} catch (IllegalArgumentException e) {
									return;
								}
								//convert image to bitmap
								Bitmap bm = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
								//set image to the image view
								ib.setImageBitmap(bm);

								ib.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// details is final so this listener can read it; tapping
										// the image opens the second part as a URI in a viewing
										// app.
										Uri uri = Uri.parse(details[1]);
										Intent intent = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(intent);                 

									}
								}); 
								LinearLayout mainLayout = (LinearLayout)findViewById(R.id.backFeedback);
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
	 * Sends the form as query parameters and reports the outcome as a string: the HTTP status code
	 * on success, or the exception message on any failure.
	 */
	private class sendFeedbackMessage extends AsyncTask<Void,Void, String> {
		//Args: Input, Progress, Ergebnis




		@Override
		protected String doInBackground(Void... params) {
			// Overwritten by the status code or, after an exception, by its message, which can be
			// null.
			String newCode ="";
			try {

				EditText temp = (EditText) findViewById(R.id.feedName);
				// Each value is percent-encoded as UTF-8 so that spaces, ampersands and umlauts
				// cannot break the query string; for example, "a&b c" becomes "a%26b+c".
				String name= URLEncoder.encode(String.valueOf(temp.getText()), "utf-8");
				
				EditText temp1 = (EditText) findViewById(R.id.feedEmail);
				String email= URLEncoder.encode(String.valueOf(temp1.getText()), "utf-8");
				
				EditText temp2 = (EditText) findViewById(R.id.feedNachricht);
				String nachricht= URLEncoder.encode(String.valueOf(temp2.getText()), "utf-8");
								
				// Stays empty if the package lookup fails, so the request still goes out with an
				// empty version parameter.
				String version = "";
				try {
				    PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				    version=URLEncoder.encode("Android " + pinfo.versionName, "utf-8");				   
				} catch (PackageManager.NameNotFoundException e) {
				    e.printStackTrace();
				}
				
				// The numeric API level, for example 19, is sent under the parameter named ios.
				String versionNumber=URLEncoder.encode(String.valueOf(Build.VERSION.SDK_INT), "utf-8");
				
				String device=URLEncoder.encode(Build.MODEL, "utf-8");


				// URL Lokation

				URL url = new URL("http://backend.example/iphone/smokefree/feedback.php?email="+email+"&text="+nachricht+"&version="+version+"&ios="+versionNumber+"&name="+name+"&device="+device+"&version2=free");
				//Mache eine HttpUrl Verbindung zum Server und frage den Antwortcode ab.
				HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
				// getResponseCode performs the request. The body is never read; only the status
				// code is used.
				int response = httpURLConnection.getResponseCode();
				httpURLConnection.disconnect();
				// For example, status 200 becomes "200", which onPostExecute treats as success.
				// Any other code, or an error message, produces the error text.
				newCode = String.valueOf(response);

			} catch (Exception e) {
				newCode=e.getMessage();
			}
			return newCode;
		}      

		/**
		 * Runs on the UI thread after doInBackground finishes, which is why the dialog can be
		 * built and shown here.
		 */
		protected void onPostExecute(String result) {

			AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
			builder1.setMessage("200".equals(result) ? R.string.vielenDankFeedback : R.string.feedbackFehler);
			builder1.setCancelable(true);
			builder1.setPositiveButton(
					"OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Cancelling only closes the dialog; the form and its contents stay on
							// screen.
							dialog.cancel();
						}
					});

			AlertDialog alert11 = builder1.create();
			alert11.show();
		}
	}
	
	 /**
	  * All navigation handlers follow the same pattern: start the target screen from the
	  * application context, then finish this one so Back does not return here.
	  */
	 public void clickOverviewButton (View view) {
		 
		 //Werbeanzeigen stoppen
		 new showBannerWerbung().cancel(true);

			
			Intent overviewScreen = new Intent (getApplicationContext(),MainActivity.class);
			startActivity(overviewScreen);    
			finish();
	    }

	 
	  public void clickZahlenButton (View view) {
		  //Werbeanzeigen stoppen
			 new showBannerWerbung().cancel(true);
		  
			Intent zahlenScreen = new Intent (getApplicationContext(),ZahlenActivity.class);
			startActivity(zahlenScreen);    
			finish();
	    }

	  public void clickErfolgeButton (View view) {
		  //Werbeanzeigen stoppen
			 new showBannerWerbung().cancel(true);
		  
			Intent erfolgeScreen = new Intent (getApplicationContext(),Erfolge.class);
			startActivity(erfolgeScreen);    
			finish();
	    }

	  
	  public void clickEinstellungenButton (View view) {
		  //Werbeanzeigen stoppen
		  new showBannerWerbung().cancel(true);
		  
	  	  Intent einstellungenScreen = new Intent (getApplicationContext(),EinstellungenActivity.class);
	  	  startActivity(einstellungenScreen);    
	  	  finish();
	  }
	  
	  public void clickSpecialsButton (View view) {
		  //Werbeanzeigen stoppen
		  new showBannerWerbung().cancel(true);
		  
		  Intent specialsScreen = new Intent (getApplicationContext(),Specials.class);
		  startActivity(specialsScreen);    
		  finish();
	  }
	  
	  public void clickFeedbackButton (View view) {
		  //Werbeanzeigen stoppen
		  new showBannerWerbung().cancel(true);
		  
		  // Reopening Feedback creates a fresh instance and finishes the current one, which reruns
		  // onCreate with its file reads and ad request.
		  Intent feedbackScreen = new Intent (getApplicationContext(),Feedback.class);
		  startActivity(feedbackScreen);    
		  finish();
	  }
	  
	  public void clickCommunity (View view) {
		  //Werbeanzeigen stoppen
		  new showBannerWerbung().cancel(true);
		  
		  Intent communityScreen = new Intent (getApplicationContext(),Community.class);
		  startActivity(communityScreen);    
		  finish();
	  }
	  
	  
	  public void clickShoutbox (View view) {
		  //Werbeanzeigen stoppen
		  new showBannerWerbung().cancel(true);
		  
		  Intent communityScreen = new Intent (getApplicationContext(),Shoutbox.class);
		  startActivity(communityScreen);    
		  finish();
	  }
	  
	  /**
	   * Every menu item, whatever its id, leads to the settings screen; returning true marks the
	   * selection as handled.
	   */
	  public boolean onOptionsItemSelected(MenuItem item) {

			  //Werbeanzeigen stoppen
			  new showBannerWerbung().cancel(true);
			  
		  	  Intent einstellungenScreen = new Intent (getApplicationContext(),EinstellungenActivity.class);
		  	  startActivity(einstellungenScreen);    
		  	  finish();
		  
	      return true;
	  }
}
