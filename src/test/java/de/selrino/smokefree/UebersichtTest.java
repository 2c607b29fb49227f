/*
 * Checks the overview screen for a quit time set in minutes before now. It covers the smoke-free
 * text, the health labels with their percentages and the colour of their progress bars, the info
 * and image dialogs, invitations by e-mail and WhatsApp, the Facebook share and the rating prompt.
 * Started intents are read from the activity's shadow and dialogs from ShadowDialog.
 */
package de.selrino.smokefree;

import static de.selrino.smokefree.Hilfe.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The overview: J7, J8, J9, J11, J12. */
@RunWith(RobolectricTestRunner.class)
public class UebersichtTest {

    private MainActivity uebersicht() throws Exception {
        // (3·24+4)·60+5 = 4565 minutes, i.e. 3 days, 4 hours and 5 minutes, the span the text
        // assertions expect.
        einstellungen(Calendar.MINUTE, (3 * 24 + 4) * 60 + 5, "20", "6.0");
        return starte(MainActivity.class);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Checks both the bar's value and the drawable resource it was created from, because the
     * colour of a bar shows only in its drawable.
     */
    private static void balken(MainActivity activity, int id, int wert, int drawable) {
        ProgressBar balken = activity.findViewById(id);
        assertEquals(wert, balken.getProgress());
        Drawable gezeigt = balken.getProgressDrawable();
        assertEquals(drawable, shadowOf(gezeigt).getCreatedFromResId());
    }

    @Test
    public void rauchfreiSeitUndGesundheitsbalken() throws Exception {
        MainActivity uebersicht = uebersicht();

        // 5 or 6 minutes are accepted because a minute may pass between writing the settings and
        // reading the label.
        assertTrue(text(uebersicht, R.id.rauchfreiLabel), text(uebersicht, R.id.rauchfreiLabel)
                .matches("(?s).*3 Tagen 4 Stunden [56] Minuten"));
        assertEquals("Sucht (96 %)", text(uebersicht, R.id.suchtLabel));
        // At 96 % the addiction bar uses the red drawable; balkenWerdenGelbUndGruen shows the
        // yellow one at 30 %.
        balken(uebersicht, R.id.suchtProgress, 96, R.drawable.redprogress);
        assertEquals("Herz und Blutkreislauf (96 %)", text(uebersicht, R.id.herzLabel));
        assertEquals("Lunge (99 %)", text(uebersicht, R.id.lungeLabel));
        // The carbon monoxide label reads 0 % while its bar stands at 100 with progressstyle; both
        // values are asserted as the screen shows them.
        assertEquals("Kohlenmonoxid (0 %)", text(uebersicht, R.id.kohleLabel));
        balken(uebersicht, R.id.progressKohle, 100, R.drawable.progressstyle);
    }

    @Test
    public void uhrStehtNachDemSchliessen() throws Exception {
        einstellungen(Calendar.MINUTE, 100, "20", "6.0");
        ActivityController<MainActivity> uebersicht = Robolectric.buildActivity(MainActivity.class).setup();
        TextView rauchfrei = uebersicht.get().findViewById(R.id.rauchfreiLabel);

        // After destroy the label is cleared by hand; if the clock still ticked, 3 seconds would
        // write a time back, which the assert would catch.
        uebersicht.pause().stop().destroy();
        rauchfrei.setText("");
        sekunden(3);

        assertEquals("", rauchfrei.getText().toString());
    }

    @Test
    public void balkenWerdenGelbUndGruen() throws Exception {
        // 100000 minutes is about 69.4 days: addiction at 30 % uses the yellow drawable and heart
        // at 19 % uses progressstyle.
        einstellungen(Calendar.MINUTE, 100000, "20", "6.0");
        MainActivity uebersicht = starte(MainActivity.class);

        balken(uebersicht, R.id.suchtProgress, 30, R.drawable.yellowprogress);
        balken(uebersicht, R.id.progressHerz, 19, R.drawable.progressstyle);
    }

    @Test
    public void infoDialogeZeigenIhrenText() throws Exception {
        MainActivity uebersicht = uebersicht();
        int[][] infos = {{R.id.suchtLabel, R.string.noteSucht}, {R.id.herzLabel, R.string.noteHerz},
                {R.id.lungeLabel, R.string.noteLunge}, {R.id.kohleLabel, R.string.noteKohle}};
        for (int[] info : infos) {
            // Each health label opens a dialog whose infoText must hold the note string paired
            // with that label.
            uebersicht.findViewById(info[0]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(uebersicht.getString(info[1]), ((TextView) dialog.findViewById(R.id.infoText)).getText().toString());
        }
    }

    @Test
    public void ichWillRauchenZeigtEinBild() throws Exception {
        MainActivity uebersicht = uebersicht();

        klicke(uebersicht, R.string.ichWillRauchen);

        ImageView bild = ShadowDialog.getLatestDialog().findViewById(R.id.shockImageView);
        String name = uebersicht.getResources().getResourceEntryName(shadowOf(bild.getDrawable()).getCreatedFromResId());
        // Any drawable named a1 to a24 is accepted, so the check holds whichever image the screen
        // picks.
        assertTrue(name, name.matches("a([1-9]|1[0-9]|2[0-4])"));
    }

    @Test
    public void einladenPerEmailUndWhatsApp() throws Exception {
        MainActivity uebersicht = uebersicht();
        ResolveInfo whatsappDa = new ResolveInfo();
        whatsappDa.activityInfo = new ActivityInfo();
        whatsappDa.activityInfo.packageName = "com.whatsapp";
        // Registers an activity for plain text sent to com.whatsapp, so the package manager
        // reports WhatsApp as installed.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.whatsapp"), whatsappDa);

        klicke(uebersicht, R.string.eMail);
        // Each button starts a chooser, and the intent to be shared sits in the chooser's
        // EXTRA_INTENT.
        Intent email = shadowOf(uebersicht).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        klicke(uebersicht, R.string.perWhatsapp);
        Intent whatsapp = shadowOf(uebersicht).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);

        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("Smoke FREE", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).matches("Ich bin jetzt rauchfrei seit 3 Tagen 4 Stunden [56] Minuten dank Smoke FREE!"));
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(uebersicht.getString(R.string.whatsapp), whatsapp.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void teilenAufFacebook() throws Exception {
        MainActivity uebersicht = uebersicht();

        // The share is checked through what it prints to System.out, which ausgabe collects while
        // the click runs.
        String ausgabe = ausgabe(() -> uebersicht.findViewById(R.id.fbbutton).performClick());

        assertTrue(ausgabe, ausgabe.contains("Facebook ShareDialog: link http://www.website.example/download.php"));
    }

    @Test
    public void bewertenAbDemViertenStart() throws Exception {
        // With aufrufeSave at 2, the start in uebersicht() shows no rating dialog; the start after
        // it must show one.
        schreibe("aufrufeSave", "2");
        uebersicht();
        assertNull(ShadowDialog.getLatestDialog());

        MainActivity vierter = starte(MainActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.jetztBewerten).performClick();

        // Choosing to rate now sets aufrufeSave to 100 and opens the store page for the app's
        // package.
        assertEquals("100", lies("aufrufeSave"));
        Intent store = shadowOf(vierter).getNextStartedActivity();
        assertEquals("market://details?id=de.selrino.smokefree", store.getDataString());
    }
}
