/*
 * Robolectric tests of the community forum: the thread list, thread details, posting threads and
 * answers, saving and viewing profiles, the profile photo upload and the limits of the free
 * version. Threads and profiles of other users are created by direct backend calls. The user's own
 * actions go through the activities and dialogs. Texts carry a per-test kennung, so checks on the
 * shared backend and its log only match what the current test wrote.
 */
package de.selrino.smokefree;

import static de.selrino.smokefree.Hilfe.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The community forum against the backend stand-in: J22 to J28. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    /**
     * nanoTime gives each test instance its own suffix, so threads left by earlier tests cannot
     * match.
     */
    private final String kennung = String.valueOf(System.nanoTime());

    @Before
    public void vorbereiten() throws Exception {
        backendBereit();
        einstellungen(Calendar.DATE, 3, "20", "6.0");
    }

    /** Full version with a profile at the backend. */
    private String vollversionMitProfil(String name) throws Exception {
        // werbungSave 1 marks the full version. Saving with an empty profilid creates the profile,
        // and the returned id and the name are stored where the app reads them.
        schreibe("werbungSave", "1");
        String profil = backend("saveProfile.php", "name=" + name + "&profilid=");
        schreibe("profilid", profil);
        schreibe("nameSave", name);
        return profil;
    }

    /** A form value as the app sends it: UTF-8 bytes. */
    private static String utf8(String text) {
        // For example "ö" becomes "%C3%B6".
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /** Opens a thread at the backend, as another user would, and returns its id. */
    private static String thema(String name, String text, String profil) throws Exception {
        backend("writeNewMessage.php", "name=" + utf8(name) + "&text=" + utf8(text) + "&foto=&profilid=" + profil);
        // The list answer holds threads separated by <br> and fields separated by five asterisks.
        // Field 3 is the text and field 0 the id.
        for (String thema : backend("getAllMessages.php", "secure=x").split("<br>")) {
            String gesendet = thema.split("\\*\\*\\*\\*\\*")[3];
            // The sent text is re-read as UTF-8 from its ISO-8859-1 bytes. For example, "ü"
            // decoded as Latin-1 is the two characters "Ã¼", whose bytes C3 BC turn back into "ü".
            if (new String(gesendet.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).equals(text)) {
                return thema.split("\\*\\*\\*\\*\\*")[0];
            }
        }
        // Reaching this point means the posted thread was not in the list.
        throw new AssertionError(text);
    }

    /** Waits for the text, then for the rest of the list: the app adds its rows one by one from the background. */
    private static ViewGroup liste(Activity activity, int id, String enthaelt) {
        ViewGroup liste = activity.findViewById(id);
        warte(() -> text(liste).contains(enthaelt));
        fertig();
        return liste;
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void eingeben(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void themenlisteOeffnetEinThema() throws Exception {
        String id = thema("Jörg", "Grüße" + kennung, "");
        Community community = starte(Community.class);

        ViewGroup liste = liste(community, R.id.communityLayout, "Grüße" + kennung);
        // A fresh thread shows its relative age, author and text as consecutive lines.
        assertTrue(text(liste).contains("vor wenigen Sekunden\nJörg\nGrüße" + kennung));
        ImageView bild = (ImageView) ((ViewGroup) liste.getChildAt(0)).getChildAt(0);
        // Posted with an empty profilid, the thread shows the nopic placeholder.
        assertEquals(R.drawable.nopic, shadowOf(bild.getDrawable()).getCreatedFromResId());
        warte(() -> hatBanner(community.findViewById(R.id.backCommunity)));
        // The list's parent must have a non-zero height once the banner is shown.
        assertTrue(((View) liste.getParent()).getHeight() > 0);
        klicke(liste, "Grüße" + kennung);

        assertEquals(Communitydetail.class.getName(), shadowOf(community).getNextStartedActivity().getComponent().getClassName());
        // Opening a thread stores its id in detailSave, the same file the other tests fill before
        // starting Communitydetail.
        assertEquals(id, lies("detailSave"));
    }

    @Test
    public void themenlisteZeigtMehrAlsHundertThemen() throws Exception {
        // i from 0 to 100 writes 101 threads.
        for (int i = 0; i <= 100; i++) {
            backend("writeNewMessage.php", "name=Viele&text=Thema" + i + "x" + kennung + "&foto=&profilid=");
        }

        // New threads are listed first, as neuesThemaStehtOben checks. So the oldest, Thema0, only
        // appears if more than 100 are shown.
        liste(starte(Community.class), R.id.communityLayout, "Thema0x" + kennung);
    }

    @Test
    public void profilWirdGespeichert() throws Exception {
        schreibe("werbungSave", "1");
        Community community = starte(Community.class);
        klicke(community, R.string.profil);
        Dialog profil = dialog();
        eingeben(profil, R.id.pename, "Neu" + kennung);
        eingeben(profil, R.id.peuebermich, "Seit drei Tagen frei, schön");

        profil.findViewById(R.id.pesavebutton).performClick();

        warte(() -> !profil.isShowing());
        // Saving without a profilid creates a profile, and its numeric id is stored.
        assertTrue(lies("profilid").matches("\\d+"));
        assertEquals("Neu" + kennung, lies("nameSave"));
        // The backend profile must hold the name and the about-me text, non-ASCII characters
        // included.
        assertTrue(backend("getProfile.php", "id=" + lies("profilid")).contains("Neu" + kennung + "**********Seit drei Tagen frei, schön"));
    }

    @Test
    public void profilOhneNamenUndMitVergebenemNamen() throws Exception {
        backend("saveProfile.php", "name=Vergeben" + kennung + "&profilid=");
        schreibe("werbungSave", "1");
        Community community = starte(Community.class);
        klicke(community, R.string.profil);
        Dialog profil = dialog();

        // The first save has no name and must not reach the backend, as the log check at the end
        // shows.
        eingeben(profil, R.id.peuebermich, "leer" + kennung);
        profil.findViewById(R.id.pesavebutton).performClick();
        eingeben(profil, R.id.pename, "Vergeben" + kennung);
        eingeben(profil, R.id.peuebermich, "voll" + kennung);
        profil.findViewById(R.id.pesavebutton).performClick();

        // A taken name shows vergebentv and leaves no profilid stored.
        warte(() -> profil.findViewById(R.id.vergebentv).getVisibility() == View.VISIBLE);
        assertNull(lies("profilid"));
        assertTrue(backendLog().contains("voll" + kennung));
        assertFalse(backendLog().contains("leer" + kennung));
    }

    @Test
    public void vollversionWirdVerlangt() throws Exception {
        Community community = starte(Community.class);
        // In the free version both community buttons, and the answer button on the detail page,
        // only show the full-version warning.
        for (int knopf : new int[] {R.string.neuesThema, R.string.profil}) {
            klicke(community, knopf);
            assertEquals(community.getString(R.string.vollversionwarnung),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
        klicke(starte(Communitydetail.class), R.string.antworten);
        assertEquals(community.getString(R.string.vollversionwarnung),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void profilfotoAusDerGalerie() throws Exception {
        schreibe("werbungSave", "1");
        Community community = starte(Community.class);
        klicke(community, R.string.profil);
        dialog().findViewById(R.id.userpicsetupprofile).performClick();
        // writeSave is expected to be 1 while the photo is chosen and 0 once the app is back.
        assertEquals("1", lies("writeSave"));
        Activity upload = weiter(community);
        Intent auswahl = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, auswahl.getAction());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 800x600 image is larger than 300 on its longer side, so Uploadfoto must shrink it to
        // 300x225 before saving.
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri bild = Uri.parse("content://media/external/images/media/7");
        // The shadow content resolver serves this PNG for the URI, as a gallery would.
        shadowOf(upload.getContentResolver()).registerInputStream(bild, new ByteArrayInputStream(png.toByteArray()));
        // Delivers the pick result to the waiting Uploadfoto, which handles it in
        // onActivityResult.
        shadowOf(upload).receiveResult(auswahl, Activity.RESULT_OK, new Intent().setData(bild));

        assertFalse(lies("fotoSave").isEmpty());
        weiter(upload);
        assertEquals("0", lies("writeSave"));
        ImageButton foto = dialog().findViewById(R.id.userpicsetupprofile);
        // Back in the profile dialog, the stored photo shows as a bitmap instead of a resource
        // image.
        assertTrue(foto.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void neuesThemaStehtOben() throws Exception {
        vollversionMitProfil("Autor" + kennung);
        // An older thread exists first, so the new one has to be sorted above it.
        thema("Ute", "Aelter" + kennung, "");
        Community community = starte(Community.class);
        klicke(community, R.string.neuesThema);
        Dialog schreiben = dialog();
        // The write dialog is prefilled with the stored name.
        assertEquals("Autor" + kennung, ((TextView) schreiben.findViewById(R.id.nameView)).getText().toString());
        eingeben(schreiben, R.id.messageView, "Neu" + kennung);

        schreiben.findViewById(R.id.sendmessagebutton).performClick();

        // Sending finishes Community, and weiter then yields the freshly started list.
        warte(community::isFinishing);
        ViewGroup liste = liste(weiter(community), R.id.communityLayout, "Neu" + kennung);
        assertTrue(text(liste.getChildAt(0)).contains("Autor" + kennung + "\nNeu" + kennung));
    }

    @Test
    public void neuesThemaBrauchtTextUndProfil() throws Exception {
        vollversionMitProfil("Autor" + kennung);
        Community community = starte(Community.class);
        klicke(community, R.string.neuesThema);
        Dialog schreiben = dialog();

        schreiben.findViewById(R.id.sendmessagebutton).performClick();
        // An empty message is refused and the dialog stays open.
        assertTrue(schreiben.isShowing());

        // Without a profilid the new-thread button opens the profile dialog instead, recognised by
        // its name field.
        app().deleteFile("profilid");
        klicke(community, R.string.neuesThema);
        assertNotNull(dialog().findViewById(R.id.pename));
    }

    @Test
    public void themaZeigtInDerFreienVersionNurDreiBeitraege() throws Exception {
        String id = thema("Ute", "Eins" + kennung, "");
        for (String text : new String[] {"Zwei", "Drei", "Vier"}) {
            // Three answers make four posts in the thread.
            backend("writeAnswerMessage.php", "name=Udo&text=" + text + kennung + "&foto=&id=" + id + "&profilid=");
        }
        schreibe("detailSave", id);

        ViewGroup liste = liste(starte(Communitydetail.class), R.id.communityLayoutDetail, "Drei" + kennung);
        // The free version shows four rows: the first three posts, then a row with the second
        // full-version warning in place of the fourth.
        warte(() -> liste.getChildCount() == 4);

        assertTrue(text(liste.getChildAt(0)).contains("Eins" + kennung));
        View erster = ((ViewGroup) liste.getChildAt(0)).getChildAt(1);
        // The first post sits on the rechteck100blau background.
        assertEquals(R.drawable.rechteck100blau, shadowOf(erster.getBackground()).getCreatedFromResId());
        assertFalse(text(liste.getChildAt(3)).contains("Vier" + kennung));
        assertTrue(text(liste.getChildAt(3)).contains(app().getString(R.string.vollversionwarnung2)));
    }

    @Test
    public void antwortErscheintImThema() throws Exception {
        vollversionMitProfil("Antworter" + kennung);
        schreibe("detailSave", thema("Ute", "Frage" + kennung, ""));
        Communitydetail detail = starte(Communitydetail.class);
        liste(detail, R.id.communityLayoutDetail, "Frage" + kennung);
        klicke(detail, R.string.antworten);
        eingeben(dialog(), R.id.messageView, "Antwort" + kennung);

        dialog().findViewById(R.id.sendmessagebutton).performClick();

        warte(detail::isFinishing);
        ViewGroup liste = liste(weiter(detail), R.id.communityLayoutDetail, "Antwort" + kennung);
        // The answer follows the question and shows its author together with a profile id.
        assertTrue(text(liste.getChildAt(1)).contains("Antworter" + kennung + " (Profil-ID "));
    }

    @Test
    public void profilAnsichtZeigtSterneUndRauchfreieZeit() throws Exception {
        // Unix seconds for 40 days ago: 40 × 24 × 3600 = 3,456,000 seconds before now.
        long aufhoer = System.currentTimeMillis() / 1000 - 40L * 24 * 3600;
        String profil = backend("saveProfile.php", "name=" + utf8("Pröfi" + kennung) + "&mich=" + utf8("Ohne Rauch, schön")
                + "&profilid=&aufhoer=" + aufhoer);
        // The thread is tied to that profile, so clicking it opens the profile view.
        schreibe("detailSave", thema("Pröfi" + kennung, "Profilthema" + kennung, profil));
        Communitydetail detail = starte(Communitydetail.class);

        klicke(liste(detail, R.id.communityLayoutDetail, "Profilthema" + kennung), "Profilthema" + kennung);

        Dialog ansicht = dialog();
        // Stars appear once the profile has loaded; for an aufhoer 40 days back, 7 are expected.
        warte(() -> ansicht.findViewById(R.id.prosterne).getVisibility() == View.VISIBLE);
        assertEquals("Pröfi" + kennung, ((TextView) ansicht.findViewById(R.id.proname)).getText().toString());
        assertEquals(profil, ((TextView) ansicht.findViewById(R.id.proid)).getText().toString());
        assertEquals("Ohne Rauch, schön", ((TextView) ansicht.findViewById(R.id.prouebermich)).getText().toString());
        assertEquals("7 Sterne", ((TextView) ansicht.findViewById(R.id.prosterne)).getText().toString());
        assertTrue(((TextView) ansicht.findViewById(R.id.prorauchfreiseit)).getText().toString().startsWith("40 Tagen\n"));
        ImageView bild = ansicht.findViewById(R.id.probild);
        // Without a photo the profile shows the noimage_en resource.
        assertEquals(R.drawable.noimage_en, shadowOf(bild.getDrawable()).getCreatedFromResId());
    }
}
