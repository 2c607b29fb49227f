/*
 * Shows which of eighteen long-term achievements are reached, from the number of whole months
 * since a saved quit date and time. onCreate reads that date and time from two private files into
 * aufhoerZeitpunkt, optionally starts an ad task, and posts updateTimerThread to the main-thread
 * handler. The runnable recomputes the month count, greys out every achievement, lights the ones
 * reached, applies a background setting from another file, and reposts itself every second. Each
 * navigation handler opens another screen and finishes this one. The nested AsyncTask asks a
 * server for a banner and adds either an ad-network banner or a decoded image button to the
 * layout.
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
import android.os.Handler;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.revmob.RevMob;
import com.revmob.ads.banner.RevMobBanner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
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

public class Erfolge2 extends Activity {

	/**
	 * Holds the quit moment as "date time", built in onCreate by joining the two save files with
	 * one space; the runnable parses it with the pattern yyyy-MM-dd HH:mm, so the files must hold
	 * the two halves in that form.
	 */
	public String aufhoerZeitpunkt;
	public String aufhoerValue;
	
	/**
	 * Created during field initialisation, so it is bound to the thread that constructs the
	 * activity; the runnable therefore executes on the UI thread and may touch views directly.
	 */
	private Handler customHandler = new Handler();
	/**
	 * Assigned only when no werbungSave file exists; the banner task's "none" branch reads it and
	 * relies on onCreate having set it before the task starts.
	 */
	private RevMob revmob;	
	
	private Runnable updateTimerThread = new Runnable() {
		
		@SuppressLint("SimpleDateFormat")
		public void run() {	
			
			
			// Month is shifted by one because Calendar.MONTH is zero-based, and the values are
			// rebuilt into a string in the same pattern as the quit moment, so seconds and
			// milliseconds drop out and both dates are compared at minute precision.
			int year  =  Calendar.getInstance().get(Calendar.YEAR);
			int month =  Calendar.getInstance().get(Calendar.MONTH) + 1;
			int day   =  Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			int hour  =  Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			int minute=  Calendar.getInstance().get(Calendar.MINUTE);
		
			int monate = 0;
			
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			
			try {
				
				Date dateOne = df.parse(aufhoerZeitpunkt);
				Date dateTwo = df.parse(year+"-"+month+"-"+day+" "+hour+":"+minute);
				
				long timeOne = dateOne.getTime();
				long timeTwo = dateTwo.getTime();
				// 86,400,000 ms per day; the long division truncates, so 47 hours gives 1 day.
				long oneDay = 1000 * 60 * 60 * 24;
				
				long deltaTage= (timeTwo - timeOne) / oneDay;
				int tage = (int) deltaTage;
				
				GregorianCalendar cal1 = new GregorianCalendar();
				GregorianCalendar cal2 = new GregorianCalendar();
				
				cal1.setTime(dateOne);
				cal2.setTime(dateTwo);
				
				// count the full months between the quit date and now
				monate = cal2.get(Calendar.MONTH) - cal1.get(Calendar.MONTH);
				// Each year step adds getActualMaximum(MONTH) + 1, which is 12 for a Gregorian
				// calendar, and moves cal1 forward a year until the years match.
				while( cal1.get(Calendar.YEAR) < cal2.get(Calendar.YEAR) ){
				    monate += cal1.getActualMaximum( Calendar.MONTH ) + 1;
				    cal1.add( Calendar.YEAR, 1 );
				}
				// Takes back one month, then restores it only if today's day of month has reached
				// the quit day. Example: quit on the 15th of month index 2, now the 10th of month
				// index 4 one year later: 4 − 2 = 2, plus 12 = 14, minus 1 = 13, and since 10 < 15
				// the result stays 13.
				monate--;

				if( cal2.get(Calendar.DATE) >= cal1.get(Calendar.DATE) ){
				    monate++;
				} 
				
			} catch (ParseException e) {
				// If either string fails to parse, for instance when the save files were missing
				// and aufhoerZeitpunkt is just " ", monate stays 0 and every achievement below
				// stays grey.
				e.printStackTrace();
			}
			
			
			
			
			
			// Every tick first resets all eighteen labels to 30% opacity and all stars to grey, so
			// the display always reflects only the current month count and never keeps an earlier
			// highlight.
			TextView erfolg19 = (TextView)findViewById(R.id.erfolg19);
			 erfolg19.setAlpha(0.3f);
			TextView erfolg20 = (TextView)findViewById(R.id.erfolg20);
				erfolg20.setAlpha(0.3f);
			TextView erfolg21 = (TextView)findViewById(R.id.erfolg21);
				erfolg21.setAlpha(0.3f);
			TextView erfolg22 = (TextView)findViewById(R.id.erfolg22);
				erfolg22.setAlpha(0.3f);
			TextView erfolg23 = (TextView)findViewById(R.id.erfolg23);
				erfolg23.setAlpha(0.3f);
			TextView erfolg24 = (TextView)findViewById(R.id.erfolg24);
				erfolg24.setAlpha(0.3f);
			TextView erfolg25 = (TextView)findViewById(R.id.erfolg25);
				erfolg25.setAlpha(0.3f);
			TextView erfolg26 = (TextView)findViewById(R.id.erfolg26);
				erfolg26.setAlpha(0.3f);
			TextView erfolg27 = (TextView)findViewById(R.id.erfolg27);
				erfolg27.setAlpha(0.3f);
			TextView erfolg28 = (TextView)findViewById(R.id.erfolg28);
				erfolg28.setAlpha(0.3f);
			TextView erfolg29 = (TextView)findViewById(R.id.erfolg29);
				erfolg29.setAlpha(0.3f);
			TextView erfolg30 = (TextView)findViewById(R.id.erfolg30);
				erfolg30.setAlpha(0.3f);	
			TextView erfolg31 = (TextView)findViewById(R.id.erfolg31);
				erfolg31.setAlpha(0.3f);
			TextView erfolg32 = (TextView)findViewById(R.id.erfolg32);
				erfolg32.setAlpha(0.3f);
			TextView erfolg33 = (TextView)findViewById(R.id.erfolg33);
				erfolg33.setAlpha(0.3f);
			TextView erfolg34 = (TextView)findViewById(R.id.erfolg34);
				erfolg34.setAlpha(0.3f);
			TextView erfolg35 = (TextView)findViewById(R.id.erfolg35);
				erfolg35.setAlpha(0.3f);
			TextView erfolg36 = (TextView)findViewById(R.id.erfolg36);
				erfolg36.setAlpha(0.3f);
				
			ImageView star19 = (ImageView)findViewById(R.id.star19);
				star19.setImageResource(R.drawable.star_grey);
			ImageView star20 = (ImageView)findViewById(R.id.star20);
				star20.setImageResource(R.drawable.star_grey);
			ImageView star21 = (ImageView)findViewById(R.id.star21);
				star21.setImageResource(R.drawable.star_grey);
			ImageView star22 = (ImageView)findViewById(R.id.star22);
				star22.setImageResource(R.drawable.star_grey);
			ImageView star23 = (ImageView)findViewById(R.id.star23);
				star23.setImageResource(R.drawable.star_grey);
			ImageView star24 = (ImageView)findViewById(R.id.star24);
				star24.setImageResource(R.drawable.star_grey);
			ImageView star25 = (ImageView)findViewById(R.id.star25);
				star25.setImageResource(R.drawable.star_grey);
			ImageView star26 = (ImageView)findViewById(R.id.star26);
				star26.setImageResource(R.drawable.star_grey);
			ImageView star27 = (ImageView)findViewById(R.id.star27);
				star27.setImageResource(R.drawable.star_grey);
			ImageView star28 = (ImageView)findViewById(R.id.star28);
				star28.setImageResource(R.drawable.star_grey);
			ImageView star29 = (ImageView)findViewById(R.id.star29);
				star29.setImageResource(R.drawable.star_grey);
			ImageView star30 = (ImageView)findViewById(R.id.star30);
				star30.setImageResource(R.drawable.star_grey);
			ImageView star31 = (ImageView)findViewById(R.id.star31);
				star31.setImageResource(R.drawable.star_grey);
			ImageView star32 = (ImageView)findViewById(R.id.star32);
				star32.setImageResource(R.drawable.star_grey);
			ImageView star33 = (ImageView)findViewById(R.id.star33);
				star33.setImageResource(R.drawable.star_grey);
			ImageView star34 = (ImageView)findViewById(R.id.star34);
				star34.setImageResource(R.drawable.star_grey);
			ImageView star35 = (ImageView)findViewById(R.id.star35);
				star35.setImageResource(R.drawable.star_grey);
			ImageView star36 = (ImageView)findViewById(R.id.star36);
				star36.setImageResource(R.drawable.star_grey);						
			
			// The checks are independent and cumulative: label and star number N light up once
			// monate ≥ N − 6, covering 13 to 30 months. For example monate = 15 lights 19, 20 and
			// 21 and leaves 22 to 36 grey.
			if(monate >= 13){					
				erfolg19.setAlpha(1);
				star19.setImageResource(R.drawable.star_yellow);
			}
			if(monate >= 14){					
				erfolg20.setAlpha(1);
				star20.setImageResource(R.drawable.star_yellow);
			}
			if(monate >= 15){					
				erfolg21.setAlpha(1);
				star21.setImageResource(R.drawable.star_yellow);
			}
			if(monate >= 16){					
				erfolg22.setAlpha(1);
				star22.setImageResource(R.drawable.star_yellow);
			}
			if(monate >= 17){					
				erfolg23.setAlpha(1);
				star23.setImageResource(R.drawable.star_yellow);
			}
			if(monate >= 18){					
				erfolg24.setAlpha(1);
				star24.setImageResource(R.drawable.star_yellow);
			}
			if(monate >= 19){					
				erfolg25.setAlpha(1);
				star25.setImageResource(R.drawable.star_yellow);
			}
			if(monate >= 20){					
				erfolg26.setAlpha(1);
				star26.setImageResource(R.drawable.star_yellow);
			}
			if(monate >= 21){					
				erfolg27.setAlpha(1);
				star27.setImageResource(R.drawable.star_yellow);
			}
			if(monate >= 22){					
				erfolg28.setAlpha(1);
				star28.setImageResource(R.drawable.star_yellow);
			}
			if(monate >= 23){					
				erfolg29.setAlpha(1);
				star29.setImageResource(R.drawable.star_yellow);
			}
			if(monate >= 24){					
				erfolg30.setAlpha(1);
				star30.setImageResource(R.drawable.star_yellow);
			}
			if(monate >= 25){					
				erfolg31.setAlpha(1);
				star31.setImageResource(R.drawable.star_yellow);
			}
			if(monate >= 26){					
				erfolg32.setAlpha(1);
				star32.setImageResource(R.drawable.star_yellow);
			}
			if(monate >= 27){					
				erfolg33.setAlpha(1);
				star33.setImageResource(R.drawable.star_yellow);
			}
			if(monate >= 28){					
				erfolg34.setAlpha(1);
				star34.setImageResource(R.drawable.star_yellow);
			}
			if(monate >= 29){					
				erfolg35.setAlpha(1);
				star35.setImageResource(R.drawable.star_yellow);
			}
			if(monate >= 30){					
				erfolg36.setAlpha(1);
				star36.setImageResource(R.drawable.star_yellow);
			}				
			
			// Re-read from private storage on every tick, so a change written elsewhere shows
			// within a second; lines are joined without separators, and a missing file leaves the
			// builder empty.
			String FILENAME = "barriereSave";
			StringBuilder barriereValue= new StringBuilder(); 
			try {
				FileInputStream in = openFileInput(FILENAME);
				InputStreamReader inputStreamReader = new InputStreamReader(in);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				
				String tempvalue;
				while ((tempvalue = bufferedReader.readLine()) != null) {
					barriereValue.append(tempvalue);
				}
				bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Only the exact content "1" removes the background of backErfolge; any other value,
			// including empty, leaves it as it is.
			if(String.valueOf(barriereValue).equals("1")){
				LinearLayout fl=(LinearLayout)findViewById(R.id.backErfolge);
				fl.setBackgroundDrawable(null);
			}			
			
			// Reposting makes the runnable repeat once a second until some caller removes it from
			// customHandler.
			customHandler.postDelayed(this, 1000);						
		}
	};
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_erfolge2);
		
		// This local builder shadows the field of the same name; only its text flows into
		// aufhoerZeitpunkt below.
		String FILENAME = "aufhoerSave";
		StringBuilder aufhoerValue= new StringBuilder(); 
		 
		try {
			FileInputStream in = openFileInput(FILENAME);
			InputStreamReader inputStreamReader = new InputStreamReader(in);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			
			String tempvalue;
			while ((tempvalue = bufferedReader.readLine()) != null) {
				aufhoerValue.append(tempvalue);
			}
			bufferedReader.close();
			
			
		} catch (IOException e) {
			e.printStackTrace();
		}	
			
		// Holds the time-of-day half; if this file is missing the joined string ends with a
		// trailing space and will not parse.
		FILENAME = "aufhoerUhrSave";
		StringBuilder aufhoerUhrValue= new StringBuilder(); 
		 
		try {
			FileInputStream in = openFileInput(FILENAME);
			InputStreamReader inputStreamReader = new InputStreamReader(in);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			
			String tempvalue;
			while ((tempvalue = bufferedReader.readLine()) != null) {
				aufhoerUhrValue.append(tempvalue);
			}
			bufferedReader.close();
			
			
		} catch (IOException e) {
			e.printStackTrace();
		}			
		
		FILENAME = "werbungSave";		
		// Only the file's existence is tested, its content is never read; when it is absent the ad
		// network is started and a banner request is sent.
		File file = getBaseContext().getFileStreamPath(FILENAME);
		if(!file.exists()){
			 revmob = RevMob.start(this);	
			 new showBannerWerbung().execute();
		}
		
		// Must be assigned before the runnable is posted, because the first tick parses it
		// straight away.
		aufhoerZeitpunkt = aufhoerValue+" "+aufhoerUhrValue;
		// A delay of 0 runs the first update as soon as the main loop is free; later runs come
		// from the runnable's own one-second repost.
		customHandler.postDelayed(updateTimerThread, 0);		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.erfolge, menu);
		return true;
	}

	
	public void clickOverviewButton (View view){
		// Removing the pending tick before finishing keeps the runnable from running again for
		// this screen.
		customHandler.removeCallbacks(updateTimerThread);		
		new showBannerWerbung().cancel(true);

		Intent overviewScreen = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(overviewScreen);
		finish();
	}
	
	public void clickZahlenButton (View view){
		customHandler.removeCallbacks(updateTimerThread);		
		new showBannerWerbung().cancel(true);
	
		Intent zahlenScreen = new Intent(getApplicationContext(), ZahlenActivity.class);
		startActivity(zahlenScreen);
		finish();
	}
	
	public void clickErfolgeButton (View view){
		customHandler.removeCallbacks(updateTimerThread);		
		new showBannerWerbung().cancel(true);
	
		// Starts a fresh copy of this same screen and finishes the current one, so the
		// achievements are rebuilt from scratch.
		Intent erfolgeScreen = new Intent(getApplicationContext(), Erfolge2.class);
		startActivity(erfolgeScreen);
		finish();
	}
	
	public void clickEinstellungenButton (View view){
		customHandler.removeCallbacks(updateTimerThread);		
		new showBannerWerbung().cancel(true);
	
		Intent einstellungenScreen = new Intent(getApplicationContext(), EinstellungenActivity.class);
		startActivity(einstellungenScreen);
		finish();
	}	
	
	public void clickSpecialsButton (View view){
		customHandler.removeCallbacks(updateTimerThread);
		new showBannerWerbung().cancel(true);
		
		Intent specialsScreen = new Intent(getApplicationContext(), Specials.class);
		startActivity(specialsScreen);
		finish();	
	}
	
	public void clickFeedbackButton (View view){
		customHandler.removeCallbacks(updateTimerThread);
		new showBannerWerbung().cancel(true);

		Intent feedbackScreen = new Intent(getApplicationContext(), Feedback.class);
		startActivity(feedbackScreen);
		finish();	
	}
	
	
	/**
	 * Unlike the other buttons the timer is not removed here; the pending tick is removed in
	 * onDestroy once finish() takes effect.
	 */
	public void clickCommunity (View view){
		new showBannerWerbung().cancel(true);

		Intent communityScreen = new Intent(getApplicationContext(), Community.class);
		startActivity(communityScreen);
		finish();
	}
	
	public void clickShoutbox (View view){
		new showBannerWerbung().cancel(true);

		Intent communityScreen = new Intent(getApplicationContext(), Shoutbox.class);
		startActivity(communityScreen);
		finish();			
	}
	
	/**
	 * Any menu item leads to the settings screen; the item itself is not inspected.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		customHandler.removeCallbacks(updateTimerThread);		
		new showBannerWerbung().cancel(true);

		Intent einstellungenScreen = new Intent(getApplicationContext(), EinstellungenActivity.class);
		startActivity(einstellungenScreen);
		finish();			

		return true;
	}		

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Called after super.onDestroy so that no tick stays queued on the handler after the
		// activity is gone.
		customHandler.removeCallbacks(updateTimerThread);
	}
	
	/**
	 * The Double result is always null and both callbacks are empty; all visible work is posted to
	 * the UI thread from postData.
	 */
	private class showBannerWerbung extends AsyncTask<String, Integer, Double>{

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
			
			HttpClient httpclient = new DefaultHttpClient();
		    HttpPost httppost = new HttpPost("http://banner-server.example/iphone/smokefree/getWerbungBanner.php");
		
		    try {
		        // The form body carries one field, device=android.
		        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		        nameValuePairs.add(new BasicNameValuePair("device", "android"));
		        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		        
		        HttpResponse response = httpclient.execute(httppost);
		        // The whole response body is read as a single string; an empty body adds nothing
		        // to the screen.
		        final String responseText = EntityUtils.toString(response.getEntity());
		        
		        if(!responseText.equals("")){		        		        	
		        	// View changes must happen on the UI thread, so parsing the reply and adding
		        	// the banner are posted there.
		        	Erfolge2.this.runOnUiThread(new Runnable() {
		                public void run() {	                		
		        	        
		                	// The reply is split on five literal asterisks; each asterisk is
		                	// escaped because split takes a regular expression.
		                	final String[] details = responseText.split("\\*\\*\\*\\*\\*");	      		        		           
		                		
		                	// A first part of "none" selects the ad-network banner instead of a
		                	// server-supplied image.
		                	if(details[0].equals("none")){
			                	RevMobBanner banner = revmob.createBanner(Erfolge2.this);
					    		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.back_erfolge);
					    		mainLayout.addView(banner); 	                		
		                	}
		                	else if(details.length > 1){		                		
			                	LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
			                	layoutParams2.setMargins(0, 0, 0, 0);
			                	// LayoutParams sizes are raw pixels, so the button is 80 pixels
			                	// high whatever the screen density.
			                	layoutParams2.height = 80;
			                	
			        		    ImageButton ib = new ImageButton(Erfolge2.this);
			        		    ib.setScaleType(ImageView.ScaleType.FIT_XY);
			        		    ib.setLayoutParams(layoutParams2);
			        		    ib.setPadding(0, 0, 0, 0);
			        		    
			        		    byte[] imageByte;
			        		    try {
			        		    	// Text that is not valid Base64 ends the UI runnable without
			        		    	// adding a button.
			        		    	imageByte = Base64.decode(details[0], Base64.DEFAULT);
			        		    } catch (IllegalArgumentException e) {
			        		    	return;
			        		    }
			        		    Bitmap bm = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);			        		    
			        		    
			        		    ib.setImageBitmap(bm);
			        		    ib.setOnClickListener(new View.OnClickListener() {	        		        
			        		        public void onClick(View v) {
			        		        	// The second part is opened with ACTION_VIEW when the
			        		        	// button is tapped, so the system picks the app that
			        		        	// handles that URI.
			        		        	Uri uri = Uri.parse(details[1]);
			        		        	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			        		        	startActivity(intent);	        		        			        		            		            
			        		        }
			        		    });	
			        		    
			        		    LinearLayout mainLayout = (LinearLayout) findViewById(R.id.back_erfolge);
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
}
