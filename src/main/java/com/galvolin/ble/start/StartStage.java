/*
 * Base for the onboarding stages: onBack does nothing unless a stage overrides it, and the helpers
 * use getActivity, so they work only while the fragment is attached.
 */
package com.galvolin.ble.start;

import android.widget.Toast;

import com.galvolin.ble.ui.Stage;

public class StartStage extends Stage {
	protected void onBack() {}
	
	protected void requestExit() {
		getActivity().finish();
	}
	
	protected void showErrorMessage(String message) {
		showToast(message);
	}
	
	public void showToast(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}
}
