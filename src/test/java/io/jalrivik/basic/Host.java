/*
 * Stands in for the Android host so tests can drive the whole app under Robolectric. start() and
 * launch() build each explicitly named activity through its full setup and keep it as the current
 * one, pausing and stopping the previous one first. settle() loops until the app goes quiet. Each
 * pass idles the main looper, runs the services that were started, starts the activities that were
 * started and checks the AsyncTask pool, so work that queues further work is picked up on a later
 * pass. The one piece of shared state is the current controller: current() and screenshot() need a
 * start or launch to have run first.
 */
package io.jalrivik.basic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.ThreadPoolExecutor;

import backend.BackendServer;

/**
 * Plays the Android host around the app under Robolectric: runs the services the app starts,
 * brings up the activities it starts, and lets the main looper and the background tasks run.
 */
public class Host {

    /**
     * Stays null until launch() or start() runs; every later start replaces it, so it always holds
     * the most recently started activity.
     */
    private ActivityController<? extends Activity> current;

    /** The backend replacement on the port the build reserved (surefire's backend.port). */
    public static BackendServer backend() {
        // Reads the backend.port system property and falls back to 18080 when it is not set.
        return BackendServer.start(Integer.getInteger("backend.port", 18080));
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity. */
    public Activity launch() throws Exception {
        // Asks the package manager for the launcher intent of the app's own package and hands it
        // to start().
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(launch);
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) throws Exception {
        // The class is loaded from the intent's component name, so the intent must be explicit; an
        // action-only intent has no component.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Only a live activity is paused and stopped; one that has already called finish is left
        // alone.
        if (current != null && !current.get().isFinishing()) {
            current.pause().stop();
        }
        // setup() runs create, start, post-create, resume and visible in order, so the returned
        // activity is already on screen.
        current = Robolectric.buildActivity(cls, intent).setup();
        return (T) current.get();
    }

    public Activity current() {
        return current.get();
    }

    /**
     * Lets the app run until nothing has happened for quietMillis (or maxMillis pass): the main
     * looper, running AsyncTasks, started services and started activities.
     */
    public Activity settle(long quietMillis, long maxMillis) throws Exception {
        // end caps the whole wait, while quietSince moves forward on every pass that finds work.
        // With settle(1500, 20000), if the last busy pass is at 400 ms, the loop ends near 1900
        // ms.
        long end = System.currentTimeMillis() + maxMillis;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < quietMillis) {
            boolean busy = false;
            // idle() runs everything that is due on the main looper now, and that counts as work
            // for this pass.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                busy = true;
            }
            ShadowApplication shadowApp = shadowOf(app());
            Intent service;
            // A service can start more services or activities; this loop and the next one drain
            // whatever has been queued so far.
            while ((service = shadowApp.getNextStartedService()) != null) {
                runService(service);
                busy = true;
            }
            Intent next;
            while ((next = shadowApp.getNextStartedActivity()) != null) {
                // Intents without a component, such as dial, map or browse intents, are taken off
                // the queue but never started and do not count as work. A test that wants to read
                // one must do so before settling.
                if (next.getComponent() != null) {
                    start(next);
                    busy = true;
                }
            }
            // AsyncTasks that are running or queued only mark the pass busy, and the loop polls
            // them again on the next pass rather than waiting on them.
            ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            if (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) {
                busy = true;
            }
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else {
                // The thread sleeps only on an idle pass, which gives background threads time to
                // finish; busy passes loop again at once.
                Thread.sleep(20);
            }
        }
        return current == null ? null : current.get();
    }

    public Activity settle() throws Exception {
        // Uses a quiet window of 1.5 s and a cap of 20 s.
        return settle(1500, 20000);
    }

    @SuppressWarnings("unchecked")
    private void runService(Intent intent) throws Exception {
        // For an IntentService, the service is created and its protected onHandleIntent is then
        // called by reflection on this thread, so the work is done before settle goes on.
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        if (IntentService.class.isAssignableFrom(cls)) {
            IntentService service = Robolectric.buildIntentService((Class<? extends IntentService>) cls, intent).create().get();
            Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(service, intent);
        } else {
            // Any other service is created and then sent one start command, with flags 0 and start
            // id 1.
            Robolectric.buildService((Class<? extends Service>) cls, intent).create().startCommand(0, 1);
        }
    }

    /** Draws the current screen into a PNG file. */
    public void screenshot(String path) throws Exception {
        View root = current().getWindow().getDecorView();
        // Each side is clamped to at least 1 because createBitmap rejects a zero size, so a view
        // that has not been laid out yields a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(path);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
