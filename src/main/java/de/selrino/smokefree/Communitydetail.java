/*
 * Shows one community thread with its replies and lets the user reply, set up a profile and view
 * other members' profiles. onCreate reads the thread id from the private file "detailSave", may
 * reopen a pending reply dialog, starts the banner task when no "werbungSave" file exists, and
 * starts getDetailMessages, which posts to the server and builds one row per message. Dialog click
 * handlers copy input into activity fields, and the AsyncTask subclasses read those fields on
 * worker threads to post forms with an MD5 "secure" value. Small private files carry the shared
 * state between screens: name, photo, about-me text, profile id, push token, quit date and time,
 * and the pending-reply marker. The mere existence of "werbungSave" unlocks replies, profile
 * editing, profile pictures and full message text.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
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

public class Communitydetail extends Activity {

	/**
	 * Thread id read from "detailSave" in onCreate; getDetailMessages and writeAnswerMessage send
	 * it as "id", and the message-list request also hashes it into its secure value.
	 */
	String id;
	/**
	 * Last response body; several tasks overwrite it, so it only holds the answer to whichever
	 * request finished last.
	 */
	String responseText;
	/**
	 * Container for the message rows; getDetailMessages looks it up, clears it and refills it.
	 */
	LinearLayout mainLayout;
	String[] responseArray = new String[100];
	/**
	 * One picture button per message row; getDetailMessages replaces this array with one sized to
	 * the number of messages in the response.
	 */
	ImageButton[] tempimage = new ImageButton[100];
	/**
	 * Reply dialog built by reply; writeAnswerMessage reads its checkbox and toggles its send
	 * button and progress view, so the dialog must exist before that task runs.
	 */
	Dialog dialog;
	/**
	 * Profile setup dialog built in createProfileDetail; saveProfileDetail either shows its
	 * "taken" label or dismisses it.
	 */
	Dialog pedialog;
	/**
	 * Profile view dialog built in openprofile and filled by loadProfile once the server answers.
	 */
	Dialog profildialog;
	/**
	 * name, text and foto hold the reply inputs captured by the send click and read by
	 * writeAnswerMessage on its worker thread.
	 */
	String name;
	String text;
	String foto;
	private RevMob revmob;
	/**
	 * Last decoded bitmap, reused by several decoders; the message list and profile view clear it
	 * after handing the image to a view.
	 */
	Bitmap bm;
	/**
	 * pename, petext and pefoto hold the profile setup inputs captured by the save click and read
	 * by saveProfileDetail.
	 */
	String pename;
	String petext;
	String pefoto;
	/**
	 * Whole days since the viewed profile's quit time, computed in loadProfile and used for the
	 * first six stars.
	 */
	Integer tage;
	/**
	 * Whole calendar months since the viewed profile's quit time, computed in loadProfile and used
	 * for the stars from the seventh on.
	 */
	Integer monate;
	/**
	 * Profile id handed from openprofile to loadProfile, which sends it and hashes it into the
	 * secure value.
	 */
	String aktuellesProfil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the thread id is read before getDetailMessages starts because that task
		// sends it; a missing file is only logged and leaves the value empty.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_communitydetail);

		// Reads every line of "detailSave" and joins them without separators, so a trailing
		// newline disappears; for example "42\n" yields the id "42". The same read-and-join
		// pattern is used for every stored value in this class.
		String FILENAME = "detailSave";
		StringBuilder detailValue = new StringBuilder();
		try {
			FileInputStream in = openFileInput(FILENAME);
			InputStreamReader inputStreamReader = new InputStreamReader(in);
			BufferedReader bufferedReader = new BufferedReader(
					inputStreamReader);
			String tempvalue;
			while ((tempvalue = bufferedReader.readLine()) != null) {
				detailValue.append(tempvalue);
			}
			bufferedReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		id = String.valueOf(detailValue);
		// "writeSave" is a pending-reply marker shared across screens: profile setup writes "1"
		// before leaving for the photo upload, and "2" found here means the reply dialog should
		// open right away.
		FILENAME = "writeSave";
		StringBuilder writeValue = new StringBuilder();
		try {
			FileInputStream in = openFileInput(FILENAME);
			InputStreamReader inputStreamReader = new InputStreamReader(in);
			BufferedReader bufferedReader = new BufferedReader(
					inputStreamReader);
			String tempvalue;
			while ((tempvalue = bufferedReader.readLine()) != null) {
				writeValue.append(tempvalue);
			}
			bufferedReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (String.valueOf(writeValue).equals("2")) {
			// The marker is reset to "0" before the dialog opens, so a later recreation of this
			// screen does not open the reply dialog again.
			FILENAME = "writeSave";
			FileOutputStream fos;
			try {
				fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
				fos.write("0".getBytes());
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			reply(null);
		}
		FILENAME = "werbungSave";
		// Only the file's existence is checked as the premium flag; its content is never read in
		// this class.
		File file = getBaseContext().getFileStreamPath(FILENAME);
		if (file.exists()) {
			// Wenn Premium Version wird Werbung entfernt
		} else {
			// The ad session is started before showBannerWerbung runs, because that task may call
			// revmob.createBanner when the server answers "none".
			revmob = RevMob.start(this);
			new showBannerWerbung().execute();
		}

		// MAinLayout des Forum für die Antworten
		new getDetailMessages().execute();

	};

	// Anzeige des Profils
	public void openprofile(String id) {
		profildialog = new Dialog(this);
		profildialog.setContentView(R.layout.activity_profil);
		profildialog.setTitle(R.string.app_name);
		profildialog.setCancelable(true);
		// The close button only dismisses; a loadProfile still running will later fill the hidden
		// dialog's views.
		Button button26 = (Button) profildialog.findViewById(R.id.proclose);
		button26.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				profildialog.dismiss();
			}
		});
		profildialog.show();
		aktuellesProfil = id;
		new loadProfile().execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.communitydetail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			startActivity(new Intent(getApplicationContext(), EinstellungenActivity.class));
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// Erzeugt MD5
	public static String md5(String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			digest.update(s.getBytes("ISO-8859-1"));
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuilder hexString = new StringBuilder(messageDigest.length
					* 2);
			for (byte b : messageDigest) {
				// Masking undoes Java's signed byte, so Integer.toHexString receives 0..255
				// instead of a negative int, which it would print as eight hex digits.
				int i = b & 0xFF;
				if (i < 0x10)
					hexString.append('0');
				hexString.append(Integer.toHexString(i));
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
	}

	// Scrollt nach unten bei Thread
	public void scrollDown(View view) {
		ScrollView svText = (ScrollView) findViewById(R.id.scrollViewDetail);
		svText.fullScroll(ScrollView.FOCUS_DOWN);
	}

	// Antwort Schreiben
	public void reply(View view) {

		String FILENAME = "werbungSave";
		File file = getBaseContext().getFileStreamPath(FILENAME);
		if (file.exists()) {
			FILENAME = "profilid";
			File profilid = getBaseContext().getFileStreamPath(FILENAME);
			if (!profilid.exists()) {
				createProfileDetail(null);
			} else {
				dialog = new Dialog(this);
				dialog.setContentView(R.layout.activity_writetext);
				dialog.setTitle(R.string.app_name);
				dialog.setCancelable(true);

				FILENAME = "nameSave";
				StringBuilder nameValue = new StringBuilder();
				try {
					FileInputStream in = openFileInput(FILENAME);
					InputStreamReader inputStreamReader = new InputStreamReader(
							in);
					BufferedReader bufferedReader = new BufferedReader(
							inputStreamReader);
					String tempvalue;
					while ((tempvalue = bufferedReader.readLine()) != null) {
						nameValue.append(tempvalue);
					}
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				TextView nameView = (TextView) dialog
						.findViewById(R.id.nameView);
				nameView.setText(nameValue);

				FILENAME = "fotoSave";
				StringBuilder fotoValue = new StringBuilder();
				try {
					FileInputStream in = openFileInput(FILENAME);
					InputStreamReader inputStreamReader = new InputStreamReader(
							in);
					BufferedReader bufferedReader = new BufferedReader(
							inputStreamReader);
					String tempvalue;
					while ((tempvalue = bufferedReader.readLine()) != null) {
						fotoValue.append(tempvalue);
					}
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Anpassung, wenn Foto vorhanden
				if (String.valueOf(fotoValue).equals("")) {

				} else {
					ImageButton userpicview = (ImageButton) dialog
							.findViewById(R.id.ownuserpic);
					userpicview.setScaleType(ScaleType.FIT_XY);
					byte[] imageByte = Base64.decode(String.valueOf(fotoValue),
							Base64.DEFAULT);
					// Decoded at full size here, unlike profile setup, which samples the same
					// photo down by 8.
					BitmapFactory.Options options = new BitmapFactory.Options();
					bm = BitmapFactory.decodeByteArray(imageByte, 0,
							imageByte.length, options);
					userpicview.setImageBitmap(bm);
				}

				Button button2 = (Button) dialog
						.findViewById(R.id.sendmessagebutton);
				button2.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

						TextView nameView = (TextView) dialog
								.findViewById(R.id.nameView);
						name = nameView.getText().toString();
						AutoCompleteTextView textView = (AutoCompleteTextView) dialog
								.findViewById(R.id.messageView);
						text = textView.getText().toString();

						// The edited name is stored even when the send is then refused because the
						// text is empty.
						String FILENAME = "nameSave";
						FileOutputStream fos;
						try {
							fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
							fos.write(name.getBytes());
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}

						// The photo is re-read from storage rather than taken from the dialog, so
						// a photo chosen on the upload screen is the one sent.
						FILENAME = "fotoSave";
						StringBuilder fotoValue = new StringBuilder();
						try {
							FileInputStream in = openFileInput(FILENAME);
							InputStreamReader inputStreamReader = new InputStreamReader(
									in);
							BufferedReader bufferedReader = new BufferedReader(
									inputStreamReader);
							String tempvalue;
							while ((tempvalue = bufferedReader.readLine()) != null) {
								fotoValue.append(tempvalue);
							}
							bufferedReader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}

						foto = "";
						if (String.valueOf(fotoValue).equals("")) {

						} else {
							foto = String.valueOf(fotoValue);
						}

						// Both name and text must be non-empty, otherwise the click does nothing
						// and the dialog stays open; a non-empty name is also required because
						// writeAnswerMessage hashes its first character.
						if (name.equals("") || text.equals("")) {

						} else {
							new writeAnswerMessage().execute();
							// The dialog is only hidden, not discarded, so writeAnswerMessage can
							// show it again if sending fails.
							dialog.dismiss();
						}
					}
				});

				dialog.show();

			}
		} else {
			// Non-premium users get only this warning instead of the reply dialog.
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setMessage(getResources().getString(
					R.string.vollversionwarnung));
			builder1.setPositiveButton("OK", null);
			AlertDialog alert11 = builder1.create();
			alert11.show();
		}
	}

	// Upload Foto
	public void showUploadFoto() {
		new getDetailMessages().cancel(true);
		Intent uploadScreen = new Intent(getApplicationContext(),
				Uploadfoto.class);
		startActivity(uploadScreen);
		finish();
	}

	// Zurück zur Community
	public void clickCommunity(View view) {
		new getDetailMessages().cancel(true);
		Intent communityScreen = new Intent(getApplicationContext(),
				Community.class);
		startActivity(communityScreen);
		finish();
	}

	// Erzeugt ein Profil
	public void createProfileDetail(View view) {
		String FILENAME = "werbungSave";
		File file = getBaseContext().getFileStreamPath(FILENAME);
		if (file.exists()) {
			pedialog = new Dialog(this);
			pedialog.setContentView(R.layout.activity_profileinrichten);
			pedialog.setTitle(R.string.app_name);
			pedialog.setCancelable(true);
			final TextView vergebentv = (TextView) pedialog
					.findViewById(R.id.vergebentv);
			// Hidden until the server answers "name" to a save request.
			vergebentv.setVisibility(View.INVISIBLE);

			FILENAME = "nameSave";
			StringBuilder nameValue = new StringBuilder();
			try {
				FileInputStream in = openFileInput(FILENAME);
				InputStreamReader inputStreamReader = new InputStreamReader(in);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);
				String tempvalue;
				while ((tempvalue = bufferedReader.readLine()) != null) {
					nameValue.append(tempvalue);
				}
				bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			FILENAME = "uebermich";
			StringBuilder uebermich = new StringBuilder();
			try {
				FileInputStream in = openFileInput(FILENAME);
				InputStreamReader inputStreamReader = new InputStreamReader(in);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);
				String tempvalue;
				while ((tempvalue = bufferedReader.readLine()) != null) {
					uebermich.append(tempvalue);
				}
				bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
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
				String tempvalue;
				while ((tempvalue = bufferedReader.readLine()) != null) {
					fotoValue.append(tempvalue);
				}
				bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Anpassung, wenn Foto vorhanden
			if (String.valueOf(fotoValue).equals("")) {

			} else {
				ImageButton userpicview = (ImageButton) pedialog
						.findViewById(R.id.userpicsetupprofile);
				userpicview.setScaleType(ScaleType.FIT_XY);
				byte[] imageByte = Base64.decode(String.valueOf(fotoValue),
						Base64.DEFAULT);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at one eighth of each side, so an 800 by 800 photo becomes 100 by 100,
				// about one sixty-fourth of the pixels and memory.
				options.inSampleSize = 8;
				bm = BitmapFactory.decodeByteArray(imageByte, 0,
						imageByte.length, options);
				userpicview.setImageBitmap(bm);
			}

			Button button22 = (Button) pedialog.findViewById(R.id.pesavebutton);
			button22.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					TextView nameView = (TextView) pedialog
							.findViewById(R.id.pename);
					pename = nameView.getText().toString();
					AutoCompleteTextView textView = (AutoCompleteTextView) pedialog
							.findViewById(R.id.peuebermich);
					petext = textView.getText().toString();

					// Name and about-me text are written locally before the upload, so they stay
					// stored even if the server then rejects the name.
					String FILENAME = "nameSave";
					FileOutputStream fos;
					try {
						fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
						fos.write(pename.getBytes());
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

					FILENAME = "uebermich";
					try {
						fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
						fos.write(petext.getBytes());
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

					FILENAME = "fotoSave";
					StringBuilder fotoValue = new StringBuilder();
					try {
						FileInputStream in = openFileInput(FILENAME);
						InputStreamReader inputStreamReader = new InputStreamReader(
								in);
						BufferedReader bufferedReader = new BufferedReader(
								inputStreamReader);
						String tempvalue;
						while ((tempvalue = bufferedReader.readLine()) != null) {
							fotoValue.append(tempvalue);
						}
						bufferedReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

					pefoto = "";
					if (String.valueOf(fotoValue).equals("")) {

					} else {
						pefoto = String.valueOf(fotoValue);
					}

					// An empty name blocks the upload; saveProfileDetail needs at least one
					// character for its secure value.
					if (pename.equals("")) {

					} else {
						new saveProfileDetail().execute();
					}
				}
			});

			ImageButton button3 = (ImageButton) pedialog
					.findViewById(R.id.userpicsetupprofile);
			button3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					pedialog.dismiss();
					// Marks that the user left to choose a photo, so this flow can be picked up
					// again when the user returns.
					String FILENAME = "writeSave";
					FileOutputStream fos;
					try {
						fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
						fos.write("1".getBytes());
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					showUploadFoto();
				}
			});

			// The close button is wired after show; that still works because clicks are only
			// handled later on the UI thread.
			pedialog.show();

			Button button4 = (Button) pedialog
					.findViewById(R.id.closeProfile);
			button4.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					pedialog.dismiss();
				}
			});

		} else {
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setMessage(getResources().getString(
					R.string.vollversionwarnung));
			builder1.setPositiveButton("OK", null);
			AlertDialog alert11 = builder1.create();
			alert11.show();
		}
	}

	// Speichert das Profil auf dem Server
	private class saveProfileDetail extends AsyncTask<String, Integer, Double> {
		/**
		 * Set to false by onCancelled and checked once before the upload starts.
		 */
		private volatile boolean running = true;

		@Override
		protected Double doInBackground(String... params) {
			postData();
			return null;
		}

		protected void onPostExecute(Double result) {

		}

		protected void onCancelled() {
			running = false;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		/**
		 * Builds an eight-field form. Text fields are turned into UTF-8 bytes and re-read as
		 * ISO-8859-1, so the form encoder, which uses ISO-8859-1 by default, emits the original
		 * UTF-8 bytes; for example "ü" becomes the two chars "Ã¼" and is sent as %C3%BC.
		 */
		public void postData() {
			synchronized (this) {
				if (running) {
					// The secure value hashes fixed text around the first character of the name;
					// pename must be non-empty or substring throws.
					String securekey = "SECURE_PREFIX_PLACEHOLDER" + pename.substring(0, 1)
							+ "SECURE_SUFFIX_PLACEHOLDER";
					securekey = md5(securekey);

					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(
							"http://community.example/iphone/smokefree/saveProfile.php");
					try {

						String FILENAME = "pushSave";
						StringBuilder pushValue = new StringBuilder();
						try {
							FileInputStream in = openFileInput(FILENAME);
							InputStreamReader inputStreamReader = new InputStreamReader(
									in);
							BufferedReader bufferedReader = new BufferedReader(
									inputStreamReader);
							String tempvalue;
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
							String tempvalue;
							while ((tempvalue = bufferedReader.readLine()) != null) {
								profilidbuilder.append(tempvalue);
							}
							bufferedReader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// When no profile id is stored yet, an empty id is sent and the server's
						// answer supplies one below.
						String profilid = String.valueOf(profilidbuilder);
						String token = String.valueOf(pushValue);

						// Rauchfrei seit
						FILENAME = "aufhoerSave";
						StringBuilder aufhoerValue = new StringBuilder();
						try {
							FileInputStream in = openFileInput(FILENAME);
							InputStreamReader inputStreamReader = new InputStreamReader(
									in);
							BufferedReader bufferedReader = new BufferedReader(
									inputStreamReader);
							String tempvalue;
							while ((tempvalue = bufferedReader.readLine()) != null) {
								aufhoerValue.append(tempvalue);
							}
							bufferedReader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}

						// Uhrzeit Aufhöhren
						FILENAME = "aufhoerUhrSave";
						StringBuilder aufhoerUhrValue = new StringBuilder();
						try {
							FileInputStream in = openFileInput(FILENAME);
							InputStreamReader inputStreamReader = new InputStreamReader(
									in);
							BufferedReader bufferedReader = new BufferedReader(
									inputStreamReader);
							String tempvalue;
							while ((tempvalue = bufferedReader.readLine()) != null) {
								aufhoerUhrValue.append(tempvalue);
							}
							bufferedReader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}

						// Berechnet Aufhör Zeitpunkt in Sekunden
						String aufhoerZeitpunkt = aufhoerValue + " "
								+ aufhoerUhrValue;
						SimpleDateFormat df = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm");

						Date d = df.parse(aufhoerZeitpunkt);
						// Converts milliseconds to Unix seconds, the unit loadProfile later
						// multiplies by 1000 again.
						long giveuptime = d.getTime() / 1000;

						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
								8);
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

						// The form carries name, mich, foto, profilid, device, secure, token and
						// aufhoer.
						httppost.setEntity(new UrlEncodedFormEntity(
								nameValuePairs));
						HttpResponse response = httpclient.execute(httppost);

						responseText = EntityUtils.toString(response
								.getEntity());

						System.out.println("Achtung");
						if (!responseText.equals("")) {
							System.out.println("Antwort:" + responseText);

							// The answer "name" means the name is taken: the hint label is shown
							// and the dialog stays open. Any other non-empty answer is stored as
							// this device's profile id, which reply then requires.
							if (responseText.equals("name")) {
								runOnUiThread(new Runnable() {
									public void run() {
										final TextView vergebentv = (TextView) pedialog
												.findViewById(R.id.vergebentv);
										vergebentv
												.setVisibility(View.VISIBLE);
									}
								});
							} else {
								FILENAME = "profilid";
								FileOutputStream fos;
								try {
									fos = openFileOutput(FILENAME,
											Context.MODE_PRIVATE);
									fos.write(responseText.getBytes());
									fos.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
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

	// Called when the activity is destroyed
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/**
	 * Loads the thread's messages and rebuilds the list; each request hashes the thread id into
	 * its secure value.
	 */
	private class getDetailMessages extends
			AsyncTask<String, Integer, Double> {
		/**
		 * Set to false by onCancelled and checked once before the request starts.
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

		protected void onPostExecute(Double result) {

		}

		protected void onCancelled() {
			running = false;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		/**
		 * Expects messages separated by "<br>" and fields separated by "*****". Fields used: 1
		 * author name, 2 Base64 picture, 3 text, 4 post time in Unix seconds, 6 author profile id
		 * with "0" for none. Each message becomes a horizontal row with a picture button and a
		 * text button, added through runOnUiThread.
		 */
		public void postData() throws UnsupportedEncodingException {
			if (running) {

				String securekey = "SECURE_PREFIX_PLACEHOLDER" + id + "SECURE_SUFFIX_PLACEHOLDER";
				securekey = md5(securekey);

				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(
						"http://community.example/iphone/smokefree/getDetailMessages.php");
				try {
					// Add your data
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							2);
					nameValuePairs.add(new BasicNameValuePair("secure",
							securekey));
					nameValuePairs.add(new BasicNameValuePair("id", id));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response = httpclient.execute(httppost);

					responseText = EntityUtils.toString(response.getEntity());
					if (!responseText.equals("")) {

						System.out.println(responseText);

						mainLayout = (LinearLayout) findViewById(R.id.communityLayoutDetail);
						// String.split drops trailing empty strings, so a body ending in "<br>"
						// does not produce an extra empty message.
						final String[] nachrichten = responseText.split("<br>");
						tempimage = new ImageButton[nachrichten.length];

						final LinearLayout.LayoutParams rel_btn = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						// Text buttons get a 10-pixel top margin, while pictures use fixed 100 by
						// 100 pixel params built next.
						rel_btn.setMargins(0, 10, 0, 0);
						rel_btn.gravity = Gravity.TOP;

						final LinearLayout.LayoutParams img_btn = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						img_btn.height = 100;
						img_btn.width = 100;
						img_btn.setMargins(0, 10, 0, 0);

						// The clear is posted before any row is posted, so rows from an earlier
						// load are removed before the new ones appear.
						runOnUiThread(new Runnable() {
							public void run() {
								mainLayout.removeAllViews();
							}
						});

						for (int i = 0; i <= nachrichten.length - 1; i++) {
							System.out.println("da");
							// Root Layout
							final LinearLayout l1 = new LinearLayout(Communitydetail.this);
							l1.setOrientation(LinearLayout.HORIZONTAL);

							ActionBar.LayoutParams params = new ActionBar.LayoutParams(
									ActionBar.LayoutParams.WRAP_CONTENT,
									ActionBar.LayoutParams.WRAP_CONTENT);
							l1.setLayoutParams(params);

							// EntityUtils.toString decodes as ISO-8859-1 when the response names
							// no charset, so re-reading those bytes as UTF-8 restores multi-byte
							// characters; Base64 text is plain ASCII and is left unchanged.
							String[] details = nachrichten[i].split("\\*\\*\\*\\*\\*");
							String bild = new String(details[2].getBytes(
									"ISO-8859-1"), "UTF-8");
							try {

								// Bild
								tempimage[i] = new ImageButton(Communitydetail.this);

								// An empty picture field shows the stock placeholder; a Base64 or
								// decode failure leaves the button without an image.
								if (bild.equals("")) {
									tempimage[i].setImageResource(R.drawable.nopic);
								} else {
									byte[] imageByte = null;
									try {
										imageByte = Base64.decode(
												bild,
												Base64.DEFAULT);
										BitmapFactory.Options options = new BitmapFactory.Options();
										bm = null;
										bm = BitmapFactory.decodeByteArray(
												imageByte, 0, imageByte.length,
												options);
										tempimage[i].setImageBitmap(bm);
									} catch (Exception e) {
									}
									// Clearing the references leaves the button as the only holder
									// of this message's bitmap.
									bm = null;
									imageByte = null;
								}
								String FILENAME = "werbungSave";
								File file = getBaseContext()
										.getFileStreamPath(FILENAME);
								// Without premium only the first three messages, i from 0 to 2,
								// open the author's profile; the same limit applies to showing
								// full text below.
								if (file.exists() || i < 3) {
									// Unterscheidung, ob Nutzer bereits Profil
									// hat oder nicht
									if (details[6].equals("0")) {
										// nichts wird angezeigt
									} else {
										tempimage[i]
												.setOnClickListener(new OnClickListener() {
													public void onClick(View v) {
														openprofile(details[6]);
													}
												});
									}
								} else {
									// nichts passiert
								}
								// FIT_XY stretches every picture to exactly the 100 by 100 params,
								// whatever its aspect ratio.
								tempimage[i].setScaleType(ScaleType.FIT_XY);
								tempimage[i].setLayoutParams(img_btn);
								tempimage[i].setPadding(0, 0, 0, 0);
								l1.addView(tempimage[i]);

								// Icons nicht schweifeln text aufbauen
								int zeit = Integer.parseInt(details[4]);
								int jetzt = (int) (System.currentTimeMillis() / 1000);

								int differenz_minuten = (jetzt - zeit) / 60;
								String lastclick;

								if (differenz_minuten <= 1) {
									lastclick = getResources().getString(
											R.string.vorwenigensekunden);
								} else if (differenz_minuten <= 60) {
									lastclick = getResources().getString(
											R.string.vor)
											+ " "
											+ (differenz_minuten)
											+ " "
											+ getResources().getString(
													R.string.minuten);
								} else if (differenz_minuten < 120) {
									lastclick = getResources().getString(
											R.string.vor)
											+ " "
											+ "1 "
											+ getResources().getString(
													R.string.stunde);
								} else {
									lastclick = getResources().getString(
											R.string.vor)
											+ " "
											+ (differenz_minuten / 60)
											+ " "
											+ getResources().getString(
													R.string.stunden);
								}

								// Button

								Button b = new Button(Communitydetail.this);

								// werbung ja nein
								FILENAME = "werbungSave";
								file = getBaseContext()
										.getFileStreamPath(FILENAME);
								// Same premium check as for the picture: full rows for premium
								// users or the first three messages, locked rows otherwise.
								if (file.exists() || i < 3) {
									String temptext = details[3];
									// Einsetzen der Profil ID
									String profil = "";

									if (details[6].equals("0")) {
										// nichts wird angezeigt
									} else {

										// Author name, profile id and message text are
										// HTML-escaped before Html.fromHtml, so markup inside user
										// content is shown as literal text.
										profil = " <small>("
												+ getResources().getString(
														R.string.profilid)
												+ " " + TextUtils.htmlEncode(details[6])
												+ ")</small>";
										// Tapping the text opens the same profile as tapping the
										// picture.
										b.setOnClickListener(new OnClickListener() {
											public void onClick(View v) {
												openprofile(details[6]);
											}
										});
									}
									// Row text: small age line, bold author with the optional
									// profile id, then the message in small type.
									b.setText(Html.fromHtml("<small>"
											+ lastclick + "</small>" + "<br>"
											+ "<b>" + TextUtils.htmlEncode(details[1]) + "</b>"
											+ profil + "<br>" + "<small>"
											+ TextUtils.htmlEncode(new String(temptext.getBytes(
													"ISO-8859-1"), "UTF-8"))
											+ "</small>"));

								} else {
									// Werbung Einfügen wenn Initial Version
									String temptext = getResources().getString(
											R.string.vollversionwarnung2);
									// Locked rows fade the picture to half opacity and grey out
									// the age and name, replacing the message with the upgrade
									// hint.
									tempimage[i].setAlpha(0.5f);

									b.setText(Html.fromHtml("<small><font color='#A3A3A3'>"
											+ lastclick
											+ "</font></small>"
											+ "<br>"
											+ "<b><font color='#A3A3A3'>"
											+ TextUtils.htmlEncode(details[1])
											+ "</font></b>"
											+ "<br>"
											+ "<small><font color='#565656'>"
											+ temptext + "</font></small>"));

								}
								b.setLayoutParams(rel_btn);
								b.setGravity(Gravity.TOP);
								// The first row of the response gets a distinct blue background;
								// all later rows share the plain one.
								if (i == 0) {
									b.setBackgroundResource(R.drawable.rechteck100blau);
								} else {
									b.setBackgroundResource(R.drawable.rechteck100);
								}
								l1.addView(b);

							} catch (Exception e) {
							}
							// Each row is posted separately and in loop order, so rows appear in
							// response order.
							runOnUiThread(new Runnable() {
								public void run() {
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
				} catch (OutOfMemoryError er) {

				}
			}
		}
	}

	/**
	 * Sends the reply, then reloads this screen so the new reply is shown.
	 */
	private class writeAnswerMessage extends
			AsyncTask<String, Integer, Double> {
		private volatile boolean running = true;
		/**
		 * Set when the request fails with a protocol or I/O error, so onPostExecute re-shows the
		 * dialog instead of reloading.
		 */
		private boolean fehler = false;

		@Override
		protected Double doInBackground(String... params) {
			postData();
			return null;

		}

		/**
		 * Runs on the UI thread. On failure the send button comes back and the hidden dialog is
		 * shown again with the typed text; on success a new instance of this activity is started
		 * and this one finished, so the thread is loaded again from "detailSave".
		 */
		protected void onPostExecute(Double result) {
			if (fehler) {
				dialog.findViewById(R.id.sendmessagebutton).setVisibility(View.VISIBLE);
				dialog.findViewById(R.id.writeProgress).setVisibility(View.INVISIBLE);
				dialog.show();
				return;
			}
			Intent communityDetailScreen = new Intent(getApplicationContext(),
					Communitydetail.class);
			startActivity(communityDetailScreen);
			finish();
		}

		protected void onCancelled() {
			running = false;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		public void postData() {
			synchronized (this) {
				if (running) {
					// Swaps the send button for a progress view while the request runs, so the
					// same reply cannot be sent twice.
					runOnUiThread(new Runnable() {
						public void run() {
							dialog.findViewById(R.id.sendmessagebutton)
									.setVisibility(View.GONE);
							dialog.findViewById(R.id.writeProgress)
									.setVisibility(View.VISIBLE);
						}
					});

					// "remove" is sent when the reminder box is unchecked; checked sends the
					// localized remindpush text instead.
					String remind = "remove";
					if (((CheckBox) dialog.findViewById(R.id.remindBox))
							.isChecked()) {
						remind = getResources().getString(R.string.remindpush);
					}

					String FILENAME = "pushSave";
					StringBuilder pushValue = new StringBuilder();
					try {
						FileInputStream in = openFileInput(FILENAME);
						InputStreamReader inputStreamReader = new InputStreamReader(
								in);
						BufferedReader bufferedReader = new BufferedReader(
								inputStreamReader);
						String tempvalue;
						while ((tempvalue = bufferedReader.readLine()) != null) {
							pushValue.append(tempvalue);
						}
						bufferedReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					String token = String.valueOf(pushValue);

					// The stored profile id is sent as-is; reply only opens this dialog when the
					// profilid file exists.
					FILENAME = "profilid";
					StringBuilder profilidValue = new StringBuilder();
					try {
						FileInputStream in = openFileInput(FILENAME);
						InputStreamReader inputStreamReader = new InputStreamReader(
								in);
						BufferedReader bufferedReader = new BufferedReader(
								inputStreamReader);
						String tempvalue;
						while ((tempvalue = bufferedReader.readLine()) != null) {
							profilidValue.append(tempvalue);
						}
						bufferedReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					String profilid = String.valueOf(profilidValue);

					// Hashes the first character of name; the send click only starts this task
					// when name is non-empty.
					String securekey = "SECURE_PREFIX_PLACEHOLDER" + name.substring(0, 1)
							+ "SECURE_SUFFIX_PLACEHOLDER";
					securekey = md5(securekey);

					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(
							"http://community.example/iphone/smokefree/writeAnswerMessage.php");

					try {
						// Add your data
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
								8);
						// Same UTF-8-through-ISO-8859-1 step as in saveProfileDetail; token,
						// secure, id and profilid are added unchanged.
						nameValuePairs.add(new BasicNameValuePair("name",
								new String(name.getBytes("UTF-8"), "ISO-8859-1")));
						nameValuePairs.add(new BasicNameValuePair("text",
								new String(text.getBytes("UTF-8"), "ISO-8859-1")));
						nameValuePairs.add(new BasicNameValuePair("foto",
								new String(foto.getBytes("UTF-8"), "ISO-8859-1")));
						nameValuePairs.add(new BasicNameValuePair("remind",
								new String(remind.getBytes("UTF-8"),
										"ISO-8859-1")));
						nameValuePairs.add(new BasicNameValuePair("device",
								new String("android".getBytes("UTF-8"),
										"ISO-8859-1")));
						nameValuePairs
								.add(new BasicNameValuePair("token", token));
						nameValuePairs
								.add(new BasicNameValuePair("secure", securekey));
						nameValuePairs.add(new BasicNameValuePair("id", id));
						nameValuePairs.add(new BasicNameValuePair("profilid",
								profilid));

						httppost.setEntity(new UrlEncodedFormEntity(
								nameValuePairs));
						HttpResponse response = httpclient.execute(httppost);

						responseText = EntityUtils.toString(response
								.getEntity());
						// The body is only logged; any answer that arrives without an exception
						// counts as success.
						if (!responseText.equals("")) {
							System.out.println("Antwort:" + responseText);
						}

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						fehler = true;
					} catch (IOException e) {
						e.printStackTrace();
						fehler = true;
					}
				}

			}
		}
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(
					R.layout.activity_communitydetail, container, false);
			return rootView;
		}
	}

	// Anzeigebanner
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

		/**
		 * Response fields are split by "*****": 0 is a Base64 image or "none", 1 is a link. "none"
		 * adds the ad network's banner; otherwise the image becomes a full-width, 80-pixel-high
		 * button that opens the link. A non-"none" answer with a single field adds nothing.
		 */
		public void postData() {
			synchronized (this) {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(
						"http://community.example/iphone/smokefree/getWerbungBanner.php");
				try {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							1);
					nameValuePairs
							.add(new BasicNameValuePair("device", "android"));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					HttpResponse response = httpclient.execute(httppost);

					final String responseText = EntityUtils.toString(response.getEntity());
					if (!responseText.equals("")) {
						runOnUiThread(new Runnable() {
							public void run() {

								final String[] details = responseText
										.split("\\*\\*\\*\\*\\*");
								// 0 = Bild
								// 1 = Link
								if (details[0].equals("none")) {
									// Kein eigenes Banner: RevMob-Banner anzeigen
									RevMobBanner banner = revmob
											.createBanner(Communitydetail.this);
									LinearLayout mainLayout = (LinearLayout) findViewById(R.id.backCommunityDetail);
									mainLayout.addView(banner);
								} else if (details.length > 1) {
									final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									layoutParams2
											.setMargins(0, 0, 0, 0);
									layoutParams2.height = 80;
									ImageButton ib = new ImageButton(
											Communitydetail.this);
									ib.setScaleType(ImageView.ScaleType.FIT_XY);
									ib.setLayoutParams(layoutParams2);
									ib.setPadding(0, 0, 0, 0);

									Bitmap bm;
									byte[] imageByte = null;

									try {
										imageByte = Base64.decode(
												details[0],
												Base64.DEFAULT);
									} catch (IllegalArgumentException e) {
										return;
									}
									bm = BitmapFactory
											.decodeByteArray(imageByte,
													0, imageByte.length);
									ib.setImageBitmap(bm);
									ib.setOnClickListener(new OnClickListener() {
										public void onClick(View v) {
											// Opens the link with whatever app handles ACTION_VIEW
											// for that URI.
											Uri uri = Uri.parse(details[1]);
											Intent intent = new Intent(
													Intent.ACTION_VIEW, uri);
											startActivity(intent);
										}
									});
									// Both banner kinds go into the same container, so a banner
									// from a repeated start would stack below the first.
									LinearLayout mainLayout = (LinearLayout) findViewById(R.id.backCommunityDetail);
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

	// Lädt Profil herunter ud zeigt es an
	private class loadProfile extends AsyncTask<String, Integer, Double> {

		/**
		 * Set to false by onCancelled and checked once before the request starts.
		 */
		private volatile boolean running = true;

		@Override
		protected Double doInBackground(String... params) {
			postData();
			return null;

		}

		/**
		 * onPostExecute already runs on the UI thread, so the runnable runs at once and hides the
		 * spinner whether or not the profile loaded.
		 */
		protected void onPostExecute(Double result) {
			runOnUiThread(new Runnable() {
				public void run() {
					profildialog.findViewById(R.id.proprogress)
							.setVisibility(View.INVISIBLE);
				}
			});
		}

		protected void onCancelled() {
			running = false;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		public void postData() {
			synchronized (this) {
				if (running) {
					String securekey = "SECURE_PREFIX_PLACEHOLDER" + aktuellesProfil
							+ "SECURE_SUFFIX_PLACEHOLDER";
					securekey = md5(securekey);

					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(
							"http://community.example/iphone/smokefree/getProfile.php");
					try {
						// Add your data
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
								2);
						nameValuePairs.add(new BasicNameValuePair("id",
								new String(aktuellesProfil.getBytes("UTF-8"),
										"ISO-8859-1")));
						nameValuePairs
								.add(new BasicNameValuePair("secure", securekey));
						httppost.setEntity(new UrlEncodedFormEntity(
								nameValuePairs));
						HttpResponse response = httpclient.execute(httppost);

						responseText = EntityUtils.toString(response
								.getEntity());

						if (!responseText.equals("")) {

							// Field 4 holds the quit time in Unix seconds, in the form
							// saveProfileDetail uploads it.
							final String[] details = responseText
									.split("\\*\\*\\*\\*\\*");
							// 0 = id
							// 1 = Name
							// 2 = Bild
							// 3 = Über mich
							// 4 = Aufhör Zeitpunkt
							runOnUiThread(new Runnable() {
								public void run() {
									TextView proname = (TextView) profildialog
											.findViewById(R.id.proname);
									proname.setText(details[1]);
									proname.setVisibility(View.VISIBLE);

									byte[] imageByte = null;
									ImageView probild = (ImageView) profildialog
											.findViewById(R.id.probild);

									// Prüft ob ein Kaufversion besteht oder nicht
									String FILENAME = "werbungSave";
									File file = getBaseContext()
											.getFileStreamPath(FILENAME);
									// Without premium the picture is replaced by a placeholder
									// chosen by device language, German, French or otherwise
									// English, whatever the profile holds.
									if (file.exists()) {
										if (!details[2].equals("")) {

											try {
												imageByte = Base64.decode(
														details[2],
														Base64.DEFAULT);
												BitmapFactory.Options options = new BitmapFactory.Options();
												bm = null;
												bm = BitmapFactory
														.decodeByteArray(
																imageByte, 0,
																imageByte.length,
																options);
												probild.setImageBitmap(bm);
											} catch (Exception e) {
											}

											bm = null;
											imageByte = null;
										} else {
											probild.setImageResource(R.drawable.nopic);
										}
									} else {

										// Bestimmt Sprache für korrekte
										// Anzeige beim
										// Bild
										String sprache = Locale.getDefault()
												.getLanguage();

										System.out.println(sprache);
										if (sprache.equals("de")) {
											probild.setImageResource(R.drawable.noimage_de);
										} else if (sprache.equals("fr")) {
											probild.setImageResource(R.drawable.noimage_fr);
										} else {
											probild.setImageResource(R.drawable.noimage_en);
										}

									}
									probild.setVisibility(View.VISIBLE);

									TextView proid = (TextView) profildialog
											.findViewById(R.id.proid);
									proid.setText(details[0]);
									proid.setVisibility(View.VISIBLE);

									TextView promich = (TextView) profildialog
											.findViewById(R.id.prouebermich);
									promich.setText(details[3]);
									promich.setVisibility(View.VISIBLE);

									RelativeLayout prorel1 = (RelativeLayout) profildialog
											.findViewById(R.id.prorelative1);
									prorel1.setVisibility(View.VISIBLE);
									RelativeLayout prorel2 = (RelativeLayout) profildialog
											.findViewById(R.id.prorelativ2);
									prorel2.setVisibility(View.VISIBLE);

									// Anzahl Tage rauchfrei
									String tempDatum = details[4];
									int year = Calendar.getInstance().get(
											Calendar.YEAR);
									int month = Calendar.getInstance().get(
											Calendar.MONTH) + 1;
									int day = Calendar.getInstance().get(
											Calendar.DAY_OF_MONTH);
									int hour = Calendar.getInstance().get(
											Calendar.HOUR_OF_DAY);
									int minute = Calendar.getInstance().get(
											Calendar.MINUTE);

									Date d = new Date(
											Long.parseLong(tempDatum) * 1000);
									SimpleDateFormat df = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm");
									String aufhoer = df.format(d);

									try {
										Date dateOne = df.parse(aufhoer);

										Date dateTwo = df.parse(year + "-"
												+ month + "-" + day + " "
												+ hour + ":" + minute);

										long timeOne = dateOne.getTime();
										long timeTwo = dateTwo.getTime();
										long oneDay = 1000 * 60 * 60 * 24;
										// Splits the difference into days, leftover hours and
										// leftover minutes. For example 2 days 3 hours 15 minutes
										// is 3075 minutes: days 2, hours 51 - 48 = 3, minutes 3075
										// - 180 - 2880 = 15.
										long deltaTage = (timeTwo - timeOne)
												/ oneDay;
										long deltaStunden = (timeTwo - timeOne)
												/ (60 * 60 * 1000) - 24
												* deltaTage;
										long deltaMinuten = (timeTwo - timeOne)
												/ (60 * 1000) - 60
												* deltaStunden - 24
												* deltaTage * 60;

										long gesamt = 24 * deltaTage * 60
												+ deltaStunden * 60;
										TextView aufhoerLabel = (TextView) profildialog
												.findViewById(R.id.prorauchfreiseit);
										String temptext = "";
										// More than one day uses the plural day word, 0 or 1 day
										// the singular; a negative difference, a quit time in the
										// future, leaves the label empty.
										if (deltaTage > 1) {
											temptext = deltaTage
													+ " "
													+ getResources().getString(
															R.string.tagen)
													+ "\n"
													+ deltaStunden
													+ " "
													+ getResources()
															.getString(
																	R.string.stunden)
													+ "\n"
													+ deltaMinuten
													+ " "
													+ getResources()
															.getString(
																	R.string.minuten);
										} else if (deltaTage >= 0) {
											// wenn 1 tag oder keinen tag
											// zeit anzeigen
											temptext = deltaTage
													+ " "
													+ getResources().getString(
															R.string.tag)
													+ "\n"
													+ deltaStunden
													+ " "
													+ getResources()
															.getString(
																	R.string.stunden)
													+ "\n"
													+ deltaMinuten
													+ " "
													+ getResources()
															.getString(
																	R.string.minuten);
										}
										aufhoerLabel.setText(temptext);

									} catch (ParseException e) {
										e.printStackTrace();
									}

									// Tage und Monate für die Sterne berechnen

									try {
										Date dateOne = df.parse(aufhoer);
										Date dateTwo = df.parse(year + "-"
												+ month + "-" + day + " "
												+ hour + ":" + minute);

										long timeOne = dateOne.getTime();
										long timeTwo = dateTwo.getTime();
										long oneDay = 24 * 60 * 60 * 1000L;
										long deltaTage = (timeTwo - timeOne)
												/ oneDay;
										// Whole days feed the day-based stars; the calendar
										// arithmetic below counts months separately.
										tage = (int) deltaTage;
										// Monate ableiten

										GregorianCalendar cal1 = new GregorianCalendar();
										GregorianCalendar cal2 = new GregorianCalendar();
										cal1.setTime(dateOne);
										cal2.setTime(dateTwo);
										// Months are the difference of month fields plus 12 for
										// each year crossed, minus one unless the current day of
										// month has reached the start day. For example, starting
										// on day 20 of November and ending on day 10 of February
										// the next year: 1 - 10 = -9, plus 12 is 3, minus 1 is 2,
										// and 10 < 20 keeps it at 2.
										int monate = cal2.get(Calendar.MONTH)
												- cal1.get(Calendar.MONTH);
										while (cal1.get(Calendar.YEAR) < cal2
												.get(Calendar.YEAR)) {
											monate = monate
													+ cal1.getActualMaximum(Calendar.MONTH)
													+ 1;
											cal1.add(Calendar.YEAR, 1);
										}
										monate--;
										if (cal2.get(Calendar.DATE) >= cal1
												.get(Calendar.DATE)) {
											monate++;
										}
										Communitydetail.this.monate = monate;
									} catch (ParseException e) {
										e.printStackTrace();
									}

									// One star each at 1, 2, 5, 7, 14 and 21 days, then one per
									// month from 1 to 30, so at most 36. For example 10 days and 0
									// months give 4 stars; 45 days and 1 month give 7.
									int sterne = 0;

									if (tage >= 1) {
										sterne = sterne + 1;
									}
									if (tage >= 2) {
										sterne = sterne + 1;
									}
									if (tage >= 5) {
										sterne = sterne + 1;
									}
									if (tage >= 7) {
										sterne = sterne + 1;
									}
									if (tage >= 14) {
										sterne = sterne + 1;
									}
									if (tage >= 21) {
										sterne = sterne + 1;
									}
									// monate here is the activity field set above, since the local
									// variable of the same name ended with its try block.
									if (monate >= 1) {
										sterne = sterne + 1;
									}
									if (monate >= 2) {
										sterne = sterne + 1;
									}
									if (monate >= 3) {
										sterne = sterne + 1;
									}
									if (monate >= 4) {
										sterne = sterne + 1;
									}
									if (monate >= 5) {
										sterne = sterne + 1;
									}
									if (monate >= 6) {
										sterne = sterne + 1;
									}
									if (monate >= 7) {
										sterne = sterne + 1;
									}
									if (monate >= 8) {
										sterne = sterne + 1;
									}
									if (monate >= 9) {
										sterne = sterne + 1;
									}
									if (monate >= 10) {
										sterne = sterne + 1;
									}
									if (monate >= 11) {
										sterne = sterne + 1;
									}
									if (monate >= 12) {
										sterne = sterne + 1;
									}
									if (monate >= 13) {
										sterne = sterne + 1;
									}
									if (monate >= 14) {
										sterne = sterne + 1;
									}
									if (monate >= 15) {
										sterne = sterne + 1;
									}
									if (monate >= 16) {
										sterne = sterne + 1;
									}
									if (monate >= 17) {
										sterne = sterne + 1;
									}
									if (monate >= 18) {
										sterne = sterne + 1;
									}
									if (monate >= 19) {
										sterne = sterne + 1;
									}
									if (monate >= 20) {
										sterne = sterne + 1;
									}
									if (monate >= 21) {
										sterne = sterne + 1;
									}
									if (monate >= 22) {
										sterne = sterne + 1;
									}
									if (monate >= 23) {
										sterne = sterne + 1;
									}
									if (monate >= 24) {
										sterne = sterne + 1;
									}
									if (monate >= 25) {
										sterne = sterne + 1;
									}
									if (monate >= 26) {
										sterne = sterne + 1;
									}
									if (monate >= 27) {
										sterne = sterne + 1;
									}
									if (monate >= 28) {
										sterne = sterne + 1;
									}
									if (monate >= 29) {
										sterne = sterne + 1;
									}
									if (monate >= 30) {
										sterne = sterne + 1;
									}

									// The star count is shown with the localized word for stars.
									TextView prosterne = (TextView) profildialog
											.findViewById(R.id.prosterne);
									prosterne.setText(sterne
											+ " "
											+ getResources().getString(
													R.string.sterne));
									prosterne.setVisibility(View.VISIBLE);

								}
							});
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		}
	}
}
