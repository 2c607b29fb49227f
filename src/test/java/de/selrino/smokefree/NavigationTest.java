/*
 * Clicks the navigation buttons and the options menu of each screen and checks which activity each
 * one starts. KNOEPFE and ZIELE are parallel arrays: from every screen in ZIELE, the button label
 * at index i must open the activity at index i, and the screen must finish itself after the click.
 */
package de.selrino.smokefree;

import static de.selrino.smokefree.Hilfe.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** Specials and the navigation of every screen: J20, J21. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Order matters: KNOEPFE[i] pairs with ZIELE[i], e.g. index 2, R.string.erfolge, must open
     * Erfolge; a new button needs its target at the same index.
     */
    private static final int[] KNOEPFE = {R.string.uebersicht, R.string.zahlen, R.string.erfolge, R.string.action_settings,
            R.string.specials, R.string.feedback, R.string.community, R.string.shoutbox};
    private static final Class<?>[] ZIELE = {MainActivity.class, ZahlenActivity.class, Erfolge.class,
            EinstellungenActivity.class, Specials.class, Feedback.class, Community.class, Shoutbox.class};

    private static String ziel(Activity von) {
        // Pops the next started intent from the activity's shadow, so each call consumes one
        // start; a second call after a single click finds no intent.
        return shadowOf(von).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void specialsFuehrtZuCommunityUndShoutbox() throws Exception {
        einstellungen(Calendar.DATE, 3, "20", "6.0");
        EinstellungenActivity einstellungen = starte(EinstellungenActivity.class);
        klicke(einstellungen, R.string.specials);
        Activity specials = weiter(einstellungen);
        assertTrue(specials instanceof Specials);

        // Community is checked on the first Specials; a fresh Specials is started for the shoutbox
        // button, and only that one is checked to finish.
        klicke(specials, R.string.community);
        assertEquals(Community.class.getName(), ziel(specials));
        Specials zweite = starte(Specials.class);
        klicke(zweite, R.string.shoutbox);
        assertEquals(Shoutbox.class.getName(), ziel(zweite));
        assertTrue(zweite.isFinishing());
    }

    @Test
    public void jedeSeiteOeffnetIhreZiele() throws Exception {
        einstellungen(Calendar.DATE, 3, "20", "6.0");
        for (Class<?> seite : ZIELE) {
            for (int i = 0; i < KNOEPFE.length; i++) {
                // A new activity is started for each button because each click finishes the
                // screen: 8 screens times 8 buttons make 64 starts.
                Activity activity = starte(seite.asSubclass(Activity.class));
                klicke(activity, KNOEPFE[i]);
                assertEquals(seite.getSimpleName(), ZIELE[i].getName(), ziel(activity));
                assertTrue(activity.isFinishing());
            }
        }
    }

    @Test
    public void menueOeffnetEinstellungen() throws Exception {
        einstellungen(Calendar.DATE, 3, "20", "6.0");
        // Communitydetail has no entry in ZIELE, but its options menu is checked here too.
        for (Class<?> seite : new Class<?>[] {MainActivity.class, ZahlenActivity.class, Erfolge.class, Feedback.class,
                Community.class, Communitydetail.class, Shoutbox.class}) {
            Activity activity = starte(seite.asSubclass(Activity.class));
            Menu menu = new RoboMenu(activity);
            // onCreateOptionsMenu must return true and add the settings item before the click on
            // that item is simulated.
            assertTrue(activity.onCreateOptionsMenu(menu));
            assertNotNull(menu.findItem(R.id.action_settings));
            shadowOf(activity).clickMenuItem(R.id.action_settings);
            assertEquals(EinstellungenActivity.class.getName(), ziel(activity));
        }
    }
}
