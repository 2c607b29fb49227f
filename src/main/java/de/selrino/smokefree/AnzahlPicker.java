/*
 * Lets the user pick a whole number from 1 to 100, saves it as decimal text in the private file
 * anzahlSave, then opens the settings screen.
 */
package de.selrino.smokefree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.NumberPicker;

import java.io.FileOutputStream;
import java.io.IOException;

public class AnzahlPicker extends Activity {
		
	NumberPicker np;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anzahlpicker);
        
        np = (NumberPicker) findViewById(R.id.anzahlPicker);
        np.setMaxValue(100);
        np.setMinValue(1);
        np.setValue(20);
        // The range is 1 to 100 with 20 preselected. Wrapping is off, so scrolling stops at the
        // ends instead of jumping from 100 back to 1.
        np.setWrapSelectorWheel(false);
    }
    
    public void closeView(View view) {
	    	int value = np.getValue();
			
			String FILENAME = "anzahlSave";
			String string = String.valueOf(value);
	
		    FileOutputStream fos;
			try {
				// MODE_PRIVATE replaces earlier content rather than appending, so choosing 35
				// leaves just the text 35. An IOException is only printed, and the settings screen
				// opens anyway.
				fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
				fos.write(string.getBytes());
			    fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		    Intent settingsScreen = new Intent(getApplicationContext(), EinstellungenActivity.class);
	        startActivity(settingsScreen);	
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.anzahl_picker, menu);
        return true;
    }
    
}
