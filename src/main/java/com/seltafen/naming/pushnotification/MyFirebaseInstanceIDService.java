/*
 * When Firebase refreshes the instance token, the token is sent to the app server if a network is
 * available. The send happens in an AsyncTask: doInBackground issues a GET to a registration URL
 * built from the device UUID and the token, and collects the reply into a shared StringBuilder.
 * onPostExecute then parses that text as JSON on the UI thread. The task passes the reply through
 * that field, not through its return value.
 */
package com.seltafen.naming.pushnotification;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.seltafen.naming.utils.Utils;
import com.sollemex.bannersdk.Consts;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        // Send the Instance ID token to the app server.
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {

        // With no active network the token is not sent, and nothing here schedules a retry.
        if(isOnline()){
            CallSendingToken mCallSendingToken = new CallSendingToken(Utils.getUUID(MyFirebaseInstanceIDService.this),token);
            // On Honeycomb and later, execute() runs tasks one after another, so the thread pool
            // executor lets this task run in parallel with other AsyncTasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                mCallSendingToken.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                mCallSendingToken.execute();
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which the null check turns
        // into false.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return (ni != null && ni.isConnectedOrConnecting());
    }

    /**
     * The values are concatenated without URL encoding, so imei "abc" and token "t1" give
     * "...?ui=register&machineIMEI=abc&regId=t1&checked=" followed by the fixed value.
     */
    String genRegisUrl(String imei, String Token) {
        return "https://www.app-server.example/mobileweb/appsmartdirect/name/serverweb/services/pushUiService.php?ui=register&machineIMEI="+imei+"&regId="+Token+"&checked="+"TEtWL01iU3ovQmtWdEZYd3R4OW1TZz09";
    }

    protected class CallSendingToken extends AsyncTask<String, Void, String> {

        private final String TAG = getClass().getSimpleName();
        /**
         * Controls the retry loop in doInBackground; onCancelled and every path through the loop
         * body set it to false.
         */
        boolean bRunning = true;
        /**
         * Collects the response text and is the data onPostExecute reads, since doInBackground
         * always returns null.
         */
        StringBuilder strBuilder = null;
        /**
         * Set by the connect step and read by the step after it; if the connection failed it is
         * still null, so reading throws and the second catch stops the loop.
         */
        InputStream inputStream = null;
        String strIMEI = "";
        String strToken = "";

        public CallSendingToken(String strIMEI,String strToken) {
            this.strIMEI = strIMEI;
            this.strToken = strToken;
            strBuilder = new StringBuilder();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onCancelled() {
            bRunning = false;
        }

        @Override
        protected String doInBackground(String... urls) {


            try {
                do {

                    // Checked at the start of each pass, so a cancelled task returns before
                    // opening a connection.
                    if (!bRunning || isCancelled()) {
                        return null;
                    }

                    try {
                        Consts.Log(TAG, "RUN GET DATA...");
                        Consts.Log(TAG + "Regis", genRegisUrl(strIMEI, strToken));
                        String url = genRegisUrl(strIMEI, strToken);

                        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                        con.setRequestMethod("GET");
                        // A server that does not accept the connection within 5000 ms throws, and
                        // that is caught below.
                        con.setConnectTimeout(5000);
                        con.setRequestProperty("Content-Type", "application/json");
                        // No request body is sent, so the request stays a plain GET.
                        con.setDoOutput(false);
                        con.connect();

                            inputStream = con.getInputStream();

                    } catch (Exception ex) {
                        bRunning = false;
                    }

                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                                strBuilder.append(reader.readLine() + "\n");

                        String line = "0";

                        // readLine returns null at end of stream, which ends the loop; each line
                        // gets its newline back.
                        while ((line = reader.readLine()) != null) {
                            strBuilder.append(line + "\n");
                        }
                        inputStream.close();
                        // Setting the flag after a full read means the do-while body runs only
                        // once when nothing fails.
                        bRunning = false;
                    } catch (Exception ex) {
                        bRunning = false;
                    }

                } while (bRunning);

            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e(TAG, "ERROR 3");
                bRunning = false;
                return null;
            }
            return null;
        }


        /**
         * The system calls this to perform work in the UI thread and delivers
         * the result from doInBackground()
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                Log.e(TAG, "RESULT: " + strBuilder.toString());
                if (strBuilder != null) {
                    // Malformed or empty text makes the JSONObject constructor throw, and a
                    // missing "Status" key makes getString throw; both are caught and logged as
                    // ERROR 4.
                    JSONObject json = new JSONObject(strBuilder.toString());

                    String strStatus = json.getString("Status");
                    if (strStatus.equals("True")){

                    }else {

                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();

                Log.e(TAG, "ERROR 4");
            }
        }
    }
}
