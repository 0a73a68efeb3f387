/*
 * Fills in FifoSetupPageActivity with the agreement layout and its back button id.
 */
package com.galvolin.ble.ui;

import com.galvolin.ble.R;

/**
 * Shows the user agreement.
 */
public class FifoProtocalActivity extends FifoSetupPageActivity {

	public FifoProtocalActivity() {
		super(R.layout.fifo_protocal, R.id.fifo_protocal_back);
	}
}
