package de.selrino.smokefree;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

public class IchWillRauchen extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ichwillrauchen);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ich_will_rauchen, menu);
		return true;
	}
}
