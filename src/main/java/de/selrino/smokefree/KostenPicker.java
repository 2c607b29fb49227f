/*
 * Lets the user pick a price from 300 amounts in steps of 0.5 and saves the choice. onCreate fills
 * nums with "1.0", "1.5" … "150.5" and shows them on a picker whose values run from 1 to 300, so
 * picker value n maps to nums[n-1]; the start value 11 shows "6.0". The default locale's currency
 * symbol is shown next to it. closeView writes the chosen amount as text to the private file
 * "kostenSave" and opens the settings screen.
 */
package de.selrino.smokefree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormatSymbols;

public class KostenPicker extends Activity {
	

	//Zahlen für Kostenpicker
	NumberPicker np;
	double betrag;
    String[] nums = new String[300];
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		betrag = 1;
		for(int i=0; i<nums.length; i++) {
		    nums[i] = String.valueOf(betrag);
		    betrag= betrag + 0.5;
		}
        
        setContentView(R.layout.activity_kostenpicker);
        np = (NumberPicker) findViewById(R.id.kostenPicker);
        // Min 1 and max 300 give exactly 300 positions, matching the 300 displayed strings.
        np.setMaxValue(nums.length);	
        np.setMinValue(1);
        np.setValue(11);
        np.setWrapSelectorWheel(false);
        np.setDisplayedValues(nums);
        np.setWrapSelectorWheel(false);
		
        TextView tv = (TextView) findViewById(R.id.waehrungAnzeige);
        String currency = DecimalFormatSymbols.getInstance().getCurrencySymbol();
        tv.setText(currency); 
	}
	
	public void closeView (View view) {
		int index = np.getValue();
		// The picker is 1-based and the array is 0-based, so value 1 reads "1.0".
		String val = nums[index-1];
		float selectedfloat = Float.parseFloat(val);
		//Speichern
		String FILENAME = "kostenSave";
		String string = String.valueOf(selectedfloat);

		try {
			FileOutputStream fos = null;

			// MODE_PRIVATE replaces earlier content. The widget later parses this text with
			// Float.parseFloat.
			fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
			fos.write(string.getBytes());
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		Intent settingsScreen = new Intent (getApplicationContext(),EinstellungenActivity.class);
  		startActivity(settingsScreen);   
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.kosten_picker, menu);
		return true;
	}

}
