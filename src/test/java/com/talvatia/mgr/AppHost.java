package com.talvatia.mgr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a start under Robolectric: launches the manifest's launcher activity with its
 * launch intent, runs the main looper (the clock in 100 ms steps, with real time for the request
 * threads), and starts each activity the app asks for, as the system would: the one below is
 * stopped, and when the top one finishes it is restarted, gets the result it asked for and resumes.
 * An outside app (an implicit intent) answers with the reply set by {@link #answer}, if any.
 */
public final class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final List<String> screens = new ArrayList<>();
    /** Per started activity: the activity that started it and the request code (-1: no result). */
    private final Map<Activity, Activity> callers = new HashMap<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private final Map<String, Intent> answers = new HashMap<>();
    private final Set<Activity> stopped = new HashSet<>();
    private final List<Intent> outside = new ArrayList<>();

    public static AppHost launch() {
        AppHost host = new AppHost();
        host.start(host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName()), -1);
        return host;
    }

    /** The outside app that handles action answers each request for a result with RESULT_OK and reply. */
    public void answer(String action, Intent reply) {
        answers.put(action, reply);
    }

    private void start(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity caller = current();
            if (caller != null) {
                controllers.get(indexOf(caller)).pause().stop();
                stopped.add(caller);
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
            controllers.add(c);
            callers.put(c.get(), caller);
            requestCodes.put(c.get(), requestCode);
            screens.add(type.getSimpleName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity on top, or null once all have finished. */
    public Activity current() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity a = controllers.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    private int indexOf(Activity activity) {
        for (int i = 0; i < controllers.size(); i++) {
            if (controllers.get(i).get() == activity) {
                return i;
            }
        }
        return -1;
    }

    /** The intents the app has sent to outside apps (dialer, installer, picker …), in order. */
    public List<Intent> outsideIntents() {
        return outside;
    }

    /** The i-th activity started. */
    public Activity started(int i) {
        return controllers.get(i).get();
    }

    /** The screens started so far, by class name. */
    public List<String> screens() {
        return screens;
    }

    /** Runs the app until done holds or maxMillis of app time have passed; true when done. */
    public boolean runUntil(BooleanSupplier done, long maxMillis) {
        for (long t = 0; t <= maxMillis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(started(0)).getNextStartedActivityForResult()) != null) {
                shadowOf(app).getNextStartedActivity();
                Intent intent = next.intent;
                if (intent.getComponent() != null
                        && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                    start(intent, next.requestCode);
                } else {
                    outside.add(intent);
                    if (next.requestCode >= 0 && answers.containsKey(intent.getAction()) && current() != null) {
                        shadowOf(current()).callOnActivityResult(next.requestCode, Activity.RESULT_OK,
                                answers.get(intent.getAction()));
                    }
                }
            }
            for (int i = 0; i < controllers.size(); i++) {
                Activity a = controllers.get(i).get();
                if (a.isFinishing() && !a.isDestroyed()) {
                    controllers.get(i).close();
                    Activity top = current();
                    boolean back = top != null && stopped.remove(top);
                    if (back) {
                        controllers.get(indexOf(top)).restart();
                    }
                    Activity caller = callers.get(a);
                    if (requestCodes.get(a) >= 0 && caller != null && !caller.isDestroyed()) {
                        shadowOf(caller).callOnActivityResult(requestCodes.get(a), shadowOf(a).getResultCode(),
                                shadowOf(a).getResultIntent());
                    }
                    if (back) {
                        controllers.get(indexOf(top)).resume();
                    }
                }
            }
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** The texts shown in the activity's window, in view order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The texts of the dialog on top, or an empty list when none is showing. */
    public static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
