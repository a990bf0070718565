/*
 * Drives an app under Robolectric as a small activity and service manager for tests. launch keeps
 * ActivityControllers in a list used as a back stack. run calls step repeatedly; step turns the
 * intents the app recorded into service start commands, service destruction and activity launches,
 * then tears down finishing activities and resumes the one revealed. One GameService controller
 * exists at a time, created and bound up front and replaced after the app stops it. run also moves
 * the main looper's clock by the real time that passed, so delayed messages fire on schedule.
 */
package com.brivonix.vega.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.meldaza.wheepoker.services.GameService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The part of Android that Robolectric leaves to its caller: it launches the activities and the
 * game service that the app starts, binds the service, reports it as running, and lets the main
 * looper run in real time. It creates nothing that the app holds itself.
 */
public class AppHost {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Back-stack order: the last element is the most recently launched or reordered activity. step
     * removes entries once they finish.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private ServiceController<GameService> service;
    /**
     * True from the first start command with extras until the service is destroyed. service()
     * returns null while it is false.
     */
    private boolean running;
    /** Real time up to which the main looper's clock has been moved on. */
    private long clock = System.currentTimeMillis();

    public AppHost() {
        createService();
    }

    /**
     * Android creates a bound service on demand; here it is created up front, so that a bind
     * finds its binder whenever the app makes it, and it counts as running once it is started.
     */
    private void createService() {
        // create runs onCreate, which registers the receivers and starts the response pipe. No
        // connection starts until a start command arrives.
        service = Robolectric.buildService(GameService.class).create();
        // Every bind to the GameService component gets this instance's binder; the shown onBind
        // ignores its intent, so null works.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GameService.class), service.get().onBind(null));
    }

    /** Launches an activity as the system does for an intent. */
    public <A extends Activity> A launch(Class<A> cls) {
        return launch(cls, new Intent(app, cls));
    }

    public <A extends Activity> A launch(Class<A> cls, Intent intent) {
        // The activity below is paused and stopped before the new one is created.
        ActivityController<? extends Activity> below = front();
        if (below != null) {
            below.pause().stop();
        }
        // FLAG_ACTIVITY_REORDER_TO_FRONT: a running instance comes forward with its state and gets the intent
        for (int i = activities.size() - 1; i >= 0 && (intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0; i--) {
            // The flag check is part of the loop condition, so without the flag no reuse happens.
            // The search runs from the top, and a live instance of the class moves to the end of
            // the list.
            ActivityController<? extends Activity> c = activities.get(i);
            if (c.get().getClass() == cls && !c.get().isFinishing() && !c.get().isDestroyed()) {
                activities.add(activities.remove(i));
                c.restart().start().newIntent(intent).resume();
                return cls.cast(c.get());
            }
        }
        ActivityController<A> controller = Robolectric.buildActivity(cls, intent);
        controller.create();
        // Such an activity never joins the list. The one below is brought back through restart,
        // start and resume, as if it had been uncovered.
        if (controller.get().isFinishing()) {
            // Android destroys an activity that finishes in onCreate without starting it
            controller.destroy();
            if (below != null) {
                below.restart().start().resume();
            }
            return controller.get();
        }
        activities.add(controller);
        controller.start().postCreate(null).resume().visible();
        return controller.get();
    }

    /** The activity in front, or null when every activity has finished. */
    public Activity top() {
        ActivityController<? extends Activity> c = front();
        return c == null ? null : c.get();
    }

    /**
     * Entries that are finishing or destroyed but not yet removed by step are skipped.
     */
    private ActivityController<? extends Activity> front() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return activities.get(i);
            }
        }
        return null;
    }

    /** The running game service, or null. */
    public GameService service() {
        return running ? service.get() : null;
    }

    /** Runs the app for the given real time, serving what it starts and stops. */
    public void run(long millis) {
        // Even a zero duration gets one round plus a final step, so work already pending is always
        // served.
        long end = System.currentTimeMillis() + millis;
        do {
            step();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            // the looper's clock moves on by the real time that passed, so delayed messages keep real time
            long now = System.currentTimeMillis();
            // For example, if a 10 ms sleep actually took 12 ms, the looper runs the messages due
            // within those 12 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
            clock = now;
        } while (System.currentTimeMillis() < end);
        step();
    }

    /** Runs the app until the condition holds, at most the given real time; returns whether it held. */
    public boolean runUntil(java.util.function.BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // The condition is checked about every 20 ms and once more after the deadline.
            run(20);
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return condition.getAsBoolean();
    }

    private void step() {
        ShadowApplication shadowApp = shadowOf(app);
        Intent started;
        while ((started = shadowApp.getNextStartedService()) != null) {
            if (started.getExtras() == null) {
                continue; // Robolectric lists each bind among the started services; a bind's intent has no extras
            }
            // The first real start marks the service as running and reports it to ActivityManager
            // before the start command is delivered.
            if (!running) {
                running = true;
                setRunning(true);
            }
            // onStartCommand receives flags 0 and startId 1 every time.
            service.withIntent(started).startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle(); // a stop asked for by a broadcast happens before a launch asked for with it
        // A stop through stopService or stopSelf destroys this instance and builds a fresh one, so
        // the next start goes to a new service that runs onCreate again.
        if (running && (shadowApp.getNextStoppedService() != null || shadowOf(service.get()).isStoppedBySelf())) {
            service.destroy();
            running = false;
            setRunning(false);
            createService();
        }
        // Runs what the service's destruction posted before the recorded activity launches are
        // served.
        shadowOf(Looper.getMainLooper()).idle();
        while ((started = shadowApp.getNextStartedActivity()) != null) {
            if (started.getComponent() == null) {
                continue; // an intent for another app (browser, market): nothing to launch here
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls =
                        (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
                // Each recorded launch goes through launch with its own intent, so flags such as
                // FLAG_ACTIVITY_REORDER_TO_FRONT apply.
                launch(cls, started);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        boolean revealed = false;
        for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                // revealed is set when a removed activity was at the top of the list at the moment
                // it was removed.
                revealed |= c == activities.get(activities.size() - 1);
                c.pause().stop().destroy();
                activities.remove(c);
            }
        }
        ActivityController<? extends Activity> front = front();
        // The activity below is resumed only if it is now the last entry, so an activity already
        // resumed by a launch in this step is left alone.
        if (revealed && front != null && front == activities.get(activities.size() - 1)) {
            front.restart().start().resume();
        }
    }

    /** Ends every activity and the service, as the system does when the app's process ends. */
    public void shutDown() {
        // Works from the top down, finishing each activity that is still open before destroying
        // it. The service is destroyed last.
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = activities.get(i);
            if (!c.get().isDestroyed()) {
                if (!c.get().isFinishing()) {
                    c.get().finish();
                }
                c.pause().stop().destroy();
            }
        }
        activities.clear();
        service.destroy();
        running = false;
        setRunning(false);
    }

    private void setRunning(boolean running) {
        // When the service is running, the shadow ActivityManager lists only GameService;
        // otherwise it lists nothing. Code that asks the system for running services sees the
        // state the host tracks.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, GameService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(running ? new ArrayList<>(List.of(info)) : new ArrayList<>(Collections.emptyList()));
    }
}
