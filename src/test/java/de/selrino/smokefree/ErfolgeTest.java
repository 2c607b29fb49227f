/*
 * Checks the achievement pages and the home-screen widget. Each test writes settings files with a
 * quit time some span before now, starts activities in Robolectric, and reads back star drawables,
 * alpha values, widget text and broadcasts. The widget keeps a static java.util.Timer that runs on
 * a real thread, so an @After step cancels it and waits for that thread to end. WidgetHost fills
 * in the widget update calls that the widget test relies on.
 */
package de.selrino.smokefree;

import static de.selrino.smokefree.Hilfe.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Achievements and the home-screen widget: J17, J18. */
@RunWith(RobolectricTestRunner.class)
public class ErfolgeTest {

    /**
     * Looks up the ImageView named "star" + nummer by resource name at run time and returns the
     * drawable resource it was created from, e.g. nummer 3 resolves id star3 and yields
     * R.drawable.star_yellow once that star is reached.
     */
    private static int stern(Activity activity, int nummer) {
        int id = activity.getResources().getIdentifier("star" + nummer, "id", activity.getPackageName());
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void sterneNach40TagenUnd14Monaten() throws Exception {
        // With a quit time 40 days back, stars 1 to 7 are reached and star 8 is not, and row
        // erfolg8 is dimmed to alpha 0.3.
        einstellungen(Calendar.DATE, 40, "20", "6.0");
        Erfolge erfolge = starte(Erfolge.class);

        for (int nummer = 1; nummer <= 7; nummer++) {
            assertEquals("Stern " + nummer, R.drawable.star_yellow, stern(erfolge, nummer));
        }
        assertEquals(R.drawable.star_grey, stern(erfolge, 8));
        assertEquals(0.3f, erfolge.findViewById(R.id.erfolg8).getAlpha(), 0.01);

        // The settings are rewritten before the second page is built, so that page reads a quit
        // time 14 months back: there stars 19 and 20 are reached and 21 is not.
        einstellungen(Calendar.MONTH, 14, "20", "6.0");
        klicke(erfolge, R.string.mehr);
        Activity erfolge2 = weiter(erfolge);

        assertEquals(R.drawable.star_yellow, stern(erfolge2, 19));
        assertEquals(R.drawable.star_yellow, stern(erfolge2, 20));
        assertEquals(R.drawable.star_grey, stern(erfolge2, 21));
    }

    @Test
    public void sekundentaktLaesstKeineDateienOffenUndEndetMitDemBildschirm() throws Exception {
        einstellungen(Calendar.DATE, 40, "20", "6.0");
        schreibe("barriereSave", "0");
        // Each achievement page gets 200 seconds of looper time, and fewer than 50 new file
        // descriptors may appear, so repeated ticks must not leave files open.
        for (Object[] seite : new Object[][] {{Erfolge.class, R.id.erfolg1}, {Erfolge2.class, R.id.erfolg19}}) {
            ActivityController<? extends Activity> erfolge = Robolectric.buildActivity(((Class<?>) seite[0]).asSubclass(Activity.class)).setup();
            int vorher = offeneDateien();
            sekunden(200);
            assertTrue(offeneDateien() - vorher < 50);
            View erfolg = erfolge.get().findViewById((Integer) seite[1]);

            // After destroy the alpha is set by hand to 0.5; if a tick still ran during the next 3
            // seconds it could change the view, which the last assert would catch.
            erfolge.pause().stop().destroy();
            erfolg.setAlpha(0.5f);
            sekunden(3);

            assertEquals(0.5f, erfolg.getAlpha(), 0.01);
        }
    }

    /** Robolectric's widget host leaves out updates by provider and partial updates, which the widget sends: this adds them. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // An update addressed to a provider is routed to the id-based update for every widget
            // id of that provider, so the hosted views change.
            updateAppWidget(getAppWidgetIds(provider), views);
        }

        @Implementation
        protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
            // Applies the partial RemoteViews onto the view already hosted for each id rather than
            // replacing it, so parts the update leaves out stay as they were.
            for (int id : ids) {
                views.reapply(app(), getViewFor(id));
            }
        }
    }

    private static long uhren() {
        // Counts live threads whose name starts with "Timer-", the default name java.util.Timer
        // gives its thread, so tests can see timer threads start and end.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && t.isAlive()).count();
    }

    /** Stops the widget's timer, which would otherwise tick on into the next tests, between them too. */
    @After
    public void widgetUhrAnhalten() throws Exception {
        Field uhr = MyWidgetProvider.class.getDeclaredField("timer");
        uhr.setAccessible(true);
        // Runs pending main-looper work first, so a timer created by a queued update already sits
        // in the field when it is read.
        idle();
        if (uhr.get(null) != null) {
            // The count is taken before cancel and the test then waits for it to drop, because
            // cancel lets the timer thread end on its own, not at once.
            long laufend = uhren();
            ((Timer) uhr.get(null)).cancel();
            uhr.set(null, null);
            warte(() -> uhren() < laufend);
        }
    }

    @Test
    @Config(shadows = WidgetHost.class)
    public void widgetZeigtZahlen() throws Exception {
        // Two days back with the "20" setting: the asserted count of 40 equals 2 times 20.
        einstellungen(Calendar.DATE, 2, "20", "6.0");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        // Because views are recreated on each update, a view fetched earlier goes stale, so every
        // check below calls getViewFor(widget) again.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        long vorher = uhren();

        // Creates two widgets and keeps the second id, so updates must reach more than the first
        // widget.
        int widget = widgets.createWidgets(MyWidgetProvider.class, R.layout.widget_layout, 2)[1];

        warte(() -> text(widgets.getViewFor(widget)).contains("nicht geraucht"));
        View ansicht = widgets.getViewFor(widget);
        assertEquals("40 x nicht geraucht", ((TextView) ansicht.findViewById(R.id.widAnzahlGeraucht)).getText().toString());
        assertTrue(((TextView) ansicht.findViewById(R.id.widGespartLabel)).getText().toString().startsWith("Gespart: 12.00"));
        assertEquals("Gewonnene Lebenszeit: 0 Tage\n4 Stunden", ((TextView) ansicht.findViewById(R.id.widLebenLabel)).getText().toString());
        // With two widgets, at most one more timer thread than before may stay alive.
        warte(() -> uhren() <= vorher + 1);

        // A tap on the widget must send an APPWIDGET_UPDATE broadcast aimed at MyWidgetProvider,
        // checked as the last broadcast sent.
        widgets.getViewFor(widget).performClick();

        List<Intent> gesendet = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, gesendet.get(gesendet.size() - 1).getAction());
        assertEquals(MyWidgetProvider.class.getName(), gesendet.get(gesendet.size() - 1).getComponent().getClassName());
    }
}
