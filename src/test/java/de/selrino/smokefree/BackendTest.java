/*
 * Robolectric tests of the screens that talk to the backend: the motivation dialog per device
 * locale, full-screen and banner ads in the free version, and sending feedback with and without a
 * working connection. Ads must be absent once werbungSave holds 1. Each test prepares the backend
 * and saved settings first, then drives activities through the static helpers of Hilfe. It checks
 * dialogs, views, printed output and the backend log.
 */
package de.selrino.smokefree;

import static de.selrino.smokefree.Hilfe.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Motivation, ads and feedback against the backend stand-in: J10, J13, J19. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    @Before
    public void vorbereiten() throws Exception {
        // Runs before every test with the settings einstellungen builds from Calendar.DATE, 3,
        // "20" and "6.0". This way the main screen is not sent on to the settings page as on a
        // first start.
        backendBereit();
        einstellungen(Calendar.DATE, 3, "20", "6.0");
    }

    private static String motivation(Locale land) {
        // Locale.setDefault changes the whole JVM, so callers restore the previous locale in a
        // finally block.
        Locale.setDefault(land);
        MainActivity uebersicht = starte(MainActivity.class);
        klicke(uebersicht, R.string.motivation);
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.infoText);
        // The text arrives from the background, so the helper waits for it. The hidden progress
        // bar then shows that loading has ended.
        warte(() -> text.length() > 0);
        assertEquals(View.INVISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.progressBarMoti).getVisibility());
        return text.getText().toString();
    }

    @Test
    public void motivationFuerDasLandDesGeraets() throws Exception {
        Locale vorher = Locale.getDefault();
        try {
            String oesterreichisch = motivation(new Locale("de", "AT"));
            String franzoesisch = motivation(Locale.FRANCE);

            assertNotEquals(oesterreichisch, franzoesisch);
            // The de-AT request must go out with land=de, while the French locale must yield a
            // different message.
            assertTrue(backendLog().contains("getMotivationMessage.php {land=de}"));
        } finally {
            Locale.setDefault(vorher);
        }
    }

    @Test
    public void werbungAbDemHundertstenStart() throws Exception {
        // A launch count of 100 in aufrufeSave is where the full-screen ad is expected.
        schreibe("aufrufeSave", "100");
        // A one-element array because the lambdas below can only capture effectively final
        // variables.
        MainActivity[] uebersicht = new MainActivity[1];

        String ausgabe = ausgabe(() -> {
            uebersicht[0] = starte(MainActivity.class);
            warte(() -> hatBanner(uebersicht[0].findViewById(R.id.backMain)));
        });
        assertTrue(ausgabe, ausgabe.contains("RevMob: full-screen ad for MainActivity"));

        View bild = uebersicht[0].findViewById(R.id.werbungFull);
        View schliessen = uebersicht[0].findViewById(R.id.closeFullButton);
        // Image and close button are made visible by hand, so the close click can be checked
        // without waiting for an ad to load.
        bild.setVisibility(View.VISIBLE);
        schliessen.setVisibility(View.VISIBLE);
        schliessen.performClick();
        assertEquals(View.INVISIBLE, bild.getVisibility());
        assertEquals(View.INVISIBLE, schliessen.getVisibility());

        // With werbungSave set to 1 the same start must print nothing ad-related and show no
        // banner.
        schreibe("werbungSave", "1");
        String vollversion = ausgabe(() -> {
            uebersicht[0] = starte(MainActivity.class);
            fertig();
        });
        assertFalse(vollversion, vollversion.contains("RevMob"));
        assertFalse(hatBanner(uebersicht[0].findViewById(R.id.backMain)));
    }

    @Test
    public void bannerAufDenSeitenDerFreienVersion() throws Exception {
        // Pairs of activity class and the id of its root view, where the banner is expected.
        Object[][] seiten = {{EinstellungenActivity.class, R.id.backSettings}, {Erfolge.class, R.id.back_erfolge},
                {Feedback.class, R.id.backFeedback}, {Community.class, R.id.backCommunity},
                {Communitydetail.class, R.id.backCommunityDetail}};
        for (Object[] seite : seiten) {
            Activity activity = starte(((Class<?>) seite[0]).asSubclass(Activity.class));
            warte(() -> hatBanner(activity.findViewById((Integer) seite[1])));
        }

        schreibe("werbungSave", "1");
        Feedback vollversion = starte(Feedback.class);
        // fertig() runs before the negative assertion, which cannot wait for a banner that should
        // never appear.
        fertig();
        assertFalse(hatBanner(vollversion.findViewById(R.id.backFeedback)));
    }

    @Test
    public void feedbackErreichtDasBackend() throws Exception {
        // nanoTime makes the message unique, so the log match below can only come from this run.
        String nachricht = "Tolle App " + System.nanoTime();
        Feedback feedback = starte(Feedback.class);
        ((EditText) feedback.findViewById(R.id.feedName)).setText("Anna");
        ((EditText) feedback.findViewById(R.id.feedEmail)).setText("anna@example.org");
        ((EditText) feedback.findViewById(R.id.feedNachricht)).setText(nachricht);

        feedback.findViewById(R.id.sendFeedback).performClick();

        warte(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dank = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(feedback.getString(R.string.vielenDankFeedback), shadowOf(dank).getMessage().toString());
        assertTrue(backendLog().contains("feedback.php {email=anna@example.org, text=" + nachricht + ", version=Android 1.0"));
        // The name is checked on its own because it is not part of the contiguous parameter text
        // asserted just above.
        assertTrue(backendLog().contains("name=Anna"));
        klicke(feedback, R.string.facebook);
        assertEquals("http://facebook.com/examplePage", shadowOf(feedback).getNextStartedActivity().getDataString());
    }

    @Test
    public void feedbackOhneVerbindungMeldetDenFehler() throws Exception {
        int geschlossen;
        // Binding port 0 yields a free port, and closing the socket at once leaves a port on which
        // nothing listens.
        try (ServerSocket frei = new ServerSocket(0)) {
            geschlossen = frei.getLocalPort();
        }
        ProxySelector vorher = ProxySelector.getDefault();
        // Every URI is routed through an HTTP proxy on that closed port, so each connection the
        // app opens fails.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", geschlossen)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress adresse, IOException fehler) {
            }
        });
        try {
            Feedback feedback = starte(Feedback.class);
            ((EditText) feedback.findViewById(R.id.feedNachricht)).setText("Verloren");

            feedback.findViewById(R.id.sendFeedback).performClick();

            warte(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals(feedback.getString(R.string.feedbackFehler),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            // ProxySelector is JVM-wide, so the previous one is restored even if an assertion
            // fails.
            ProxySelector.setDefault(vorher);
        }
    }
}
