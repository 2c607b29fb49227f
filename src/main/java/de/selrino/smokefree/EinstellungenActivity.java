/*
 * Fills a settings screen from small private files (anzahlSave, aufhoerUhrSave, aufhoerSave,
 * kostenSave, barriereSave, motivationsSave) and writes them back from a time picker, a date
 * picker and two toggles, while anzahl and kosten are edited on other activities. checkValues
 * hides the bottom button bar until the four files it checks all exist, so it runs in onCreate and
 * again after each picker save. Three AsyncTask inner classes post to a backend off the UI thread:
 * one fetches an ad banner, the other two add or remove the stored push token, each signed with a
 * hex digest from md5. The banner task uses the revmob field, which onCreate assigns right before
 * starting that task.
 */
package de.selrino.smokefree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.revmob.RevMob;
import com.revmob.ads.banner.RevMobBanner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class EinstellungenActivity extends Activity{

	/**
	 * Current hour and minute captured by showTimePicker; onCreateDialog passes them as the time
	 * dialog's starting value.
	 */
	private int mHour; 
	private int mMinute;

	/**
	 * Shared by the date flow: showDatePicker fills these with today to seed the dialog, and
	 * onDateSet overwrites them with the chosen date; month is zero-based, as Calendar returns it.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Last time chosen in the time dialog, written by onTimeSet together with minute below.
	 */
	private int hour;

	private int minute;

	/**
	 * Ids passed to showDialog and switched on in onCreateDialog; they only need to differ from
	 * each other.
	 */
	static final int TIME_DIALOG_ID = 1;

	static final int DATE_DIALOG_ID = 999;

	/**
	 * Assigned only when no werbungSave file exists; the banner task reads it, which is why
	 * onCreate assigns it before executing that task.
	 */
	private RevMob revmob;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_einstellungen);
		// Runs before the buttons are filled so the button bar's visibility reflects which save
		// files exist at launch.
		checkValues();

		String FILENAME = "anzahlSave";
		StringBuilder anzahlValue = new StringBuilder();
		// A missing file throws FileNotFoundException, an IOException, so the builder stays empty
		// and the button keeps the layout's text.
		try {
			FileInputStream in = openFileInput(FILENAME);
			InputStreamReader inputStreamReader = new InputStreamReader(in);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			String tempvalue;
			while ((tempvalue = bufferedReader.readLine()) != null)
				anzahlValue.append(tempvalue);
			bufferedReader.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		Button anzahlButton = (Button) findViewById(R.id.anzahlButton);
		// The label is only replaced when the file had content; lines are joined without
		// separators, so a multi-line file becomes one string.
		if (!String.valueOf(anzahlValue).equals(""))
		{
			anzahlButton.setText(anzahlValue);
		}

		FILENAME = "aufhoerUhrSave";
		StringBuilder aufhoerUhrValue = new StringBuilder();
		try {
			FileInputStream in = openFileInput(FILENAME);
			InputStreamReader inputStreamReader = new InputStreamReader(in);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			String tempvalue;
			while ((tempvalue = bufferedReader.readLine()) != null)
				aufhoerUhrValue.append(tempvalue);
			bufferedReader.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		Button aufhoerUhrButton = (Button) findViewById(R.id.AufhoerUhrButton);
		if (!String.valueOf(aufhoerUhrValue).equals(""))
		{
			aufhoerUhrButton.setText(aufhoerUhrValue); 
		}
		
		FILENAME = "aufhoerSave";
		StringBuilder aufhoerValue = new StringBuilder();
		try {
			FileInputStream in = openFileInput(FILENAME);
			InputStreamReader inputStreamReader = new InputStreamReader(in);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			String tempvalue;
			while ((tempvalue = bufferedReader.readLine()) != null)
				aufhoerValue.append(tempvalue);
			bufferedReader.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		Button aufhoerButton = (Button) findViewById(R.id.AufhoerButton);
		if (!String.valueOf(aufhoerValue).equals(""))
		{
			aufhoerButton.setText(aufhoerValue); 
		}

		FILENAME = "kostenSave";
		StringBuilder kostenValue = new StringBuilder();
		try {
			FileInputStream in = openFileInput(FILENAME);
			InputStreamReader inputStreamReader = new InputStreamReader(in);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			String tempvalue;
			while ((tempvalue = bufferedReader.readLine()) != null)
				kostenValue.append(tempvalue);
			bufferedReader.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		Button kostenButton = (Button) findViewById(R.id.kostenButton);
		// The symbol comes from the device's default locale, so a stored "5" is shown as "5 €"
		// under a German locale and with "$" under a US one.
		String currency = DecimalFormatSymbols.getInstance().getCurrencySymbol();
		if (!String.valueOf(kostenValue).equals(""))
		{
			kostenButton.setText(kostenValue+ " " +currency); 
		}

		FILENAME = "barriereSave";

		StringBuilder barriereValue = new StringBuilder();
		try {
			FileInputStream in = openFileInput(FILENAME);
			InputStreamReader inputStreamReader = new InputStreamReader(in);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			String tempvalue;
			while ((tempvalue = bufferedReader.readLine()) != null)
				barriereValue.append(tempvalue);
			bufferedReader.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		ToggleButton bButton = (ToggleButton) findViewById(R.id.barriereButton);
		// Only the exact string "1" enables the black-and-white styling; a missing or empty file
		// leaves the toggle off.
		if (String.valueOf(barriereValue).equals("1"))
		{
			// Turn On
			bButton.setChecked(true);

			checkAndSetBarriereFrei();
		}
		else
		{
			// Turn Off
			bButton.setChecked(false);
		}

		FILENAME = "motivationsSave";

		StringBuilder motivationsValue = new StringBuilder();
		try {
			FileInputStream in = openFileInput(FILENAME);
			InputStreamReader inputStreamReader = new InputStreamReader(in);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			String tempvalue;
			while ((tempvalue = bufferedReader.readLine()) != null)
				motivationsValue.append(tempvalue);
			bufferedReader.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		ToggleButton mButton = (ToggleButton) findViewById(R.id.motivatonButton);
		// Unlike barriereSave the default is on: anything but exactly "0", including a missing
		// file, checks the toggle.
		if (String.valueOf(motivationsValue).equals("0"))
		{
			// Turn Off
			mButton.setChecked(false);
		}
		else
		{
			// Turn On
			mButton.setChecked(true);
			// Executing here means the token is posted again every time the screen opens with
			// motivation on.
			new addPushMotivation().execute();
		}
		
		// Werbung nur anzeigen, wenn keine werbungSave-Datei existiert
		FILENAME = "werbungSave";
		// getFileStreamPath only builds the path; the file's existence, not its content, decides
		// whether ads load.
		File file = getBaseContext().getFileStreamPath(FILENAME);
		if (!file.exists()) {
			// Must precede the task: the banner runnable calls revmob.createBanner when the server
			// answers "none".
			revmob = RevMob.start(this);
			new showBannerWerbung().execute();
		}

	}

	/**
	 * Bound from the layout; seeds the dialog with the current time and leaves building it to
	 * onCreateDialog.
	 */
	public void showTimePicker(View view)
	{
		// Process to get Current Time
		final Calendar c = Calendar.getInstance();

		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);

		// The managed-dialog API creates each id's dialog once and reuses it afterwards, so these
		// seed values take effect on its first show.
		showDialog(TIME_DIALOG_ID);
	}

	/**
	 * Same pattern as showTimePicker for the quit date; year, month and day are later replaced by
	 * the user's choice.
	 */
	public void showDatePicker(View view)
	{
		// Process to get Current Date
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		// Show the date picker dialog
		showDialog(DATE_DIALOG_ID);
	}


	/**
	 * Normalises the picked time, shows it on AufhoerUhrButton, stores it in aufhoerUhrSave and
	 * rechecks the button bar.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener =
			new TimePickerDialog.OnTimeSetListener() {
				@SuppressLint("SimpleDateFormat")
				public void onTimeSet(TimePicker view, int hourOfDay, int min) {
					hour   = hourOfDay;
					minute = min;
					System.out.println(hour+":"+minute);
					SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
					// Built without padding and normalised by the parse/format round trip: 9 and 5
					// give "9:5", which parses and formats as "09:05".
					String tempZeit = hour+":"+minute;
					Button tempButton = (Button) findViewById(R.id.AufhoerUhrButton);
					Date date;
					try {
						date = sdf1.parse(tempZeit);
						tempButton.setText(sdf1.format(date));
						// save
						String FILENAME = "aufhoerUhrSave";
						String string = sdf1.format(date);
						try {
							// MODE_PRIVATE replaces any earlier content, so the file holds only
							// the latest time.
							FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
							fos.write(string.getBytes());
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// This save may complete the set of four files, so the button bar can
						// appear now.
						checkValues();

					} catch (ParseException e) {
						e.printStackTrace();
					}

				}
			};


	/**
	 * Mirrors the time listener for the quit date, saving into aufhoerSave.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener 
	= new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		@SuppressLint("SimpleDateFormat")
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			// Show selected date 

			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			// month is zero-based, hence the +1: selectedMonth 2 and selectedDay 7 build "-3-7"
			// after the year, and the round trip through yyyy-MM-dd stores "-03-07".
			String tempDatum = year+ "-" +(month + 1)+ "-" +day;
			Date date;
			try {
				date = sdf1.parse(tempDatum);
				Button tempButton = (Button) findViewById(R.id.AufhoerButton);
				tempButton.setText(sdf1.format(date));
				// save
				String FILENAME = "aufhoerSave";
				String string = sdf1.format(date);
				try {
					FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
					fos.write(string.getBytes());
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				checkValues();

			} catch (ParseException e) {
				e.printStackTrace();
			}

			
			
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case TIME_DIALOG_ID:
			// false selects the 12-hour AM/PM layout in the time dialog.
			return new TimePickerDialog(this,
					mTimeSetListener, mHour, mMinute, false);
		case DATE_DIALOG_ID:
			DatePickerDialog temp = new DatePickerDialog(this, 
					datePickerListener, 
					year, month,day);

			// Caps the choosable date at now, so the picker offers no future day.
			temp.getDatePicker().setMaxDate(new Date().getTime());
			return temp;
		}
		// Unknown ids produce no dialog.
		return null;

	}


	/**
	 * Starts the picker without finishing this activity, so back returns here, unlike the
	 * navigation handlers further down.
	 */
	public void clickAnzahlButton (View view)
	{
		new showBannerWerbung().cancel(true);
		Intent anzahlScreen = new Intent(getApplicationContext(),AnzahlPicker.class);
		startActivity(anzahlScreen);
	}

	public void clickKostenButton (View view)
	{
		new showBannerWerbung().cancel(true);
		Intent kostenScreen = new Intent(getApplicationContext(),KostenPicker.class);
		startActivity(kostenScreen);

	}

	/**
	 * Rereads barriereSave instead of trusting the toggle, so it only restyles when "1" was
	 * stored; it removes the screen background and paints the four value buttons black with white
	 * text. There is no reverse path here: clickBarriere relaunches the activity to undo it.
	 */
	public void checkAndSetBarriereFrei()
	{
		String FILENAME = "barriereSave";
		StringBuilder barriereValue = new StringBuilder();
		try {
			FileInputStream in = openFileInput(FILENAME);
			InputStreamReader inputStreamReader = new InputStreamReader(in);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			String tempvalue;
			while ((tempvalue = bufferedReader.readLine()) != null)
				barriereValue.append(tempvalue);
			bufferedReader.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		if (String.valueOf(barriereValue).equals("1"))
		{
			// Turn On
			LinearLayout we = (LinearLayout) findViewById(R.id.backSettings);
			we.setBackgroundDrawable(null);

			Button ks = (Button) findViewById(R.id.AufhoerButton);
			ks.setBackgroundColor(getResources().getColor(android.R.color.black));
			ks.setTextColor(getResources().getColor(android.R.color.white));


			ks = (Button) findViewById(R.id.AufhoerUhrButton);
			ks.setBackgroundColor(getResources().getColor(android.R.color.black));
			ks.setTextColor(getResources().getColor(android.R.color.white));

			ks = (Button) findViewById(R.id.kostenButton);
			ks.setBackgroundColor(getResources().getColor(android.R.color.black));
			ks.setTextColor(getResources().getColor(android.R.color.white));

			ks = (Button) findViewById(R.id.anzahlButton);
			ks.setBackgroundColor(getResources().getColor(android.R.color.black));
			ks.setTextColor(getResources().getColor(android.R.color.white));

		}
	}

	/**
	 * Sets gotoEinstellungen to 1 if any of aufhoerSave, kostenSave, anzahlSave or aufhoerUhrSave
	 * is missing; barriereSave and motivationsSave do not count, and an existing but empty file
	 * still counts as present.
	 */
	public void checkValues()
	{
		int gotoEinstellungen = 0;
		String FILENAME = "aufhoerSave";

		File file = getBaseContext().getFileStreamPath(FILENAME);
		if (!file.exists()) {gotoEinstellungen = 1;}

		FILENAME = "kostenSave";
		file = getBaseContext().getFileStreamPath(FILENAME);
		if(!file.exists()){gotoEinstellungen = 1;}

		FILENAME = "anzahlSave";
		file = getBaseContext().getFileStreamPath(FILENAME);
		if(!file.exists()){gotoEinstellungen = 1;}

		FILENAME = "aufhoerUhrSave";
		file = getBaseContext().getFileStreamPath(FILENAME);
		if(!file.exists()){gotoEinstellungen = 1;}

		LinearLayout buttonleiste = (LinearLayout) findViewById(R.id.ButtonleisteEinstellungen);
		if(gotoEinstellungen == 1)buttonleiste.setVisibility(View.GONE);
		else buttonleiste.setVisibility(1);
	}

	/**
	 * Persists the toggle as "1" or "0"; turning on restyles in place, turning off starts a fresh
	 * instance, whose newly inflated layout has the original colors.
	 */
	public void clickBarriere(View view)
	{
		String FILENAME = "barriereSave";
		ToggleButton barriereB = (ToggleButton) findViewById(R.id.barriereButton);
		String status;

		if (barriereB.isChecked())
		{
			status = "1";
		}
		else
		{
			status = "0";
		}
		try {
			FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
			fos.write(status.getBytes());
			fos.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// status is always "0" or "1" here, so exactly one branch runs.
		if(status.equals("0"))
		{
			new showBannerWerbung().cancel(true);
			Intent einstellungenScreen = new Intent(getApplicationContext(),EinstellungenActivity.class);
			startActivity(einstellungenScreen);
			// Finishing after startActivity keeps the restyled instance off the back stack.
			finish();
		}
		else if(status.equals("1"))
		{
			checkAndSetBarriereFrei();
		}
	}


	/**
	 * Persists the motivation toggle and starts the matching backend task; the request's outcome
	 * is only printed, so the toggle shows the stored choice even if the request fails.
	 */
	public void clickMotivation(View view)
	{
		String FILENAME = "motivationsSave";
		ToggleButton motiB = (ToggleButton) findViewById(R.id.motivatonButton);
		String status;

		if (motiB.isChecked())
		{
			status = "1";
		}
		else
		{
			status = "0";
		}
		try {
			FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
			fos.write(status.getBytes());
			fos.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		if(status.equals("0"))
		{
			// remove Motivation
			new delPushMotivation().execute();
		}
		else if(status.equals("1"))
		{
			// add Motivation
			new addPushMotivation().execute();
		}
	}

	/**
	 * Returns the lowercase hex MD5 of input, hashing its ISO-8859-1 bytes, so characters above
	 * U+00FF become '?' before hashing.
	 */
	public static String md5(final String input) {
		String md5 = null;

		try {

			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			byte[] bytes  = digest.digest(input.getBytes("ISO-8859-1"));



			// Create Hex String
			StringBuilder hexString = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				// Masking turns a negative byte such as -1 into 255, giving "ff" rather than a
				// sign-extended value.
				int i = b & 0xFF;    // unsigned
				// toHexString drops leading zeros, so 0x0A alone would be "a"; padding keeps every
				// byte at two characters and the 16-byte digest at 32.
				if (i < 0x10) {      // pad with leading zero
					hexString.append('0');
				}
				hexString.append(Integer.toHexString(i));
			}
			md5 = hexString.toString();

		} catch(NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch(UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
		return md5;
	}

	/**
	 * This and the navigation handlers after it start their screen and finish this one, so back
	 * does not return to settings.
	 */
	public void clickOverviewButton(View view)
	{
		new showBannerWerbung().cancel(true);
		Intent overviewScreen = new Intent(getApplicationContext(),MainActivity.class);
		startActivity(overviewScreen);
		finish();
	}

	public void clickZahlenButton (View view)
	{
		new showBannerWerbung().cancel(true);
		Intent zahlenScreen = new Intent(getApplicationContext(),ZahlenActivity.class);
		startActivity(zahlenScreen);
		finish();
	}
	
	public void clickErfolgeButton (View view)
	{
		new showBannerWerbung().cancel(true);
		Intent erfolgeScreen = new Intent(getApplicationContext(),Erfolge.class);
		startActivity(erfolgeScreen);
		finish();
	}

	/**
	 * Relaunches this same activity, which rereads every save file in onCreate.
	 */
	public void clickEinstellungenButton(View view)
	{
		new showBannerWerbung().cancel(true);
		Intent einstellungenScreen = new Intent(getApplicationContext(),EinstellungenActivity.class);
		startActivity(einstellungenScreen);
		finish();
	}
	public void clickSpecialsButton(View view)
	{
		new showBannerWerbung().cancel(true);
		Intent specialsScreen = new Intent(getApplicationContext(),Specials.class);
		startActivity(specialsScreen);
		finish();
	}
	public void clickFeedbackButton(View view)
	{
		new showBannerWerbung().cancel(true);
		Intent feedbackScreen = new Intent(getApplicationContext(),Feedback.class);
		startActivity(feedbackScreen);
		finish();
	}

	public void clickCommunity (View view)
	{
		new showBannerWerbung().cancel(true);
		Intent communityScreen = new Intent(getApplicationContext(),Community.class);
		startActivity(communityScreen);
		finish();
	}


	public void clickShoutbox (View view)
	{
		new showBannerWerbung().cancel(true);
		Intent communityScreen = new Intent(getApplicationContext(),Shoutbox.class);
		startActivity(communityScreen);
		finish();
	}
	
	//// Werbebanner
	
	private class showBannerWerbung extends AsyncTask<String, Integer, Double>{

		
		/**
		 * Runs the request on the worker thread; the Double result is always null and
		 * onPostExecute ignores it.
		 */
		@Override
		protected Double doInBackground(String... params) {
			postData();
			return null;
		}
		
		
		@Override
		protected void onProgressUpdate(Integer... values) {

		}


		@Override
		protected void onPostExecute(Double result) {
		}


		/**
		 * Posts device=android and reads the whole reply as a string; protocol and I/O errors are
		 * swallowed, leaving the screen without a banner. Views are touched only inside
		 * runOnUiThread because this method runs on the worker thread.
		 */
		public void postData() {
			// Create a new HttpClient and Post Header  
			HttpClient httpclient = new DefaultHttpClient();  
			HttpPost httppost = new HttpPost("http://backend.example/iphone/smokefree/getWerbungBanner.php");  

			try {
				// Add your data  
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);  
				nameValuePairs.add(new BasicNameValuePair("device","android"));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				// Execute HTTP Post Request  
				HttpResponse response = httpclient.execute(httppost);  
				final String responseText = EntityUtils.toString(response.getEntity());


				if (!responseText.equals("")) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Antwort: Base64-Bild und Ziel-URL, getrennt durch "*****"
							String[] details = responseText.split("\\*\\*\\*\\*\\*");
							
							// A reply of "none" selects the SDK banner; otherwise the first part
							// is a Base64 image and the second the link target, and a reply
							// without the separator adds nothing.
							if(details[0].equals("none"))
							{
								RevMobBanner banner = revmob.createBanner(EinstellungenActivity.this);
								LinearLayout mainLayout = (LinearLayout) findViewById(R.id.backSettings);
								mainLayout.addView(banner);
							}
							else if(details.length > 1)
							{
								LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT,  // width
										LinearLayout.LayoutParams.WRAP_CONTENT
										);
								layoutParams2.setMargins(0, 0, 0, 0); // left, top, right, bottom
								// The height is in raw pixels, so the banner is 80 px tall
								// regardless of screen density; FIT_XY then stretches the image to
								// full width and that height.
								layoutParams2.height = 80;


								ImageButton ib = new ImageButton(EinstellungenActivity.this);
								ib.setScaleType(ImageView.ScaleType.FIT_XY);
								ib.setLayoutParams(layoutParams2);
								ib.setPadding(0,0,0,0);
								byte[] imageByte;
								try {
									// Malformed Base64 abandons the banner rather than adding an
									// empty button.
									imageByte = Base64.decode(details[0], Base64.DEFAULT);
								} catch (IllegalArgumentException e) {
									return;
								}

								// decodeByteArray returns null for bytes that are not an image;
								// the button is then still added, with no picture.
								Bitmap bm = BitmapFactory.decodeByteArray(imageByte,0,imageByte.length);

								ib.setImageBitmap(bm);

								ib.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										if (details.length < 2) {
											return;
										}
										// trim removes surrounding whitespace, such as a line
										// break after the link.
										Uri uri = Uri.parse(details[1].trim());
										Intent intent = new Intent(Intent.ACTION_VIEW,uri);
										intent.addCategory(Intent.CATEGORY_BROWSABLE);
										// Clearing component and selector leaves only action,
										// category and data, so the system resolves the link like
										// any browsable link.
										intent.setComponent(null);
										intent.setSelector(null);
										try {
											startActivity(intent);
										} catch (android.content.ActivityNotFoundException e) {
											e.printStackTrace();
										}
									}
								});

								LinearLayout mainLayout = (LinearLayout) findViewById(R.id.backSettings);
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
	
	
	// Push Motivation löschen
	private class delPushMotivation extends AsyncTask<String, Integer, Double>{

		/**
		 * Runs postData on the worker thread; the return value is unused.
		 */
		@Override
		protected Double doInBackground(String... params) {
			try {
				postData();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}


		@Override
		protected void onPostExecute(Double result) {

		}


		/**
		 * Reads the push token from pushSave and posts it with a signature to the removal endpoint
		 * only if it is non-empty; a missing file leaves the token empty, so nothing is sent.
		 */
		public void postData() throws ParseException {

			String FILENAME = "pushSave";
			StringBuilder pushValue = new StringBuilder();
			try {
				FileInputStream in = openFileInput(FILENAME);
				InputStreamReader inputStreamReader = new InputStreamReader(in);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String tempvalue;
				while ((tempvalue = bufferedReader.readLine()) != null)
					pushValue.append(tempvalue);
				bufferedReader.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
			String token = String.valueOf(pushValue);
			// Erste Stelle vom Token
			if (!token.equals("")) {
				// The signature is the MD5 hex of a fixed prefix, the token's first character and
				// a fixed suffix; substring(0,1) cannot fail because the empty token was excluded
				// above.
				String securekey = "SECURE_KEY_PREFIX"+token.substring(0,1)+"SECURE_KEY_SUFFIX";
				securekey  = md5(securekey);



				// Create a new HttpClient and Post Header  
				HttpClient httpclient = new DefaultHttpClient();  
				HttpPost httppost = new HttpPost("http://backend.example/iphone/smokefree/delPushMotivation.php");  

				try {
					// Add your data  
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);  
					nameValuePairs.add(new BasicNameValuePair("device","android"));
					nameValuePairs.add(new BasicNameValuePair("secure",securekey));
					nameValuePairs.add(new BasicNameValuePair("token",token));

					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					// Execute HTTP Post Request  
					HttpResponse response = httpclient.execute(httppost);  
					String responseText = EntityUtils.toString(response.getEntity());


					// The reply is only logged; nothing on screen or on disk changes either way.
					if (!responseText.equals("")) {
						// success
						System.out.println("ergebnis_moti:"+responseText);
					}
					else {
						System.out.println("ergebnis_moti:fehler");
					}

				} catch (ClientProtocolException e) {

				} catch (IOException e) {

				}  

			}
		}
	}
	
	
	// Push Motivation hinzufügen
	private class addPushMotivation extends AsyncTask<String, Integer, Double>{

		@Override
		protected Double doInBackground(String... params) {
			try {
				postData();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}


		@Override
		protected void onPostExecute(Double result) {

		}


		/**
		 * Same flow as the removal task, plus a land field, posted to the add endpoint.
		 */
		public void postData() throws ParseException {

			String FILENAME = "pushSave";
			StringBuilder pushValue = new StringBuilder();
			try {
				FileInputStream in = openFileInput(FILENAME);
				InputStreamReader inputStreamReader = new InputStreamReader(in);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String tempvalue;
				while ((tempvalue = bufferedReader.readLine()) != null)
					pushValue.append(tempvalue);
				bufferedReader.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
			String token = String.valueOf(pushValue);
			// Erste Stelle vom Token
			if (!token.equals("")) {
				String securekey = "SECURE_KEY_PREFIX"+token.substring(0,1)+"SECURE_KEY_SUFFIX";
				securekey  = md5(securekey);
				// Sprache des Geräts als land mitsenden
				String land = Locale.getDefault().getLanguage();
				// Only de, en and fr pass; a device set to Spanish reports "es" and is sent as
				// "en".
				if(!land.toLowerCase().equals("de") && !land.toLowerCase().equals("en") && !land.toLowerCase().equals("fr"))
				{
					land = "en";
				}

				System.out.println("land:"+land);
				// Create a new HttpClient and Post Header  
				HttpClient httpclient = new DefaultHttpClient();  
				HttpPost httppost = new HttpPost("http://backend.example/iphone/smokefree/addPushMotivation.php");  

				try {
					// Add your data  
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);  
					nameValuePairs.add(new BasicNameValuePair("device","android"));
					nameValuePairs.add(new BasicNameValuePair("secure",securekey));
					nameValuePairs.add(new BasicNameValuePair("token",token));
					// Lowercased when sent, matching the lowercase comparison above.
					nameValuePairs.add(new BasicNameValuePair("land",land.toLowerCase()));

					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					// Execute HTTP Post Request  
					HttpResponse response = httpclient.execute(httppost);  
					String responseText = EntityUtils.toString(response.getEntity());


					if (!responseText.equals("")) {
						// success
						System.out.println("ergebnis_moti:"+responseText);
					}
					else {
						System.out.println("ergebnis_moti:fehler");
					}

				} catch (ClientProtocolException e) {

				} catch (IOException e) {

				}  

			}
		}
	}
}
