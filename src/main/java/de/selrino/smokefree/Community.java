/*
 * Runs the community screen. It lists server messages, lets the user edit a profile and write new
 * messages, and links to the app's other screens. onCreate reads the one-line private file
 * "writeSave". It then may reopen the profile dialog or jump to a message detail, may start an ad
 * banner, and starts a background task that fetches all messages and adds one row per message to
 * the layout. The profile and write dialogs copy their inputs into instance fields and then start
 * AsyncTasks that read those fields and other small private files (name, photo, push token,
 * profile id) and post them as forms. Each request carries an MD5 of a fixed string. Navigation
 * methods start another activity and finish this one.
 */
package de.selrino.smokefree;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

public class Community extends Activity {
	
	String [] responseArray = new String[100];
	LinearLayout mainLayout;
	/**
	 * Starts with room for 100 buttons, but getCommunityMessages replaces it with an array sized
	 * to the number of messages received.
	 */
	ImageButton[] tempimage = new ImageButton[100];
	/**
	 * Dialog of writeText. writeNewMessage reads the checkbox from it and shows or hides its views
	 * after the send listener has dismissed it.
	 */
	Dialog dialog;
	/**
	 * Profile dialog of createProfile. saveProfile reads it from the background thread to reveal
	 * the name-taken label or to dismiss it.
	 */
	Dialog pedialog;
	/**
	 * Click listeners set these on the UI thread just before they start a task, and the task reads
	 * them in doInBackground. They act as the hand-off between the two threads.
	 */
	String name,text,foto,responseText,pefoto,pename,petext;
	/**
	 * Holds the most recently decoded bitmap. Several dialogs and the message loop all write it.
	 */
	Bitmap bm;
	/**
	 * Must be assigned before the task runs, because getCommunityMessages.postData checks
	 * getMessageTask.isCancelled().
	 */
	AsyncTask getMessageTask;
	private RevMob revmob;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community);
			
		// "writeSave" holds a one-value flag. "1" means the user left the profile dialog to upload
		// a photo, so the dialog is reopened. "2" opens the message detail. A missing file only
		// logs an IOException and leaves the builder empty, so neither branch runs.
		String FILENAME = "writeSave";
		StringBuilder writeValue = new StringBuilder();
        try 
        {
            FileInputStream in = openFileInput(FILENAME);
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            for (;;) 
            {
            	String tempvalue = bufferedReader.readLine();
            	if (tempvalue == null) break;
                writeValue.append(tempvalue);
            }
            bufferedReader.close();
        } 
        catch (IOException e) 
        {
            e.printStackTrace();
        }
    	
		// Lines are joined without separators, so a file holding "1" followed by a newline still
		// compares equal to "1".
		if(String.valueOf(writeValue).equals("1"))
		{

    		FILENAME = "writeSave";
    		try 
    		{
    			 // The flag is reset to "0" before the dialog opens, so a later onCreate does not
    			 // reopen it again.
    			 FileOutputStream fos = openFileOutput(FILENAME,  MODE_PRIVATE);
    			 fos.write("0".getBytes());
    			 fos.close();
    		}
    		catch (IOException e) 
    		{
    			e.printStackTrace();
    		}
			createProfile(null);
		}
    		else if(String.valueOf(writeValue).equals("2"))
    		{
    			// A null id keeps whatever id "detailSave" already holds for the detail screen.
    			openMessage(null);
    		}
        
		
        // Whether "werbungSave" exists decides the mode. If it is absent, the ad banner is loaded
        // here, and createProfile and writeText show only the vollversionwarnung message.
        FILENAME = "werbungSave";
        File file = getBaseContext().getFileStreamPath(FILENAME);
        if(!file.exists()) 
        {
        	// revmob is set before the banner task starts, because that task's UI runnable calls
        	// revmob.createBanner.
        	revmob = RevMob.start(this);
        	new showBannerWerbung().execute();
        }
        
		// The task is kept in the field rather than a local so its own postData can ask whether it
		// was cancelled.
		getMessageTask = new getCommunityMessages();
		((getCommunityMessages) getMessageTask).execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.community, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			// The settings menu item goes through the same navigation as the settings button,
			// which also finishes this activity.
			clickEinstellungenButton(null);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Hashes the string's ISO-8859-1 bytes (characters that have no Latin-1 byte are replaced) and
	 * returns 32 lowercase hex digits. Each byte is masked to 0..255 and padded to two digits. For
	 * example, byte 0x0A gives "0a" and byte -1 gives 255, which is "ff".
	 */
	public static String md5(final String s) 
	{
	    try {
	        // Create MD5 Hash
	        byte[] bytesOfMessage;
			bytesOfMessage = s.getBytes("ISO-8859-1");
	        MessageDigest digest = MessageDigest.getInstance("MD5");
	        byte[] thedigest = digest.digest(bytesOfMessage);

	        // Create Hex String
	        StringBuilder sb = new StringBuilder(2*thedigest.length);
	        for(byte b : thedigest)
	        {
	        	int i = (b & 0xFF);
	            if (i < 0x10) sb.append('0');
	            sb.append(Integer.toHexString(i));
	        }
	        return sb.toString();
	    }
	    catch (NoSuchAlgorithmException e) 
	    {
	        throw new RuntimeException("Huh, MD5 should be supported?", e);
	    }
	    catch (UnsupportedEncodingException e) 
	    {
	        throw new RuntimeException("Huh, UTF-8 should be supported?", e);
	    }
	}
	
	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment 
	{
		public PlaceholderFragment() 
		{
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
		{
			// attachToRoot is false because the fragment framework attaches the returned view
			// itself.
			View rootView = inflater.inflate(R.layout.fragment_community, container, false);
			return rootView;
		}
	}

	/**
	 * Without "werbungSave" this only shows a warning. Otherwise it builds the profile dialog,
	 * prefilled from the "nameSave", "uebermich" and "fotoSave" files, and wires its save, photo
	 * and close buttons.
	 */
	public void createProfile(View view)
	{
		String FILENAME = "werbungSave";
	    File file = getBaseContext().getFileStreamPath(FILENAME);
	    if(!file.exists()) 
	    {
	    	AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
	    	builder1.setMessage(getResources().getString(R.string.vollversionwarnung));
	    	builder1.setPositiveButton("OK", null);
	    	AlertDialog alert11 = builder1.create();
	    	alert11.show();
	    }
	    else
	    {    
	    	pedialog = new Dialog(this);
	    	pedialog.setContentView(R.layout.activity_profileinrichten);
	    	pedialog.setTitle(R.string.app_name);
	    	
	    	pedialog.setCancelable(true);
	    	
	    	TextView vergebentv = (TextView)pedialog.findViewById(R.id.vergebentv);
	    	// Hidden until saveProfile gets the answer "name" from the server.
	    	vergebentv.setVisibility(View.INVISIBLE);
	    	
	    	// Each file read below falls back to an empty value when the file is missing; the
	    	// IOException is only logged.
	    	FILENAME = "nameSave";
			StringBuilder nameValue = new StringBuilder();
	        try 
	        {
	            FileInputStream in = openFileInput(FILENAME);
	            InputStreamReader inputStreamReader = new InputStreamReader(in);
	            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
	            for (;;) 
	            {
	            	String tempvalue = bufferedReader.readLine();
	            	if (tempvalue == null) break;
	                nameValue.append(tempvalue);
	            }
	            bufferedReader.close();
	        } 
	        catch (IOException e) 
	        {
	            e.printStackTrace();
	        }
	        
	        FILENAME = "uebermich";
			StringBuilder uebermich = new StringBuilder();
	        try 
	        {
	            FileInputStream in = openFileInput(FILENAME);
	            InputStreamReader inputStreamReader = new InputStreamReader(in);
	            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
	            for (;;) 
	            {
	            	String tempvalue = bufferedReader.readLine();
	            	if (tempvalue == null) break;
	                uebermich.append(tempvalue);
	            }
	            bufferedReader.close();
	        } 
	        catch (IOException e) 
	        {
	            e.printStackTrace();
	        }
	        
	        EditText michview = (EditText)pedialog.findViewById(R.id.peuebermich);
			michview.setText(uebermich);
	        
	        TextView nameView = (TextView)pedialog.findViewById(R.id.pename);
	        nameView.setText(nameValue);
	        
	        FILENAME = "fotoSave";
			StringBuilder fotoValue = new StringBuilder();
	        try 
	        {
	            FileInputStream in = openFileInput(FILENAME);
	            InputStreamReader inputStreamReader = new InputStreamReader(in);
	            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
	            for (;;) 
	            {
	            	String tempvalue = bufferedReader.readLine();
	            	if (tempvalue == null) break;
	                fotoValue.append(tempvalue);
	            }
	            bufferedReader.close();
	        } 
	        catch (IOException e) 
	        {
	            e.printStackTrace();
	        }
	        
	        // "fotoSave" holds a Base64-encoded image. An empty value keeps the layout's default
	        // picture.
	        if(!String.valueOf(fotoValue).equals(""))
	        {
	        	ImageButton userpicview = (ImageButton)pedialog.findViewById(R.id.userpicsetupprofile);
	        
	        	userpicview.setScaleType(ImageView.ScaleType.FIT_XY);
		        
				byte[] byteArray;
				byteArray=Base64.decode(String.valueOf(fotoValue), Base64.DEFAULT);
				BitmapFactory.Options options=new BitmapFactory.Options();
				// inSampleSize 8 decodes at one eighth of each side. An 800x600 photo becomes
				// 100x75, which keeps the dialog thumbnail small in memory.
				options.inSampleSize = 8;
				bm = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length,options);
			     
				userpicview.setImageBitmap(bm);
	        }
	        
	        Button button2 = (Button)pedialog.findViewById(R.id.pesavebutton);
	        button2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{					
					// The values are copied into pename and petext because the saveProfile task
					// reads those fields, not the views.
					TextView nameView = (TextView)pedialog.findViewById(R.id.pename);
					pename = nameView.getText().toString();
					
					AutoCompleteTextView textView = (AutoCompleteTextView)pedialog.findViewById(R.id.peuebermich);
					petext = textView.getText().toString();
					
					//Write Values to file
					String FILENAME = "nameSave";
					try 
					{
						 FileOutputStream fos = openFileOutput(FILENAME,  MODE_PRIVATE);
						 fos.write(pename.getBytes());
						 fos.close();
					}
					catch (IOException e) 
					{
						e.printStackTrace();
					}
					
					FILENAME = "uebermich";
					try 
					{
						 FileOutputStream fos = openFileOutput(FILENAME,  MODE_PRIVATE);
						 fos.write(petext.getBytes());
						 fos.close();
					}
					catch (IOException e) 
					{
						e.printStackTrace();
					}
					
					//Get foto
					FILENAME = "fotoSave";
						StringBuilder fotoValue = new StringBuilder();
				        try 
				        {
				            FileInputStream in = openFileInput(FILENAME);
				            InputStreamReader inputStreamReader = new InputStreamReader(in);
				            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				            for (;;) 
				            {
				            	String tempvalue = bufferedReader.readLine();
				            	if (tempvalue == null) break;
				                fotoValue.append(tempvalue);
				            }
				            bufferedReader.close();
				        } 
				        catch (IOException e) 
				        {
				            e.printStackTrace();
				        }
					// pefoto is reset to "" each time, so an absent photo sends an empty field
					// instead of an earlier value.
					pefoto = "";
					if(!String.valueOf(fotoValue).equals(""))
					{
						pefoto = String.valueOf(fotoValue);
					}
					
					// An empty name sends nothing. saveProfile needs at least one character
					// because it hashes pename.substring(0,1).
					if(!pename.equals(""))
					{				
						new saveProfile().execute();
					}
					
				}
			});
	        
	        ImageButton button3 = (ImageButton)pedialog.findViewById(R.id.userpicsetupprofile);
	        // Tapping the picture closes the dialog without saving. It then sets "writeSave" to
	        // "1" so that the next onCreate of this activity reopens the profile dialog, and moves
	        // to the upload screen.
	        button3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{					
					pedialog.dismiss();
					
					String FILENAME = "writeSave";
					try 
					{
						 FileOutputStream fos = openFileOutput(FILENAME,  MODE_PRIVATE);
						 fos.write("1".getBytes());
						 fos.close();
					}
					catch (IOException e) 
					{
						e.printStackTrace();
					}
					
					showUploadFoto();
				}
			});
			
	        pedialog.show();
	        
			// The close button only dismisses the dialog; nothing typed there is stored.
			Button button4 = (Button)pedialog.findViewById(R.id.closeProfile);
			button4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{
					pedialog.dismiss();
				}
			});
	    }
	}
	
	/**
	 * Opens the message-writing dialog. If "werbungSave" is absent it only warns. If no "profilid"
	 * file exists yet, it opens the profile dialog instead, because a message is sent together
	 * with that profile id.
	 */
	public void writeText(View view)
	{
		String FILENAME = "werbungSave";
	    File file = getBaseContext().getFileStreamPath(FILENAME);
	    if(!file.exists()) 
	    {
	    	AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
	    	builder1.setMessage(getResources().getString(R.string.vollversionwarnung));
	    	builder1.setPositiveButton("OK", null);
	    	AlertDialog alert11 = builder1.create();
	    	alert11.show();
	    }
	    else
	    {
		    
		    FILENAME = "profilid";
			File file2 = getBaseContext().getFileStreamPath(FILENAME);
			
			if(!file2.exists())
			{
				createProfile(null);
			}
			else
			{	    
				dialog = new Dialog(this);
			    
			    dialog.setContentView(R.layout.activity_writetext);
			    dialog.setTitle(R.string.app_name);
			    
			    dialog.setCancelable(true);
			    
			    //Get Name
			    FILENAME = "nameSave";
				StringBuilder nameValue = new StringBuilder();
		        try 
		        {
		            FileInputStream in = openFileInput(FILENAME);
		            InputStreamReader inputStreamReader = new InputStreamReader(in);
		            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		            for (;;) 
		            {
		            	String tempvalue = bufferedReader.readLine();
		            	if (tempvalue == null) break;
		                nameValue.append(tempvalue);
		            }
		            bufferedReader.close();
		        } 
		        catch (IOException e) 
		        {
		            e.printStackTrace();
		        }
		        
		        TextView nameView = (TextView)dialog.findViewById(R.id.nameView);
		        nameView.setText(nameValue);
		        
		        //Get foto
		        FILENAME = "fotoSave";
				StringBuilder fotoValue = new StringBuilder();
		        try 
		        {
		            FileInputStream in = openFileInput(FILENAME);
		            InputStreamReader inputStreamReader = new InputStreamReader(in);
		            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		            for (;;) 
		            {
		            	String tempvalue = bufferedReader.readLine();
		            	if (tempvalue == null) break;
		                fotoValue.append(tempvalue);
		            }
		            bufferedReader.close();
		        } 
		        catch (IOException e) 
		        {
		            e.printStackTrace();
		        }
		        
		        // Unlike the profile dialog, this shows the photo on the "ownuserpic" button. It
		        // uses the same one-eighth sampling.
		        if(!String.valueOf(fotoValue).equals(""))
		        {
		        	ImageButton userpicview = (ImageButton)dialog.findViewById(R.id.ownuserpic);
		        
		        	userpicview.setScaleType(ImageView.ScaleType.FIT_XY);
			        
					byte[] byteArray;
					byteArray=Base64.decode(String.valueOf(fotoValue), Base64.DEFAULT);
					BitmapFactory.Options options=new BitmapFactory.Options();
					options.inSampleSize = 8;
					bm = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length,options);
				     
					userpicview.setImageBitmap(bm);
		        }

		
		        Button button2 = (Button)dialog.findViewById(R.id.sendmessagebutton);
		        button2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) 
					{
						// The name comes from the dialog's name view, which was filled from
						// "nameSave", and is written back to that file before sending.
						TextView nameView = (TextView)dialog.findViewById(R.id.nameView);
						name = nameView.getText().toString();
						
						AutoCompleteTextView textView = (AutoCompleteTextView)dialog.findViewById(R.id.messageView);
						text = textView.getText().toString();
						
						//Write Values to file
						String FILENAME = "nameSave";
						try 
						{
							 FileOutputStream fos = openFileOutput(FILENAME,  MODE_PRIVATE);
							 fos.write(name.getBytes());
							 fos.close();
						}
						catch (IOException e) 
						{
							e.printStackTrace();
						}
							
						//Get foto
						FILENAME = "fotoSave";
							StringBuilder fotoValue = new StringBuilder();
					        try 
					        {
					            FileInputStream in = openFileInput(FILENAME);
					            InputStreamReader inputStreamReader = new InputStreamReader(in);
					            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
					            for (;;) 
					            {
					            	String tempvalue = bufferedReader.readLine();
					            	if (tempvalue == null) break;
					                fotoValue.append(tempvalue);
					            }
					            bufferedReader.close();
					        } 
					        catch (IOException e) 
					        {
					            e.printStackTrace();
					        }
						// foto is reset to "" so a missing photo file sends an empty field.
						foto = "";
						if(!String.valueOf(fotoValue).equals(""))
						{
							foto = String.valueOf(fotoValue);
						}
						
						// If the name or the text is empty, the dialog stays open and nothing is
						// sent. Otherwise the dialog is dismissed while the task runs, and
						// onPostExecute shows it again on failure.
						if(!name.equals("") && !text.equals(""))
						{							
							new writeNewMessage().execute();
							dialog.dismiss();
						}
						
					}
				});
				
		        dialog.show();
			}
	    }
	}
	
	
	/**
	 * A non-null id is stored in "detailSave" for the detail screen to read. A null id keeps the
	 * stored one. In both cases this activity finishes after starting Communitydetail.
	 */
	public void openMessage(String id)
	{
		if(id!=null)
		{
    		String FILENAME = "detailSave";
    		try 
    		{
    			 FileOutputStream fos = openFileOutput(FILENAME,  MODE_PRIVATE);
    			 fos.write(id.getBytes());
    			 fos.close();
    		}
    		catch (IOException e) 
    		{
    			e.printStackTrace();
    		}
		}
		new getCommunityMessages().cancel(true);
		Intent commdetScreen = new Intent(getApplicationContext(), Communitydetail.class);
        startActivity(commdetScreen);
        finish();
	}
	
	/**
	 * Reinterprets text whose UTF-8 bytes were read as Latin-1 characters. It takes the Latin-1
	 * bytes and decodes them as UTF-8, so the two characters "Ã¼" (0xC3 0xBC) become "ü". On a
	 * charset error the input is returned unchanged.
	 */
	public String encodeUnicode(final String x) 
	{
		String txt = x;
		try
		{
		    byte[] utf8 = txt.getBytes("ISO-8859-1");
	
		    txt = new String(utf8, "UTF-8");
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
		return txt;
	}
	
	/**
	 * Inverse of encodeUnicode. "ü" gives UTF-8 bytes 0xC3 0xBC, which are read back as the two
	 * Latin-1 characters "Ã¼".
	 */
	public String decodeUnicode(final String x) 
	{
		String txt = x;
		try
		{
		    byte[] utf8 = txt.getBytes("UTF-8");
	
		    txt = new String(utf8, "ISO-8859-1");
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
		return txt;
	}
	
	public void showUploadFoto()
	{
		new getCommunityMessages().cancel(true);
		Intent uploadScreen = new Intent(getApplicationContext(), Uploadfoto.class);
		startActivity(uploadScreen);
		finish();
	}
	
	public void clickOverviewButton(View v) 
	{
		new getCommunityMessages().cancel(true);
		Intent overviewScreen = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(overviewScreen);
	    finish();
	}
	public void clickZahlenButton(View v) 
	{
		new getCommunityMessages().cancel(true);
		Intent zahlenScreen = new Intent(getApplicationContext(), ZahlenActivity.class);
		startActivity(zahlenScreen);
	    finish();
	}
	public void clickErfolgeButton(View v) 
	{
		new getCommunityMessages().cancel(true);
		Intent erfolgeScreen = new Intent(getApplicationContext(), Erfolge.class);
		startActivity(erfolgeScreen);
	    finish();
	}
	public void clickEinstellungenButton(View v) 
	{
		new getCommunityMessages().cancel(true);
		Intent einstellungenScreen = new Intent(getApplicationContext(), EinstellungenActivity.class);
		startActivity(einstellungenScreen);
	    finish();
	}
	public void clickSpecialsButton(View v) 
	{
		new getCommunityMessages().cancel(true);
		Intent specialsScreen = new Intent(getApplicationContext(), Specials.class);
		startActivity(specialsScreen);
	    finish();
	}
	public void clickFeedbackButton(View v) 
	{
		new getCommunityMessages().cancel(true);
		Intent feedbackScreen = new Intent(getApplicationContext(), Feedback.class);
		startActivity(feedbackScreen);
	    finish();
	}
	/**
	 * Restarts this same activity, so onCreate runs again and the message list is fetched anew.
	 */
	public void clickCommunity(View v) 
	{
		new getCommunityMessages().cancel(true);
		Intent communityScreen = new Intent(getApplicationContext(), Community.class);
		startActivity(communityScreen);
	    finish();
	}
	public void clickShoutbox(View v) 
	{
		new getCommunityMessages().cancel(true);
		Intent communityScreen = new Intent(getApplicationContext(), Shoutbox.class);
		startActivity(communityScreen);
	    finish();
	}
	
	public void onDestroy()  
	{ 
		super.onDestroy();

		// System.gc only asks the runtime for a collection after the bitmaps this screen decoded;
		// it does not force one.
		System.gc();
	}
	
	/**
	 * Sends the message held in name, text and foto. fehler records a network failure.
	 * onPostExecute then either restores the write dialog or restarts Community so the new message
	 * appears.
	 */
	private class writeNewMessage extends AsyncTask<String, Integer, Double> 
	{
		/**
		 * Cleared by onCancelled and checked once at the start of postData, so a cancel that
		 * arrives after the request has started does not stop it.
		 */
		private volatile boolean running = true;
		private boolean fehler = false;
		
		@Override
		protected Double doInBackground(String... params) 
		{
			postData();
			return null;
	    }
	    
	    protected void onPostExecute(Double result) 
	    {
	    	// The send listener dismissed the dialog, so it has to be shown again with the send
	    	// button back and the progress bar hidden, letting the user retry with the same text.
	    	if (fehler)
	    	{
	    		dialog.findViewById(R.id.sendmessagebutton).setVisibility(View.VISIBLE);
	    		dialog.findViewById(R.id.writeProgress).setVisibility(View.INVISIBLE);
	    		dialog.show();
	    		return;
	    	}
	    	Intent communityScreen = new Intent(getApplicationContext(), Community.class);
			startActivity(communityScreen);
			finish();
	    }
	    
	    protected void onProgressUpdate(Integer... progress) 
	    {
	        
	    }
	    
	    protected void onCancelled() 
	    {
	    	running = false;
	    }
	    
	    public void postData() 
	    {
	    	synchronized (this)
			{
		    	if(running)
		    	{
			    	//Show progress while sending
			    	runOnUiThread(new Runnable() 
			    	{
					  public void run() 
					  {
						Button sbutton = (Button)dialog.findViewById(R.id.sendmessagebutton);
						sbutton.setVisibility(View.GONE);
						ProgressBar writepb = (ProgressBar)dialog.findViewById(R.id.writeProgress);
						writepb.setVisibility(View.VISIBLE);
					  }
					});		    	
			    	
					// The key is the MD5 of a fixed prefix, the name's first character and a fixed
					// suffix. The send listener guarantees the name is not empty.
					String code = "<salt-prefix>"+name.substring(0,1)+"<salt-suffix>";
					String securekey = md5(code);
			    	
			        HttpClient httpclient = new DefaultHttpClient();
			        HttpPost httppost = new HttpPost("http://smokefree-server.example/iphone/smokefree/writeNewMessage.php");
			        
			        try 
			        {
			        	// The server receives "remove" unless the checkbox is ticked, in which
			        	// case it receives the remindpush string resource.
			        	String remind = "remove";
			        	CheckBox remindBox = (CheckBox)dialog.findViewById(R.id.remindBox);
			        	if(remindBox.isChecked())
			        	{
			        		remind = getResources().getString(R.string.remindpush);
			        	}	        	
			        	
				    	//Get Push-Token
			    		String FILENAME = "pushSave";
			    		StringBuilder pushValue = new StringBuilder();
			            try 
			            {
			                FileInputStream in = openFileInput(FILENAME);
			                InputStreamReader inputStreamReader = new InputStreamReader(in);
			                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			                for (;;) 
			                {
			                	String tempvalue = bufferedReader.readLine();
			                	if (tempvalue == null) break;
			                    pushValue.append(tempvalue);
			                }
			                bufferedReader.close();
			            } 
			            catch (IOException e) 
			            {
			                e.printStackTrace();
			            }
			            String token = String.valueOf(pushValue);
			             
			        	
			        	//Profil-ID auslesen
			        	FILENAME = "profilid";
						StringBuilder profilidValue = new StringBuilder();
				        try 
				        {
				            FileInputStream in = openFileInput(FILENAME);
				            InputStreamReader inputStreamReader = new InputStreamReader(in);
				            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				            for (;;) 
				            {
				            	String tempvalue = bufferedReader.readLine();
				            	if (tempvalue == null) break;
				                profilidValue.append(tempvalue);
				            }
				            bufferedReader.close();
				        } 
				        catch (IOException e) 
				        {
				            e.printStackTrace();
				        }
				        String profilid = String.valueOf(profilidValue);
			        	
			    		        	
						// Capacity 8 matches the eight fields added below.
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(8);
						
			            // UrlEncodedFormEntity built from a list encodes characters as ISO-8859-1
			            // by default. Turning the UTF-8 bytes into Latin-1 characters therefore
			            // puts UTF-8 on the wire. For example, "ü" becomes "Ã¼" here and is sent
			            // as %C3%BC.
			            nameValuePairs.add(new BasicNameValuePair("name",new String(name.getBytes("UTF-8"),"ISO-8859-1")));
			            nameValuePairs.add(new BasicNameValuePair("text",new String(text.getBytes("UTF-8"),"ISO-8859-1")));
			            nameValuePairs.add(new BasicNameValuePair("foto",new String(foto.getBytes("UTF-8"),"ISO-8859-1")));
			            nameValuePairs.add(new BasicNameValuePair("remind",new String(remind.getBytes("UTF-8"),"ISO-8859-1")));
			            nameValuePairs.add(new BasicNameValuePair("device",new String("android".getBytes("UTF-8"),"ISO-8859-1")));
			            nameValuePairs.add(new BasicNameValuePair("secure", securekey));
			            nameValuePairs.add(new BasicNameValuePair("token", token));
			            nameValuePairs.add(new BasicNameValuePair("profilid", profilid));
	
	
			            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			            
			            HttpResponse response = httpclient.execute(httppost);
			            responseText = EntityUtils.toString(response.getEntity());
			            // A non-empty reply is only printed. Success is decided only by whether an
			            // exception was thrown.
			            if(!responseText.equals(""))
			            {
			            	System.out.println("Antwort:"+responseText);
			            }
			        } 
			        catch (UnsupportedEncodingException e) 
					{
			        	e.printStackTrace();
					}
			        catch (ClientProtocolException e) 
			        {
			        	e.printStackTrace();
			        	// Protocol and I/O failures set fehler, so onPostExecute restores the
			        	// dialog instead of reloading the screen.
			        	fehler = true;
			        }
			        catch (IOException e) 
			        {
			        	e.printStackTrace();
			        	fehler = true;
			        }
		    	}
			}
	    }
	}

	/**
	 * Fetches every message and rebuilds the "communityLayout" list. Row views are created on the
	 * worker thread and attached through runOnUiThread.
	 */
	private class getCommunityMessages extends AsyncTask<String, Integer, Double> 
	{
		private volatile boolean running = true;
		
		@Override
		protected Double doInBackground(String... params) 
		{
			try 
			{
				postData();
			} 
			catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
			}
			return null;
	    }
	    
	    protected void onPostExecute(Double result) 
	    {

	    }
	    
	    protected void onProgressUpdate(Integer... progress) 
	    {
	        
	    }
	    
	    protected void onCancelled() 
	    {
	    	running=false;
	    }
	    
	    public void postData() throws UnsupportedEncodingException 
	    {
			synchronized (this)
			{
		    	// Both the stored task's cancelled state and this instance's own flag must still
		    	// allow the request.
		    	if(!getMessageTask.isCancelled() && running)
		    	{
					// Unlike the write and profile tasks, this key contains no name character.
					String code = "<salt-prefix><salt-suffix>";
					String securekey = md5(code);
			    	
			        HttpClient httpclient = new DefaultHttpClient();
			        HttpPost httppost = new HttpPost("http://smokefree-server.example/iphone/smokefree/getAllMessages.php");
			        
			        try 
			        {
			            // Add your data
			            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			            nameValuePairs.add(new BasicNameValuePair("secure", securekey));
		
			            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			            
			            HttpResponse response = httpclient.execute(httppost);
			            responseText = EntityUtils.toString(response.getEntity());
			            if(!responseText.equals(""))
			            {
			            	mainLayout = (LinearLayout)findViewById(R.id.communityLayout);
				            
				            // The reply holds messages separated by "<br>". Each message's fields
				            // are separated by five asterisks: index 0 is the id, 1 the name, 2 a
				            // Base64 image, 3 the text and 5 a Unix time in seconds.
				            String nachrichten[] = responseText.split("<br>");
				            tempimage = new ImageButton[nachrichten.length];
				            
					        android.widget.LinearLayout.LayoutParams rel_btn = new android.widget.LinearLayout.LayoutParams(
					            ViewGroup.LayoutParams.WRAP_CONTENT,
					            ViewGroup.LayoutParams.WRAP_CONTENT);
					        // Margins and the 100x100 image size are in raw pixels, not dp.
					        rel_btn.setMargins(0, 10, 0, 0);
					        
					        android.widget.LinearLayout.LayoutParams img_btn = new android.widget.LinearLayout.LayoutParams(
						            ViewGroup.LayoutParams.WRAP_CONTENT,
						            ViewGroup.LayoutParams.WRAP_CONTENT);
					        img_btn.height=100;
					        img_btn.width=100;
					        img_btn.setMargins(0, 10, 0, 0);
					        
					        // runOnUiThread posts runnables in order, so this clear runs before
					        // any of the row additions queued by the loop below.
					        runOnUiThread(new Runnable() 
					    	{
							  public void run() 
							  {
								  mainLayout.removeAllViews();	
							  }
							});
			        		        
					        for(int i=0;i<=nachrichten.length-1;i++)
				        	{ 		        	
				        		final LinearLayout l1 = new LinearLayout(Community.this);
				        		l1.setOrientation(LinearLayout.HORIZONTAL);
				        		
				        		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				        		l1.setLayoutParams(lp);

				        		// The pattern escapes each asterisk, because split takes a regular
				        		// expression.
				        		final String details[] = nachrichten[i].split("\\*\\*\\*\\*\\*");
				        		
				        		// The image field is reinterpreted from Latin-1 back to UTF-8, the
				        		// same conversion as encodeUnicode.
				        		String bild = new String((details[2]).getBytes("ISO-8859-1"),"UTF-8");
				        		
				        		try
				        		{				        		
					        		tempimage[i] = new ImageButton(Community.this);
					        		
							        Runtime rt = Runtime.getRuntime();
								    rt.maxMemory();
								    long freeMemory=rt.freeMemory();	   
								    System.out.println("FREE: "+freeMemory);
					        		
						        	// Messages with no image, or a heap with 1000 bytes or less
						        	// free, get the nopic drawable instead of a decoded bitmap.
						        	if(bild.equals("") || freeMemory<=1000)
						        	{				
						        		tempimage[i].setImageResource(R.drawable.nopic);				
						        	}
						        	else
						        	{
								        try
										{	        		
											byte[] byteArray;
											byteArray=Base64.decode(bild, Base64.DEFAULT);
											BitmapFactory.Options options=new BitmapFactory.Options();
											// These images are decoded at full size with no
											// sampling, in contrast to the dialogs' one-eighth
											// thumbnails. A decode failure leaves the button
											// without an image.
											options.inPreferredConfig=Bitmap.Config.ARGB_8888;
											bm = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length,options);
										     
											tempimage[i].setImageBitmap(bm);
										}
								        catch(Exception e)
								        {
								        }
								        // The shared field is cleared so it does not keep the last
								        // message's bitmap.
								        bm=null;
						        	}
						        	
									tempimage[i].setScaleType(ImageView.ScaleType.FIT_XY);
									tempimage[i].setLayoutParams(img_btn);
									tempimage[i].setPadding(0, 0, 0, 0);
									l1.addView(tempimage[i]);
				            					            	
									// The age is rounded down to whole minutes. A zeit 5400 s in
									// the past gives 90 minutes, which is "1 hour". 200 minutes
									// gives 200/60 = 3 hours. 45 minutes prints as 45 minutes.
									// Anything up to 1 minute, including a time in the future,
									// prints the "a few seconds" text.
									int zeit = Integer.parseInt(details[5]);
									int differenz_sekunden = (int) ((System.currentTimeMillis()/1000) - zeit);
									int differenz_minuten = differenz_sekunden/60;
									
									String lastclick = "";
									
									if (differenz_minuten<=1)
									{
										lastclick = getResources().getString(R.string.vorwenigensekunden);
									}
									else if (differenz_minuten<=60)
									{
										lastclick = getResources().getString(R.string.vor)+" "+differenz_minuten+" "+getResources().getString(R.string.minuten);
									}
									else if (differenz_minuten<=120)
									{
										lastclick = getResources().getString(R.string.vor)+" 1 "+getResources().getString(R.string.stunde);
									}
									else
									{
										lastclick = getResources().getString(R.string.vor)+" "+differenz_minuten/60+" "+getResources().getString(R.string.stunden);
									}
					        		
					        	
					        		System.out.println(details[1]);
					        		final Button b = new Button(Community.this);
					        	
					        		
									// Each value is HTML-escaped, so the fetched text shows
									// literally and only the <small>, <b> and <br> tags written
									// here take effect. Only the text field goes through the
									// Latin-1 to UTF-8 reinterpretation; the name is shown as
									// received.
									b.setText(Html.fromHtml("<small>"+TextUtils.htmlEncode(lastclick)+"</small><br><b>"+TextUtils.htmlEncode(details[1])+"</b><br><small>"+TextUtils.htmlEncode(new String((details[3]).getBytes("ISO-8859-1"),"UTF-8"))+"</small>"));
								
									
					        		b.setBackgroundResource(R.drawable.rechteck100pfeil);
					        		// details is final so each listener opens its own message id.
					        		b.setOnClickListener( new Button.OnClickListener(){
									    public void onClick(View v)
									    {
									    	System.out.println("Klick-ID: "+details[0]);
									    	openMessage(details[0]);
									    }
									});		
					        		
					      		
					        		b.setLayoutParams(rel_btn);
					        		b.setGravity(Gravity.TOP);
					        		l1.addView(b);
					        	}
				        		catch(Exception e)
				        		{
				        			
				        		}
				        		
					    		// l1 is final so the runnable can capture it. Each row is attached
					    		// on the UI thread in message order.
					    		runOnUiThread(new Runnable() 
					    		{
								  public void run() 
								  {
									System.out.println("hier");
					        		mainLayout.addView(l1);
					        		System.out.println("da");
								  }
								});
				        	}
			            }
			        } 
			        catch (UnsupportedEncodingException e) 
					{
			        	e.printStackTrace();
					}
			        catch (ClientProtocolException e) 
			        {
			        	e.printStackTrace();
			        }
			        catch (IOException e) 
			        {
			        	e.printStackTrace();
			        }
					catch (OutOfMemoryError e)
			        {
						
			        }
		    	}
			}
	    }
	}
	
	/**
	 * Uploads the profile held in pename, petext and pefoto together with the quit time. The reply
	 * either marks the name as taken or is stored as the new profile id.
	 */
	private class saveProfile extends AsyncTask<String, Integer, Double> 
	{
		private volatile boolean running = true;
		
		@Override
		protected Double doInBackground(String... params) 
		{
			postData();
			return null;
	    }
	    
	    protected void onPostExecute(Double result) 
	    {

	    }
	    
	    protected void onCancelled() 
	    {
	    	running = false;
	    }
	    
	    protected void onProgressUpdate(Integer... progress) 
	    {
	        
	    }
	    
	    public void postData() 
	    {
	    	synchronized (this)
			{
		    	if(running)
		    	{
					//Anfangsbuchstabe für Security
					String code = "<salt-prefix>"+pename.substring(0,1)+"<salt-suffix>";
					String securekey = md5(code);
			    	
			        HttpClient httpclient = new DefaultHttpClient();
			        HttpPost httppost = new HttpPost("http://smokefree-server.example/iphone/smokefree/saveProfile.php");
			        
			        try 
			        {
	    		    	//Get Push-Token
	    	    		String FILENAME = "pushSave";
	    	    		StringBuilder pushValue = new StringBuilder();
	                    try 
	                    {
	                        FileInputStream in = openFileInput(FILENAME);
	                        InputStreamReader inputStreamReader = new InputStreamReader(in);
	                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
	                        for (;;) 
	                        {
	                        	String tempvalue = bufferedReader.readLine();
	                        	if (tempvalue == null) break;
	                            pushValue.append(tempvalue);
	                        }
	                        bufferedReader.close();
	                    } 
	                    catch (IOException e) 
	                    {
	                        e.printStackTrace();
	                    }
	                    
	                    // On a first save the "profilid" file is absent and an empty id is sent.
	                    // The server's reply then becomes the id written below.
	                    FILENAME = "profilid";
						StringBuilder profilidbuilder = new StringBuilder();
				        try 
				        {
				            FileInputStream in = openFileInput(FILENAME);
				            InputStreamReader inputStreamReader = new InputStreamReader(in);
				            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				            for (;;) 
				            {
				            	String tempvalue = bufferedReader.readLine();
				            	if (tempvalue == null) break;
				                profilidbuilder.append(tempvalue);
				            }
				            bufferedReader.close();
				        } 
				        catch (IOException e) 
				        {
				            e.printStackTrace();
				        }
				        
				        String profilid = String.valueOf(profilidbuilder);
	                    String token = String.valueOf(pushValue);
	                    
	                    //Quit-Datum bestimmen
	                    String aufhoerZeitpunkt;
	                    
	            		// "aufhoerSave" and "aufhoerUhrSave" are joined with a space to match the
	            		// "yyyy-MM-dd HH:mm" pattern. If either file is missing, a string such as
	            		// " 08:30" fails to parse, the ParseException is caught, and no request is
	            		// sent.
	            		FILENAME = "aufhoerSave";
	            		StringBuilder aufhoerValue = new StringBuilder();
	                    try 
	                    {
	                        FileInputStream in = openFileInput(FILENAME);
	                        InputStreamReader inputStreamReader = new InputStreamReader(in);
	                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
	                        for (;;) 
	                        {
	                        	String tempvalue = bufferedReader.readLine();
	                        	if (tempvalue == null) break;
	                            aufhoerValue.append(tempvalue);
	                        }
	                        bufferedReader.close();
	                    } 
	                    catch (IOException e) 
	                    {
	                        e.printStackTrace();
	                    }
	                    
	                    FILENAME = "aufhoerUhrSave";
	            		StringBuilder aufhoerUhrValue = new StringBuilder();
	                    try 
	                    {
	                        FileInputStream in = openFileInput(FILENAME);
	                        InputStreamReader inputStreamReader = new InputStreamReader(in);
	                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
	                        for (;;) 
	                        {
	                        	String tempvalue = bufferedReader.readLine();
	                        	if (tempvalue == null) break;
	                            aufhoerUhrValue.append(tempvalue);
	                        }
	                        bufferedReader.close();
	                    } 
	                    catch (IOException e) 
	                    {
	                        e.printStackTrace();
	                    }
	    	        
	    		        aufhoerZeitpunkt = String.valueOf(aufhoerValue)+" "+String.valueOf(aufhoerUhrValue);

	    				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	    				Date end = df.parse( aufhoerZeitpunkt );
	    				// getTime is in milliseconds, so dividing by 1000 gives Unix seconds. The
	    				// time is parsed in the device's default time zone.
	    				long giveuptime = end.getTime()/1000;
			        	
			    		        	
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(8);
						
			            nameValuePairs.add(new BasicNameValuePair("name",new String((pename).getBytes("UTF-8"),"ISO-8859-1")));
			            nameValuePairs.add(new BasicNameValuePair("mich",new String((petext).getBytes("UTF-8"),"ISO-8859-1")));
			            nameValuePairs.add(new BasicNameValuePair("foto",new String(pefoto.getBytes("UTF-8"),"ISO-8859-1")));
			            nameValuePairs.add(new BasicNameValuePair("profilid",new String(profilid.getBytes("UTF-8"),"ISO-8859-1")));
			            nameValuePairs.add(new BasicNameValuePair("device",new String("android".getBytes("UTF-8"),"ISO-8859-1")));
			            nameValuePairs.add(new BasicNameValuePair("secure", securekey));
			            nameValuePairs.add(new BasicNameValuePair("token", token));
			            nameValuePairs.add(new BasicNameValuePair("aufhoer",new String(String.valueOf(giveuptime).getBytes("UTF-8"),"ISO-8859-1")));
	
	
			            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			            
			            HttpResponse response = httpclient.execute(httppost);
			            responseText = EntityUtils.toString(response.getEntity());
			            System.out.println("Achtung");
			            if(!responseText.equals(""))
			            {
			            	System.out.println("Antwort:"+responseText);
			            	// The reply "name" means the chosen name is already in use. The label
			            	// is revealed on the UI thread and the dialog stays open for another
			            	// try.
			            	if(responseText.equals("name"))
			            	{
			            		//Name vergeben
			            		runOnUiThread(new Runnable() 
								{
								  public void run() 
								  {
									TextView vergebentv = (TextView)pedialog.findViewById(R.id.vergebentv);
									vergebentv.setVisibility(View.VISIBLE);
								  }
								});
			            	}
			            	else
			            	{
								// Any other non-empty reply is taken as the profile id. Once this
								// file exists, writeText opens the message dialog instead of this
								// one.
								FILENAME = "profilid";
								try 
								{
									 FileOutputStream fos = openFileOutput(FILENAME,  MODE_PRIVATE);
									 fos.write(responseText.getBytes());
									 fos.close();
								}
								catch (IOException e) 
								{
									e.printStackTrace();
								}
								pedialog.dismiss();
			            	}
			            }
			        } 
			        catch (UnsupportedEncodingException e) 
					{
			        	
			        	e.printStackTrace();
					}
			        catch (ClientProtocolException e) 
			        {
			        	e.printStackTrace();
			        }
			        catch (IOException e) 
			        {
			        	e.printStackTrace();
			        }
					catch (ParseException e)
					{
						e.printStackTrace();
					}
		    	}
			}
	    }
	}
	
	/**
	 * Loads an ad for this screen. onCreate only starts it when "werbungSave" is absent, after
	 * revmob has been set. Network errors are ignored and then no ad is added.
	 */
	private class showBannerWerbung extends AsyncTask<String, Integer, Double> 
	{
		@Override
		protected Double doInBackground(String... params) 
		{
			postData();
			
			return null;
	    }
	    
	    protected void onPostExecute(Double result) 
	    {
	    	
	    }
	    
	    protected void onProgressUpdate(Integer... progress) 
	    {
	        
	    }
	    
	    public void postData()
	    {	   
	        HttpClient httpclient = new DefaultHttpClient();
	        HttpPost httppost = new HttpPost("http://smokefree-server.example/iphone/smokefree/getWerbungBanner.php");
	             
	        try 
	        {
	            // Add your data
	            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
	            nameValuePairs.add(new BasicNameValuePair("device","android" ));

	            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	             
	            HttpResponse response = httpclient.execute(httppost);
	            final String responseText = EntityUtils.toString(response.getEntity());
	            
	            if(!responseText.equals(""))
	            {
	            	runOnUiThread(new Runnable() 
			    	{
					  public void run() 
					  {
						  // Fields are split on five asterisks. "none" in the first field adds a
						  // RevMob banner. Otherwise, with at least two fields, field 0 is a
						  // Base64 image and field 1 a URI opened on tap. A reply with one field
						  // other than "none" adds nothing.
						  final String details[] = responseText.split("\\*\\*\\*\\*\\*");
				            if(details[0].equals("none"))
				            {
				            	RevMobBanner banner = revmob.createBanner(Community.this);
				            	LinearLayout mainLayout = (LinearLayout)findViewById(R.id.backCommunity);
				   		     	mainLayout.addView(banner);
				            }
				            else if(details.length > 1)
				            {
					            android.widget.LinearLayout.LayoutParams layoutParams2 = new android.widget.LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);	
					            layoutParams2.setMargins(0,0,0,0);
					            // The image button is as wide as its parent and 80 pixels high,
					            // stretched to fit by FIT_XY.
					            layoutParams2.height = 80;			
					            
					            final ImageButton ib = new ImageButton(Community.this);
					     		ib.setScaleType(ImageView.ScaleType.FIT_XY);
					     		ib.setLayoutParams(layoutParams2);
					     		ib.setPadding(0, 0, 0, 0);
					     		
					     		byte[] byteArray;
								try {
									byteArray=Base64.decode(details[0], Base64.DEFAULT);
								} catch (IllegalArgumentException e) {
									// If the image is not valid Base64, the runnable returns
									// before any view is added.
									return;
								}
								
								Bitmap bm = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
							     
								ib.setImageBitmap(bm);
								
								ib.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) 
									{	
										// The URI is parsed only when tapped. ACTION_VIEW hands it
										// to whichever app handles that kind of link.
										Uri uri = Uri.parse(details[1]);
										Intent intent = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(intent);
									}
								});

					     		LinearLayout mainLayout = (LinearLayout)findViewById(R.id.backCommunity);
					     		mainLayout.addView(ib);
				            }
					  }
					});	            	
				}
	        } 
	        catch (ClientProtocolException e) 
	        {
	        	
	        } 
	        catch (IOException e) 
	        {
	        	
	        }			
	    }
	}	
}
