/*
 * Runs one background GET to a status and version endpoint, then on the UI thread compares the
 * installed app version with the server's current_version and reports the outcome to a listener.
 * The listener gets false only when the installed version is lower and the server entry has
 * priority set; a dialog then offers the store page and finishes the activity. Every other path,
 * including no response, a JSON error or any other exception, reports true. The listener and
 * preference fields are static, so each new task replaces them for all instances.
 */
package com.seltafen.naming.commonclass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.TextView;

import com.seltafen.naming.R;
import com.seltafen.naming.okhttpNextworking.ApiCall;
import com.seltafen.naming.utils.Utils;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallDataCheckServer extends AsyncTask<String, Void, String> {

	private String response = null;
	String message = "";
	String link = "";
	Activity activity;
	private static AppPreference appPreferents;
	/**
	 * Stays 0.0 when Status is not "True" or the Version array is empty, so any non-negative
	 * installed version passes the check and reports true.
	 */
	double current_version = 0.0;
	boolean active = false;
	boolean priority = false;
	boolean booData = false;
	boolean booActive = false;
	JSONObject jsonObject;
	/**
	 * Public and static, so the most recently constructed task's listener is the one every
	 * instance calls.
	 */
	public static StatusListener mStatusListener;
	
	public interface StatusListener {
		public void onSuccess(Boolean isSuccess);
	}

	public CallDataCheckServer(Activity activity, StatusListener statusListener) {
		this.activity = activity;
		mStatusListener = statusListener;
		appPreferents = new AppPreference(activity);
	}

	@Override
	protected String doInBackground(String... uri) {
		try {
			// The reply goes into the response field, not the return value; onPostExecute reads
			// that field.
			response = ApiCall.GET_TimeOut(Consts.getStausAndVersion, 5);
		}  catch (IOException e) {
			// response stays null; onPostExecute then reports true on the UI thread.
			e.printStackTrace();
		}
		// The returned value is unused because onPostExecute works from the response field.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			if (response != null) {
				jsonObject = new JSONObject(response);
				if (jsonObject != null) {
					String Status = jsonObject.getString("Status").trim();

					if (Status.equals("True")) {
						JSONArray Data = jsonObject.getJSONArray("Version");
						// Each element overwrites the same fields, so only the last entry in the
						// Version array decides the outcome.
						for (int j = 0; j < Data.length(); j++) {
							JSONObject Ddata = Data.getJSONObject(j);
							message = Ddata.getString("message_alert_update_version").trim();
							current_version = Ddata.getDouble("current_version");
							priority = Ddata.getBoolean("priority");
							link = Ddata.getString("link").trim();
							// The value is discarded, but a missing platform key still throws
							// JSONException, which ends in reporting true.
							Ddata.getString("platform").trim();
						}
					}

					// Versions compare as doubles: installed "1.5" against current 2.0 gives 1.5 <
					// 2.0, so priority decides; "1.10" parses as 1.1 and counts as lower than 1.2.
					// An unparsable or null version throws and is caught below, reporting true.
					if (Double.parseDouble(Utils.getAppVersion(activity)) >= current_version) {
						if (mStatusListener != null) {
							mStatusListener.onSuccess(true);
						}
					} else {
						if (priority == true) {
							if (mStatusListener != null) {
								// The listener hears false before the dialog appears, so the
								// caller can stop its normal flow while the user decides.
								mStatusListener.onSuccess(false);
							}

							alertDialogActive(message, link);
						} else {
							if (mStatusListener != null) {
								mStatusListener.onSuccess(true);
							}
						}

					}


				}
			} else {
				if (mStatusListener != null) {
					mStatusListener.onSuccess(true);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (mStatusListener != null) {
				mStatusListener.onSuccess(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mStatusListener != null) {
				mStatusListener.onSuccess(true);
			}
		}
		// Runs on every path, after the listener has been called.
		super.onPostExecute(result);
	}

	/**
	 * Shows a non-cancelable dialog with one button that opens the app's store page and then
	 * finishes the activity; any failure while building it is only logged.
	 */
	public void alertDialogActive(String dialogMessage, final String link) {
		try {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					new ContextThemeWrapper(activity, R.style.AppTheme));
			builder.setMessage(dialogMessage);
			builder.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					try {
						//Check if the Play Store app is installed
						if (com.sollemex.bannersdk.Consts.appInstalledOrNot(activity, "com.android.vending")) {
							//Launch the internal LaunchUrlHandlerActivity within the Play Store
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
							// Targets a specific Play Store activity; if it does not exist,
							// startActivity throws ActivityNotFoundException and the browser page
							// opens instead.
							intent.setClassName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity");
							activity.startActivity(intent);
						} else {
							//No Play Store, open the browser instead
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
						}
					} catch (ActivityNotFoundException anfe) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
						anfe.printStackTrace();
					} catch (Exception ae) {
						ae.printStackTrace();
					}

					// Runs whichever way the store launch went, so the activity always closes
					// after the button is pressed.
					activity.finish();
				}
			});
			// With no cancel and only a positive button, pressing it is the only way to dismiss
			// the dialog.
			builder.setCancelable(false);
			builder.create();
			AlertDialog dialog = builder.show();
			// Looked up after show because the dialog's views exist only once it has been shown.
			TextView messageText = dialog.findViewById(android.R.id.message);
			messageText.setGravity(Gravity.CENTER);
			// The value is in pixels, not density-independent units.
			messageText.setMinHeight(120);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
