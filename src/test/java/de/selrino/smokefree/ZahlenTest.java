/*
 * Robolectric tests of the numbers screen after settings of two days with "20" and "6.0". They
 * check the shown counts, money, life time and pieces per pack. They check that the once-a-second
 * refresh keeps the number of open files bounded and stops once the activity is destroyed. They
 * check that the pack picker stores a new piece count that the following screen shows. They check
 * that sharing writes one JPEG, adds one gallery entry and reaches the Facebook ShareApi stub.
 * Each test calls einstellungen first and only then starts the activity, because the shown values
 * come from those settings.
 */
package de.selrino.smokefree;

import static de.selrino.smokefree.Hilfe.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;
import java.util.Currency;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Numbers, pieces per pack and the shared picture: J14, J15, J16. */
@RunWith(RobolectricTestRunner.class)
public class ZahlenTest {

    /**
     * Reads the visible text of the view with this id; the cast fails if that view is not a
     * TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void zahlenNachZweiTagen() throws Exception {
        einstellungen(Calendar.DATE, 2, "20", "6.0");

        ZahlenActivity zahlen = starte(ZahlenActivity.class);

        // The expected values fit two days of 20 each, which gives 40.
        assertEquals("  40 x nicht geraucht", text(zahlen, R.id.anzahlGeraucht));
        // The currency symbol follows the JVM's default locale, so the expected text is built from
        // it rather than fixed.
        assertEquals("Gespart: 12.00 " + Currency.getInstance(Locale.getDefault()).getSymbol(), text(zahlen, R.id.gespartLabel));
        assertEquals("Gewonnene Lebenszeit: 0 Tage\n4 Stunden", text(zahlen, R.id.lebenserwartungslabel));
        assertEquals("19 Stück pro Schachtel", text(zahlen, R.id.pieces));
        // Whole packs not smoked: 40 pieces at 19 per pack gives 2 once the fraction is dropped.
        assertEquals("2", text(zahlen, R.id.nichtSchachtel));
        assertEquals("Gesparte Zeit:\n3 Stunden", text(zahlen, R.id.zeitgespart));
        // The banner is checked through warte, by polling rather than once, because it is placed
        // in the layout later.
        warte(() -> hatBanner(zahlen.findViewById(R.id.backZahlen2)));
    }

    @Test
    public void sekundentaktLaesstKeineDateienOffenUndEndetMitDemBildschirm() throws Exception {
        einstellungen(Calendar.DATE, 2, "20", "6.0");
        schreibe("schachtelSave", "19");
        ActivityController<ZahlenActivity> zahlen = Robolectric.buildActivity(ZahlenActivity.class).setup();
        int vorher = offeneDateien();
        sekunden(200);
        // A margin of 50 allows a few files opened for other reasons while still catching a
        // refresh that opens files each second and leaves them open.
        assertTrue(offeneDateien() - vorher < 50);
        TextView anzahl = zahlen.get().findViewById(R.id.anzahlGeraucht);

        zahlen.pause().stop().destroy();
        // Clearing the text after destroy lets the next step show whether any tick still writes to
        // the view.
        anzahl.setText("");
        sekunden(3);

        // The text stays empty through three more seconds, so the per-second update ended with the
        // screen.
        assertEquals("", anzahl.getText().toString());
    }

    @Test
    public void schachtelpickerAendertStueckProSchachtel() throws Exception {
        einstellungen(Calendar.DATE, 2, "20", "6.0");
        ZahlenActivity zahlen = starte(ZahlenActivity.class);

        klicke(zahlen, R.string.schachtel);
        Activity picker = weiter(zahlen);
        NumberPicker stueck = picker.findViewById(R.id.schachtelPicker);
        // The picker starts at the current 19 pieces per pack.
        assertEquals(19, stueck.getValue());
        stueck.setValue(10);
        klicke(picker, R.string.speichern);

        assertEquals("10", lies("schachtelSave"));
        Activity danach = weiter(picker);
        assertEquals("10 Stück pro Schachtel", text(danach, R.id.pieces));
        // With 10 per pack, the 40 pieces give 4 packs.
        assertEquals("4", text(danach, R.id.nichtSchachtel));
    }

    @Test
    public void bildTeilenSpeichertBildschirmfoto() throws Exception {
        einstellungen(Calendar.DATE, 2, "20", "6.0");
        ZahlenActivity zahlen = starte(ZahlenActivity.class);

        String ausgabe = ausgabe(() -> zahlen.findViewById(R.id.sharepic1).performClick());

        // Matches only names made of SmokeFREE_, exactly ten digits and .jpg.
        File[] bilder = Environment.getExternalStorageDirectory().listFiles((ordner, name) -> name.matches("SmokeFREE_\\d{10}\\.jpg"));
        assertEquals(1, bilder.length);
        assertTrue(bilder[0].length() > 0);
        // try-with-resources closes the cursor even when the assertion fails.
        try (Cursor galerie = app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, galerie.getCount());
        }
        // The captured output is passed as the failure message. The stub ShareApi prints the photo
        // count through SharePhotoContent.toString.
        assertTrue(ausgabe, ausgabe.contains("Facebook ShareApi: 1 photo(s)"));
    }
}
