package com.talvatia.mgr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatia.mgr.act.LoginAct;
import com.talvatia.mgr.activity.IndexActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a start under Robolectric: launches the manifest's launcher activity with its
 * launch intent, runs the main looper (the clock in 100 ms steps, with real time for the request
 * threads), and starts each activity the app asks for, as the system would: the one it covers is
 * paused and stopped, and when the top one finishes, its result goes to the activity that started
 * it for one, which then comes back (restarted and resumed). An outside app (an implicit intent)
 * answers a request for a result with the reply set by {@link #answer}, if any.
 */
public final class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final List<String> screens = new ArrayList<>();
    private final Set<Activity> stopped = new HashSet<>();
    /** Activity started for a result -> the activity that started it. */
    private final Map<Activity, Activity> callers = new HashMap<>();
    private final Map<String, Intent> answers = new HashMap<>();
    private final List<Intent> outside = new ArrayList<>();

    public static AppHost launch() {
        AppHost host = new AppHost();
        host.start(host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName()), -1);
        return host;
    }

    /** The outside app that handles action answers with RESULT_OK and reply. */
    public void answer(String action, Intent reply) {
        answers.put(action, reply);
    }

    /** The intents the app has sent to outside apps (dialer, installer, picker …), in order. */
    public List<Intent> outsideIntents() {
        return outside;
    }

    private void start(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity below = current();
            if (below != null) {
                controllerOf(below).pause();
            }
            controllers.add(Robolectric.buildActivity(type, intent).setup());
            if (below != null) {
                controllerOf(below).stop();
                stopped.add(below);
                if (requestCode >= 0) {
                    callers.put(controllers.get(controllers.size() - 1).get(), below);
                }
            }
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

    private ActivityController<? extends Activity> controllerOf(Activity a) {
        return controllers.stream().filter(c -> c.get() == a).findFirst().orElseThrow();
    }

    /** The i-th activity started. */
    public Activity started(int i) {
        return controllers.get(i).get();
    }

    /** The screens started so far, by class name. */
    public List<String> screens() {
        return screens;
    }

    /**
     * Runs the app until done holds or maxMillis of app time have passed; true when done. Replies from the
     * server come on real threads, so once the app time is spent it keeps running the looper (clock held)
     * until maxMillis of real time have passed too, which a loaded machine may need.
     */
    public boolean runUntil(BooleanSupplier done, long maxMillis) {
        long realEnd = System.currentTimeMillis() + maxMillis;
        for (long t = 0; t <= maxMillis || System.currentTimeMillis() < realEnd; t += 100) {
            if (t <= maxMillis) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Robolectric hands back the newest start first: start them in the order the app asked for,
            // each with the request code it was started with.
            List<Intent> starts = new ArrayList<>();
            Map<Intent, Integer> requestCodes = new IdentityHashMap<>();
            Intent asked;
            while ((asked = shadowOf(app).getNextStartedActivity()) != null) {
                starts.add(0, asked);
            }
            ShadowActivity.IntentForResult forResult;
            while ((forResult = shadowOf(started(0)).getNextStartedActivityForResult()) != null) {
                requestCodes.put(forResult.intent, forResult.requestCode);
            }
            for (Intent next : starts) {
                int requestCode = requestCodes.getOrDefault(next, -1);
                if (next.getComponent() != null
                        && app.getPackageName().equals(next.getComponent().getPackageName())) {
                    start(next, requestCode);
                } else {
                    outside.add(next);
                    if (requestCode >= 0 && answers.containsKey(next.getAction()) && current() != null) {
                        shadowOf(current()).receiveResult(next, Activity.RESULT_OK, answers.get(next.getAction()));
                    }
                }
            }
            for (ActivityController<? extends Activity> c : controllers) {
                Activity a = c.get();
                if (a.isFinishing() && !a.isDestroyed()) {
                    boolean wasStopped = stopped.remove(a);
                    if (!wasStopped) {
                        c.pause();
                    }
                    Activity caller = callers.remove(a);
                    if (caller != null && !caller.isDestroyed()) {
                        shadowOf(caller).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    }
                    Activity top = current();
                    if (top != null && stopped.remove(top)) {
                        controllerOf(top).restart().resume();
                    }
                    if (!wasStopped) {
                        c.stop();
                    }
                    c.destroy();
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

    /**
     * Launches the app and, once the home has loaded, logs in as phone with password on the login page that the
     * home's entry leads to; back on the home, the prompt to set a community, which a new user has not, is dismissed.
     */
    public static AppHost logIn(String entry, String phone, String password) {
        AppHost host = launch();
        assertTrue(host.runUntil(() -> host.texts().contains("任务中心"), 20000));
        host.tap(entry);
        Activity login = host.await(LoginAct.class);
        ((EditText) login.findViewById(R.id.phoneEt)).setText(phone);
        ((EditText) login.findViewById(R.id.pwdEt)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        host.await(IndexActivity.class);
        host.tap("取消");
        return host;
    }

    /** The activity on top once it is of this type (within 10 s). */
    public <T extends Activity> T await(Class<T> type) {
        assertTrue(type.getSimpleName() + " after " + screens, runUntil(() -> type.isInstance(current()), 10000));
        return type.cast(current());
    }

    /** The texts shown on the screen on top. */
    public List<String> texts() {
        return visibleTexts(current());
    }

    /** Taps the view with this id on the screen on top, then lets the app run. */
    public void tap(int id) {
        current().findViewById(id).performClick();
        runUntil(() -> false, 300);
    }

    /**
     * Taps the view showing this text in the dialog on top, if one shows, else on the screen on top, once it
     * shows (within 10 s), as a finger would: its nearest clickable parent, or its row of a list. Then lets the app run.
     */
    public void tap(String text) {
        View[] shown = new View[1];
        assertTrue(text, runUntil(() -> (shown[0] = find(text)) != null, 10000));
        View v = shown[0];
        for (; !(v.getParent() instanceof AdapterView) && !v.isClickable(); v = (View) v.getParent()) { }
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int at = list.getPositionForView(v);
            list.performItemClick(v, at, list.getItemIdAtPosition(at));
        } else {
            v.performClick();
        }
        runUntil(() -> false, 300);
    }

    /** The shown view with this text in the dialog on top, if one shows, else on the screen on top; or null. */
    public View find(String text) {
        Dialog dialog = dialog();
        return find((dialog != null ? dialog.getWindow() : current().getWindow()).getDecorView(), text);
    }

    /** The dialog shown last that still shows over the screen on top, or null. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context c = shown.get(i).getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (shown.get(i).isShowing() && c == current()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The dialog on top, once one that holds the view id shows (within 10 s). */
    public Dialog dialog(int id) {
        assertTrue(runUntil(() -> dialog() != null && dialog().findViewById(id) != null, 10000));
        return dialog();
    }

    /** The shown view in v's tree whose text is this text, or null. */
    public static View find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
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
