package de.selrino.smokefree;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.revmob.ads.banner.RevMobBanner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helpers: the app's private files, waiting for background tasks, the backend stand-in. */
class Hilfe {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void schreibe(String datei, String inhalt) throws IOException {
        try (FileOutputStream out = app().openFileOutput(datei, Context.MODE_PRIVATE)) {
            out.write(inhalt.getBytes(StandardCharsets.UTF_8));
        }
    }

    static String lies(String datei) throws IOException {
        return app().getFileStreamPath(datei).exists()
                ? new String(Files.readAllBytes(app().getFileStreamPath(datei).toPath()), StandardCharsets.UTF_8) : null;
    }

    /** Saves all four settings: the quit time lies the given calendar span before now. */
    static void einstellungen(int feld, int wieviel, String anzahl, String kosten) throws IOException {
        Calendar aufhoer = Calendar.getInstance();
        aufhoer.add(feld, -wieviel);
        schreibe("aufhoerSave", new SimpleDateFormat("yyyy-MM-dd").format(aufhoer.getTime()));
        schreibe("aufhoerUhrSave", new SimpleDateFormat("HH:mm").format(aufhoer.getTime()));
        schreibe("anzahlSave", anzahl);
        schreibe("kostenSave", kosten);
    }

    static <T extends Activity> T starte(Class<T> klasse) {
        return Robolectric.buildActivity(klasse).setup().get();
    }

    /** Starts the activity that the given one started last, as the system would. */
    static Activity weiter(Activity von) {
        Intent intent = shadowOf(von).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds: background tasks run on real threads. */
    static void warte(BooleanSupplier bedingung) {
        long ende = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (bedingung.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > ende) {
                fail("Zeit abgelaufen");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the app's background tasks are done, then runs what they handed to the main thread. */
    static void fertig() {
        CountDownLatch fertig = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(fertig::countDown);
        try {
            assertTrue(fertig.await(15, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given seconds pass on the main looper's clock, running what falls due. */
    static void sekunden(int sekunden) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(sekunden));
    }

    /** The number of files this process holds open. */
    static int offeneDateien() {
        return new File("/proc/self/fd").list().length;
    }

    static void pause(long millis) {
        long ende = System.currentTimeMillis() + millis;
        warte(() -> System.currentTimeMillis() > ende);
    }

    /** Whether the ad library's banner stands in the container. */
    static boolean hatBanner(View container) {
        for (int i = 0; i < ((ViewGroup) container).getChildCount(); i++) {
            if (((ViewGroup) container).getChildAt(i) instanceof RevMobBanner) {
                return true;
            }
        }
        return false;
    }

    /** The visible text of a view and all views inside it. */
    static String text(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** Clicks the control of the activity's screen that carries the given word. */
    static void klicke(Activity activity, int wort) {
        klicke(activity.getWindow().getDecorView(), "^\\Q" + activity.getString(wort) + "\\E$");
    }

    /** Clicks the first control inside the view whose text matches the pattern. */
    static void klicke(View wurzel, String muster) {
        View view = finde(wurzel, Pattern.compile(muster, Pattern.DOTALL));
        if (view == null) {
            fail("Kein Knopf " + muster);
        }
        view.performClick();
    }

    private static View finde(View view, Pattern muster) {
        if (view instanceof TextView && muster.matcher(((TextView) view).getText()).find()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View gefunden = finde(((ViewGroup) view).getChildAt(i), muster);
                if (gefunden != null) {
                    return gefunden;
                }
            }
        }
        return null;
    }

    /** Collects what System.out prints while the action runs (the stand-ins print there). */
    static String ausgabe(Runnable aktion) {
        PrintStream vorher = System.out;
        ByteArrayOutputStream puffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                puffer.write(b);
                vorher.write(b);
            }
        }, true));
        try {
            aktion.run();
        } finally {
            System.setOut(vorher);
        }
        return puffer.toString();
    }

    /** What the backend stand-in logged (target/backend.log, a line per request) once the app's tasks are done. */
    static String backendLog() throws Exception {
        fertig();
        backend("getShouts.php", "box=-");
        return new String(Files.readAllBytes(Paths.get("target", "backend.log")), StandardCharsets.UTF_8);
    }

    /** Sends a form to the backend stand-in, as the app does, and returns its answer. */
    static String backend(String endpoint, String form) throws IOException {
        backendBereit();
        HttpURLConnection verbindung = (HttpURLConnection) new URL("http://server.example/iphone/smokefree/" + endpoint)
                .openConnection();
        verbindung.setDoOutput(true);
        verbindung.getOutputStream().write(form.getBytes(StandardCharsets.ISO_8859_1));
        return new String(verbindung.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
    }

    /** Waits until the backend stand-in, which the build starts beside the tests, takes connections. */
    static void backendBereit() throws IOException {
        long ende = System.currentTimeMillis() + 30000;
        while (true) {
            try (Socket probe = new Socket("server.example", 80)) {
                return;
            } catch (IOException e) {
                if (System.currentTimeMillis() > ende) {
                    throw e;
                }
                pause(200);
            }
        }
    }
}
