/*
 * Lets the user pick one of four colours for the device whose address arrived in the stage
 * arguments, then moves on to the photo step. Each colour button stores a code from 0 to 3 in
 * color and swaps the preview image. The confirm button shows the matching pressed image and
 * writes color and address back into the same arguments Bundle. It then asks the hosting
 * AddFifoOriginalActivity to move on, or shows a toast if no colour was chosen yet.
 */
package com.galvolin.ble.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvolin.ble.R;

/**
 * 选择颜色
 * 
 */
public class FifoSetColorStage extends Stage {
	private View view;
	private Bundle arguments;
	private String address;
	private ImageView fifo;
	private ImageView white;
	private ImageView green;
	private ImageView blue;
	private ImageView red;
	private ImageView sure;
	/**
	 * -1 means no colour has been picked yet, and the confirm handler checks for it before moving
	 * on.
	 */
	private int color = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		arguments = this.getArguments();
		// Precondition: the stage must be created with an arguments Bundle that holds the address.
		address = arguments.getString("address");

		view = inflater.inflate(R.layout.fragment_fifo_start_setcolor, null);

		fifo = view.findViewById(R.id.fifo_start_setcolor_fifo);

		white = view.findViewById(R.id.fifo_start_setcolor_white);
		white.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Codes 0 white, 1 green, 2 blue and 3 red are the same codes
				// FifoWelcomeStage.setImageResource maps back to images.
				color = 0;
				fifo.setImageResource(R.drawable.fifo_setphoto_fifo_white);
			}
		});
		green = view.findViewById(R.id.fifo_start_setcolor_green);
		green.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				color = 1;
				fifo.setImageResource(R.drawable.fifo_setphoto_fifo_green);
			}
		});
		blue = view.findViewById(R.id.fifo_start_setcolor_blue);
		blue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				color = 2;
				fifo.setImageResource(R.drawable.fifo_setphoto_fifo_blue);
			}
		});
		red = view.findViewById(R.id.fifo_start_setcolor_red);
		red.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				color = 3;
				fifo.setImageResource(R.drawable.fifo_setphoto_fifo_red);
			}
		});

		sure = view.findViewById(R.id.fifo_start_setcolor_fifo_sure);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (color) {
				case 0:
					sure.setImageResource(R.drawable.fifo_setcolour_oktouch_white);
					break;
				case 1:
					sure.setImageResource(R.drawable.fifo_setcolour_oktouch_green);
					break;
				case 2:
					sure.setImageResource(R.drawable.fifo_setcolour_oktouch_blue);
					break;
				case 3:
					sure.setImageResource(R.drawable.fifo_setcolour_oktouch_red);
					break;

				default:
					break;
				}
				// Both keys are written before the check, so the Bundle is updated even while
				// color is still -1. The cast below assumes the host activity is an
				// AddFifoOriginalActivity.
				arguments.putInt("color", color);
				arguments.putString("address", address);

				if (color != -1) {
					((AddFifoOriginalActivity) getActivity()).toFifoSetPhotoStage(arguments);
				} else {
					showToast(getString(R.string.start_setcolor_toast));
				}
			}
		});

		return view;
	}

}
