/*
 * Robolectric tests of the first start and the settings pages. They cover the redirect to the
 * settings when nothing is saved, the date and time dialogs, and the pickers for count and price.
 * They also cover the currency shown for a locale without a country, and the accessible mode that
 * drops backgrounds. Tests write saved values through Hilfe and read back the files the screens
 * store, comparing them with button texts and views.
 */
package de.selrino.smokefree;

import static de.selrino.smokefree.Hilfe.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Currency;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Start and settings: J1 to J5. */
@RunWith(RobolectricTestRunner.class)
public class EinstellungenTest {

    @Test
    public void ersterStartOeffnetEinstellungen() throws Exception {
        // With no settings saved, the main screen moves straight on to EinstellungenActivity.
        MainActivity uebersicht = starte(MainActivity.class);
        Activity einstellungen = weiter(uebersicht);

        assertTrue(einstellungen instanceof EinstellungenActivity);
        assertEquals("0", lies("barriereSave"));
        // On a first start the button bar stays hidden; the price test shows it visible once every
        // value is set.
        assertEquals(View.GONE, einstellungen.findViewById(R.id.ButtonleisteEinstellungen).getVisibility());
        String ausgabe = ausgabe(() -> klicke(uebersicht, R.string.werbung));
        assertTrue(ausgabe, ausgabe.contains("RevMob: ad link opened from MainActivity"));
    }

    @Test
    public void datumUndUhrzeitUeberDialoge() throws Exception {
        EinstellungenActivity einstellungen = starte(EinstellungenActivity.class);

        einstellungen.findViewById(R.id.AufhoerButton).performClick();
        DatePickerDialog datum = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datum.updateDate(2024, Calendar.MARCH, 5);
        // The positive button commits the date, and idle() after each confirm lets queued work run
        // before the next step.
        datum.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        einstellungen.findViewById(R.id.AufhoerUhrButton).performClick();
        TimePickerDialog uhr = (TimePickerDialog) ShadowDialog.getLatestDialog();
        uhr.updateTime(7, 5);
        uhr.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Dates are stored and shown as year-month-day, and times zero-padded, so 7 and 5 become
        // "07:05".
        assertEquals("2024-03-05", lies("aufhoerSave"));
        assertEquals("07:05", lies("aufhoerUhrSave"));
        assertEquals("2024-03-05", ((Button) einstellungen.findViewById(R.id.AufhoerButton)).getText().toString());
        assertEquals("07:05", ((Button) einstellungen.findViewById(R.id.AufhoerUhrButton)).getText().toString());
    }

    @Test
    public void keinDatumNachHeute() {
        EinstellungenActivity einstellungen = starte(EinstellungenActivity.class);

        einstellungen.findViewById(R.id.AufhoerButton).performClick();
        long maximum = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMaxDate();

        // The maximum date is the moment the dialog opened, so it lies within the last minute.
        assertTrue(maximum <= System.currentTimeMillis());
        assertTrue(maximum > System.currentTimeMillis() - 60000);
    }

    @Test
    public void anzahlPickerSpeichertZigarettenProTag() throws Exception {
        AnzahlPicker picker = starte(AnzahlPicker.class);
        NumberPicker zahl = picker.findViewById(R.id.anzahlPicker);
        // The count picker starts at 20 and goes up to 100.
        assertEquals(20, zahl.getValue());
        assertEquals(100, zahl.getMaxValue());

        zahl.setValue(25);
        klicke(picker, R.string.speichern);

        assertEquals("25", lies("anzahlSave"));
        assertEquals("25", ((Button) weiter(picker).findViewById(R.id.anzahlButton)).getText().toString());
    }

