/*
 * Lets the user pick one of eight category icons for a tag, in one of four colour schemes. The
 * colour index (0 to 3) and the tag address come from the fragment arguments. onCreateView
 * inflates the layout, finds the image views and gives each category icon a click listener. That
 * listener stores a mode string in the shared mode field and repaints all eight icons so that only
 * the tapped one shows as selected. The confirm button reads mode, saves a slash-separated record
 * through SharedPreferencesInfoCache and clears the first-run flag. It then asks the host activity
 * to switch to its welcome stage with the same arguments Bundle.
 */
package com.galvolin.ble.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvolin.ble.R;
import com.galvolin.ble.controller.SharedPreferencesInfoCache;

/**
 * Must be hosted by AddFifoOriginalActivity, because the confirm handler casts getActivity() to
 * that type. The arguments must hold an int "color" and a String "address".
 */
public class FifoSetPhotoStage extends Stage{
	// 页面
	private View view;
	// FIFO标签的图标设置为所选颜色的图片
	private ImageView fifo;
	// 八个模式按钮的图标：电脑、包、钥匙、钱包、PAC、宠物、车、其他；以及确认按钮
	private ImageView pc, bag, key, wallet, pac, pet, car, other,sure;
	// 模式
	private String mode = "";
	/**
	 * Created and initialised with the activity on every onCreateView, so it is ready before any
	 * confirm click can call saveFifo.
	 */
	private SharedPreferencesInfoCache infoCache;
	/**
	 * Kept as a field so the confirm listener can read "address" and pass the same Bundle on to
	 * the next stage.
	 */
	private Bundle arguments;
	/**
	 * Name of the preferences file that setGuided writes "isFirstIn" into. Any reader of that flag
	 * must open the same file name.
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A Fragment with no arguments set returns null here, so the getInt call below needs
		// arguments attached before the view is created.
		arguments = getArguments();
		infoCache = new SharedPreferencesInfoCache();
		infoCache.init(getActivity());
		// Bundle.getInt returns 0 for a missing key, so an absent "color" selects the case-0
		// drawables. The value is final so every anonymous listener can capture it. A value
		// outside 0 to 3 matches no case in any switch, so taps still set mode but leave the icons
		// as inflated.
		final int color = arguments.getInt("color");
		// Inflating with a null parent means the root's layout params are not resolved against
		// container; the fragment attaches the returned view itself.
		view = inflater.inflate(R.layout.fragment_fifo_start_setphoto, null);
		// 初始化控件
		fifo = view.findViewById(R.id.fifo_start_setphote_fifo);
		// Each of the eight category views is looked up and given its listener in turn. The
		// listeners refer to icon fields that are assigned further down, which works only because
		// clicks arrive after onCreateView has returned.
		pc = view.findViewById(R.id.fifo_start_setphote_pc);
		pc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Stored as the mode part of the saved record, so these exact strings are what
				// later readers of the record see.
				mode = "pc";
				// Each case sets the tapped icon to its "touch" drawable and the other seven to
				// their "change" drawables in the same colour. For example, with color 1 a tap
				// here gives pc 1touch_green and bag through other their _green_change images.
				// Every category listener below repeats this pattern with a different icon
				// highlighted.
				switch (color) {
				case 0:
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
		// Same pattern for the second icon: a tap records "bag" and shows 2touch for it while the
		// rest show change drawables.
		bag = view.findViewById(R.id.fifo_start_setphote_bag);
		bag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mode = "bag";
				// A new tap always repaints all eight icons, so whichever icon was highlighted
				// before returns to its change drawable without any record of the previous choice.
				switch (color) {
				case 0:
				pc.setImageResource(R.drawable.fifo_setphoto_pc_white_change);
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
		// Third icon: records "key" and highlights it with the 3touch drawable of the current
		// colour.
		key = view.findViewById(R.id.fifo_start_setphote_key);
		key.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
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
		// Fourth icon: records "wallet" and highlights it with the 4touch drawable.
		wallet = view.findViewById(R.id.fifo_start_setphote_wallet);
		wallet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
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
		// Fifth icon: records "pac" and highlights it with the 5touch drawable.
		pac = view.findViewById(R.id.fifo_start_setphote_pac);
		pac.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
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
		// Sixth icon: records "pet" and highlights it with the 6touch drawable.
		pet = view.findViewById(R.id.fifo_start_setphote_pet);
		pet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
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
		// Seventh icon: records "car" and highlights it with the 7touch drawable.
		car = view.findViewById(R.id.fifo_start_setphote_car);
		car.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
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
		// Eighth icon: records "other" and highlights it with the 8touch drawable.
		other = view.findViewById(R.id.fifo_start_setphote_other);
		other.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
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
		// Paints the initial, nothing-selected state. It has to run after all eight icon fields
		// and fifo are assigned, since setImageResource dereferences every one of them.
		setImageResource(color);
		sure = view.findViewById(R.id.fifo_start_setphote_fifo_sure);
		// Confirm handler. It proceeds only once a category has been tapped, then saves, marks
		// setup as done and moves to the next stage, in that order.
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// mode starts as the empty string and is only set by a category tap. An empty mode
				// therefore means nothing has been chosen yet, and the else branch shows a hint
				// instead of saving.
				if(!"".equals(mode))
				{
					// Switches the confirm button to its pressed drawable in the tag's colour
					// before the stage changes. As with the icons, a colour outside 0 to 3 leaves
					// the button image unchanged.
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
					// The last three parts of the record are fixed here at true, true and 2, so
					// every record written from this screen ends "/true/true/2". The address is
					// read from the arguments at click time; a missing key yields null, which
					// saveFifo writes as the text "null".
					saveFifo(color,mode,arguments.getString("address"),true,true,2);
					//更新默认标记
					setGuided();
					((AddFifoOriginalActivity) FifoSetPhotoStage.this.getActivity()).toFifoWelcomeStage(arguments);
				}
				else
				{
					// Nothing is saved and the stage does not change; the user stays here until a
					// category is picked.
					FifoSetPhotoStage.this.showToast(getString(R.string.start_setphoto_text));
				}

			}
		});
		// The same view holds all the listeners above, so it must be the one returned for them to
		// be live.
		return view;
	}
	
	/**
	 * Sets the large tag image to the chosen colour and resets all eight category icons to their
	 * unselected change drawables. This is the only place the fifo image is set, so it also
	 * decides the tag's colour as first shown. A colour outside 0 to 3 matches no case and leaves
	 * every image as inflated. Because it is public, calling it after a tap clears the visible
	 * highlight but does not reset mode.
	 */
	public void setImageResource(int color)
	{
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
	 * Builds the record and stores it under the given address.
	 */
	private void saveFifo(int color,String mode,String address,boolean isonline,boolean isvoice,int distance)
	{
		// The record is one slash-separated string in the order
		// color/mode/address/isonline/isvoice/distance. For colour 2 and mode "key" it starts
		// "2/key/", then the address, then ends "/true/true/2". A slash inside any part would
		// shift every field after it. The mode values set in this class contain none. A null
		// address becomes the text "null" through string concatenation.
		infoCache.saveFifoByAddress(address, color+"/"+mode+"/"+address+"/"+isonline+"/"+isvoice+"/"+distance);
		
	}
	
	/**
	 * Records that the guided first-run flow has been completed by storing false under "isFirstIn"
	 * in the first_pref file.
	 */
	private void setGuided()
	{
		// Called from the confirm click while the fragment is attached, so getActivity() refers to
		// the host activity here. MODE_PRIVATE keeps the file to this app.
		SharedPreferences preferences = getActivity()
				.getSharedPreferences(SHAREDPREFERENCES_NAME,
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirstIn",false);
		// commit writes to disk synchronously on the calling thread and returns a success flag,
		// which is ignored here. The flag is stored before toFifoWelcomeStage runs.
		editor.commit();
	}

}
