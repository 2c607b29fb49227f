/*
 * Sends push registration and receive broadcasts to the app and checks what the app stores, shows
 * and reports to the backend. The backend log has one line per request, in the form endpoint
 * {key=value, ...}. Earlier tests write to the same log, so each test uses its own token to find
 * its own lines.
 */
package de.selrino.smokefree;

import static de.selrino.smokefree.Hilfe.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Push registration, pushed messages and the motivation toggle: J30, J6. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * System.nanoTime makes the token differ between tests, so a match in the shared backend log
     * belongs to this test.
     */
    private final String token = "token" + System.nanoTime();

    @Before
    public void vorbereiten() throws Exception {
        // Every test needs the backend to accept connections and a quit time three days back
        // before the app reports anything.
        backendBereit();
        einstellungen(Calendar.DATE, 3, "20", "6.0");
    }

    private void registrieren() {
        // The broadcast is sent to the app's own package, and idle() runs the receiver on the main
        // looper so pushSave is written before the test goes on.
        app().sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION")
                .putExtra("registration_id", token).setPackage(app().getPackageName()));
        idle();
    }

    @Test
    public void registrierungMeldetAufhoerzeitUndMotivation() throws Exception {
        registrieren();
        assertEquals(token, lies("pushSave"));

        starte(MainActivity.class);

        // The expected giveuptime is the saved quit date and time as Unix seconds in the default
        // time zone; e.g. midnight UTC on 1970-01-02 would give 86400.
        long aufhoer = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(lies("aufhoerSave") + " " + lies("aufhoerUhrSave")).getTime() / 1000;
        String log = backendLog();
        // The securekey must consist of word characters; whatever follows land= is left open.
        assertTrue(log.matches("(?s).*addPushService\\.php \\{device=android, securekey=\\w+, token=" + token + ", giveuptime=" + aufhoer + ", land=.*"));
        assertTrue(log.contains("addPushMotivation.php {device=android, secure="));
        assertTrue(log.contains("token=" + token + ", land=en}"));
    }

    @Test
    public void ohneMotivationNurDieErfolge() throws Exception {
        registrieren();
        // With motivation switched off, the app still sends the quit time but no motivation entry
        // ending in land=en.
        schreibe("motivationsSave", "0");

        starte(MainActivity.class);

        String log = backendLog();
        assertTrue(log.contains("token=" + token + ", giveuptime="));
        assertFalse(log.contains("token=" + token + ", land=en}"));
    }

    @Test
    public void motivationInDerSpracheDesGeraets() throws Exception {
        registrieren();
        Locale vorher = Locale.getDefault();
        try {
            // Locale de_AT must map to land=de, the language alone; the finally block restores the
            // old locale so later tests are unaffected.
            Locale.setDefault(new Locale("de", "AT"));
            starte(MainActivity.class);
            starte(EinstellungenActivity.class);
            fertig();
        } finally {
            Locale.setDefault(vorher);
        }

        // Counts the entries: split with limit -1 keeps trailing empty pieces, so n matches give
        // n+1 pieces, and the overview and the settings screen must each send one.
        assertEquals(2, backendLog().split("token=" + token + ", land=de\\}", -1).length - 1);
    }

    @Test
    public void gepushteNachrichtAlsBenachrichtigung() {
        // A received message must become a notification whose text is the message and whose tap
        // opens MainActivity; get(0) is the first notification posted in this test.
        app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", "Neuer Stern!").setPackage(app().getPackageName()));
        idle();

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification nachricht = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Neuer Stern!", nachricht.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(nachricht.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void motivationsSchalterMeldetAnUndAb() throws Exception {
        registrieren();
        EinstellungenActivity einstellungen = starte(EinstellungenActivity.class);

        // The first click switches motivation off: motivationsSave becomes "0" and a
        // delPushMotivation request is logged whose line ends with the bare token.
        einstellungen.findViewById(R.id.motivatonButton).performClick();
        assertEquals("0", lies("motivationsSave"));
        assertTrue(backendLog().contains("delPushMotivation.php {device=android, secure="));
        assertTrue(backendLog().contains("token=" + token + "}"));

        einstellungen.findViewById(R.id.motivatonButton).performClick();
        assertEquals("1", lies("motivationsSave"));
        String log = backendLog();
        // The second click switches motivation back on; the last land=en entry must come after the
        // first removal, so the new sign-up is the later request.
        assertTrue(log.lastIndexOf("token=" + token + ", land=en}") > log.indexOf("token=" + token + "}"));
    }
}
