/*
 * Keeps one static Stack of activities that callers push themselves; peek returns the most recent
 * one and throws EmptyStackException on an empty stack. closeActivity and finishAll finish
 * activities and drop them through the iterator, which avoids ConcurrentModificationException.
 * Activities already finishing are left in the stack.
 */
package com.talvatia.mgr;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

public class ActivityStackManager {
    private static ActivityStackManager instance = new ActivityStackManager();
    private Stack<Activity> activityStack = new Stack<>();// activity栈

    private ActivityStackManager() {
    }

    public static void push(Activity activity) {
        instance.activityStack.push(activity);
    }

    public static Activity peek() {
        return instance.activityStack.peek();
    }

    /**
     * Matching uses Class.equals, so instances of subclasses of clazz are not closed.
     */
    public static void closeActivity(Class clazz) {
        Stack<Activity> activityStack = instance.activityStack;
        if (!activityStack.empty()) {
            Iterator<Activity> iterator = activityStack.iterator();
            while (iterator.hasNext()) {
                Activity activity = iterator.next();
                if (null != activity && activity.getClass().equals(clazz)) {
                    if (!activity.isFinishing()) {
                        activity.finish();
                        iterator.remove();
                    }
                }
            }
        }
    }

    public static void finishAll() {
        //关闭所有activity
        Stack<Activity> activityStack = instance.activityStack;
        if (!activityStack.empty()) {
            Iterator<Activity> iterator = activityStack.iterator();
            while (iterator.hasNext()) {
                Activity activity = iterator.next();
                if (null != activity && !activity.isFinishing()) {
                    activity.finish();
                    iterator.remove();
                }
            }
        }
    }
}