    @Test
    public void kostenPickerSpeichertPreisUndZeigtLeisteMitAllenWerten() throws Exception {
        schreibe("aufhoerSave", "2024-03-05");
        schreibe("aufhoerUhrSave", "07:05");
        schreibe("anzahlSave", "20");
        String waehrung = Currency.getInstance(Locale.getDefault()).getSymbol();
        KostenPicker picker = starte(KostenPicker.class);
        NumberPicker preis = picker.findViewById(R.id.kostenPicker);
        // Displayed values are indexed by value - 1. So the preselected entry reads "6.0", and
        // value 2 below selects the second entry, "1.5".
        assertEquals("6.0", preis.getDisplayedValues()[preis.getValue() - 1]);
        assertEquals(waehrung, ((TextView) picker.findViewById(R.id.waehrungAnzeige)).getText().toString());

        preis.setValue(2);
        klicke(picker, R.string.speichern);

        assertEquals("1.5", lies("kostenSave"));
        Activity einstellungen = weiter(picker);
        assertEquals("1.5 " + waehrung, ((Button) einstellungen.findViewById(R.id.kostenButton)).getText().toString());
        // With date, time, count and price all saved, the button bar becomes visible.
        assertEquals(View.VISIBLE, einstellungen.findViewById(R.id.ButtonleisteEinstellungen).getVisibility());
    }

    @Test
    public void waehrungAuchOhneLandImGebietsschema() throws Exception {
        Locale vorher = Locale.getDefault();
        try {
            // Locale.GERMAN has no country, so no currency can be resolved from it, and the
            // generic sign ¤ is expected on all three pages.
            Locale.setDefault(Locale.GERMAN);
            einstellungen(Calendar.DATE, 2, "20", "6.0");

            assertEquals("¤", ((TextView) starte(KostenPicker.class).findViewById(R.id.waehrungAnzeige)).getText().toString());
            assertEquals("6.0 ¤", ((Button) starte(EinstellungenActivity.class).findViewById(R.id.kostenButton)).getText().toString());
            // Two days with "6.0" give 2 × 6.0 = 12,00, written with the German decimal comma.
            assertEquals("Gespart: 12,00 ¤", ((TextView) starte(ZahlenActivity.class).findViewById(R.id.gespartLabel)).getText().toString());
        } finally {
            Locale.setDefault(vorher);
        }
    }

    @Test
    public void barrierefreiSchaltetEinstellungenUm() throws Exception {
        EinstellungenActivity einstellungen = starte(EinstellungenActivity.class);
        assertNotNull(einstellungen.findViewById(R.id.backSettings).getBackground());

        einstellungen.findViewById(R.id.barriereButton).performClick();

        assertEquals("1", lies("barriereSave"));
        // Accessible mode drops the background and switches button text to white.
        assertNull(einstellungen.findViewById(R.id.backSettings).getBackground());
        assertEquals(Color.WHITE, ((Button) einstellungen.findViewById(R.id.kostenButton)).getCurrentTextColor());

        einstellungen.findViewById(R.id.barriereButton).performClick();

        assertEquals("0", lies("barriereSave"));
        // Turning it off finishes the page and starts a new EinstellungenActivity.
        assertTrue(einstellungen.isFinishing());
        assertTrue(weiter(einstellungen) instanceof EinstellungenActivity);
    }

    @Test
    public void barrierefreiOhneHintergrundAufDenAnderenSeiten() throws Exception {
        einstellungen(Calendar.DATE, 3, "20", "6.0");
        schreibe("barriereSave", "1");

        MainActivity uebersicht = starte(MainActivity.class);
        assertNull(uebersicht.findViewById(R.id.backMain).getBackground());
        // Main screen text turns black here, while the Feedback fields below turn white.
        assertEquals(Color.BLACK, ((TextView) uebersicht.findViewById(R.id.rauchfreiLabel)).getCurrentTextColor());
        assertNull(starte(ZahlenActivity.class).findViewById(R.id.backZahlen).getBackground());
        Erfolge erfolge = starte(Erfolge.class);
        // Erfolge removes its background later, so this one is waited for.
        warte(() -> erfolge.findViewById(R.id.backErfolge).getBackground() == null);
        Feedback feedback = starte(Feedback.class);
        assertNull(feedback.findViewById(R.id.backFeedback).getBackground());
        assertEquals(Color.WHITE, ((TextView) feedback.findViewById(R.id.feedName)).getCurrentTextColor());
        // Complete settings keep the main screen from sending the user on to the settings page.
        assertNull(shadowOf(uebersicht).getNextStartedActivity());
    }
}
