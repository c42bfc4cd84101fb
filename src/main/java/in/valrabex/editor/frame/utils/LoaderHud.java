/*
 * Shows and hides one shared progress dialog for the whole app, kept in a private singleton's
 * field. Both calls post their dialog work to the activity's UI thread.
 */
package in.valrabex.editor.frame.utils;

import android.app.Activity;
import android.app.ProgressDialog;

public class LoaderHud {

	public static void showLoader(final Activity context) {
		// Checked on the caller's thread; a dialog that is already showing is kept, not replaced.
		if(_instance.pDialog == null ||!_instance.pDialog.isShowing() ){
			context.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					_instance.pDialog = ProgressDialog.show(context, null, "Please wait...", false);
					
				}
			});
			
		}
	}

	public static void hideLoader(final Activity context) {
		try{
			context.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (_instance.pDialog != null && _instance.pDialog.isShowing()) {
						_instance.pDialog.dismiss();
					}
				}
			});
		}catch (Exception e) {
			
		}
	}

	private LoaderHud() {
	}

	private static LoaderHud _instance = new LoaderHud();
	private ProgressDialog pDialog;

}
