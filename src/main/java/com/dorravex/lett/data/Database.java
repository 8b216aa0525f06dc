/*
 * Keeps a device's usage sessions in a local SQLite table and copies completed ones to a Firebase
 * tree, along with a one-time sign-up that gives the install a numbered account. Sign-up runs as a
 * chain of callbacks: addNewUserFirebase reads general/amtOfUsers to build an e-mail,
 * createEmailForNewUser registers it, and loginNewUser bumps the counter in a transaction and
 * writes the user's starting tree under users/<id>. A session moves through the table in order:
 * insertNewSessionMySQLiteDatabase, updateSessionDataToMySQLiteDatabase while it runs, then
 * endUserSession to mark it completed. transferToFirebase then signs in, posts each completed row,
 * deletes it locally and adds the summed counts to both the user's totals and the general totals.
 * The e-mail, password and user id shared between these steps live in shared preferences.
 */
package com.dorravex.lett.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import com.firebase.client.AuthData;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.MutableData;
import com.firebase.client.Transaction;
import com.firebase.client.ValueEventListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Each method that touches the table opens UserDatabase.db itself and closes it before a normal
 * return, so no handle is kept between calls. The Firebase work is asynchronous, so its results
 * arrive in callbacks after the public methods have returned.
 */
public class Database {
    public final String TAG = "Database";
    public Context context;
    private Firebase fbUser;
    private Firebase mFirebaseRef;
    private Firebase mFbGeneral;
    private Firebase mFbUsers;
    private boolean processingData;
    private boolean dataInSessionsTable;
    /**
     * Set only inside the amtOfUsers read callback, where it holds the counter plus one that
     * becomes the number in the new e-mail.
     */
    private int idForEmail;
    /**
     * Read from shared preferences in the constructor, so an e-mail stored after construction is
     * seen only by loginNewUser, which reloads it. transferToFirebase signs in with this cached
     * value.
     */
    private String email;
    /**
     * Loaded once in the constructor; the same value is used to create the account and for each
     * sign-in.
     */
    private String password;
    private Firebase mFbAmtOfUsers;
    private Firebase mFbLatestCreatedUser;

    private SharedPreferencesData sharedPreferencesData;
    private FirebaseAnalytics mFirebaseAnalytics;

    public Database(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        sharedPreferencesData = new SharedPreferencesData(context);

        this.context = context;

        Firebase.setAndroidContext(context);
        mFirebaseRef = new Firebase("https://sample-database.example");
        mFbGeneral = mFirebaseRef.child("general");
        mFbUsers = mFirebaseRef.child("users");
        // amtOfUsers is read to build the e-mail and is also incremented in a transaction at
        // login; its committed value becomes the user id.
        mFbAmtOfUsers = mFirebaseRef.child("general").child("amtOfUsers");
        mFbLatestCreatedUser = mFirebaseRef.child("general").child("latestCreatedUser");

        email = sharedPreferencesData.getSharedPref("email");
        password = sharedPreferencesData.getSharedPref("password");
    }


