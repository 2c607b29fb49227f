/*
 * Lets the user pick a number from 1 to 100, stores it as decimal text in the private file
 * schachtelSave, then moves on to ZahlenActivity.
 */
package de.selrino.smokefree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import java.io.FileOutputStream;
import java.io.IOException;

public class Schachtelpicker extends Activity {

	NumberPicker np;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schachtelpicker);

        np = (NumberPicker) findViewById(R.id.schachtelPicker);
        np.setMaxValue(100);
        np.setMinValue(1);
        np.setValue(19);
        // Wrapping is off, so scrolling stops at 1 and 100 instead of jumping from one end to the
        // other.
        np.setWrapSelectorWheel(false);
    }

    public void closeView(View view) {
	    	int value = np.getValue();

			String FILENAME = "schachtelSave";
			String string = String.valueOf(value);

			try {
				// MODE_PRIVATE overwrites, so the file holds only the last choice, for example the
				// text "19" if the default is kept.
				FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
				fos.write(string.getBytes());
			    fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		    Intent zahlenScreen = new Intent(getApplicationContext(), ZahlenActivity.class);
	        startActivity(zahlenScreen);
	        // finish() removes the picker, so going back from ZahlenActivity does not return here.
	        finish();
    }
}
