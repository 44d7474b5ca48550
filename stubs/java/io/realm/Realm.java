// Stand-in for Realm's Java API on this host (Realm's native core can't run here): an instance is a
// handle on the in-memory store of its configuration's name (RealmStore).
package io.realm;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.realm.exceptions.RealmException;

public class Realm {

    /** Runs async transactions of threads that have no Looper, one after another. */
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "realm-async-transaction");
        thread.setDaemon(true);
        return thread;
    });
    /** Reads JSON by Java field name; RealmList fields read as JSON arrays (RealmList is a List). */
    private static final Gson GSON = new Gson();

    private final RealmConfiguration configuration;
    private final RealmStore store;
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private Realm(RealmConfiguration configuration, RealmStore store) {
        this.configuration = configuration;
        this.store = store;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        return new Realm(configuration, RealmStore.open(configuration));
    }

    /** Empties the store of the configuration's name. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        // Empties the store even while Realm instances on it are still open, whereas Realm throws
        // IllegalStateException when a Realm of the configuration is open.
        RealmStore.delete(configuration);
        return true;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        store.rows(clazz); // checks the class is in the schema
        return new RealmQuery<>(store, clazz, () -> store.rows(clazz));
    }

    // ------------------------------------------------------------------ transactions

    public void beginTransaction() {
        store.begin();
    }

    public void commitTransaction() {
        store.commit();
    }

    public void cancelTransaction() {
        store.cancel();
    }

    /** Runs the transaction and commits it; if it throws, the changes are cancelled. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        executeTransactionAsync(transaction, onSuccess, null);
    }

    /**
     * Later, on its own Realm: posted to the calling thread's Looper when it has one (so it runs
     * there after the current message), else on a background thread. The callbacks are posted to
     * the calling thread's Looper once the transaction is committed or cancelled.
     */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess,
                                        Transaction.OnError onError) {
        Looper looper = Looper.myLooper();
        if (looper == null && (onSuccess != null || onError != null)) {
            throw new IllegalStateException("Callbacks of an async transaction need a thread with a Looper");
        }
        Handler handler = looper == null ? null : new Handler(looper);
        Runnable work = () -> {
            Realm realm = getInstance(configuration);
            try {
                realm.executeTransaction(transaction);
            } catch (RuntimeException | Error e) {
                if (onError != null) {
                    handler.post(() -> onError.onError(e));
                } else {
                    Log.e("Realm", "Async transaction failed", e);
                }
                return;
            } finally {
                realm.close();
            }
            if (onSuccess != null) {
                handler.post(onSuccess::onSuccess);
            }
        };
        // With a Looper, the work runs later on the calling thread itself, whereas Realm always
        // runs async transactions on its own background thread pool and returns a RealmAsyncTask.
        if (handler != null) {
            handler.post(work);
        } else {
            BACKGROUND.execute(work);
        }
    }

    // ------------------------------------------------------------------ writes

    public <E extends RealmModel> E copyToRealm(E object) {
        return store.copy(object, false);
    }

    public void insertOrUpdate(RealmModel object) {
        store.copy(object, true);
    }

    public void delete(Class<? extends RealmModel> clazz) {
        store.delete(store.rows(clazz));
    }

    public void deleteAll() {
        store.deleteAll();
    }

    public <E extends RealmModel> E createObjectFromJson(Class<E> clazz, String json) {
        return store.copy(fromJson(json, clazz), false);
    }

    public <E extends RealmModel> E createOrUpdateObjectFromJson(Class<E> clazz, String json) {
        return store.copy(fromJson(json, clazz), true);
    }

    public <E extends RealmModel> void createAllFromJson(Class<E> clazz, String json) {
        for (JsonElement element : parseArray(json)) {
            store.copy(fromJson(element, clazz), false);
        }
    }

    public <E extends RealmModel> void createOrUpdateAllFromJson(Class<E> clazz, String json) {
        for (JsonElement element : parseArray(json)) {
            store.copy(fromJson(element, clazz), true);
        }
    }

    private static <E> E fromJson(Object json, Class<E> clazz) {
        try {
            return json instanceof JsonElement ? GSON.fromJson((JsonElement) json, clazz) : GSON.fromJson((String) json, clazz);
        } catch (JsonParseException e) {
            throw new RealmException("Could not create Json object from string", e);
        }
    }

    private static Iterable<JsonElement> parseArray(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonArray();
        } catch (JsonParseException | IllegalStateException e) {
            throw new RealmException("Could not create JSON array from string", e);
        }
    }

    // ------------------------------------------------------------------ state

    public boolean isEmpty() {
        return store.isEmpty();
    }

    public void close() {
        // Only sets the flag: later calls on this instance still work, whereas Realm throws
        // IllegalStateException when a closed instance is used.
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
