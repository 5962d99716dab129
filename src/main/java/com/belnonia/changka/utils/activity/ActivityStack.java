package com.belnonia.changka.utils.activity;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * Keeps a static stack of activities so they can be finished all together or from the top.
 * getInstance() creates the stack lazily, and push, pop and finishAll use the static field
 * directly, so getInstance() has to run before them.
 */
public class ActivityStack {
    private static ActivityStack instance;
    /** Also the stack of com.belnonia.changka.utils.ActivityStack, which finds activities in it by class. */
    public static Stack<Activity> activityStack;

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
            activityStack = new Stack<Activity>();
        }

        return instance;
    }

    public static void push(Activity activity) {
        activityStack.add(activity);
    }

    public static void pop(Activity activity) {
        activityStack.remove(activity);
    }

    public static void finishAll() {
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Emptied only after every entry has been visited; activities that are already finishing
        // are just dropped.
        activityStack.clear();
    }

    public void finishTop() {
        // Stack.lastElement() throws NoSuchElementException when the stack is empty.
        finish(activityStack.lastElement());
    }

    public void finish(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }
}
