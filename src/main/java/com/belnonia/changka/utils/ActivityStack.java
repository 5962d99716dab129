/*
 * Lazily created singleton that does not own a stack of its own: it aliases the stack kept by the
 * activity package's ActivityStack, so a removal made here is seen by the base activities that
 * push to and pop from that stack.
 */
package com.belnonia.changka.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity 栈管理类
 */
public class ActivityStack {

    private static ActivityStack instance;

    private static Stack<Activity> activities;

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
            // The stack the base activities push to and pop from.
            com.belnonia.changka.utils.activity.ActivityStack.getInstance();
            activities = com.belnonia.changka.utils.activity.ActivityStack.activityStack;
        }
        return instance;
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            // The activity is removed before finish() is called, so the shared stack never keeps a
            // finished activity.
            activities.remove(activity);
            activity.finish();
        }
    }

    /**
     * Only the first match is finished, scanning from the bottom of the stack. The break also
     * stops the iteration right after the stack is modified, which would otherwise throw
     * ConcurrentModificationException on the next step.
     */
    public void finishActivityOfClass(Class<?> activityClass) {
        for (Activity activity : activities) {
            if (activity.getClass().equals(activityClass)) {
                finishActivity(activity);
                break;
            }
        }
    }
}
