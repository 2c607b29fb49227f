/*
 * Menu screen whose buttons each open one other screen of the app. Every handler starts its target
 * and then finishes this activity, so it does not stay on the back stack. Each handler is public
 * void with one View parameter, the form a layout onClick attribute needs.
 */
package de.selrino.smokefree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class Specials extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_specials);
	}

	 public void clickOverviewButton (View view) {
			Intent overviewScreen = new Intent (getApplicationContext(),MainActivity.class);
			startActivity(overviewScreen);
			// finish() runs after startActivity, so the target is already requested when this
			// screen closes.
			finish();
	    }

	  public void clickZahlenButton (View view) {
			Intent zahlenScreen = new Intent (getApplicationContext(),ZahlenActivity.class);
			startActivity(zahlenScreen);
			finish();
	    }

	  public void clickErfolgeButton (View view) {
			Intent erfolgeScreen = new Intent (getApplicationContext(),Erfolge.class);
			startActivity(erfolgeScreen);
			finish();
	    }

	  public void clickEinstellungenButton (View view) {
	  	  Intent einstellungenScreen = new Intent (getApplicationContext(),EinstellungenActivity.class);
	  	  startActivity(einstellungenScreen);
	  	  finish();
	  }

	  public void clickSpecialsButton (View view) {
		  // Even its own button starts a new Specials and finishes the current one, which rebuilds
		  // the screen.
		  Intent specialsScreen = new Intent (getApplicationContext(),Specials.class);
		  startActivity(specialsScreen);
		  finish();
	  }

	  public void clickFeedbackButton (View view) {
		  Intent feedbackScreen = new Intent (getApplicationContext(),Feedback.class);
		  startActivity(feedbackScreen);
		  finish();
	  }

	  public void clickCommunity (View view) {
		  Intent communityScreen = new Intent (getApplicationContext(),Community.class);
		  startActivity(communityScreen);
		  finish();
	  }

	  public void clickShoutbox (View view) {
		  // Shoutbox opens with the same start-then-finish steps as the menu buttons above,
		  // although the local keeps the name communityScreen.
		  Intent communityScreen = new Intent (getApplicationContext(),Shoutbox.class);
		  startActivity(communityScreen);
		  finish();
	  }
}
