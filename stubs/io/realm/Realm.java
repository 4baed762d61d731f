package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stands in for Realm's database: the real library's core is native and built for devices only,
 * so it cannot run here. Objects live in memory for the life of the process, one list per class.
 * All instances share the one store.
 */
public class Realm {

    private static final Map<Class<?>, List<Object>> store = new HashMap<>();
    // bumped on every commit (and init); live results re-evaluate when it changes
    private static long version;
    private static final List<Listener> listeners = new ArrayList<>();

    // lists as they were at beginTransaction, put back if an async transaction body throws
    private Map<Class<?>, List<Object>> saved;
    private boolean closed;

    private Realm() {
    }

    /** Each call is a new process start: the store is empty and no listener is registered. */
    public static void init(Context context) {
        // Unlike real Realm, whose init leaves the stored data alone, this empties the store and
        // drops every listener.
        synchronized (Realm.class) {
            store.clear();
            listeners.clear();
            version++;
        }
    }

    public static Realm getDefaultInstance() {
        // Real Realm hands out a cached, reference-counted instance per thread and throws if init
        // was never called. This makes a new instance on every call, with no such check.
        return new Realm();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(clazz);
    }

    /** As with the real library, a closed instance can no longer be used; the store stays. */
    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    public void beginTransaction() {
        checkOpen();
        synchronized (Realm.class) {
            saved = new HashMap<>();
            for (Map.Entry<Class<?>, List<Object>> entry : store.entrySet()) {
                saved.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
        }
    }

    /** Makes the changes visible to live results, then tells the listeners on their loopers. */
    public void commitTransaction() {
        // Nothing checks that a transaction was begun. Real Realm throws when committing without
        // one.
        List<Listener> toNotify;
        synchronized (Realm.class) {
            saved = null;
            version++;
            toNotify = new ArrayList<>(listeners);
        }
        for (final Listener listener : toNotify) {
            listener.handler.post(new Runnable() {
                @Override
                public void run() {
                    Runnable callback = listener.callback.get();
                    if (callback != null) {
                        callback.run();
                    }
                }
            });
        }
    }

    /** Stores the very instance given, which is then the managed object, and returns it. */
    public <E extends RealmModel> E copyToRealm(E object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        // Real Realm requires an open transaction and returns a new managed copy. This checks
        // neither, and keeps one entry per instance.
        synchronized (Realm.class) {
            List<Object> objects = store.get(object.getClass());
            if (objects == null) {
                objects = new ArrayList<>();
                store.put(object.getClass(), objects);
            }
            if (indexOfInstance(objects, object) < 0) {
                objects.add(object);
            }
        }
        return object;
    }

    /**
     * Runs the body on the calling thread inside a transaction, then posts onSuccess, or
     * onError if the body threw (its additions and deletions are then undone), to the caller's
     * looper.
     */
    public void executeTransactionAsync(Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        // Real Realm runs the body on a background thread. Here the body runs before this method
        // returns, and only the callbacks are posted.
        Handler handler = new Handler(callerLooper());
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (final Throwable error) {
            synchronized (Realm.class) {
                store.clear();
                store.putAll(saved);
                saved = null;
            }
            if (onError != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onError.onError(error);
                    }
                });
            }
            return;
        }
        commitTransaction();
        if (onSuccess != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess.onSuccess();
                }
            });
        }
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    // ---- store access for the other classes of this package ----

    static synchronized long version() {
        return version;
    }

    /** A copy of the stored objects of that class, in insertion order. */
    static synchronized List<Object> objects(Class<?> clazz) {
        List<Object> objects = store.get(clazz);
        return objects == null ? new ArrayList<>() : new ArrayList<>(objects);
    }

    /** Removes that very instance; false if it was not stored. */
    static synchronized boolean remove(Object object) {
        List<Object> objects = store.get(object.getClass());
        int index = objects == null ? -1 : indexOfInstance(objects, object);
        if (index < 0) {
            return false;
        }
        objects.remove(index);
        return true;
    }

    /**
     * Runs the callback on the registering thread's looper after each commit. Only a weak
     * reference is kept, so a dropped adapter does not stay registered forever.
     */
    static synchronized void addChangeListener(Runnable callback) {
        Iterator<Listener> it = listeners.iterator();
        while (it.hasNext()) {
            if (it.next().callback.get() == null) {
                it.remove();
            }
        }
        listeners.add(new Listener(callback, new Handler(callerLooper())));
    }

    private static Looper callerLooper() {
        Looper looper = Looper.myLooper();
        return looper != null ? looper : Looper.getMainLooper();
    }

    private static int indexOfInstance(List<Object> objects, Object object) {
        for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i) == object) {
                return i;
            }
        }
        return -1;
    }

    private static class Listener {
        final WeakReference<Runnable> callback;
        final Handler handler;

        Listener(Runnable callback, Handler handler) {
            this.callback = new WeakReference<>(callback);
            this.handler = handler;
        }
    }
}
