/*
 * Checks off the main thread whether the device can reach the internet. doInBackground first asks
 * ConnectivityManager for an active network, and only if one exists sends an HTTP request to a
 * fixed check address, reporting true when it answers with status 200. The services in this
 * package start it with execute() and block on get() for the Boolean.
 */
package com.dorravex.lett.internet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class InternetConnection extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    public final String LOG_TAG = "InternetConnection";
    private Exception exception;

    public InternetConnection(Context context){
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            if (isNetworkAvailable()) {
                try {
                    // The Connection: close header and a 1500 ms connect timeout keep the probe
                    // short. A host that cannot be reached in that time throws an IOException,
                    // which ends in false.
                    HttpURLConnection urlc = (HttpURLConnection) (new URL("http://www.connectivity-check.example").openConnection());
                    urlc.setRequestProperty("User-Agent", "Test");
                    urlc.setRequestProperty("Connection", "close");
                    urlc.setConnectTimeout(1500);
                    urlc.connect();
                    Log.i(LOG_TAG, "Connected to the internet!");
                    // Only status 200 counts as connected; any other code, such as a 302 redirect,
                    // gives false.
                    return (urlc.getResponseCode() == HttpURLConnection.HTTP_OK);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "Error checking internet connection", e);
                }
            } else {
                Log.d(LOG_TAG, "No network available!");
            }
            return false;
        } catch (Exception e){
            this.exception = e;
            Log.i(LOG_TAG, "Exception: " + exception);
            // Failures other than IOException return null rather than false, and the exception is
            // kept in the exception field.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Boolean connectedToInternet) {
        Log.i(LOG_TAG, "Running the InternetConnection class is done!");
    }

    /**
     * Tells only whether an active network exists, not whether it reaches the internet; a null
     * NetworkInfo means there is none.
     */
    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(this.context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        Log.i(LOG_TAG, String.valueOf(networkInfo != null));
        return networkInfo != null;
    }

}
