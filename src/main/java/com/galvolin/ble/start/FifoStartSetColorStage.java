/*
 * Lets the user pick one of four colours for the device whose address arrives in the arguments.
 * Each colour tap stores a code (0 white, 1 green, 2 blue, 3 red) and swaps the preview image. The
 * confirm tap shows the matching pressed image, writes colour and address back into the same
 * arguments Bundle and asks the host activity to open the photo stage. If no colour was picked, a
 * toast is shown instead.
 */
package com.galvolin.ble.start;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvolin.ble.R;

public class FifoStartSetColorStage extends StartStage {
	private View view;
	private ImageView fifo;
	private ImageView white;
	private ImageView red;
	private ImageView blue;
	private ImageView green;
	private ImageView sure;
	/**
	 * -1 means no colour picked yet, and it is the only value that blocks moving on.
	 */
	private int color = -1;
	private String address;
	private Bundle arguments;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The activity opens this stage with a bundle holding "address" after services are
		// discovered; a stage opened with no arguments would fail here.
		arguments = getArguments();
		address = arguments.getString("address");
		view = inflater.inflate(R.layout.fragment_fifo_start_setcolor, null);
		fifo = view.findViewById(R.id.fifo_start_setcolor_fifo);
		white = view.findViewById(R.id.fifo_start_setcolor_white);
		
		white.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
				// With color still -1 no case matches, so the confirm image stays as it is.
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
				}
				
				// The same Bundle is passed on, so the photo stage receives "color", "address" and
				// any other keys the caller put in it.
				arguments.putInt("color", color);
				arguments.putString("address", address);
				if (color != -1) {
					((OriginalConnectActivity) getActivity()).toFifoStartSetPhotoStage(arguments);
				} else {
					showToast(getString(R.string.start_setcolor_toast));
				}
			}
		});
		return view;
	}
}
