/*
 * Fills in FifoSetupPageActivity with a layout and back button; the base class does the rest.
 */
package com.galvolin.ble.ui;

import com.galvolin.ble.R;

/**
 * Shows the about text.
 */
public class FifoAboutActivity extends FifoSetupPageActivity {

	public FifoAboutActivity() {
		super(R.layout.fifo_about_us, R.id.fifo_about_back);
	}
}