    /*
    For creating new users upon installing the app.

    1. Get the latest created user ID from Firebase in order to generate the next available one
    2. Create the new user e-mail, store it in SharedPref and use it to create a profile.
    3. Create the new user via the e-mail from step 2
    4. Create the user in which the stats will be stored.
     */
    public void addNewUserFirebase() {
        mFbAmtOfUsers.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // No amtOfUsers yet means no users yet.
                Long amtOfUsers = (Long) dataSnapshot.getValue();
                idForEmail = amtOfUsers == null ? 0 : amtOfUsers.intValue();
                idForEmail++;

                Log.i(TAG, "EmailID: " + String.valueOf(idForEmail));

                String baseEmail = "@mail.example";
                String firstPartEmail = "user+";

                String newEmail = firstPartEmail + idForEmail + baseEmail;
                Log.i(TAG, "This is the new e-mail: " + newEmail);

                // Stored before the account exists, because loginNewUser reads the e-mail back
                // from shared preferences rather than taking it as an argument.
                sharedPreferencesData.setSharedPref("email", newEmail);

                createEmailForNewUser(newEmail);

                mFbAmtOfUsers.removeEventListener(this);
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                Log.e("Firebase Error", String.valueOf(firebaseError));
            }
        });
    }

    /*
    Create the Firebase account for the new user e-mail, then log it in
     */
    public void createEmailForNewUser(String newEmail) {
        // The password comes from the field loaded in the constructor. On error only a log is
        // written, so the stored e-mail stays but no account or login follows.
        mFirebaseRef.createUser(newEmail, password, new Firebase.ValueResultHandler<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                System.out.println("Successfully created user account with uid: " + result.get("uid"));
                // Sign-in starts only after creation has succeeded, which keeps the chain in
                // create-then-login order.
                loginNewUser();
            }

            @Override
            public void onError(FirebaseError firebaseError) {
                Log.e("Firebase Error", String.valueOf(firebaseError));
            }
        });
    }


    public void loginNewUser() {
        // Reloaded here because addNewUserFirebase wrote the new e-mail after the constructor had
        // cached the old value.
        email = sharedPreferencesData.getSharedPref("email");

        mFirebaseRef.authWithPassword(email, password, new Firebase.AuthResultHandler() {
            @Override
            public void onAuthenticated(AuthData authData) {
                System.out.println("User ID: " + authData.getUid() + ", Provider: " + authData.getProvider());

            /* Update the database > First, determine next user ID.*/
                /* A transaction, so that users registering at the same time get different IDs */
                mFbAmtOfUsers.runTransaction(new Transaction.Handler() {
                    @Override
                    public Transaction.Result doTransaction(MutableData currentData) {
                        Long amtOfUsers = (Long) currentData.getValue();
                        /* Save new amount of users in the amtOfUserfield */
                        currentData.setValue((amtOfUsers == null ? 0 : amtOfUsers) + 1);
                        return Transaction.success(currentData);
                    }

                    @Override
                    public void onComplete(FirebaseError firebaseError, boolean committed, DataSnapshot dataSnapshot) {
                        if (firebaseError != null) {
                            System.out.println("Database.java: " + firebaseError.getMessage());
                            return;
                        }
                        // dataSnapshot holds the counter after the transaction, so this is the
                        // incremented value; with 5 the new user's tree is users/5.
                        int idForNewUser = ((Long) dataSnapshot.getValue()).intValue();
                        Log.i(TAG, "Database, amount of users: " + String.valueOf(idForNewUser));

                        Date date = new Date();
                        mFbLatestCreatedUser.setValue(String.valueOf(date));

                        // transferToFirebase later reads the user id from this preference, so
                        // sessions are posted under the same node created below.
                        sharedPreferencesData.setSharedPrefInt("userId", idForNewUser);
                        Log.i(TAG, "UserId created. UserID is: " + String.valueOf(idForNewUser));

                        UserData userData = new UserData();
                        Firebase newUser = mFbUsers.child(String.valueOf(idForNewUser));

                        // Counters start at zero and are later raised by
                        // FirebaseData.postUpdateData. The key names must match those used in
                        // updateUserStats, or the totals land in separate children.
                        UserData firebaseUserData[] = {new UserData("amtOfSessions", 0),
                                new UserData("amtOfNotificationsSend", 0),
                                new UserData("amtOfSuccessfulNotifications", 0),
                                new UserData("amtOfUnsuccessfulNotifications", 0),
                                new UserData("state", userData.setUserState(idForNewUser, context))};

                        /* Create new user data tree (e.g. /users/X/*key*) */
                        for (UserData item : firebaseUserData) {
                            // Each entry becomes its own child write, for example
                            // users/5/amtOfSessions = 0.
                            newUser.child(item.getChild()).setValue(item.getValue());
                        }

                        newUser.child("dateCreated").setValue(String.valueOf(new Date()));
                        newUser.child("latestSession").setValue(String.valueOf(new Date()));

                        Bundle params = new Bundle();
                        params.putString("content_type", "new_user_created_firebase");
                        mFirebaseAnalytics.logEvent("new_user_created_firebase", params);
                    }
                });
            }

            @Override
            public void onAuthenticationError(FirebaseError firebaseError) {
                Log.e("Firebase Error", String.valueOf(firebaseError));
            }
        });
    }


    /* Transfer of completed sessions from the local SQLite database to Firebase, after logging in */
    public void transferToFirebase() {
        // Signs in with the e-mail cached by the constructor. If sign-in fails, nothing is read
        // from or removed from the local table.
        mFirebaseRef.authWithPassword(email, password, new Firebase.AuthResultHandler() {
            @Override
            public void onAuthenticated(AuthData authData) {
                System.out.println("User ID: " + authData.getUid() + ", Provider: " + authData.getProvider());

                Log.i(TAG, "transferToFirebase() called");
        /* Get stored sessions */
                /* Is local DB empty */
                List<SessionData> sessionList = getAllSessions();
                Log.i(TAG, "Is the sessionList empty? " + String.valueOf(!sessionList.isEmpty()));

                String latestSessionDate = "";
                int finalAmtOfSession = 0;
                int finalAmtOfNotifications = 0;
                int finalAmtOfSuccessfulNotifications = 0;
                int finalAmtOfUnsuccessfulNotifications = 0;

                // Expected to have been stored by loginNewUser; each post below goes under
                // users/<userId>.
                int userId = sharedPreferencesData.getSharedPrefInt("userId");

                if (!sessionList.isEmpty()) {
                    for (SessionData session : sessionList) {
                        int updateSessionId = session.getSessionId();
                        int amtOfNotificationsPerSession = session.getAmtOfNotifications();
                        // Totals are summed across the loop and added once afterwards. Example:
                        // two sessions with 3 and 2 notifications add 5 to both the user's and the
                        // general amtOfNotificationsSend, and 2 to amtOfSessions.
                        finalAmtOfNotifications += amtOfNotificationsPerSession;
                        int amtOfSuccessfulNotificationsPerSession = session.getAmtOfSuccessfulNotifications();
                        finalAmtOfSuccessfulNotifications += session.getAmtOfSuccessfulNotifications();
                        int amtOfUnsuccessfulNotifications = session.getAmtOfUnsuccessfulNotifications();
                        finalAmtOfUnsuccessfulNotifications += session.getAmtOfUnsuccessfulNotifications();
                        String sessionDateStart = session.getSessionStartDate();
                        String sessionDateEnd = session.getSessionEndDate();
                        String latestNotificationSessionDate = session.getLatestNotificationForSessionDate();

                        finalAmtOfSession++;

                        /* INTERSESSION DATA */
                        postUserSessionFb(userId, updateSessionId, amtOfNotificationsPerSession, amtOfSuccessfulNotificationsPerSession, amtOfUnsuccessfulNotifications, sessionDateStart, sessionDateEnd, latestNotificationSessionDate);
                        // Overwritten on each pass, so the value handed on is the end date of the
                        // last row in the cursor's order, not necessarily the latest date.
                        latestSessionDate = sessionDateEnd;

                    /* Remove row from SQLite DB */
                        removeRowFromSessionTable(updateSessionId);
                    }
                    // Reached only when at least one completed session was found, so an empty
                    // table leaves both sets of totals and latestSession unchanged.
                    updateUserStats(userId, finalAmtOfNotifications, finalAmtOfSuccessfulNotifications, finalAmtOfUnsuccessfulNotifications, finalAmtOfSession, latestSessionDate);
                    updateGeneral(userId, finalAmtOfNotifications, finalAmtOfSuccessfulNotifications, finalAmtOfUnsuccessfulNotifications, finalAmtOfSession, latestSessionDate);
                }
                Log.i(TAG, "This ends transferring data");
            }

            @Override
            public void onAuthenticationError(FirebaseError firebaseError) {
                Log.e("Firebase Error", String.valueOf(firebaseError));
            }
        });
    }

    /* Store one session under users/<userId>/sessions, with the key being the sessionID */
    public void postUserSessionFb(int userId, int sessionID, int amtOfNotifications, int amtOfSuccesfulNotifications, int amtOfUnsuccessfulNotifications, String sessionDateStart, String sessionDateEnd, String latestNotificationSessionDate) {
        // Keyed by session id, so posting the same id twice overwrites the earlier session's
        // fields instead of adding a new entry.
        Firebase storedFbUserSessions = mFbUsers.child(String.valueOf(userId)).child("sessions");
        Firebase newFbUserSession = storedFbUserSessions.child(String.valueOf(sessionID));

        newFbUserSession.child("amtOfNotificationsSend").setValue(amtOfNotifications);
        newFbUserSession.child("amtOfSuccessfulNotificationsSend").setValue(amtOfSuccesfulNotifications);
        newFbUserSession.child("amtOfUnsuccessfulNotificationsSend").setValue(amtOfUnsuccessfulNotifications);
        newFbUserSession.child("sessionDateStart").setValue(sessionDateStart);
        newFbUserSession.child("sessionDateEnd").setValue(sessionDateEnd);
        newFbUserSession.child("latestNotificationForSessionDate").setValue(latestNotificationSessionDate);
    }

    /* Update the general stats */
    public void updateGeneral(int userId, int amtOfNotifications, int amtOfSuccesfulNotifications, int amtOfUnsuccessfulNotifications, int amtOfSessions, String latestSessionDate) {
        // Rebuilds the same general reference that the constructor already assigned.
        mFbGeneral = mFirebaseRef.child("general");
        Firebase updateGeneralAmtOfNotificationsFb = mFbGeneral.child("amtOfNotificationsSend");
        Firebase updateGeneralAmtOfSuccessfulNotificationsFb = mFbGeneral.child("amtOfSuccessfulNotifications");
        Firebase updateGeneralAmtOfUnsuccessfulNotificationsFb = mFbGeneral.child("amtOfUnsuccessfulNotifications");
        Firebase updateGeneralAmtOfSessionsFb = mFbGeneral.child("amtOfSessions");

        /* Update latest timeframe and / or user */
        mFbGeneral.child("latestActiveUser").setValue(userId);
        mFbGeneral.child("latestSession").setValue(latestSessionDate);


        // Each counter is raised by a separate transaction that adds the given amount to whatever
        // is stored, so transfers from other users running at the same time accumulate. A zero
        // amount leaves an existing value unchanged.
        FirebaseData firebaseData = new FirebaseData();
        /* Process the data > Update database with recalculation of variables.*/
        firebaseData.postUpdateData(updateGeneralAmtOfNotificationsFb, amtOfNotifications);
        firebaseData.postUpdateData(updateGeneralAmtOfSuccessfulNotificationsFb, amtOfSuccesfulNotifications);
        firebaseData.postUpdateData(updateGeneralAmtOfUnsuccessfulNotificationsFb, amtOfUnsuccessfulNotifications);
        firebaseData.postUpdateData(updateGeneralAmtOfSessionsFb, amtOfSessions);
    }

    /* Update general stats within user */
    public void updateUserStats(int userId, int amtOfNotifications, int amtOfSuccesfulNotifications, int amtOfUnsuccessfulNotifications, int amtOfSessions, String latestSessionDate) {
        // Kept in a field, but each call resets it from userId, so no state is carried between
        // calls.
        fbUser = mFirebaseRef.child("users").child(String.valueOf(userId));

        Firebase updateUserAmtOfNotificationsFb = fbUser.child("amtOfNotificationsSend");
        Firebase updateUserAmtOfSuccessfulNotificationsFb = fbUser.child("amtOfSuccessfulNotifications");
        Firebase updateUserAmtOfUnsuccessfulNotificationsFb = fbUser.child("amtOfUnsuccessfulNotifications");
        Firebase updateUserAmtOfSessionsFb = fbUser.child("amtOfSessions");

        /* Update latest timeframe and / or user */
        fbUser.child("latestSession").setValue(latestSessionDate);

        FirebaseData firebaseData = new FirebaseData();
        // Uses the same additive transactions as updateGeneral, but against the user's own
        // counters created at sign-up.
        firebaseData.postUpdateData(updateUserAmtOfNotificationsFb, amtOfNotifications);
        firebaseData.postUpdateData(updateUserAmtOfSuccessfulNotificationsFb, amtOfSuccesfulNotifications);
        firebaseData.postUpdateData(updateUserAmtOfUnsuccessfulNotificationsFb, amtOfUnsuccessfulNotifications);
        firebaseData.postUpdateData(updateUserAmtOfSessionsFb, amtOfSessions);
    }


    /* Create the local SQLite sessions table; an existing one is dropped first */
    public void createMySQLiteDatabase() {
        // Opens the private file, or creates it if missing. The other table methods rely on the
        // sessions table made here.
        SQLiteDatabase sessionDB = context.openOrCreateDatabase("UserDatabase.db", context.MODE_PRIVATE, null);
        sessionDB.execSQL("DROP TABLE IF EXISTS 'UserDatabase'.'sessions'");
        // The column order fixes the cursor indexes used when reading: 0 is sessionId, 1 to 3 are
        // the counters, 4 is the start date, 5 the end date, 6 sessionCompleted and 7 the latest
        // notification date.
        sessionDB.execSQL("CREATE TABLE " + "sessions" + "(" + "sessionId INTEGER, amtOfNotifications INTEGER, amtOfSuccessfulNotifications INTEGER, amtOfUnSuccessfulNotifications INTEGER, sessionStartDate VARCHAR(255), sessionEndDate VARCHAR(255), sessionCompleted TINYINT(0), latestNotificationForSessionDate VARCHAR(255))");
        sessionDB.close();
        Log.i(TAG, "Database created!");
    }

    /* Update the counters and dates of a stored session */
    public void updateSessionDataToMySQLiteDatabase(SessionData session) {
        // Only the counters, the end date and the latest notification date are written; the start
        // date and the completed flag keep their stored values.
        int updateSessionId = session.getSessionId();
        int amtOfNotificationsPerSession = session.getAmtOfNotifications();
        int amtOfSuccessfulNotificationsPerSession = session.getAmtOfSuccessfulNotifications();
        int amtOfUnsuccessfulNotifications = session.getAmtOfUnsuccessfulNotifications();
        String sessionDateEnd = session.getSessionEndDate();
        String latestNotificationSessionDate = session.getLatestNotificationForSessionDate();

        SQLiteDatabase sessionDB = context.openOrCreateDatabase("UserDatabase.db", context.MODE_PRIVATE, null);

        String query = "UPDATE " +
                "sessions" + " " +
                "SET amtOfNotifications=" + amtOfNotificationsPerSession + ", " +
                "amtOfSuccessfulNotifications=" + amtOfSuccessfulNotificationsPerSession + ", " +
                "amtOfUnSuccessfulNotifications=" + amtOfUnsuccessfulNotifications + ", " +
                "sessionEndDate=?, " +
                "latestNotificationForSessionDate=? " +
                "WHERE sessionId=" + updateSessionId;
        // The two dates are bound as arguments rather than joined into the SQL, and a null date is
        // stored as the text "null" because of String.valueOf. Every row with this sessionId is
        // updated, and none is touched if the id is absent.
        sessionDB.execSQL(query, new Object[]{String.valueOf(sessionDateEnd), String.valueOf(latestNotificationSessionDate)});
        sessionDB.close();
        Log.i(TAG, "Session updated!");
    }

    /* Get all stored session from SQLite local database */
    public List<SessionData> getAllSessions() {
        List<SessionData> sessionList = new ArrayList<SessionData>();
        SQLiteDatabase sessionDB = context.openOrCreateDatabase("UserDatabase.db", context.MODE_PRIVATE, null);
        Cursor allSessionsInDBCursor = sessionDB.rawQuery("SELECT * FROM sessions", null);
        if (allSessionsInDBCursor.moveToFirst()) {
            /* Loop through all the rows in the table and add them to the SessionData */
            do {
                Log.i(TAG, "This is the boolean for the session: " + String.valueOf(allSessionsInDBCursor.getInt(6)));
                /* sessionCompleted > final check if the session is indeed completed */
                if (allSessionsInDBCursor.getInt(6) == 1) {
                    // Index 6 is left out: the constructor receives columns 0 to 5 and then 7.
                    SessionData newDataSet = new SessionData(allSessionsInDBCursor.getInt(0), allSessionsInDBCursor.getInt(1), allSessionsInDBCursor.getInt(2),
                            allSessionsInDBCursor.getInt(3), allSessionsInDBCursor.getString(4), allSessionsInDBCursor.getString(5), allSessionsInDBCursor.getString(7));

                    sessionList.add(newDataSet);
                }
            } while (allSessionsInDBCursor.moveToNext());
        }
        // The list is fully built before the cursor closes, so callers get plain objects that need
        // no open cursor.
        allSessionsInDBCursor.close();
        sessionDB.close();

        /* DEBUG */
        if (!sessionList.isEmpty()) {
            // Only writes log lines; the returned list is not changed here.
            for (SessionData i : sessionList) {
                String sessionIdToTransfer = String.valueOf(i.getSessionId());
                String amtOfNotificationsToTransfer = String.valueOf(i.getAmtOfNotifications());
                String amtOfSuccessfulNotificationsToTransfer = String.valueOf(i.getAmtOfSuccessfulNotifications());
                String amtOfUnsuccesfulNotificationsToTransfer = String.valueOf(i.getAmtOfUnsuccessfulNotifications());
                String record = sessionIdToTransfer + " " + amtOfNotificationsToTransfer + " " + amtOfSuccessfulNotificationsToTransfer + " " + amtOfUnsuccesfulNotificationsToTransfer;


                Log.i(TAG, "GET ALL SESSIONS > This is one record in the sessions table: " + record);
            }
        }
        Log.i(TAG, "All sessions read!");
        return sessionList;
    }

    /* Remove each row with the corresponding sessionId */
    public void removeRowFromSessionTable(int sessionId) {
        Log.i(TAG, "removeRowFromsessionTable");
        SQLiteDatabase sessionDB = context.openOrCreateDatabase("UserDatabase.db", context.MODE_PRIVATE, null);

        /* Select record, check if is indeed exists */
        String selectQuery = "SELECT * FROM " + "sessions" + " WHERE sessionId='" + String.valueOf(sessionId) + "'";
        Cursor checkCursorExist1 = sessionDB.rawQuery(selectQuery, null);
        if (checkCursorExist1.moveToFirst()) {
            Log.i("Error", "Record exist");
        } else {
            Log.i("Error", "Record does not exist");
        }
        checkCursorExist1.close();

        String deleteQuery = "DELETE FROM " + "sessions" + " WHERE sessionId='" + String.valueOf(sessionId) + "'";
        // Removes every row with this id. An id with no row makes no change and raises no error.
        sessionDB.execSQL(deleteQuery);
        Log.i("Error", "Session with id [" + String.valueOf(sessionId) + "] has been deleted");

        /* Select record again, check if is indeed exists */
        String selectQuery2 = "SELECT * FROM " + "sessions" + " WHERE sessionId='" + String.valueOf(sessionId) + "'";
        Cursor checkCursorExist2 = sessionDB.rawQuery(selectQuery2, null);
        if (checkCursorExist2.moveToFirst()) {
            Log.i("Error", "Record exist");
        } else {
            Log.i("Error", "Record does not exist");
        }
        checkCursorExist2.close();

        sessionDB.close();
    }


    /*
    Refer to a specific session in the sessions table.
    Used for notification assessment
     */
    public SessionData getSessionDataMySQLite(int sessionId) {
        SessionData newDataSet = null;
        SQLiteDatabase sessionDB = context.openOrCreateDatabase("UserDatabase.db", context.MODE_PRIVATE, null);
        // Reads only the first matching row and does not check sessionCompleted, so sessions still
        // running are returned too.
        Cursor allSessionsInDBCursor = sessionDB.rawQuery("SELECT * FROM sessions WHERE sessionId =" + sessionId, null);

        Log.i(TAG, "This is stored session data");
    /* Check if session data has already been added. If not, the cursor will not move on and dataInSessionsTable is false */
        dataInSessionsTable = allSessionsInDBCursor.moveToFirst();
        Log.i(TAG, "dateInSessionsTable: " + dataInSessionsTable);

        if (dataInSessionsTable) {
            try {
                newDataSet = new SessionData(allSessionsInDBCursor.getInt(0), allSessionsInDBCursor.getInt(1), allSessionsInDBCursor.getInt(2),
                        allSessionsInDBCursor.getInt(3), allSessionsInDBCursor.getString(4), allSessionsInDBCursor.getString(5), allSessionsInDBCursor.getString(7));

                String sessionIdToTransfer = String.valueOf(newDataSet.getSessionId());
                String amtOfNotificationsToTransfer = String.valueOf(newDataSet.getAmtOfNotifications());
                String amtOfSuccessfulNotificationsToTransfer = String.valueOf(newDataSet.getAmtOfSuccessfulNotifications());
                String amtOfUnsuccesfulNotificationsToTransfer = String.valueOf(newDataSet.getAmtOfUnsuccessfulNotifications());
                String getSessionStartDate = String.valueOf(newDataSet.getSessionStartDate());
                String getSessionEndDate = String.valueOf(newDataSet.getSessionEndDate());
                String getLatestNotificationSessionDate = String.valueOf(newDataSet.getLatestNotificationForSessionDate());

                String record = sessionIdToTransfer + " " + amtOfNotificationsToTransfer + " " + amtOfSuccessfulNotificationsToTransfer + " " + amtOfUnsuccesfulNotificationsToTransfer + " " + getSessionStartDate + " " + getSessionEndDate + getLatestNotificationSessionDate;
                Log.i(TAG, "GET ONE SESSION, NEEDED FOR NOTIFICATION ASSESSMENT > This is one record in the sessions table: " + record);
            } finally {
                allSessionsInDBCursor.close();
                sessionDB.close();
            }
        } else {
            allSessionsInDBCursor.close();
            sessionDB.close();
        }
        // Null when no row has this sessionId, so callers must check before using the result.
        return newDataSet;
    }


    /* Insert sessionId with empty values upon starting a new session */
    public void insertNewSessionMySQLiteDatabase(int lettSessionId, String sessionStartDate) {
        Log.i(TAG, "insertNewSessionMySQLI, sessionId: " + lettSessionId);
        int startAmtOfNotificationsPerSession = 0;
        int startAmtOfSuccessfulNotifications = 0;
        int startAmtOfUnsuccessfulNotifications = 0;
        // The end date starts out equal to the start date, so a session that is never updated
        // still has an end date.
        String sessionDateEnd = sessionStartDate;

        SQLiteDatabase sessionDB = context.openOrCreateDatabase("UserDatabase.db", context.MODE_PRIVATE, null);
        /* All zeros initially */
        String query = "INSERT INTO " +
                "sessions" + " " +
                "VALUES (" + lettSessionId + ", " + startAmtOfNotificationsPerSession + ", " + startAmtOfSuccessfulNotifications + ", " + startAmtOfUnsuccessfulNotifications + ", " + sessionStartDate + ", " + sessionDateEnd + ", 0, 'no notifications send')";
        sessionDB.execSQL(query);
        sessionDB.close();
    }


    /* Store the end date of the session and mark it as completed */
    public void endUserSession(int lettSessionId) {
        SQLiteDatabase sessionDB = context.openOrCreateDatabase("UserDatabase.db", context.MODE_PRIVATE, null);
        // Uses the Date.toString text of the current time, which overwrites any end date set by
        // updateSessionDataToMySQLiteDatabase.
        String sessionEndDate = String.valueOf(new Date());
        String query = "UPDATE " +
                "sessions" + " " +
                "SET sessionEndDate='" + sessionEndDate + "' " +
                ", sessionCompleted=1 WHERE sessionId=" + lettSessionId;
        // After this, the next transferToFirebase posts the row and deletes it locally.
        sessionDB.execSQL(query);
        sessionDB.close();
    }
}
