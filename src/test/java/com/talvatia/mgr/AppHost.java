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

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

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
 * threads), and starts each activity the app asks for, as the system would: the one below stops
 * and, once the one on top has finished, gets its result and resumes.
 */
public final class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final List<String> screens = new ArrayList<>();
    private final Map<Activity, Activity> callers = new HashMap<>();
    private final Set<Activity> stopped = new HashSet<>();

    public static AppHost launch() {
        AppHost host = new AppHost();
        host.start(host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName()));
        return host;
    }

    private void start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity caller = current();
            controllers.add(Robolectric.buildActivity(type, intent).setup());
            callers.put(controllers.get(controllers.size() - 1).get(), caller);
            screens.add(type.getSimpleName());
            if (caller != null && stopped.add(caller)) {
                controllerOf(caller).pause().stop();
            }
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
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null
                        && app.getPackageName().equals(next.getComponent().getPackageName())) {
                    start(next);
                }
            }
            for (ActivityController<? extends Activity> c : controllers) {
                if (c.get().isFinishing() && !c.get().isDestroyed()) {
                    returnResult(c.get());
                    (stopped.remove(c.get()) ? c : c.pause().stop()).destroy();
                    Activity top = current();
                    if (stopped.remove(top)) {
                        controllerOf(top).restart().resume();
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

    private ActivityController<? extends Activity> controllerOf(Activity a) {
        return controllers.stream().filter(c -> c.get() == a).findFirst().get();
    }

    /** As the system does: the result of an activity started for a result goes back to its caller. */
    private void returnResult(Activity a) {
        Activity caller = callers.get(a);
        if (caller != null && !caller.isDestroyed() && ReflectionHelpers.<Integer>getField(ReflectionHelpers.callInstanceMethod(
                Shadow.extract(InstrumentationRegistry.getInstrumentation()), "getTargetAndRequestCodeForIntent",
                ClassParameter.from(Intent.class, a.getIntent())), "requestCode") >= 0) {
            shadowOf(caller).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        }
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
