/*
 * Fills in FifoSetupPageActivity with the help layout and its back button id.
 */
package com.galvolin.ble.ui;

import com.galvolin.ble.R;

/**
 * Shows the usage help.
 */
public class FifoHelpActivity extends FifoSetupPageActivity {

	public FifoHelpActivity() {
		super(R.layout.fifo_help, R.id.fifo_help_back);
	}
}
