package com.galvolin.ble.start;

import android.support.v4.app.Fragment;
import android.widget.Toast;

public class StartStage extends Fragment {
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
