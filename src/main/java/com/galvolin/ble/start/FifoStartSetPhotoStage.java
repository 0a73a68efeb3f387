/*
 * Shows a picker where the user assigns one of eight item images to a device, drawn in one of four
 * colour sets chosen by the integer "color" passed in the fragment's arguments. Each tile's click
 * handler stores a mode string in a shared field and redraws all eight tiles, so the tapped tile
 * shows its selected drawable and the other seven show their unselected one. The confirm button
 * reads that same field. If a choice exists, it saves a slash-joined record keyed by the device
 * address, clears the first-run flag, asks the hosting activity to move to the welcome stage with
 * the same arguments, and sends a broadcast. The view fields are all assigned inside onCreateView
 * before any click can run, and setImageResource(int) needs every tile assigned before it is
 * called.
 */
package com.galvolin.ble.start;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvolin.ble.R;
import com.galvolin.ble.controller.SharedPreferencesInfoCache;

/**
 * Start-flow stage that builds the item picker in onCreateView and holds the state its click
 * handlers share: the chosen mode, the argument bundle and the image views.
 */
public class FifoStartSetPhotoStage extends StartStage{
	
	/**
	 * Name of the private preferences file in which setGuided stores the "isFirstIn" flag.
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	/**
	 * Root of the inflated layout, kept so each image view is looked up from it and so
	 * onCreateView can return it.
	 */
	private View view;
	/**
	 * A new cache is created and initialised with the activity on every onCreateView call;
	 * saveFifo writes the chosen record through it.
	 */
	private SharedPreferencesInfoCache infoCache;
	/**
	 * Starts empty and means that no tile has been tapped yet, which is the value the confirm
	 * handler checks for; after a tap it is one of "pc", "bag", "key", "wallet", "pac", "pet",
	 * "car" or "other", and it becomes the second field of the saved record.
	 */
	private String mode = "";
	/**
	 * Kept as a field so the confirm handler can pass the same bundle, with its colour and
	 * address, to the next stage.
	 */
	private Bundle arguments;
	/**
	 * fifo is a header image that is only recoloured and has no click handler; sure is the confirm
	 * button; the other eight are the selectable tiles.
	 */
	private ImageView fifo,pc,bag,key,wallet,pac,pet,car,other,sure;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The bundle is expected to carry the int "color" and the String "address"; both are read
		// once here and captured by the click handlers below.
		arguments = getArguments();
		infoCache =  new SharedPreferencesInfoCache();
		infoCache.init(getActivity());
		// Bundle.getInt returns 0 when the key is absent, so a missing colour falls through to the
		// white drawables; the values 0, 1, 2 and 3 pick the white, green, blue and red sets in
		// every switch in this class.
		final int color = arguments.getInt("color");
		// Bundle.getString returns null for a missing key, and that null would then be
		// concatenated into the saved record as the text "null".
		final String address = arguments.getString("address");
		// Inflated with no parent, so the layout's root is not attached to the container; the view
		// is returned at the end of this method for the framework to attach.
		view = inflater.inflate(R.layout.fragment_fifo_start_setphoto, null);
		fifo = view.findViewById(R.id.fifo_start_setphote_fifo);
		pc = view.findViewById(R.id.fifo_start_setphote_pc);
		// Every tile handler follows one pattern: set mode, then give the tapped tile its numbered
		// "touch" drawable (1touch for pc through 8touch for other) and the other seven their
		// "_change" drawable in the same colour set.
		pc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Mode is set before the colour switch, so the selection is recorded even when the
				// colour matches no case and the images stay unchanged.
				mode = "pc";
				// The switch has no default, so a colour outside 0 to 3 leaves all eight images as
				// they were; the same holds in every tile handler below.
				switch (color) {
				case 0:
					// Selected drawable for pc; the seven lines after it reset the other tiles, so
					// a tile tapped earlier loses its highlight.
					pc.setImageResource(R.drawable.fifo_setphoto_1touch_white);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_white_change);
					key.setImageResource(R.drawable.fifo_setphoto_key_white_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_white_change);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_white_change);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_white_change);
					car.setImageResource(R.drawable.fifo_setphoto_car_white_change);
					other.setImageResource(R.drawable.fifo_setphoto_other_white_change);
					break;
				case 1:
					pc.setImageResource(R.drawable.fifo_setphoto_1touch_green);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_green_change);
					key.setImageResource(R.drawable.fifo_setphoto_key_green_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_green_change);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_green_change);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_green_change);
					car.setImageResource(R.drawable.fifo_setphoto_car_green_change);
					other.setImageResource(R.drawable.fifo_setphoto_other_green_change);
					break;
				case 2:
					pc.setImageResource(R.drawable.fifo_setphoto_1touch_blue);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_blue_change);
					key.setImageResource(R.drawable.fifo_setphoto_key_blue_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_blue_change);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_blue_change);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_blue_change);
					car.setImageResource(R.drawable.fifo_setphoto_car_blue_change);
					other.setImageResource(R.drawable.fifo_setphoto_other_blue_change);
					break;
				case 3:
					pc.setImageResource(R.drawable.fifo_setphoto_1touch_red);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_red_change);
					key.setImageResource(R.drawable.fifo_setphoto_key_red_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_red_change);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_red_change);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_red_change);
					car.setImageResource(R.drawable.fifo_setphoto_car_red_change);
					other.setImageResource(R.drawable.fifo_setphoto_other_red_change);
					break;
				}
			}
		});
		// bag is assigned here even though the pc handler above already uses it; that works
		// because a handler runs only on a tap, after onCreateView has assigned every tile, and
		// calling a handler before then would throw a NullPointerException.
		bag = view.findViewById(R.id.fifo_start_setphote_bag);
		bag.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Second tile; for example, with color 1 a tap gives bag the 2touch_green drawable
				// and gives pc, key, wallet, pac, pet, car and other their green "_change"
				// drawables.
				mode = "bag";
				switch (color) {
				case 0: 
					pc.setImageResource(R.drawable.fifo_setphoto_pc_white_change);
					// Unlike the pc handler, this one sets pc back to its "_change" drawable, so
					// switching away from pc clears its highlight.
					bag.setImageResource(R.drawable.fifo_setphoto_2touch_white);
					key.setImageResource(R.drawable.fifo_setphoto_key_white_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_white_change);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_white_change);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_white_change);
					car.setImageResource(R.drawable.fifo_setphoto_car_white_change);
					other.setImageResource(R.drawable.fifo_setphoto_other_white_change);
					break;
				case 1: 
					pc.setImageResource(R.drawable.fifo_setphoto_pc_green_change);
					bag.setImageResource(R.drawable.fifo_setphoto_2touch_green);
					key.setImageResource(R.drawable.fifo_setphoto_key_green_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_green_change);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_green_change);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_green_change);
					car.setImageResource(R.drawable.fifo_setphoto_car_green_change);
					other.setImageResource(R.drawable.fifo_setphoto_other_green_change);
					break;
				case 2: 
					pc.setImageResource(R.drawable.fifo_setphoto_pc_blue_change);
					bag.setImageResource(R.drawable.fifo_setphoto_2touch_blue);
					key.setImageResource(R.drawable.fifo_setphoto_key_blue_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_blue_change);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_blue_change);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_blue_change);
					car.setImageResource(R.drawable.fifo_setphoto_car_blue_change);
					other.setImageResource(R.drawable.fifo_setphoto_other_blue_change);
					break;
				case 3: 
					pc.setImageResource(R.drawable.fifo_setphoto_pc_red_change);
					bag.setImageResource(R.drawable.fifo_setphoto_2touch_red);
					key.setImageResource(R.drawable.fifo_setphoto_key_red_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_red_change);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_red_change);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_red_change);
					car.setImageResource(R.drawable.fifo_setphoto_car_red_change);
					other.setImageResource(R.drawable.fifo_setphoto_other_red_change);
					break;
				}
			}
		});
		// Third tile; the handler marks key with the 3touch drawable.
		key = view.findViewById(R.id.fifo_start_setphote_key);
		key.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With color 2, tapping key leaves key on 3touch_blue and all other tiles on their
				// blue "_change" drawables.
				mode = "key";
				switch (color) {
				case 0: 
					pc.setImageResource(R.drawable.fifo_setphoto_pc_white_change);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_white_change);
					key.setImageResource(R.drawable.fifo_setphoto_3touch_white);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_white_change);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_white_change);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_white_change);
					car.setImageResource(R.drawable.fifo_setphoto_car_white_change);
					other.setImageResource(R.drawable.fifo_setphoto_other_white_change);
					break;
				case 1: 
					pc.setImageResource(R.drawable.fifo_setphoto_pc_green_change);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_green_change);
					key.setImageResource(R.drawable.fifo_setphoto_3touch_green);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_green_change);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_green_change);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_green_change);
					car.setImageResource(R.drawable.fifo_setphoto_car_green_change);
					other.setImageResource(R.drawable.fifo_setphoto_other_green_change);
					break;
				case 2: 
					pc.setImageResource(R.drawable.fifo_setphoto_pc_blue_change);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_blue_change);
					key.setImageResource(R.drawable.fifo_setphoto_3touch_blue);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_blue_change);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_blue_change);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_blue_change);
					car.setImageResource(R.drawable.fifo_setphoto_car_blue_change);
					other.setImageResource(R.drawable.fifo_setphoto_other_blue_change);
					break;
				case 3: 
					pc.setImageResource(R.drawable.fifo_setphoto_pc_red_change);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_red_change);
					key.setImageResource(R.drawable.fifo_setphoto_3touch_red);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_red_change);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_red_change);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_red_change);
					car.setImageResource(R.drawable.fifo_setphoto_car_red_change);
					other.setImageResource(R.drawable.fifo_setphoto_other_red_change);
					break;
				}
			}
		});
		// Fourth tile; the handler marks wallet with the 4touch drawable.
		wallet = view.findViewById(R.id.fifo_start_setphote_wallet);
		wallet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Tapping the same tile twice keeps the same mode and redraws the same images, so
				// repeated taps change nothing.
				mode = "wallet";
				switch (color) {
				case 0: 
					pc.setImageResource(R.drawable.fifo_setphoto_pc_white_change);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_white_change);
					key.setImageResource(R.drawable.fifo_setphoto_key_white_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_4touch_white);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_white_change);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_white_change);
					car.setImageResource(R.drawable.fifo_setphoto_car_white_change);
					other.setImageResource(R.drawable.fifo_setphoto_other_white_change);
					break;
				case 1: 
					pc.setImageResource(R.drawable.fifo_setphoto_pc_green_change);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_green_change);
					key.setImageResource(R.drawable.fifo_setphoto_key_green_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_4touch_green);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_green_change);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_green_change);
					car.setImageResource(R.drawable.fifo_setphoto_car_green_change);
					other.setImageResource(R.drawable.fifo_setphoto_other_green_change);
					break;
				case 2: 
					pc.setImageResource(R.drawable.fifo_setphoto_pc_blue_change);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_blue_change);
					key.setImageResource(R.drawable.fifo_setphoto_key_blue_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_4touch_blue);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_blue_change);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_blue_change);
					car.setImageResource(R.drawable.fifo_setphoto_car_blue_change);
					other.setImageResource(R.drawable.fifo_setphoto_other_blue_change);
					break;
				case 3: 
					pc.setImageResource(R.drawable.fifo_setphoto_pc_red_change);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_red_change);
					key.setImageResource(R.drawable.fifo_setphoto_key_red_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_4touch_red);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_red_change);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_red_change);
					car.setImageResource(R.drawable.fifo_setphoto_car_red_change);
					other.setImageResource(R.drawable.fifo_setphoto_other_red_change);
					break;
				}
			}
		});
		// Fifth tile; the handler marks pac with the 5touch drawable.
		pac = view.findViewById(R.id.fifo_start_setphote_pac);
		pac.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only the most recent tap counts, because each handler overwrites the single mode
				// field.
				mode = "pac";
				switch (color) {
				case 0:
					pc.setImageResource(R.drawable.fifo_setphoto_pc_white_change);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_white_change);
					key.setImageResource(R.drawable.fifo_setphoto_key_white_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_white_change);
					pac.setImageResource(R.drawable.fifo_setphoto_5touch_white);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_white_change);
					car.setImageResource(R.drawable.fifo_setphoto_car_white_change);
					other.setImageResource(R.drawable.fifo_setphoto_other_white_change);
					break;
				case 1: 
					pc.setImageResource(R.drawable.fifo_setphoto_pc_green_change);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_green_change);
					key.setImageResource(R.drawable.fifo_setphoto_key_green_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_green_change);
					pac.setImageResource(R.drawable.fifo_setphoto_5touch_green);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_green_change);
					car.setImageResource(R.drawable.fifo_setphoto_car_green_change);
					other.setImageResource(R.drawable.fifo_setphoto_other_green_change);
					break;
				case 2: 
					pc.setImageResource(R.drawable.fifo_setphoto_pc_blue_change);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_blue_change);
					key.setImageResource(R.drawable.fifo_setphoto_key_blue_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_blue_change);
					pac.setImageResource(R.drawable.fifo_setphoto_5touch_blue);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_blue_change);
					car.setImageResource(R.drawable.fifo_setphoto_car_blue_change);
					other.setImageResource(R.drawable.fifo_setphoto_other_blue_change);
					break;
				case 3: 
					pc.setImageResource(R.drawable.fifo_setphoto_pc_red_change);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_red_change);
					key.setImageResource(R.drawable.fifo_setphoto_key_red_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_red_change);
					pac.setImageResource(R.drawable.fifo_setphoto_5touch_red);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_red_change);
					car.setImageResource(R.drawable.fifo_setphoto_car_red_change);
					other.setImageResource(R.drawable.fifo_setphoto_other_red_change);
					break;
				}
			}
		});
		// Sixth tile; the handler marks pet with the 6touch drawable.
		pet = view.findViewById(R.id.fifo_start_setphote_pet);
		pet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With color 3, tapping pet gives pet 6touch_red and gives the other seven their
				// red "_change" drawables.
				mode = "pet";
				switch (color) {
				case 0:
					pc.setImageResource(R.drawable.fifo_setphoto_pc_white_change);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_white_change);
					key.setImageResource(R.drawable.fifo_setphoto_key_white_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_white_change);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_white_change);
					pet.setImageResource(R.drawable.fifo_setphoto_6touch_white);
					car.setImageResource(R.drawable.fifo_setphoto_car_white_change);
					other.setImageResource(R.drawable.fifo_setphoto_other_white_change);
					break;
				case 1: 
					pc.setImageResource(R.drawable.fifo_setphoto_pc_green_change);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_green_change);
					key.setImageResource(R.drawable.fifo_setphoto_key_green_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_green_change);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_green_change);
					pet.setImageResource(R.drawable.fifo_setphoto_6touch_green);
					car.setImageResource(R.drawable.fifo_setphoto_car_green_change);
					other.setImageResource(R.drawable.fifo_setphoto_other_green_change);
					break;
				case 2: 
					pc.setImageResource(R.drawable.fifo_setphoto_pc_blue_change);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_blue_change);
					key.setImageResource(R.drawable.fifo_setphoto_key_blue_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_blue_change);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_blue_change);
					pet.setImageResource(R.drawable.fifo_setphoto_6touch_blue);
					car.setImageResource(R.drawable.fifo_setphoto_car_blue_change);
					other.setImageResource(R.drawable.fifo_setphoto_other_blue_change);
					break;
				case 3: 
					pc.setImageResource(R.drawable.fifo_setphoto_pc_red_change);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_red_change);
					key.setImageResource(R.drawable.fifo_setphoto_key_red_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_red_change);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_red_change);
					pet.setImageResource(R.drawable.fifo_setphoto_6touch_red);
					car.setImageResource(R.drawable.fifo_setphoto_car_red_change);
					other.setImageResource(R.drawable.fifo_setphoto_other_red_change);
					break;
				}
			}
		});
		// Seventh tile; the handler marks car with the 7touch drawable.
		car = view.findViewById(R.id.fifo_start_setphote_car);
		car.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Stored as the mode string "car", which becomes the second field of the saved
				// record.
				mode = "car";
				switch (color) {
				case 0:
					pc.setImageResource(R.drawable.fifo_setphoto_pc_white_change);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_white_change);
					key.setImageResource(R.drawable.fifo_setphoto_key_white_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_white_change);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_white_change);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_white_change);
					car.setImageResource(R.drawable.fifo_setphoto_7touch_white);
					other.setImageResource(R.drawable.fifo_setphoto_other_white_change);
					break;
				case 1: 
					pc.setImageResource(R.drawable.fifo_setphoto_pc_green_change);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_green_change);
					key.setImageResource(R.drawable.fifo_setphoto_key_green_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_green_change);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_green_change);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_green_change);
					car.setImageResource(R.drawable.fifo_setphoto_7touch_green);
					other.setImageResource(R.drawable.fifo_setphoto_other_green_change);
					break;
				case 2: 
					pc.setImageResource(R.drawable.fifo_setphoto_pc_blue_change);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_blue_change);
					key.setImageResource(R.drawable.fifo_setphoto_key_blue_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_blue_change);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_blue_change);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_blue_change);
					car.setImageResource(R.drawable.fifo_setphoto_7touch_blue);
					other.setImageResource(R.drawable.fifo_setphoto_other_blue_change);
					break;
				case 3: 
					pc.setImageResource(R.drawable.fifo_setphoto_pc_red_change);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_red_change);
					key.setImageResource(R.drawable.fifo_setphoto_key_red_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_red_change);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_red_change);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_red_change);
					car.setImageResource(R.drawable.fifo_setphoto_7touch_red);
					other.setImageResource(R.drawable.fifo_setphoto_other_red_change);
					break;
				}
			}
		});
		// Eighth tile; the handler marks other with the 8touch drawable.
		other = view.findViewById(R.id.fifo_start_setphote_other);
		other.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Stored as the mode string "other"; this handler completes the set of eight that
				// can make mode non-empty.
				mode = "other";
				switch (color) {
				case 0:
					pc.setImageResource(R.drawable.fifo_setphoto_pc_white_change);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_white_change);
					key.setImageResource(R.drawable.fifo_setphoto_key_white_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_white_change);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_white_change);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_white_change);
					car.setImageResource(R.drawable.fifo_setphoto_car_white_change);
					other.setImageResource(R.drawable.fifo_setphoto_8touch_white);
					break;
				case 1: 
					pc.setImageResource(R.drawable.fifo_setphoto_pc_green_change);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_green_change);
					key.setImageResource(R.drawable.fifo_setphoto_key_green_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_green_change);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_green_change);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_green_change);
					car.setImageResource(R.drawable.fifo_setphoto_car_green_change);
					other.setImageResource(R.drawable.fifo_setphoto_8touch_green);
					break;
				case 2: 
					pc.setImageResource(R.drawable.fifo_setphoto_pc_blue_change);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_blue_change);
					key.setImageResource(R.drawable.fifo_setphoto_key_blue_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_blue_change);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_blue_change);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_blue_change);
					car.setImageResource(R.drawable.fifo_setphoto_car_blue_change);
					other.setImageResource(R.drawable.fifo_setphoto_8touch_blue);
					break;
				case 3: 
					pc.setImageResource(R.drawable.fifo_setphoto_pc_red_change);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_red_change);
					key.setImageResource(R.drawable.fifo_setphoto_key_red_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_red_change);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_red_change);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_red_change);
					car.setImageResource(R.drawable.fifo_setphoto_car_red_change);
					other.setImageResource(R.drawable.fifo_setphoto_8touch_red);
					break;
				}
			}
		});
		// Must follow the last findViewById above because it sets an image on all nine image
		// views; it draws the header and every tile in the unselected state for this colour.
		setImageResource(color);
		// The confirm button is looked up after the tiles and reads the mode they set.
		sure = view.findViewById(R.id.fifo_start_setphote_fifo_sure);
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Compares against the literal, so calling equals on the constant cannot fail; an
				// empty mode means no tile was tapped, and the else branch shows a prompt instead.
				if(!"".equals(mode)){
					// Swaps in the pressed confirm drawable for the colour; with a colour outside
					// 0 to 3 no image changes, but the save and navigation below still run.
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
					// Saves with fixed values: true for isonline, true for isvoice and 2 for
					// distance, together with the colour, mode and address from this screen.
					saveFifo(color, mode, address, true, true, 2);
					// Clears the first-run flag after the record is saved and before leaving this
					// stage.
					setGuided();
					((OriginalConnectActivity) getActivity()).toFifoStartWelcomeStage(arguments);
					// Sent after the hosting activity has been asked to switch stages; the intent
					// carries only the action and no extras.
					broadcastUpdate("com.example.bluetooth.le.GATT_FIRST_CONNECT");
				} else {
					// Shown only while no tile has been chosen; nothing is saved and the stage
					// does not change.
					showToast(getString(R.string.start_setphoto_text));
				}
			}
		});
		
		// The returned view already has every listener attached and the initial images set.
		return view;
	}
	/**
	 * Resets the header and all eight tiles to the unselected drawables of one colour set; it
	 * dereferences every image field, so it works only after onCreateView has assigned them, and a
	 * colour outside 0 to 3 changes nothing.
	 */
	public void setImageResource(int color){
		
		// The header image fifo is set only here; the tile handlers never touch it, so it keeps
		// the colour set on first draw.
		switch (color) {
		case 0:
			fifo.setImageResource(R.drawable.fifo_setphoto_fifo_white);
			pc.setImageResource(R.drawable.fifo_setphoto_pc_white_change);
			bag.setImageResource(R.drawable.fifo_setphoto_bag_white_change);
			key.setImageResource(R.drawable.fifo_setphoto_key_white_change);
			wallet.setImageResource(R.drawable.fifo_setphoto_wallet_white_change);
			pac.setImageResource(R.drawable.fifo_setphoto_pac_white_change);
			pet.setImageResource(R.drawable.fifo_setphoto_pet_white_change);
			car.setImageResource(R.drawable.fifo_setphoto_car_white_change);
			other.setImageResource(R.drawable.fifo_setphoto_other_white_change);
			break;
		case 1: 
			fifo.setImageResource(R.drawable.fifo_setphoto_fifo_green);
			pc.setImageResource(R.drawable.fifo_setphoto_pc_green_change);
			bag.setImageResource(R.drawable.fifo_setphoto_bag_green_change);
			key.setImageResource(R.drawable.fifo_setphoto_key_green_change);
			wallet.setImageResource(R.drawable.fifo_setphoto_wallet_green_change);
			pac.setImageResource(R.drawable.fifo_setphoto_pac_green_change);
			pet.setImageResource(R.drawable.fifo_setphoto_pet_green_change);
			car.setImageResource(R.drawable.fifo_setphoto_car_green_change);
			other.setImageResource(R.drawable.fifo_setphoto_other_green_change);
			break;
		case 2: 
			fifo.setImageResource(R.drawable.fifo_setphoto_fifo_blue);
			pc.setImageResource(R.drawable.fifo_setphoto_pc_blue_change);
			bag.setImageResource(R.drawable.fifo_setphoto_bag_blue_change);
			key.setImageResource(R.drawable.fifo_setphoto_key_blue_change);
			wallet.setImageResource(R.drawable.fifo_setphoto_wallet_blue_change);
			pac.setImageResource(R.drawable.fifo_setphoto_pac_blue_change);
			pet.setImageResource(R.drawable.fifo_setphoto_pet_blue_change);
			car.setImageResource(R.drawable.fifo_setphoto_car_blue_change);
			other.setImageResource(R.drawable.fifo_setphoto_other_blue_change);
			break;
		case 3: 
			fifo.setImageResource(R.drawable.fifo_setphoto_fifo_red);
			pc.setImageResource(R.drawable.fifo_setphoto_pc_red_change);
			bag.setImageResource(R.drawable.fifo_setphoto_bag_red_change);
			key.setImageResource(R.drawable.fifo_setphoto_key_red_change);
			wallet.setImageResource(R.drawable.fifo_setphoto_wallet_red_change);
			pac.setImageResource(R.drawable.fifo_setphoto_pac_red_change);
			pet.setImageResource(R.drawable.fifo_setphoto_pet_red_change);
			car.setImageResource(R.drawable.fifo_setphoto_car_red_change);
			other.setImageResource(R.drawable.fifo_setphoto_other_red_change);
			break;
		}
	}
	/**
	 * Builds the record as color/mode/address/isonline/isvoice/distance and stores it under the
	 * address; for example, color 1, mode "pet" and address A with the fixed values give
	 * "1/pet/A/true/true/2". The mode parameter shadows the field of the same name.
	 */
	private void saveFifo(int color,String mode,String address,boolean isonline,boolean isvoice,int distance) {
			// The address is both the key and the third field of the value; because "/" separates
			// fields, a value that contains "/" adds an extra field to the record.
			infoCache.saveFifoByAddress(address, color + "/" + mode + "/" +
					address + "/" + isonline + "/" + isvoice + "/" + distance);
	}
	/**
	 * Writes isFirstIn = false to the private "first_pref" preferences, so a reader of that key
	 * sees the guided setup as done.
	 */
	private void setGuided(){
		SharedPreferences preferences = getActivity().getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirstIn", false);
		// commit writes synchronously before returning, so the flag is stored before navigation
		// and the broadcast that follow in the confirm handler.
		editor.commit();
	}
	/**
	 * Wraps the action string in an Intent with no extras and sends it through the activity, so
	 * any receiver registered for that action receives it.
	 */
	private void broadcastUpdate(final String action) {
		final Intent intent = new Intent(action);
		getActivity().sendBroadcast(intent);
	}
}
