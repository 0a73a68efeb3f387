/*
 * Base for fragment steps: shared helpers show a short toast (also used for errors), finish the
 * host activity, and offer an empty onBack hook.
 */
package com.galvolin.ble.ui;

import android.support.v4.app.Fragment;
import android.widget.Toast;

public abstract class Stage extends Fragment {

	protected void requestExit() {
		getActivity().finish();
	}

	protected void onBack() {

	}

	protected void showErrorMessage(String message) {
		showToast(message);
	}

	public void showToast(String string) {
		Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
	}
}
