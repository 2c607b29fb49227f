/*
 * Runs the shoutbox screen against the backend the build starts beside the tests. Shouts sent by
 * the app and shouts posted directly through backend() must appear in the right box, the polling
 * task must stop with the screen, and the free version must hide shout texts. The backend keeps
 * shouts from earlier tests, so the kennung suffix makes names and texts unique per test.
 */
package de.selrino.smokefree;

import static de.selrino.smokefree.Hilfe.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The shoutbox against the backend stand-in: J29. */
@RunWith(RobolectricTestRunner.class)
public class ShoutboxTest {

    private final String kennung = String.valueOf(System.nanoTime());

    @Before
    public void vorbereiten() throws Exception {
        backendBereit();
        einstellungen(Calendar.DATE, 3, "20", "6.0");
        // The sender name carries kennung so the test can find its own shout in the box.
        schreibe("nameSave", "Rufer" + kennung);
    }

    /** Waits for the text, then for the rest of the list: the app adds its rows one by one from the background. */
    private static ViewGroup shouts(Shoutbox shoutbox, String enthaelt) {
        ViewGroup liste = shoutbox.findViewById(R.id.shoutboxLayout);
        warte(() -> text(liste).contains(enthaelt));
        // fertig() waits for the background tasks that are still adding rows, so the returned list
        // is complete and not only filled up to the first match.
        fertig();
        return liste;
    }

    @Test
    public void shoutInBoxZweiMitFarbeDrei() throws Exception {
        // werbungSave "1" and profilid "1" let the send go through;
        // freieVersionZeigtNurDenAbsender runs without werbungSave, and
        // schreibenBrauchtProfilUndText shows what happens without profilid.
        schreibe("werbungSave", "1");
        schreibe("profilid", "1");
        Shoutbox erste = starte(Shoutbox.class);
        // Choosing box 2 saves boxSave and starts a new Shoutbox, which shows the chosen box
        // button in red.
        klicke(erste, R.string.box2);
        assertEquals("box2", lies("boxSave"));
        Shoutbox shoutbox = (Shoutbox) weiter(erste);
        assertEquals(Color.RED, ((Button) shoutbox.findViewById(R.id.box2)).getCurrentTextColor());
        // Colour 3 saves FF0000 and marks its own button with X.
        shoutbox.findViewById(R.id.farbe3).performClick();
        assertEquals("FF0000", lies("farbeSave"));
        assertEquals("X", ((Button) shoutbox.findViewById(R.id.farbe3)).getText().toString());
        EditText feld = shoutbox.findViewById(R.id.textshout);
        feld.setText("Hallo" + kennung);

        klicke(shoutbox, R.string.senden);

        // The field is cleared once the send is done; the logged line then holds box, name, text,
        // an empty token and the colour.
        warte(() -> feld.length() == 0);
        assertTrue(backendLog().contains("box=box2, name=Rufer" + kennung + ", text=Hallo" + kennung + ", token=, farbe=FF0000"));
        // A second user posts to box 2 directly; 6 seconds of looper time let the screen fetch it,
        // and the list must show both that shout and the app's own.
        backend("addShout.php", "box=box2&name=Udo&text=Grüße aus Köln " + kennung + "&farbe=008000");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(text(shouts(shoutbox, "Grüße aus Köln " + kennung)).contains("Rufer" + kennung + ": Hallo" + kennung));

        // Switching to box 1 through the saved file: a new screen must list box 1's shout but not
        // the one sent to box 2.
        schreibe("boxSave", "box1");
        backend("addShout.php", "box=box1&name=Udo&text=Eins" + kennung + "&farbe=008000");
        assertFalse(text(shouts(starte(Shoutbox.class), "Eins" + kennung)).contains("Hallo" + kennung));
    }

    @Test
    public void abfrageEndetMitDemBildschirm() throws Exception {
        schreibe("werbungSave", "1");
        Shoutbox shoutbox = starte(Shoutbox.class);
        // Waits until the screen has stored its polling task, then until background work is done,
        // so the task compared below is the current one.
        warte(() -> shoutbox.getMessageTask != null);
        fertig();
        klicke(shoutbox, R.string.profil);
        // Leaving through the profile-picture control must cancel the current task, and after 7
        // seconds of looper time no new task has replaced it.
        ShadowDialog.getLatestDialog().findViewById(R.id.userpicsetupprofile).performClick();
        AsyncTask abfrage = shoutbox.getMessageTask;
        sekunden(7);
        assertTrue(abfrage.isCancelled());
        assertSame(abfrage, shoutbox.getMessageTask);

        ActivityController<Shoutbox> zweite = Robolectric.buildActivity(Shoutbox.class).setup();
        warte(() -> zweite.get().getMessageTask != null);
        fertig();
        // After destroy, the task in the field must stay the last one; 7 seconds of looper time
        // must start no other.
        zweite.pause().stop().destroy();
        AsyncTask letzte = zweite.get().getMessageTask;
        sekunden(7);
        assertSame(letzte, zweite.get().getMessageTask);
    }

    @Test
    public void freieVersionZeigtNurDenAbsender() throws Exception {
        // Posted before the screen opens, so the first load contains it; the free version must
        // show the sender followed by vollversionwarnung2 instead of the text.
        backend("addShout.php", "box=box1&name=Jörg" + kennung + "&text=Geheim" + kennung + "&farbe=008000");

        Shoutbox shoutbox = starte(Shoutbox.class);
        String text = text(shouts(shoutbox, "Jörg" + kennung));

        assertTrue(text.contains("Jörg" + kennung + ":" + shoutbox.getString(R.string.vollversionwarnung2)));
        assertFalse(text.contains("Geheim" + kennung));
        klicke(shoutbox, R.string.senden);
        assertEquals(shoutbox.getString(R.string.vollversionwarnung),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void schreibenBrauchtProfilUndText() throws Exception {
        schreibe("werbungSave", "1");
        Shoutbox shoutbox = starte(Shoutbox.class);

        // Without profilid, sending opens the profile dialog with its name field; with a profile
        // but an empty text field, no send task is created.
        klicke(shoutbox, R.string.senden);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.pename));

        schreibe("profilid", "1");
        klicke(shoutbox, R.string.senden);
        assertNull(shoutbox.setMessageTask);
    }
}
