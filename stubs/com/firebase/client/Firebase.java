/*
 * Stand-in for the Firebase realtime database client and its e-mail/password sign-in, which are
 * not to be had here. Every Firebase made with the same root URL shares one in-memory tree and one
 * set of accounts; numbers read back as Long, a path with nothing stored reads null, a transaction
 * reads and writes its location under one lock, and every callback runs at once on the caller's
 * thread.
 */
package com.firebase.client;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Firebase {

    public interface ValueResultHandler<T> {
        void onSuccess(T result);

        void onError(FirebaseError firebaseError);
    }

    public interface AuthResultHandler {
        void onAuthenticated(AuthData authData);

        void onAuthenticationError(FirebaseError firebaseError);
    }

    private static final Map<String, Map<String, Object>> TREES = new HashMap<>();
    private static final Map<String, Map<String, String[]>> ACCOUNTS = new HashMap<>();

    private final String root;
    private final String[] path;

    public Firebase(String url) {
        this(url, new String[0]);
    }

    private Firebase(String root, String[] path) {
        this.root = root;
        this.path = path;
    }

    public static void setAndroidContext(Context context) {
        // The in-memory database keeps nothing on the device, so the context is not needed.
    }

    public Firebase child(String pathString) {
        String[] childPath = new String[path.length + 1];
        System.arraycopy(path, 0, childPath, 0, path.length);
        childPath[path.length] = pathString;
        return new Firebase(root, childPath);
    }

    public void setValue(Object value) {
        synchronized (TREES) {
            Object stored = value instanceof Number && !(value instanceof Double || value instanceof Float)
                    ? Long.valueOf(((Number) value).longValue()) : value;
            if (path.length == 0) {
                TREES.put(root, stored == null ? null : asMap(stored));
                return;
            }
            Map<String, Object> parent = node(true);
            if (stored == null) {
                parent.remove(path[path.length - 1]);
            } else {
                parent.put(path[path.length - 1], stored);
            }
        }
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Object value;
        synchronized (TREES) {
            value = value();
        }
        listener.onDataChange(new DataSnapshot(value));
    }

    public void runTransaction(Transaction.Handler handler) {
        Object value;
        synchronized (TREES) {
            // doTransaction runs exactly once, on the stored value; the real client may call it
            // several times, first with a cached or null value.
            setValue(handler.doTransaction(new MutableData(value())).data.getValue());
            value = value();
        }
        // The transaction always reports committed with no error; the real client can report an
        // abort or a failure.
        handler.onComplete(null, true, new DataSnapshot(value));
    }

    public void removeEventListener(ValueEventListener listener) {
        // Single value listeners are dropped once they have been called, so none is left to remove.
    }

    public void createUser(String email, String password, ValueResultHandler<Map<String, Object>> handler) {
        String uid;
        synchronized (ACCOUNTS) {
            Map<String, String[]> accounts = accounts();
            if (accounts.containsKey(email)) {
                uid = null;
            } else {
                uid = UUID.randomUUID().toString();
                accounts.put(email, new String[]{password, uid});
            }
        }
        if (uid == null) {
            handler.onError(new FirebaseError("The specified email address is already in use."));
        } else {
            Map<String, Object> result = new HashMap<>();
            result.put("uid", uid);
            handler.onSuccess(result);
        }
    }

    public void authWithPassword(String email, String password, AuthResultHandler handler) {
        String[] account;
        synchronized (ACCOUNTS) {
            account = accounts().get(email);
        }
        if (account == null) {
            handler.onAuthenticationError(new FirebaseError("The specified user does not exist."));
        } else if (!account[0].equals(password)) {
            handler.onAuthenticationError(new FirebaseError("The specified password is incorrect."));
        } else {
            handler.onAuthenticated(new AuthData(account[1], "password"));
        }
    }

    @Override
    public String toString() {
        StringBuilder url = new StringBuilder(root);
        for (String key : path) {
            url.append('/').append(key);
        }
        return url.toString();
    }

    /** This database's accounts; callers hold the ACCOUNTS lock. */
    private Map<String, String[]> accounts() {
        return ACCOUNTS.computeIfAbsent(root, key -> new HashMap<>());
    }

    /** The value stored at this location; callers hold the TREES lock. */
    private Object value() {
        Map<String, Object> parent = node(false);
        return path.length == 0 ? parent : parent == null ? null : parent.get(path[path.length - 1]);
    }

    /** The map that holds this location's value; null when it is missing and create is false. */
    private Map<String, Object> node(boolean create) {
        Map<String, Object> node = TREES.get(root);
        if (node == null) {
            if (!create) {
                return null;
            }
            node = new LinkedHashMap<>();
            TREES.put(root, node);
        }
        for (int i = 0; i < path.length - 1; i++) {
            Object next = node.get(path[i]);
            if (!(next instanceof Map)) {
                if (!create) {
                    return null;
                }
                next = new LinkedHashMap<String, Object>();
                node.put(path[i], next);
            }
            node = asMap(next);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object value) {
        return (Map<String, Object>) value;
    }
}
