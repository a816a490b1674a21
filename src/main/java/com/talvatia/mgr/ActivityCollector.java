/*
 * Tracks open activities by their class so callers can test for, fetch, or finish all instances of
 * a given screen. Each map value is either one Activity or, once a second live instance of the
 * same class is added, an ArrayList of them, so every method branches on instanceof to handle both
 * shapes. All state is static and shared by every caller. finishAllExcept builds on
 * finishAllActivities by lifting the kept entries out of the map first and putting them back
 * afterwards. Exceptions are caught and printed rather than thrown.
 */
package com.talvatia.mgr;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the open activities by class, either a single activity or a list of them.
 */
public final class ActivityCollector {

    /**
     * Value is an Activity or an ArrayList<Activity>; a list is never stored empty by addActivity,
     * because it always appends after pruning.
     */
    private static Map<Class, Object> activityMap = new HashMap<Class, Object>();
    public static boolean initialized;

    private static Activity currentActivity;

    /**
     * A single stored activity counts only while it is not finishing; a list entry counts as
     * present whatever the state of its members.
     */
    public static boolean hasActivity(Class<?> strClass) {

        if (activityMap.get(strClass) != null) {
            Object object = activityMap.get(strClass);
            if (object instanceof Activity) {
                if (((Activity) object).isFinishing())
                    return false;
            } else if (object instanceof ArrayList) {

            }

            return true;
        } else
            return false;

    }

    /**
     * Null or finishing activities are ignored. Example: A1 is stored directly; adding A2 while A1
     * is live makes the list [A1, A2]; after A1 finishes, adding A3 prunes A1 and gives [A2, A3].
     * If the single stored activity is finishing, the new one simply replaces it.
     */
    public static void addActivity(Activity activity) {
        try {
            if (activity == null || activity.isFinishing())
                return;

            Class clazz = activity.getClass();

            if (activityMap.get(clazz) == null) {
                activityMap.put(clazz, activity);

            } else {
                Object object = activityMap.get(clazz);

                if (object instanceof Activity) {
                    if (((Activity) object).isFinishing()) {
                        activityMap.put(clazz, activity);
                    } else {
                        List<Activity> list = new ArrayList<Activity>();
                        list.add((Activity) object);
                        list.add(activity);
                        activityMap.put(clazz, list);
                    }

                } else if (object instanceof ArrayList) {
                    ArrayList<Activity> list = (ArrayList<Activity>) object;
                    // Walking from the end keeps the lower indexes valid while removing by index.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (list.get(i).isFinishing())
                            list.remove(i);
                    }
                    list.add(activity);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The entry is removed from the map before its activities are finished, and a list is cleared
     * afterwards, so nothing keeps the finished activities reachable through this class.
     */
    public static void finishActivities(Class<?> activityClass) {
        try {
            if (activityClass == null || activityMap.get(activityClass) == null)
                return;

            Object o = activityMap.get(activityClass);
            if (o instanceof Activity) {
                Activity activity = (Activity) o;
                activityMap.remove(activityClass);
                if (!activity.isFinishing())
                    activity.finish();

            } else if (o instanceof List) {
                List<Activity> activities = (List<Activity>) o;
                activityMap.remove(activityClass);
                if (activities.isEmpty() == false) {
                    for (Activity activity : activities) {
                        if (!activity.isFinishing())
                            activity.finish();
                    }
                    activities.clear();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept entries are moved into a temporary map, everything else is finished and the map
     * cleared, then the kept entries are restored; classes with no entry are ignored.
     * currentActivity is still set to null by finishAllActivities.
     */
    public static void finishAllExcept(Class<?>... activityClass) {
        if (activityClass == null)
            return;

        try {
            Map<Class, Object> map = new HashMap<Class, Object>();

            for (Class aclass : activityClass) {
                if (activityMap.containsKey(aclass)) {
                    map.put(aclass, activityMap.get(aclass));
                    activityMap.remove(aclass);
                }
            }
            finishAllActivities();
            activityMap.putAll(map);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The map is cleared only after the loop, because removing entries while iterating values()
     * would throw ConcurrentModificationException.
     */
    public static void finishAllActivities() {
        try {
            currentActivity = null;

            for (Object o : activityMap.values()) {
                if (o instanceof Activity) {
                    Activity activity = (Activity) o;
                    if (!activity.isFinishing())
                        activity.finish();
                } else if (o instanceof List) {
                    List<Activity> activities = (List<Activity>) o;
                    if (activities.isEmpty() == false) {
                        for (Activity activity : activities) {
                            if (!activity.isFinishing())
                                activity.finish();
                        }
                    }
                }

            }
            activityMap.clear();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For a list entry the first element is returned, which is the oldest instance still in the
     * list, since pruning keeps insertion order; the returned activity may already be finishing.
     */
    public static Activity getActivity(Class<?> activityClass) {
        try {
            Object object = activityMap.get(activityClass);
            if (object == null)
                return null;
            else if (object instanceof Activity) {
                return (Activity) object;
            } else if (object instanceof ArrayList) {
                ArrayList<Activity> list = (ArrayList<Activity>) object;
                if (list.isEmpty())
                    return null;
                else
                    return list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void clearAll() {
        finishAllActivities();
    }

}
