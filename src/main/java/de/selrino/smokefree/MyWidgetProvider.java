/*
 * Drives a home-screen widget showing cigarettes not smoked, money saved and a life-expectancy
 * figure since a stored quit time. onUpdate stores the context in con and restarts one shared
 * static Timer that runs MyTime every 10 seconds. It also makes a tap on the widget broadcast an
 * update for all widget ids, which calls onUpdate again. Each MyTime run reads anzahlSave,
 * kostenSave, aufhoerSave and aufhoerUhrSave through con, works out the whole minutes elapsed
 * since the quit time, and pushes three texts to every instance.
 */
package de.selrino.smokefree;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MyWidgetProvider extends AppWidgetProvider    {

	/**
	 * Set by each timer run from the stored files and kept between runs, so a failed read reuses
	 * the last value (0 before any success).
	 */
	public float preis;
	public int anzahl;
	/**
	 * Set by onUpdate before the timer starts. MyTime.run reads every file and string resource
	 * through this field, not through its own constructor argument.
	 */
	public Context con;
	/**
	 * Static so that a later onUpdate cancels the previous schedule instead of adding another
	 * timer.
	 */
	private static Timer timer;

	@Override
	public void onUpdate( Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		this.con = context;
		ComponentName thisWidget = new ComponentName(context, MyWidgetProvider.class);
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		// The timer is cancelled and recreated inside the loop, so with several widgets only the
		// one made in the last pass remains; that task still updates all ids.
		for (int widgetId : allWidgetIds) {
			int number = (new Random().nextInt(100));

			//timer
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			// First run after 1 ms, then every 10000 ms (10 s) at a fixed rate.
			timer.scheduleAtFixedRate(new MyTime(context, appWidgetManager), 1, 10000);	

			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout);
			Log.w("WidgetExample", String.valueOf(number));

			//PendingIntents

			Intent intent = new Intent(context, MyWidgetProvider.class);
			// A tap sends the standard update action with all ids to this provider, which triggers
			// onUpdate and restarts the timer.
			intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);

			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

			views.setOnClickPendingIntent(R.id.widlayout, pendingIntent);

			// Tell the widget manager
			ComponentName thisWidget1 = new ComponentName(context.getPackageName(), MyWidgetProvider.class.getName());
			// Applies the click-only views to every instance; the next lines repeat this for the
			// current id.
			appWidgetManager.updateAppWidget(thisWidget1, views);


			remoteViews.setOnClickPendingIntent(R.id.widlayout, pendingIntent);
			appWidgetManager.updateAppWidget(widgetId, remoteViews);

			
		}
	}


	/**
	 * Recomputes the widget texts from the stored files on each tick.
	 */
	private class MyTime extends TimerTask{

		ComponentName thisWidget;
		AppWidgetManager appWidgetManager;
		RemoteViews remoteViews;



		public MyTime(Context context, AppWidgetManager appWidgetManager){
			this.appWidgetManager = appWidgetManager;
			remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_layout);
			thisWidget = new ComponentName(context, MyWidgetProvider.class);

		}



		@SuppressLint("SimpleDateFormat")
		public void run(){




			// A fresh RemoteViews per run replaces the one built in the constructor, so each
			// update carries only this run's texts.
			remoteViews = new RemoteViews(con.getPackageName(), R.layout.widget_layout);
			//Einstellungen laden
			String FILENAME = "anzahlSave";
			StringBuilder anzahltemp = new StringBuilder();


			try {

				FileInputStream in = con.openFileInput(FILENAME);
				InputStreamReader inputStreamReader = new InputStreamReader(in);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				while (true){

					String tempvalue = bufferedReader.readLine();
					if(tempvalue != null){	    		
						anzahltemp.append(tempvalue);
					}else{
						break;
					}

				}
				bufferedReader.close();

				// Lines are joined without separators, so a file holding "20" yields 20.
				anzahl = Integer.parseInt(anzahltemp.toString());

			}catch(IOException e){
				e.printStackTrace();
			}

			//preis laden
			FILENAME = "kostenSave";
			StringBuilder kostentemp = new StringBuilder();
			try {
				FileInputStream in = con.openFileInput(FILENAME);
				InputStreamReader inputStreamReader = new InputStreamReader(in);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				while (true){

					String tempvalue = bufferedReader.readLine();
					if(tempvalue != null){	    		
						kostentemp.append(tempvalue);
					}else{
						break;
					}

				}
				bufferedReader.close();

				preis = Float.parseFloat(kostentemp.toString());

			}catch(IOException e){
				e.printStackTrace();
			}

			StringBuilder aufhoerValue = new StringBuilder();
			//Aufhördatum laden
			FILENAME = "aufhoerSave";

			try {
				FileInputStream in = con.openFileInput(FILENAME);
				InputStreamReader inputStreamReader = new InputStreamReader(in);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				while (true){

					String tempvalue = bufferedReader.readLine();
					if(tempvalue != null){	    		
						aufhoerValue.append(tempvalue);
					}else{
						break;
					}

				}
				bufferedReader.close();

			}catch(IOException e){
				e.printStackTrace();
			}

			//Aufhören Uhr laden
			FILENAME = "aufhoerUhrSave";
			StringBuilder aufhoerUhrValue = new StringBuilder();

			try {
				FileInputStream in = con.openFileInput(FILENAME);
				InputStreamReader inputStreamReader = new InputStreamReader(in);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				while (true){

					String tempvalue = bufferedReader.readLine();
					if(tempvalue != null){	    		
						aufhoerUhrValue.append(tempvalue);
					}else{
						break;
					}

				}
				bufferedReader.close();

			}catch(IOException e){
				e.printStackTrace();
			}


			// Joins the date file, a space and the time file; the result must match yyyy-MM-dd
			// HH:mm for df to parse it.
			String aufhoerZeitpunkt = aufhoerValue + " " + aufhoerUhrValue;


			//Tage usw bestimmen
			Date dateOne;
			Date dateTwo;
			int year = Calendar.getInstance().get(Calendar.YEAR);
			int month = Calendar.getInstance().get(Calendar.MONTH)+1;
			int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			int minute = Calendar.getInstance().get(Calendar.MINUTE);

			// If parsing fails, this stays 0 and all three texts show zero.
			long nurSekunden=0;

			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

			try
			{
				dateOne = df.parse(aufhoerZeitpunkt);
				// The current time is rebuilt without zero padding, for example "…-5 9:5".
				// SimpleDateFormat accepts fewer digits when parsing, and seconds are dropped, so
				// the difference is in whole minutes.
				dateTwo = df.parse(year+"-"+month+"-"+day+" "+hour+":"+minute);

				long diff = dateTwo.getTime() - dateOne.getTime(); //result in millis

				long diffMinutes = diff / (60 * 1000) % 60;  
				long diffHours = diff / (60 * 60 * 1000) % 24;  
				long diffDays = diff / (24 * 60 * 60 * 1000);  


				// Splitting into days, hours and minutes and recombining gives the whole-minute
				// difference in seconds. For example, 90060000 ms is 1 day, 1 hour and 1 minute,
				// giving 86400 + 3600 + 60 = 90060.
				nurSekunden = diffDays*24*60*60 + diffHours*60*60 + diffMinutes*60;


			}
			catch (ParseException e)
			{				
				e.printStackTrace();
			}

			//Anzahl Geraucht
			float factor = anzahl/86400f; // Zigaretten pro Sekunde
			// factor is anzahl spread over 86400 seconds. For example, anzahl 20 gives about
			// 0.000231 per second, which is 20 after one day.
			float nichtGeraucht = nurSekunden*factor;
			
			remoteViews.setTextViewText(R.id.widAnzahlGeraucht,(int)nichtGeraucht + " x " + MyWidgetProvider.this.con.getResources().getString(R.string.nichtGeraucht));



			//Geld gespart
			float gesparteTag = preis/20*factor;
			// preis is divided by 20 and multiplied by the per-second count. For example, preis
			// 6.0, anzahl 20 and one day give 6/20 × 20 = 6.0.
			float gespart = nurSekunden*gesparteTag;
			// Truncates to cents rather than rounding: 6.018 becomes 601 cents, shown as 6.01.
			float rund = (float) ((int) (gespart*100)/100.0);
			DecimalFormat f = new DecimalFormat("#0.00");
			String currency = DecimalFormatSymbols.getInstance().getCurrencySymbol();
			remoteViews.setTextViewText(R.id.widGespartLabel,MyWidgetProvider.this.con.getResources().getString(R.string.gespartesGeld) + (f.format(rund) + " " + currency));
			
			//Geanaue Zeit
			float gewonneneMinuten = nurSekunden*105/86400;
			// The minutes were computed in long arithmetic before conversion, so they are whole;
			// 86400 s gives 105. Hours are taken modulo 24, and days use 1440 minutes per day.
			float gewonneneStunden = (gewonneneMinuten/60)%24;
			float gewonneneTage  = gewonneneMinuten/1440; // 24*60 --> 1440 minuten
			// Rounds the fractional hours, so 1.75 shows as 2.
			float rundStunden = Math.round(gewonneneStunden);
			// Exactly one whole day uses the singular day string; 0, or 2 and more, use the
			// plural.
			if(gewonneneTage >= 1 && gewonneneTage < 2){
				remoteViews.setTextViewText(R.id.widLebenLabel,MyWidgetProvider.this.con.getResources().getString(R.string.gestiegeneLebenserwartung) + (int)gewonneneTage + " " + MyWidgetProvider.this.con.getResources().getString(R.string.tag) + "\n"+(int)rundStunden + " " + MyWidgetProvider.this.con.getResources().getString(R.string.stunden));
			}else{
				remoteViews.setTextViewText(R.id.widLebenLabel,MyWidgetProvider.this.con.getResources().getString(R.string.gestiegeneLebenserwartung) + (int)gewonneneTage + " " + MyWidgetProvider.this.con.getResources().getString(R.string.tage) + "\n"+(int)rundStunden + " " + MyWidgetProvider.this.con.getResources().getString(R.string.stunden));
			}


			// A partial update replaces the three texts on every instance while keeping the click
			// intent set in onUpdate.
			appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(thisWidget), remoteViews);

		}

	}

}
