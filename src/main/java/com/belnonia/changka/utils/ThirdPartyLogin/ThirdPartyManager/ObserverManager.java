/*
 * Keeps a process-wide registry that maps a string key to a list of observers and sends
 * notifications to every observer under one key. A lazily created singleton owns the map, and
 * every read or write of it happens while holding lockObj, so registration and dispatch from
 * different threads do not interleave. notify calls observers on the caller's thread while still
 * holding the lock; notifyAsync copies the list and posts the calls to the main looper.
 * WeiXinLogin registers under the WeChat key and reads the second argument as the auth code.
 */
package com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 观察者模式
 * <p/>
 */
public class ObserverManager {

    public interface IObserver {
        public void notifyChange(String filtrate, Object arg1, Object arg2);
    }

    private static ObserverManager instance = null;

    private HashMap<String, ArrayList<IObserver>> observerList = new HashMap<String, ArrayList<IObserver>>();
    private Object lockObj = new Object();

    /**
     * Synchronized on the class, so two threads calling it at once cannot create two instances.
     */
    public static synchronized ObserverManager getInstance() {
        if (instance == null) {
            instance = new ObserverManager();
        }
        return instance;
    }

    /**
     * The first observer for a key creates that key's list. An observer already in the list,
     * compared with equals, is not added again, so it is notified once per call.
     */
    public void addObserver(String filtrate, IObserver observer) {
        synchronized (lockObj) {
            ArrayList<IObserver> items;
            if (!observerList.containsKey(filtrate)) {
                items = new ArrayList<IObserver>();
                observerList.put(filtrate, items);
            } else {
                items = observerList.get(filtrate);
            }

            if (!items.contains(observer))
                items.add(observer);
        }
    }

    /**
     * Removes the observer from every key's list. Emptied lists stay in the map, so notify still
     * finds the key and simply iterates nothing.
     */
    public void removeObserver(IObserver observer) {
        synchronized (lockObj) {
            Iterator<String> iterator = observerList.keySet().iterator();
            while (iterator.hasNext()) {
                ArrayList<IObserver> items = observerList.get(iterator.next());
                items.remove(observer);
            }
        }
    }

    public void removeObserver(String filtrate, IObserver observer) {
        synchronized (lockObj) {
            if (observerList.containsKey(filtrate)) {
                ArrayList<IObserver> items = observerList.get(filtrate);
                items.remove(observer);
            }
        }
    }

    public void removeObserver(String filtrate) {
        synchronized (lockObj) {
            observerList.remove(filtrate);
        }
    }

    /**
     * Returns the stored list itself, so changes made to it change the registry. Returns null for
     * a key never added, or one dropped with removeObserver(String).
     */
    public ArrayList<IObserver> getObserver(String filtrate) {
        synchronized (lockObj) {
            if (observerList.containsKey(filtrate)) {
                return observerList.get(filtrate);
            } else {
                return null;
            }
        }
    }

    /**
     * Observers run synchronously on the calling thread while the lock is held. Because the lock
     * is reentrant, an observer that adds or removes under the same key inside notifyChange
     * changes the list being iterated, and ArrayList then throws ConcurrentModificationException.
     */
    public void notify(final String filtrate, final Object arg1, final Object arg2) {
        synchronized (lockObj) {
            if (observerList.containsKey(filtrate)) {

                ArrayList<IObserver> items = observerList.get(filtrate);
                for (IObserver observer : items) {
                    observer.notifyChange(filtrate, arg1, arg2);
                }
            }
        }
    }

    /**
     * Copies the list under the lock and iterates the copy later on the main thread. Observers
     * added or removed after this call therefore do not affect this dispatch, and the observers
     * run without holding the lock.
     */
    public void notifyAsync(final String filtrate, final Object arg1, final Object arg2) {
        synchronized (lockObj) {
            if (observerList.containsKey(filtrate)) {
                Handler handler = new Handler(Looper.getMainLooper());
                // 复制一份观察者列表，在主线程中通知
                final ArrayList<IObserver> items = (ArrayList<IObserver>) observerList.get(filtrate).clone();

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        for (IObserver observer : items) {
                            observer.notifyChange(filtrate, arg1, arg2);
                        }
                    }
                });
            }

        }

    }

    /**
     * Afterwards observerList is null, so this instance must not be used again for adding,
     * removing or notifying.
     */
    public void clearResource() {
        synchronized (lockObj) {
            observerList.clear();
            observerList = null;
        }
    }
}
