/*
 * A lazily created singleton that maps event names to callback lists. dispatch calls every
 * callback registered under a name, in registration order, on the caller's thread.
 */
package com.belnonia.changka.ui.view.CalendarView.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * event bus
 *
 */
public class EventBus {
    private static EventBus instance = null;
    private HashMap<String, ArrayList<EventCallback>> listeners = new HashMap<>();
    private Object lock = new Object();

    public static synchronized EventBus getInstance() {
        if(instance == null) {
            instance = new EventBus();
        }

        return instance;
    }

    /**
     * A callback equal to one already in the list is not added again, so registering it twice is
     * harmless.
     */
    public void register(String name, EventCallback callback) {
        synchronized (lock) {
            ArrayList<EventCallback> listenerList = null;
            if(!listeners.containsKey(name)) {
                listenerList = new ArrayList<>();
                listeners.put(name, listenerList);
            } else {
                listenerList = listeners.get(name);
            }

            if(!listenerList.contains(callback)) {
                listenerList.add(callback);
            }
        }
    }

    /**
     * Removes the callback under every name and leaves any emptied lists in place.
     */
    public void unregister(EventCallback callback) {
        synchronized (lock) {
            for(String name : listeners.keySet()) {
                listeners.get(name).remove(callback);
            }
        }
    }

    /**
     * Callbacks run while the lock is held. Since the lock is reentrant and the list is iterated
     * directly, a callback that adds a new callback to, or removes one from, this name's list
     * during dispatch makes the iterator throw ConcurrentModificationException.
     */
    public void dispatch(String name, Object sender, Object data) {
        synchronized (lock) {
            if(listeners.containsKey(name)) {
                ArrayList<EventCallback> array = listeners.get(name);

                for(EventCallback callback : array) {
                    callback.onEvent(name, sender, data);
                }
            }
        }

    }

    public interface EventCallback {
        void onEvent(String name, Object sender, Object data);
    }
}
