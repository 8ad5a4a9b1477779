// Stand-in for Realm Java's io.realm.Realm: an in-memory database. Instances of one
// configuration name share one store for the life of the process; as in Realm, getInstance gives
// the same instance again on the same thread and close() only closes it at the last call.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.IdentityHashMap;

public class Realm {
    final RealmStore store;
    private int openCount;

    private Realm(RealmStore store) {
        this.store = store;
    }

    /**
     * Nothing to load in memory; kept so callers start Realm the way the library asks.
     */
    public static void init(Context context) {
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        RealmStore store = RealmStore.get(configuration.name);
        Realm realm = store.instances.get(Thread.currentThread());
        if (realm == null) {
            realm = new Realm(store);
            store.instances.put(Thread.currentThread(), realm);
        }
        realm.openCount++;
        return realm;
    }

    public void close() {
        if (openCount > 0 && --openCount == 0 && store.instances.get(Thread.currentThread()) == this) {
            store.instances.remove(Thread.currentThread());
        }
    }

    public boolean isClosed() {
        return openCount == 0;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        checkOpen();
        store.begin();
    }

    /**
     * Live results of this store are re-run and their change listeners called.
     */
    public void commitTransaction() {
        store.commit();
    }

    public void cancelTransaction() {
        store.cancel();
    }

    /**
     * Stores the object and, by their own class, every object reachable from it through
     * RealmObject and list fields. A primary key already stored throws.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealm(E object) {
        store.checkInTransaction();
        return (E) store.save(object, false, new IdentityHashMap<RealmObject, RealmObject>());
    }

    /**
     * As copyToRealm, but an object whose primary key is already stored updates the stored one,
     * and the links in the graph are pointed at it.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        store.checkInTransaction();
        if (RealmStore.primaryKey(object.getClass()) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        return (E) store.save(object, true, new IdentityHashMap<RealmObject, RealmObject>());
    }

    public void deleteAll() {
        store.checkInTransaction();
        store.deleteAll();
    }

    /**
     * Runs on the calling thread's looper after the current message, as Realm delivers the
     * callbacks there; without a looper it runs at once. A throwing transaction is rolled back
     * and reported to onError.
     */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        checkOpen();
        Runnable write = new Runnable() {
            @Override
            public void run() {
                Realm bgRealm = new Realm(store);
                bgRealm.openCount = 1;
                bgRealm.beginTransaction();
                try {
                    transaction.execute(bgRealm);
                } catch (Throwable error) {
                    bgRealm.cancelTransaction();
                    bgRealm.close();
                    if (onError != null) {
                        onError.onError(error);
                    }
                    return;
                }
                bgRealm.commitTransaction();
                bgRealm.close();
                if (onSuccess != null) {
                    onSuccess.onSuccess();
                }
            }
        };
        Looper looper = Looper.myLooper();
        if (looper != null) {
            new Handler(looper).post(write);
        } else {
            write.run();
        }
    }

    private void checkOpen() {
        if (isClosed()) {
            throw new IllegalStateException("This Realm instance has already been closed");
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
}
