/*
 * Shows an achievements screen of eighteen milestones that light up as time since a stored quit
 * moment grows: six by whole days and twelve by whole months. onCreate reads the quit date and
 * time from private files into aufhoerZeitpunkt, may start ad loading, and posts
 * updateTimerThread. That runnable recomputes days and months from the clock each second, greys
 * every entry, highlights those reached and re-posts itself. Every navigation handler opens
 * another screen and finishes this one, and onDestroy removes the pending tick. showBannerWerbung
 * fetches a banner description in the background and adds a view on the UI thread.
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
import android.view.ViewGroup;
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

public class Erfolge extends Activity {
	
	/**
	 * Main-thread handler that drives the one-second refresh loop. The same instance must be used
	 * for posting and for removeCallbacks, or the loop cannot be stopped.
	 */
	private Handler customHandler = new Handler();
	/**
	 * Set only when werbungSave is absent. That is also the only case in which the banner task
	 * runs, so the banner callback uses it only after it has been created.
	 */
	private RevMob revmob;
	/**
	 * Quit moment as the date text, a space, then the time text, expected to parse as yyyy-MM-dd
	 * HH:mm (for example 2020-01-15 08:30). Every timer tick reads it.
	 */
	public String aufhoerZeitpunkt;
	public String aufhoerValue;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_erfolge);
        
        String FILENAME = "aufhoerSave";
        // Each line of aufhoerSave is appended without separators. If the file is missing, the
        // IOException is printed and the builder stays empty.
        StringBuilder aufhoerValue = new StringBuilder();
        
        try {
            FileInputStream in = openFileInput(FILENAME);
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            
            String tempvalue;
            while((tempvalue = bufferedReader.readLine())!=null) {
                aufhoerValue.append(tempvalue);
            }
            bufferedReader.close();
         }
         catch (IOException e) {
            e.printStackTrace();
         }
         
        FILENAME = "aufhoerUhrSave";
        // The quit time of day is read the same way, with the same empty result when its file is
        // missing.
        StringBuilder aufhoerUhrValue = new StringBuilder();
        
        try {
           FileInputStream in = openFileInput(FILENAME);
           
           InputStreamReader inputStreamReader = new InputStreamReader(in);
           BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
           
           String tempvalue;
           while((tempvalue = bufferedReader.readLine())!=null) {
              aufhoerUhrValue.append(tempvalue);
           }
           bufferedReader.close();

        }
        catch (IOException e) {
           e.printStackTrace();
        }

        FILENAME = "werbungSave";
        
        // Only the file's existence matters here; its content is never read. When it is absent,
        // the ad SDK is started and the banner request runs off the main thread.
        File file = this.getBaseContext().getFileStreamPath(FILENAME);

        if (!file.exists()) {
    	   this.revmob = RevMob.start(this);  
    	   new showBannerWerbung().execute();
        } 
        
        // If either file was missing, this text no longer matches the parse pattern, so every
        // tick's parse fails and all achievements stay grey. With both files missing, the text is
        // a single space.
        aufhoerZeitpunkt = aufhoerValue + " " + aufhoerUhrValue;
                
        // A zero delay runs the first update on the main thread as soon as the queue reaches it.
        // The runnable then keeps itself going.
        customHandler.postDelayed(updateTimerThread, 0);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.erfolge, menu);
        return true;
    }
    
    public void clickMoreButton(View view) {
        // Stopping the tick before finishing keeps later ticks from touching this activity's views
        // after it leaves.
        customHandler.removeCallbacks(updateTimerThread);
        new showBannerWerbung().cancel(true);
        Intent overviewScreen = new Intent(getApplicationContext(), Erfolge2.class);
        startActivity(overviewScreen);
        finish();
    }
    
    public void clickOverviewButton(View view) {
    	customHandler.removeCallbacks(updateTimerThread);
        new showBannerWerbung().cancel(true);
        Intent overviewScreen = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(overviewScreen);
        finish();
    }
    
    public void clickZahlenButton(View view) {
    	customHandler.removeCallbacks(updateTimerThread);
        new showBannerWerbung().cancel(true);
        Intent zahlenScreen = new Intent(getApplicationContext(), ZahlenActivity.class);
        startActivity(zahlenScreen);
        finish();
    }
    
    public void clickErfolgeButton(View view) {
    	customHandler.removeCallbacks(updateTimerThread);
        new showBannerWerbung().cancel(true);
        Intent erfolgeScreen = new Intent(getApplicationContext(), Erfolge.class);
        startActivity(erfolgeScreen);
        finish();
    }
    
    public void clickEinstellungenButton(View view) {
    	customHandler.removeCallbacks(updateTimerThread);
        new showBannerWerbung().cancel(true);
        Intent einstellungenScreen = new Intent(getApplicationContext(), EinstellungenActivity.class);
        startActivity(einstellungenScreen);
        finish();
    }
    
    public void clickSpecialsButton(View view) {
    	customHandler.removeCallbacks(updateTimerThread);
        new showBannerWerbung().cancel(true);
        Intent specialsScreen = new Intent(getApplicationContext(), Specials.class);
        startActivity(specialsScreen);
        finish();
    }
    
    public void clickFeedbackButton(View view) {
    	customHandler.removeCallbacks(updateTimerThread);
        new showBannerWerbung().cancel(true);
        Intent feedbackScreen = new Intent(getApplicationContext(), Feedback.class);
        startActivity(feedbackScreen);
        finish();
    }

    /**
     * Unlike most handlers, this one does not remove the timer callback itself. The removal in
     * onDestroy, reached after finish, stops the loop.
     */
    public void clickCommunity(View view) {
    	new showBannerWerbung().cancel(true);
        Intent communityScreen = new Intent(getApplicationContext(), Community.class);
        startActivity(communityScreen);
        finish();
    }
    
    public void clickShoutbox(View view) {
    	new showBannerWerbung().cancel(true);
        Intent communityScreen = new Intent(getApplicationContext(), Shoutbox.class);
        startActivity(communityScreen);
        finish();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Any menu item, whatever its id, leads to the settings screen and closes this one.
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
        // Removing the pending tick here ends the self-reposting loop on every exit path,
        // including finish and destruction by the system.
        customHandler.removeCallbacks(updateTimerThread);
    }
    
    /**
     * Recomputes progress from the current clock on every run, so achievements appear without
     * reopening the screen. Nothing is carried between ticks.
     */
    private Runnable updateTimerThread = new Runnable()	{
    	  
        @SuppressLint("SimpleDateFormat")
		public void run(){
       
    	// Both counts stay 0 when parsing fails, which leaves every achievement grey.
    	int tag = 0;
    	int monate = 0;
    	
    	int year = Calendar.getInstance().get(Calendar.YEAR);
    	int month = Calendar.getInstance().get(Calendar.MONTH)+1;
    	int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    	int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    	int minute = Calendar.getInstance().get(Calendar.MINUTE);
    	 
    	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
    	
        try {
        	Date dateOne = df.parse(aufhoerZeitpunkt);
        	// The current moment is rebuilt at minute precision from separate fields without zero
        	// padding, so 9:07 on 5 March 2020 becomes 2020-3-5 9:7. SimpleDateFormat accepts this
        	// because the numeric fields are separated by punctuation.
        	Date dateTwo = df.parse(year+"-"+month+"-"+day+" "+hour+":"+minute);
        	
        	long timeOne = dateOne.getTime();
        	long timeTwo = dateTwo.getTime();
        	long oneDay = 1000 * 60 * 60 * 24;
        	// Integer division counts whole elapsed 24-hour spans and drops the remainder.
        	// Quitting at 2020-01-01 10:00 gives 0 at 2020-01-02 09:59 and 1 at 10:00.
        	long deltaTage = (timeTwo - timeOne) / oneDay;
        	tag = (int) deltaTage;
        	
        	
        	GregorianCalendar cal1 = new GregorianCalendar();
        	GregorianCalendar cal2 = new GregorianCalendar();
        	cal1.setTime(dateOne);
            cal2.setTime(dateTwo);
            // Whole calendar months are counted as follows: start from the month-of-year
            // difference, add 12 per year crossed (the maximum month index 11, plus 1), subtract
            // one, then add it back if the day of month has been reached. For a quit on 2019-11-20
            // and now 2020-02-25: 1-10=-9, +12=3, -1=2, and 25>=20 gives 3.
            int months = cal2.get(Calendar.MONTH) - cal1.get(Calendar.MONTH);
            while (cal1.get(Calendar.YEAR) < cal2.get(Calendar.YEAR)) {
                months = months + cal1.getActualMaximum(Calendar.MONTH) ;
                cal1.add(Calendar.YEAR, 1);
                months = months + 1;
            }
            months = months - 1;
            // Only day numbers are compared, not time of day. For a quit on 2020-01-15 and now
            // 2020-03-10: 2-1=1, 10<15, so 1 month.
            if(cal2.get(Calendar.DAY_OF_MONTH) >= cal1.get(Calendar.DAY_OF_MONTH)) {
            	months = months + 1;
            }
            monate = months;
                    	
		} catch (ParseException e) {
			e.printStackTrace();
		}
        
        // All entries are reset to dim text and grey stars on each tick before the thresholds
        // below re-highlight them. The display therefore follows the current counts even if they
        // drop.
        TextView erfolg1 = (TextView)findViewById(R.id.erfolg1); 
		erfolg1.setAlpha(0.3f);
		TextView erfolg2 = (TextView)findViewById(R.id.erfolg2); 
		erfolg2.setAlpha(0.3f);
		TextView erfolg3 = (TextView)findViewById(R.id.erfolg3); 
		erfolg3.setAlpha(0.3f);
		TextView erfolg4 = (TextView)findViewById(R.id.erfolg4); 
		erfolg4.setAlpha(0.3f);
		TextView erfolg5 = (TextView)findViewById(R.id.erfolg5); 
		erfolg5.setAlpha(0.3f);
		TextView erfolg6 = (TextView)findViewById(R.id.erfolg6); 
		erfolg6.setAlpha(0.3f);
		TextView erfolg7 = (TextView)findViewById(R.id.erfolg7); 
		erfolg7.setAlpha(0.3f);
		TextView erfolg8 = (TextView)findViewById(R.id.erfolg8); 
		erfolg8.setAlpha(0.3f);
		TextView erfolg9 = (TextView)findViewById(R.id.erfolg9); 
		erfolg9.setAlpha(0.3f);
		TextView erfolg10 = (TextView)findViewById(R.id.erfolg10); 
		erfolg10.setAlpha(0.3f);
		TextView erfolg11 = (TextView)findViewById(R.id.erfolg11); 
		erfolg11.setAlpha(0.3f);
		TextView erfolg12 = (TextView)findViewById(R.id.erfolg12); 
		erfolg12.setAlpha(0.3f);
		TextView erfolg13 = (TextView)findViewById(R.id.erfolg13); 
		erfolg13.setAlpha(0.3f);
		TextView erfolg14 = (TextView)findViewById(R.id.erfolg14); 
		erfolg14.setAlpha(0.3f);
		TextView erfolg15 = (TextView)findViewById(R.id.erfolg15); 
		erfolg15.setAlpha(0.3f);
		TextView erfolg16 = (TextView)findViewById(R.id.erfolg16); 
		erfolg16.setAlpha(0.3f);
		TextView erfolg17 = (TextView)findViewById(R.id.erfolg17); 
		erfolg17.setAlpha(0.3f);
		TextView erfolg18 = (TextView)findViewById(R.id.erfolg18); 
		erfolg18.setAlpha(0.3f);
		
		ImageView star1 = (ImageView)findViewById(R.id.star1);
        star1.setImageResource(R.drawable.star_grey);
        ImageView star2 = (ImageView)findViewById(R.id.star2);
        star2.setImageResource(R.drawable.star_grey);
        ImageView star3 = (ImageView)findViewById(R.id.star3);
        star3.setImageResource(R.drawable.star_grey);
        ImageView star4 = (ImageView)findViewById(R.id.star4);
        star4.setImageResource(R.drawable.star_grey);
        ImageView star5 = (ImageView)findViewById(R.id.star5);
        star5.setImageResource(R.drawable.star_grey);
        ImageView star6 = (ImageView)findViewById(R.id.star6);
        star6.setImageResource(R.drawable.star_grey);
        ImageView star7 = (ImageView)findViewById(R.id.star7);
        star7.setImageResource(R.drawable.star_grey);
        ImageView star8 = (ImageView)findViewById(R.id.star8);
        star8.setImageResource(R.drawable.star_grey);
        ImageView star9 = (ImageView)findViewById(R.id.star9);
        star9.setImageResource(R.drawable.star_grey);
        ImageView star10 = (ImageView)findViewById(R.id.star10);
        star10.setImageResource(R.drawable.star_grey);
        ImageView star11 = (ImageView)findViewById(R.id.star11);
        star11.setImageResource(R.drawable.star_grey);
        ImageView star12 = (ImageView)findViewById(R.id.star12);
        star12.setImageResource(R.drawable.star_grey);
        ImageView star13 = (ImageView)findViewById(R.id.star13);
        star13.setImageResource(R.drawable.star_grey);
        ImageView star14 = (ImageView)findViewById(R.id.star14);
        star14.setImageResource(R.drawable.star_grey);
        ImageView star15 = (ImageView)findViewById(R.id.star15);
        star15.setImageResource(R.drawable.star_grey);
        ImageView star16 = (ImageView)findViewById(R.id.star16);
        star16.setImageResource(R.drawable.star_grey);
        ImageView star17 = (ImageView)findViewById(R.id.star17);
        star17.setImageResource(R.drawable.star_grey);
        ImageView star18 = (ImageView)findViewById(R.id.star18);
        star18.setImageResource(R.drawable.star_grey);
        
		// Day milestones are at 1, 2, 5, 7, 14 and 21 whole days. Each check is independent, so 7
		// days lights entries 1 to 4.
		if(tag >= 1) {
			erfolg1.setAlpha(1f);
			star1.setImageResource(R.drawable.star_yellow);
		}
		if(tag >= 2) {
			erfolg2.setAlpha(1f);
			star2.setImageResource(R.drawable.star_yellow);
		}
		if(tag >= 5) {
			erfolg3.setAlpha(1f);
			star3.setImageResource(R.drawable.star_yellow);
		}
		if(tag >= 7) {
			erfolg4.setAlpha(1f);
			star4.setImageResource(R.drawable.star_yellow);
		}
		if(tag >= 14) {
			erfolg5.setAlpha(1f);
			star5.setImageResource(R.drawable.star_yellow);
		}
		if(tag >= 21) {
			erfolg6.setAlpha(1f);
			star6.setImageResource(R.drawable.star_yellow);
		}
		// Month milestones: entries 7 to 18 light at 1 to 12 whole months respectively, so 3
		// months lights entries 7 to 9.
		if(monate >= 1) {
			erfolg7.setAlpha(1f);
			star7.setImageResource(R.drawable.star_yellow);
		}
		if(monate >= 2) {
			erfolg8.setAlpha(1f);
			star8.setImageResource(R.drawable.star_yellow);
		}
		if(monate >= 3) {
			erfolg9.setAlpha(1f);
			star9.setImageResource(R.drawable.star_yellow);
		}
		if(monate >= 4) {
			erfolg10.setAlpha(1f);
			star10.setImageResource(R.drawable.star_yellow);
		}
		if(monate >= 5) {
			erfolg11.setAlpha(1f);
			star11.setImageResource(R.drawable.star_yellow);
		}
		if(monate >= 6) {
			erfolg12.setAlpha(1f);
			star12.setImageResource(R.drawable.star_yellow);
		}
		if(monate >= 7) {
			erfolg13.setAlpha(1f);
			star13.setImageResource(R.drawable.star_yellow);
		}
		if(monate >= 8) {
			erfolg14.setAlpha(1f);
			star14.setImageResource(R.drawable.star_yellow);
		}
		if(monate >= 9) {
			erfolg15.setAlpha(1f);
			star15.setImageResource(R.drawable.star_yellow);
		}
		if(monate >= 10) {
			erfolg16.setAlpha(1f);
			star16.setImageResource(R.drawable.star_yellow);
		}
		if(monate >= 11) {
			erfolg17.setAlpha(1f);
			star17.setImageResource(R.drawable.star_yellow);
		}
		if(monate >= 12) {
			erfolg18.setAlpha(1f);
			star18.setImageResource(R.drawable.star_yellow);
		}
		
		
		// barriereSave is re-read every second, and its lines are joined. Only the exact text 1
		// removes the backErfolge background; other content or a missing file leaves it as it is.
		// Nothing here restores the background once it has been removed.
		String FILENAME = "barriereSave";
        StringBuilder barriereValue = new StringBuilder();
        
        try {
            FileInputStream in = openFileInput(FILENAME);
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            
            String tempvalue;
	        while((tempvalue = bufferedReader.readLine())!=null) {
	        	barriereValue.append(tempvalue);
	        }
	        bufferedReader.close();
        }
        catch (IOException e) {
          e.printStackTrace();
        }
        
        if(String.valueOf(barriereValue).equals("1")) {
			LinearLayout fl = (LinearLayout)findViewById(R.id.backErfolge);
			fl.setBackgroundDrawable(null);
		}
       
      // Re-posting at the end keeps the refresh going at about one-second spacing until
      // removeCallbacks is called.
      customHandler.postDelayed(this, 1000);
      }
    };
    
	/**
	 * Runs postData on a background thread. The Double result is always null and onPostExecute
	 * does nothing, so all UI work goes back through runOnUiThread.
	 */
	private class showBannerWerbung extends AsyncTask<String, Integer, Double>{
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
	    
		public void postData() {
	        HttpClient httpclient = new DefaultHttpClient();
	        HttpPost httppost = new HttpPost("http://banner-host.example/iphone/smokefree/getWerbungBanner.php");
	        try {
	            // Add your data
	            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
	            // The request carries one form field, device=android, and the whole response body
	            // is read as text.
	            nameValuePairs.add(new BasicNameValuePair("device", "android"));
	            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	            // Execute HTTP Post Request
	            HttpResponse response = httpclient.execute(httppost);
	            final String responseText = EntityUtils.toString(response.getEntity());
	            // An empty body means no banner. Protocol and I/O errors are swallowed below with
	            // the same result.
	            if(!responseText.equals("")) {
	            	runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The body is split on five literal asterisks, escaped for the regex.
							// The first part is either the word none or a Base64 image, and the
							// second part is the link target.
							final String[] details = responseText.split("\\*\\*\\*\\*\\*");
							
							// none selects the SDK's own banner, which is appended to
							// back_erfolge.
							if(details[0].equals("none")) {
						            RevMobBanner banner = revmob.createBanner(Erfolge.this);
						            LinearLayout mainLayout = (LinearLayout) findViewById(R.id.back_erfolge);
						            mainLayout.addView(banner);
							} else if(details.length > 1) {
								LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					    		layoutParams2.setMargins(0, 0, 0, 0);
					    		// Full width and a fixed height of 80 raw pixels, since
					    		// LayoutParams heights are pixels. FIT_XY stretches the image to
					    		// fill the button.
					    		layoutParams2.height = 80;
					    		
					    		ImageButton ib = new ImageButton(Erfolge.this);
					    		ib.setScaleType(ImageView.ScaleType.FIT_XY);
					    		ib.setLayoutParams(layoutParams2);
					    		ib.setPadding(0, 0, 0, 0);
					    		
					    		byte[] imageByte;
					    		try {
					    			// Malformed Base64 makes decode throw
					    			// IllegalArgumentException, and the banner is then skipped
					    			// entirely.
					    			imageByte = Base64.decode(details[0], Base64.DEFAULT);
					    		} catch (IllegalArgumentException e) {
					    			return;
					    		}
					    		// decodeByteArray returns null for bytes it cannot decode as an
					    		// image.
					    		Bitmap bm = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
					    		ib.setImageBitmap(bm);
					    		
					    		ib.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// A tap opens the second part as a URI through a browsable
										// ACTION_VIEW intent. Clearing the component and selector
										// leaves the choice of handler to the system.
										Uri uri = Uri.parse(details[1]);
				                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
				                        intent.setComponent(null);
				                        intent.setSelector(null);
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
