/*
 * Lets the user change the mode icon and distance level of one stored fifo entry, and ask for that
 * entry to be closed or deleted. onCreate copies the entry's fields from the launching intent and
 * paints the icon row through setFifoImageResource and setModeImageResource. It then wires tap
 * handlers that repaint the row and set currentMode. The close and delete buttons only send
 * broadcasts; the result comes back through mDeleteReceiver, which rewrites or removes the record
 * in SharedPreferencesInfoCache and opens FifoNotificationShow. Leaving through back() saves
 * currentMode and a distance level read from the seek bar, then returns to FifoChooserActivity.
 */
package com.galvolin.ble.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.galvolin.ble.R;
import com.galvolin.ble.controller.SharedPreferencesInfoCache;

/**
 * Holds the entry being edited in plain fields copied from the launching intent. Records are
 * written as slash-joined strings in the order color/mode/address/isonline/isvoice/distance. For
 * example, color 2, mode key, online, voice off and level 1 give 2/key/ADDR/true/false/1, where
 * ADDR is the entry's address.
 */
public class FifoManagerActivity extends Activity {
	/**
	 * Action that makes this screen return to FifoChooserActivity and finish without saving
	 * anything.
	 */
	public static final String DELETE_FIFO = "com.galvolin.ble.DELETE_FIFO";
	/**
	 * Action sent when a close request has succeeded; the closed entry's address travels under
	 * CLOSE_FIFO_SUC_DATA.
	 */
	public static final String CLOSE_FIFO_SUC = "com.galvolin.ble.CLOSE_FIFO_SUC";
	/**
	 * Action sent when a delete request has succeeded; the deleted entry's address travels under
	 * DELETE_FIFO_SUC_DATA.
	 */
	public static final String DELETE_FIFO_SUC = "com.galvolin.ble.DELETE_FIFO_SUC";
	/**
	 * Extra key that holds the address string in a DELETE_FIFO_SUC intent.
	 */
	public static final String DELETE_FIFO_SUC_DATA = "com.galvolin.ble.DELETE_FIFO_SUC_DATA";
	/**
	 * Extra key that holds the address string in a CLOSE_FIFO_SUC intent.
	 */
	public static final String CLOSE_FIFO_SUC_DATA = "com.galvolin.ble.CLOSE_FIFO_SUC_DATA";
	/**
	 * Static, so it outlives this instance and is shared by all of them. The seek bar listener
	 * writes it on every move, but back() overwrites it from the bar before using it, so the saved
	 * level never depends on a stale value.
	 */
	private static int sProgress;
	private SeekBar distanceBar;
	/**
	 * The eight mode icons, in row order pc, bag, key, wallet, pac, pet, car, other. The selected
	 * one shows its numbered touch drawable (1 for pc up to 8 for other) and every other icon
	 * shows its change drawable in the same color.
	 */
	private ImageView fifo_list_fifo,pc,bag,key,wallet,pac,pet,car,other;
	/**
	 * fifo_list_logo shows the large image for the selected mode number and color. The delete and
	 * close views only send request broadcasts when tapped.
	 */
	private ImageView fifo_list_logo,fifo_list_delete,fifo_list_close;
	private ImageView fifo_list_help;
	/**
	 * Backdrop that is shown and hidden together with the help overlay.
	 */
	private RelativeLayout list_bg;
	private TextView fifo_list_text;
	/**
	 * Set once a delete success arrives for this screen. back() then skips saving, so the record
	 * that was just removed is not written again.
	 */
	private boolean isdelete = false;
	/**
	 * Mode name that back() saves. setModeImageResource sets it from the stored mode and each icon
	 * tap replaces it. If the stored mode matches none of the eight names and no icon is tapped,
	 * it stays null and string concatenation writes null into the record.
	 */
	private String currentMode;
	/**
	 * color picks the drawable set 0 to 3; any other value leaves the layout's own images.
	 * distance is the stored level 0, 1 or 2 that places the seek bar.
	 */
	int color,distance;
	/**
	 * mode is the value read from the intent. The close branch of the receiver writes this field,
	 * while back() writes currentMode.
	 */
	String mode;
	String address;
	/**
	 * isonline is forced to false by a close success, so a later back() also saves the entry as
	 * offline.
	 */
	boolean isonline,isvoice;
	private SharedPreferencesInfoCache infoCache;
	private Handler mHandler;
	/**
	 * Private preferences file that holds only the isFirstIn flag for the help overlay.
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref_manager";
	/**
	 * Read by initHelp and cleared on disk by setGuided on every pause.
	 */
	boolean isFirstIn = false;
	/**
	 * Registered at the start of onCreate and removed in onDestroy, so it acts only while this
	 * screen exists. Each action is tested by its own if, but an intent has a single action, so at
	 * most one branch runs per broadcast.
	 */
	private final BroadcastReceiver mDeleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A null action matches none of the equals checks, so such an intent is ignored.
			final String action = intent.getAction();
			if (DELETE_FIFO.equals(action)) {
				// DELETE_FIFO saves nothing and just returns to the chooser.
				Intent mIntent = new Intent(FifoManagerActivity.this,FifoChooserActivity.class);
				startActivity(mIntent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				// Finishing means the chooser replaces this screen instead of stacking on top of
				// it.
				finish();
			}
			if (CLOSE_FIFO_SUC.equals(action)) {
				// The address comes from the intent, not from this screen's address field. The
				// rewritten record combines that address with this screen's color, mode, isvoice
				// and distance.
				final String closeAddress = intent.getStringExtra(CLOSE_FIFO_SUC_DATA);
					System.out.println(color+"/"+mode+"/"+closeAddress+"/"+isonline+"/"+isvoice+"/"+distance+" close...");
					// Delete is called before save for the same address, so the record is replaced
					// as a whole rather than added next to the old one.
					infoCache.deleteFifoByAddress(closeAddress);
					// The field itself is changed, not just the saved string, so back() later
					// keeps the entry offline.
					isonline = false;
					// The same six-field layout that back() writes, but with mode instead of
					// currentMode and distance instead of the seek bar level.
					infoCache.saveFifoByAddress(closeAddress, color+"/"+mode+"/"+closeAddress+"/"+isonline+"/"+isvoice+"/"+distance);	
					// Shows the close result on FifoNotificationShow, titled with the
					// fifo_manager_close string and with isalarm false.
					Intent clointent = new Intent(FifoManagerActivity.this,FifoNotificationShow.class);
					Bundle bundle = new Bundle();
					bundle.putString("title",getString(R.string.fifo_manager_close));
					bundle.putBoolean("isalarm", false);
					// NEW_TASK lets the start proceed from the receiver callback. CLEAR_TOP brings
					// an existing FifoNotificationShow forward and closes whatever is above it in
					// its task.
					clointent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					clointent.putExtras(bundle);		
					startActivity(clointent);
			}
			if (DELETE_FIFO_SUC.equals(action)) {
				// Address of the entry whose deletion succeeded, taken from the intent extra.
				final String deleteAddress = intent.getStringExtra(DELETE_FIFO_SUC_DATA);
					System.out.println(color+"/"+mode+"/"+deleteAddress+"/"+isonline+"/"+isvoice+"/"+distance+" delete...");
					// Only the removal happens here, with no save. The isdelete flag on the next
					// line keeps back() from writing the record again.
					infoCache.deleteFifoByAddress(deleteAddress);
					isdelete = true;
					Intent delintent = new Intent(FifoManagerActivity.this,FifoNotificationShow.class);
					Bundle bundle = new Bundle();
					// The title comes from the fifo_manager_delete string; isalarm is false as in
					// the close branch.
					bundle.putString("title",getString(R.string.fifo_manager_delete));
					bundle.putBoolean("isalarm", false);
					// isdelete is passed as the string y rather than as a boolean, unlike isalarm.
					bundle.putString("isdelete", "y");
					// setFlags replaces all flags while the close branch uses addFlags. On a fresh
					// Intent both leave exactly NEW_TASK and CLEAR_TOP set.
					delintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					delintent.putExtras(bundle);
					startActivity(delintent);
			}
		}
	};

	
	/**
	 * Shows the help overlay and its backdrop only while the stored isFirstIn flag is true, and
	 * hides both after 3000 ms through mHandler. It needs mHandler, fifo_list_help and list_bg to
	 * be assigned first, which is why onCreate calls it only after those lines.
	 */
	private void initHelp(){
		// A file that has never been written returns the default true, so the first visit shows
		// the overlay.
		isFirstIn = getSharedPreferences(SHAREDPREFERENCES_NAME , MODE_PRIVATE).getBoolean("isFirstIn", true);
		if(isFirstIn){
			fifo_list_help.setVisibility(View.VISIBLE);
			list_bg.setVisibility(View.VISIBLE);
			// If the user has already dismissed the overlay by tapping, this delayed run still
			// fires, and setting GONE again has no visible effect.
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					fifo_list_help.setVisibility(View.GONE);
					list_bg.setVisibility(View.GONE);
				}
			}, 3000);
		}else{
			// On later visits both views are hidden at once, whatever the layout's default
			// visibility is.
			fifo_list_help.setVisibility(View.GONE);
			list_bg.setVisibility(View.GONE);
		}
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_fifo_list);
		// From API 33 a context-registered receiver must state whether it is exported.
		// RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mDeleteReceiver, makeDeleteIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mDeleteReceiver, makeDeleteIntentFilter());
		}
		// A Handler built without a Looper argument binds to the current thread, which is the main
		// thread here, so initHelp's delayed runnable may touch views.
		mHandler =  new Handler();
		infoCache = new SharedPreferencesInfoCache();
		// init takes this activity as context before any record is read or written through
		// infoCache.
		infoCache.init(this);
		// The launching intent must carry a Bundle under fifomessage. Without one, bundle is null
		// and the next line throws.
		Bundle bundle = getIntent().getBundleExtra("fifomessage");
		// Missing keys fall back to the Bundle defaults: 0 for ints, null for strings, false for
		// booleans. A missing color therefore paints the white set and a missing distance puts the
		// bar at 0.
		color = bundle.getInt("color");
		mode = bundle.getString("currentmode");
		address = bundle.getString("address");
		isonline = bundle.getBoolean("isonline");
		isvoice =  bundle.getBoolean("isvoice");
		distance = bundle.getInt("distance");
		list_bg = findViewById(R.id.fifo_list_buts_bg);
		fifo_list_logo = findViewById(R.id.fifo_list_logo);
		fifo_list_text = findViewById(R.id.fifo_list_text);
		fifo_list_fifo = findViewById(R.id.fifo_list_fifo);
		fifo_list_help =  findViewById(R.id.fifo_list_help);
		// Tapping the overlay hides it early, together with the backdrop.
		fifo_list_help.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fifo_list_help.setVisibility(View.GONE);
				list_bg.setVisibility(View.GONE);
			}
		});
		// Runs after the views and mHandler it needs are ready, and before the icon images are
		// set.
		initHelp();
		pc =  findViewById(R.id.fifo_list_pc);
		bag =  findViewById(R.id.fifo_list_bag);
		key =  findViewById(R.id.fifo_list_key);
		wallet =  findViewById(R.id.fifo_list_wallet);
		pac =  findViewById(R.id.fifo_list_pac);
		pet =  findViewById(R.id.fifo_list_pet);
		car =  findViewById(R.id.fifo_list_car);
		other =  findViewById(R.id.fifo_list_other);
		fifo_list_close = findViewById(R.id.fifo_list_close);
		// Sends only the address; nothing changes locally until a CLOSE_FIFO_SUC broadcast
		// arrives.
		fifo_list_close.setOnClickListener(new  OnClickListener() {
			
			@Override
			public void onClick(View v) {
				broadcastUpdate("com.example.bluetooth.le.GATT_CLOSE","com.example.bluetooth.le.GATT_EXTRA_CLOSE_DATA",address);
			}
		});
		fifo_list_delete = findViewById(R.id.fifo_list_delete);
		// Sends only the address as well; the record is removed only when DELETE_FIFO_SUC comes
		// back.
		fifo_list_delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				broadcastUpdate("com.example.bluetooth.le.GATT_DELETE","com.example.bluetooth.le.GATT_EXTRA_DELETE_DATA",address);
			}
		});
		distanceBar = findViewById(R.id.seekBar1);
		// Maps the stored level to a bar position: 0 to the start, 1 to half of max and 2 to max.
		// With a max of 100, level 1 gives 50, which back() maps back to level 1 because 34 to 66
		// covers it. Any other level leaves the layout's starting progress.
		switch (distance) {
		case 0:
			distanceBar.setProgress(0);
			break;
		case 1:
			// Integer division rounds down, so an odd max such as 99 gives 49.
			distanceBar.setProgress(distanceBar.getMax()/2);
			break;
		case 2:
			distanceBar.setProgress(distanceBar.getMax());
			break;
		default:
			break;
		}
		// Only onProgressChanged does anything. The start and stop callbacks are required by the
		// interface and left empty.
		distanceBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Fires for user drags and for setProgress calls alike, since fromUser is not
				// checked.
				sProgress = progress;
			}
		});
		// Paints the large fifo image for the color first and then the mode icons. An unknown
		// color or mode leaves the layout's images and, for the mode, a null currentMode.
		setFifoImageResource(color);
		setModeImageResource(color, mode);
		// pc tap: makes pc the selected mode. The logo switches to image 1 and pc gets its touch
		// drawable while the other seven get change drawables in the current color. An unknown
		// color only updates the text and currentMode.
		pc.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text and currentMode are updated before the color switch, so they change
				// even when no image case matches.
				fifo_list_text.setText(R.string.fifo_list_pc_text);
				currentMode = "pc";
				switch (color) {
				case 0:
					fifo_list_logo.setImageResource(R.drawable.fifo_online_1_white);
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
					fifo_list_logo.setImageResource(R.drawable.fifo_online_1_green);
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
					fifo_list_logo.setImageResource(R.drawable.fifo_online_1_blue);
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
					fifo_list_logo.setImageResource(R.drawable.fifo_online_1_red);
					pc.setImageResource(R.drawable.fifo_setphoto_1touch_red);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_red_change);
					key.setImageResource(R.drawable.fifo_setphoto_key_red_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_red_change);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_red_change);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_red_change);
					car.setImageResource(R.drawable.fifo_setphoto_car_red_change);
					other.setImageResource(R.drawable.fifo_setphoto_other_red_change);
					break;
				default:
					break;
				}
			}
		});
		// bag tap: the logo switches to image 2, bag gets 2touch and the rest get change
		// drawables. The same choices are made by the bag branch of setModeImageResource.
		bag.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentMode = "bag";
				fifo_list_text.setText(R.string.fifo_list_bag_text);
				// Color 0 to 3 picks the white, green, blue or red drawable set; other values
				// repaint nothing.
				switch (color) {
				case 0:
					fifo_list_logo.setImageResource(R.drawable.fifo_online_2_white);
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
					fifo_list_logo.setImageResource(R.drawable.fifo_online_2_green);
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
					fifo_list_logo.setImageResource(R.drawable.fifo_online_2_blue);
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
					fifo_list_logo.setImageResource(R.drawable.fifo_online_2_red);
					pc.setImageResource(R.drawable.fifo_setphoto_pc_red_change);
					bag.setImageResource(R.drawable.fifo_setphoto_2touch_red);
					key.setImageResource(R.drawable.fifo_setphoto_key_red_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_red_change);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_red_change);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_red_change);
					car.setImageResource(R.drawable.fifo_setphoto_car_red_change);
					other.setImageResource(R.drawable.fifo_setphoto_other_red_change);
					break;
				default:
					break;
				}
			}
		});
		// key tap: the logo switches to image 3, key gets 3touch and the other seven get change
		// drawables in the same color.
		key.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentMode = "key";
				fifo_list_text.setText(R.string.fifo_list_key_text);
				switch (color) {
				case 0:
					fifo_list_logo.setImageResource(R.drawable.fifo_online_3_white);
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
					fifo_list_logo.setImageResource(R.drawable.fifo_online_3_green);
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
					fifo_list_logo.setImageResource(R.drawable.fifo_online_3_blue);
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
					fifo_list_logo.setImageResource(R.drawable.fifo_online_3_red);
					pc.setImageResource(R.drawable.fifo_setphoto_pc_red_change);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_red_change);
					key.setImageResource(R.drawable.fifo_setphoto_3touch_red);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_red_change);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_red_change);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_red_change);
					car.setImageResource(R.drawable.fifo_setphoto_car_red_change);
					other.setImageResource(R.drawable.fifo_setphoto_other_red_change);
					break;
				default:
					break;
				}
			}
		});
		// wallet tap: the logo switches to image 4, wallet gets 4touch and the rest get change
		// drawables.
		wallet.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentMode = "wallet";
				fifo_list_text.setText(R.string.fifo_list_wallet_text);
				switch (color) {
				case 0:
					fifo_list_logo.setImageResource(R.drawable.fifo_online_4_white);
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
					fifo_list_logo.setImageResource(R.drawable.fifo_online_4_green);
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
					fifo_list_logo.setImageResource(R.drawable.fifo_online_4_blue);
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
					fifo_list_logo.setImageResource(R.drawable.fifo_online_4_red);
					pc.setImageResource(R.drawable.fifo_setphoto_pc_red_change);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_red_change);
					key.setImageResource(R.drawable.fifo_setphoto_key_red_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_4touch_red);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_red_change);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_red_change);
					car.setImageResource(R.drawable.fifo_setphoto_car_red_change);
					other.setImageResource(R.drawable.fifo_setphoto_other_red_change);
					break;
				default:
					break;
				}
			}
		});
		// pac tap: the logo switches to image 5, pac gets 5touch and the rest get change
		// drawables.
		pac.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentMode = "pac";
				fifo_list_text.setText(R.string.fifo_list_pac_text);
				switch (color) {
				case 0:
					fifo_list_logo.setImageResource(R.drawable.fifo_online_5_white);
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
					fifo_list_logo.setImageResource(R.drawable.fifo_online_5_green);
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
					fifo_list_logo.setImageResource(R.drawable.fifo_online_5_blue);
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
					fifo_list_logo.setImageResource(R.drawable.fifo_online_5_red);
					pc.setImageResource(R.drawable.fifo_setphoto_pc_red_change);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_red_change);
					key.setImageResource(R.drawable.fifo_setphoto_key_red_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_red_change);
					pac.setImageResource(R.drawable.fifo_setphoto_5touch_red);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_red_change);
					car.setImageResource(R.drawable.fifo_setphoto_car_red_change);
					other.setImageResource(R.drawable.fifo_setphoto_other_red_change);
					break;
				default:
					break;
				}
			}
		});
		// pet tap: the logo switches to image 6, pet gets 6touch and the rest get change
		// drawables.
		pet.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentMode = "pet";
				fifo_list_text.setText(R.string.fifo_list_pet_text);
				switch (color) {
				case 0:
					fifo_list_logo.setImageResource(R.drawable.fifo_online_6_white);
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
					fifo_list_logo.setImageResource(R.drawable.fifo_online_6_green);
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
					fifo_list_logo.setImageResource(R.drawable.fifo_online_6_blue);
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
					fifo_list_logo.setImageResource(R.drawable.fifo_online_6_red);
					pc.setImageResource(R.drawable.fifo_setphoto_pc_red_change);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_red_change);
					key.setImageResource(R.drawable.fifo_setphoto_key_red_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_red_change);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_red_change);
					pet.setImageResource(R.drawable.fifo_setphoto_6touch_red);
					car.setImageResource(R.drawable.fifo_setphoto_car_red_change);
					other.setImageResource(R.drawable.fifo_setphoto_other_red_change);
					break;
				default:
					break;
				}
			}
		});
		// car tap: the logo switches to image 7, car gets 7touch and the rest get change
		// drawables.
		car.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentMode = "car";
				fifo_list_text.setText(R.string.fifo_list_car_text);
				switch (color) {
				case 0:
					fifo_list_logo.setImageResource(R.drawable.fifo_online_7_white);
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
					fifo_list_logo.setImageResource(R.drawable.fifo_online_7_green);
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
					fifo_list_logo.setImageResource(R.drawable.fifo_online_7_blue);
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
					fifo_list_logo.setImageResource(R.drawable.fifo_online_7_red);
					pc.setImageResource(R.drawable.fifo_setphoto_pc_red_change);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_red_change);
					key.setImageResource(R.drawable.fifo_setphoto_key_red_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_red_change);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_red_change);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_red_change);
					car.setImageResource(R.drawable.fifo_setphoto_7touch_red);
					other.setImageResource(R.drawable.fifo_setphoto_other_red_change);
					break;
				default:
					break;
				}
			}
		});
		// other tap: the logo switches to image 8, other gets 8touch and the rest get change
		// drawables. Every handler repaints all eight icons, so the previous selection is always
		// cleared.
		other.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentMode = "other";
				fifo_list_text.setText(R.string.fifo_list_other_text);
				switch (color) {
				case 0:
					fifo_list_logo.setImageResource(R.drawable.fifo_online_8_white);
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
					fifo_list_logo.setImageResource(R.drawable.fifo_online_8_green);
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
					fifo_list_logo.setImageResource(R.drawable.fifo_online_8_blue);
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
					fifo_list_logo.setImageResource(R.drawable.fifo_online_8_red);
					pc.setImageResource(R.drawable.fifo_setphoto_pc_red_change);
					bag.setImageResource(R.drawable.fifo_setphoto_bag_red_change);
					key.setImageResource(R.drawable.fifo_setphoto_key_red_change);
					wallet.setImageResource(R.drawable.fifo_setphoto_wallet_red_change);
					pac.setImageResource(R.drawable.fifo_setphoto_pac_red_change);
					pet.setImageResource(R.drawable.fifo_setphoto_pet_red_change);
					car.setImageResource(R.drawable.fifo_setphoto_car_red_change);
					other.setImageResource(R.drawable.fifo_setphoto_8touch_red);
					break;
				default:
					break;
				}
			}
		});
		// The on-screen back view takes the same path as the system back key.
		findViewById(R.id.fifo_list_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				back();
			}
		});
	}
	/**
	 * When the entry was not deleted, saves the record with currentMode and a level from the bar
	 * and broadcasts that level with the address. In every case it then returns to
	 * FifoChooserActivity and finishes.
	 */
	private void back(){
		if(!isdelete){
			// Reads the bar directly instead of trusting sProgress as the listener left it.
			sProgress  = distanceBar.getProgress();
		 	System.out.println(sProgress+" sProgress .... ");
		 	System.out.println(distance+" distance .... ");
	 	// The three bands are 0 to 33 for level 0, 34 to 66 for level 1 and 67 to 100 for level 2;
	 	// for example, progress 40 saves level 1. The bands do not overlap, so at most one block
	 	// runs, and progress above 100 matches none, so nothing is saved or sent.
	 	if(sProgress >= 0 && sProgress<=33){
	 		System.out.println(color+"/"+mode+"/"+address+"/"+isonline+"/"+isvoice+"/"+0+" FifoManagerActivity ... ");
	 		
	 		// Delete then save with the same address replaces the old record rather than leaving
	 		// two.
	 		infoCache.deleteFifoByAddress(address);
	 		
	 		// Saves currentMode, so an icon tap is kept, together with the current isonline, which
	 		// a close success may have set to false.
	 		infoCache.saveFifoByAddress(address, color+"/"+currentMode+"/"+address+"/"+isonline+"/"+isvoice+"/"+0);
	 		Bundle bundle  = new  Bundle();
			bundle.putInt("mdistance", 0);
			bundle.putString("maddress", address);
			// Bundle extras mdistance and maddress tell the listener of GATT_DISTEANCE the new
			// level and which entry it belongs to.
			broadcastUpdate("com.example.bluetooth.le.GATT_DISTEANCE","com.example.bluetooth.le.GATT_DISTEANCE_DATA",bundle);
	 	}
	 	if(sProgress >33 && sProgress<=66){
	 		System.out.println(color+"/"+mode+"/"+address+"/"+isonline+"/"+isvoice+"/"+1+" FifoManagerActivity ... ...");
	 		
	 		infoCache.deleteFifoByAddress(address);
	 		
	 		// Same replacement as the first band, with level 1 at the end of the record.
	 		infoCache.saveFifoByAddress(address, color+"/"+currentMode+"/"+address+"/"+isonline+"/"+isvoice+"/"+1);
	 		Bundle bundle  = new  Bundle();
			bundle.putInt("mdistance", 1);
			bundle.putString("maddress", address);
			// Sends level 1 for this address under the same action and extra key as the other
			// bands.
			broadcastUpdate("com.example.bluetooth.le.GATT_DISTEANCE","com.example.bluetooth.le.GATT_DISTEANCE_DATA",bundle);
	 	}
	 	if(sProgress >66 && sProgress<=100){
	 		System.out.println(color+"/"+mode+"/"+address+"/"+isonline+"/"+isvoice+"/"+2+" FifoManagerActivity ... ...");
	 		
	 		infoCache.deleteFifoByAddress(address);
	 		
	 		// Same replacement as the other bands, with level 2 at the end of the record.
	 		infoCache.saveFifoByAddress(address, color+"/"+currentMode+"/"+address+"/"+isonline+"/"+isvoice+"/"+2);
	 		Bundle bundle  = new  Bundle();
			bundle.putInt("mdistance", 2);			
			bundle.putString("maddress", address);
			// Sends level 2 for this address under the same action and extra key.
			broadcastUpdate("com.example.bluetooth.le.GATT_DISTEANCE","com.example.bluetooth.le.GATT_DISTEANCE_DATA",bundle);
	 	}
		}
		// Runs whether or not anything was saved, including after a delete success.
		Intent intent = new Intent(FifoManagerActivity.this,FifoChooserActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		back();
	}

	/**
	 * Sets only the large fifo image from color 0 to 3. Any other value leaves the layout's image.
	 */
	private void setFifoImageResource(int color) {
		switch (color) {
		case 0:
			fifo_list_fifo.setImageResource(R.drawable.fifo_setphoto_fifo_white);
			break;
		case 1:
			fifo_list_fifo.setImageResource(R.drawable.fifo_setphoto_fifo_green);
			break;
		case 2:
			fifo_list_fifo.setImageResource(R.drawable.fifo_setphoto_fifo_blue);
			break;
		case 3:
			fifo_list_fifo.setImageResource(R.drawable.fifo_setphoto_fifo_red);
			break;
		default:
			break;
		}
	}

	/**
	 * Applies the same drawable choices as the tap handlers once, from the stored mode, and sets
	 * currentMode to match. Each if compares the literal with equals, so a null or unknown mode
	 * matches none and changes nothing.
	 */
	private void setModeImageResource(int color, String mode){
		if ("pc".equals(mode)) {
			currentMode = "pc";
			fifo_list_text.setText(R.string.fifo_list_pc_text);
			switch (color) {
			case 0:
				// Only the pc and white case also sets the large fifo image, to the same white
				// image setFifoImageResource already chose for color 0.
				fifo_list_fifo.setImageResource(R.drawable.fifo_setphoto_fifo_white);
				fifo_list_logo.setImageResource(R.drawable.fifo_online_1_white);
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
				fifo_list_logo.setImageResource(R.drawable.fifo_online_1_green);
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
				fifo_list_logo.setImageResource(R.drawable.fifo_online_1_blue);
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
				fifo_list_logo.setImageResource(R.drawable.fifo_online_1_red);
				pc.setImageResource(R.drawable.fifo_setphoto_1touch_red);
				bag.setImageResource(R.drawable.fifo_setphoto_bag_red_change);
				key.setImageResource(R.drawable.fifo_setphoto_key_red_change);
				wallet.setImageResource(R.drawable.fifo_setphoto_wallet_red_change);
				pac.setImageResource(R.drawable.fifo_setphoto_pac_red_change);
				pet.setImageResource(R.drawable.fifo_setphoto_pet_red_change);
				car.setImageResource(R.drawable.fifo_setphoto_car_red_change);
				other.setImageResource(R.drawable.fifo_setphoto_other_red_change);
				break;
			default:
				break;
			}
		}
		// Stored mode bag: text, currentMode and images as the bag tap handler sets them, with
		// 2touch on bag.
		if ("bag".equals(mode)) {
			currentMode = "bag";
			fifo_list_text.setText(R.string.fifo_list_bag_text);
			switch (color) {
			case 0:
				fifo_list_logo.setImageResource(R.drawable.fifo_online_2_white);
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
				fifo_list_logo.setImageResource(R.drawable.fifo_online_2_green);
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
				fifo_list_logo.setImageResource(R.drawable.fifo_online_2_blue);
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
				fifo_list_logo.setImageResource(R.drawable.fifo_online_2_red);
				pc.setImageResource(R.drawable.fifo_setphoto_pc_red_change);
				bag.setImageResource(R.drawable.fifo_setphoto_2touch_red);
				key.setImageResource(R.drawable.fifo_setphoto_key_red_change);
				wallet.setImageResource(R.drawable.fifo_setphoto_wallet_red_change);
				pac.setImageResource(R.drawable.fifo_setphoto_pac_red_change);
				pet.setImageResource(R.drawable.fifo_setphoto_pet_red_change);
				car.setImageResource(R.drawable.fifo_setphoto_car_red_change);
				other.setImageResource(R.drawable.fifo_setphoto_other_red_change);
				break;
			default:
				break;
			}
		}
		// Stored mode key: as the key tap handler, with 3touch on key.
		if ("key".equals(mode)) {
			currentMode = "key";
			fifo_list_text.setText(R.string.fifo_list_key_text);
			switch (color) {
			case 0:
				fifo_list_logo.setImageResource(R.drawable.fifo_online_3_white);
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
				fifo_list_logo.setImageResource(R.drawable.fifo_online_3_green);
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
				fifo_list_logo.setImageResource(R.drawable.fifo_online_3_blue);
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
				fifo_list_logo.setImageResource(R.drawable.fifo_online_3_red);
				pc.setImageResource(R.drawable.fifo_setphoto_pc_red_change);
				bag.setImageResource(R.drawable.fifo_setphoto_bag_red_change);
				key.setImageResource(R.drawable.fifo_setphoto_3touch_red);
				wallet.setImageResource(R.drawable.fifo_setphoto_wallet_red_change);
				pac.setImageResource(R.drawable.fifo_setphoto_pac_red_change);
				pet.setImageResource(R.drawable.fifo_setphoto_pet_red_change);
				car.setImageResource(R.drawable.fifo_setphoto_car_red_change);
				other.setImageResource(R.drawable.fifo_setphoto_other_red_change);
				break;
			default:
				break;
			}
		}
		// Stored mode wallet: as the wallet tap handler, with 4touch on wallet.
		if ("wallet".equals(mode)) {
			currentMode = "wallet";
			fifo_list_text.setText(R.string.fifo_list_wallet_text);
			switch (color) {
			case 0:
				fifo_list_logo.setImageResource(R.drawable.fifo_online_4_white);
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
				fifo_list_logo.setImageResource(R.drawable.fifo_online_4_green);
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
				fifo_list_logo.setImageResource(R.drawable.fifo_online_4_blue);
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
				fifo_list_logo.setImageResource(R.drawable.fifo_online_4_red);
				pc.setImageResource(R.drawable.fifo_setphoto_pc_red_change);
				bag.setImageResource(R.drawable.fifo_setphoto_bag_red_change);
				key.setImageResource(R.drawable.fifo_setphoto_key_red_change);
				wallet.setImageResource(R.drawable.fifo_setphoto_4touch_red);
				pac.setImageResource(R.drawable.fifo_setphoto_pac_red_change);
				pet.setImageResource(R.drawable.fifo_setphoto_pet_red_change);
				car.setImageResource(R.drawable.fifo_setphoto_car_red_change);
				other.setImageResource(R.drawable.fifo_setphoto_other_red_change);
				break;
			default:
				break;
			}
		}
		// Stored mode pac: as the pac tap handler, with 5touch on pac.
		if ("pac".equals(mode)) {
			currentMode = "pac";
			fifo_list_text.setText(R.string.fifo_list_pac_text);
			switch (color) {
			case 0:
				fifo_list_logo.setImageResource(R.drawable.fifo_online_5_white);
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
				fifo_list_logo.setImageResource(R.drawable.fifo_online_5_green);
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
				fifo_list_logo.setImageResource(R.drawable.fifo_online_5_blue);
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
				fifo_list_logo.setImageResource(R.drawable.fifo_online_5_red);
				pc.setImageResource(R.drawable.fifo_setphoto_pc_red_change);
				bag.setImageResource(R.drawable.fifo_setphoto_bag_red_change);
				key.setImageResource(R.drawable.fifo_setphoto_key_red_change);
				wallet.setImageResource(R.drawable.fifo_setphoto_wallet_red_change);
				pac.setImageResource(R.drawable.fifo_setphoto_5touch_red);
				pet.setImageResource(R.drawable.fifo_setphoto_pet_red_change);
				car.setImageResource(R.drawable.fifo_setphoto_car_red_change);
				other.setImageResource(R.drawable.fifo_setphoto_other_red_change);
				break;
			default:
				break;
			}
		}
		// Stored mode pet: as the pet tap handler, with 6touch on pet. Here the text is set before
		// currentMode, which makes no difference to the result.
		if ("pet".equals(mode)) {
			fifo_list_text.setText(R.string.fifo_list_pet_text);
			currentMode = "pet";
			switch (color) {
			case 0:
				fifo_list_logo.setImageResource(R.drawable.fifo_online_6_white);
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
				fifo_list_logo.setImageResource(R.drawable.fifo_online_6_green);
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
				fifo_list_logo.setImageResource(R.drawable.fifo_online_6_blue);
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
				fifo_list_logo.setImageResource(R.drawable.fifo_online_6_red);
				pc.setImageResource(R.drawable.fifo_setphoto_pc_red_change);
				bag.setImageResource(R.drawable.fifo_setphoto_bag_red_change);
				key.setImageResource(R.drawable.fifo_setphoto_key_red_change);
				wallet.setImageResource(R.drawable.fifo_setphoto_wallet_red_change);
				pac.setImageResource(R.drawable.fifo_setphoto_pac_red_change);
				pet.setImageResource(R.drawable.fifo_setphoto_6touch_red);
				car.setImageResource(R.drawable.fifo_setphoto_car_red_change);
				other.setImageResource(R.drawable.fifo_setphoto_other_red_change);
				break;
			default:
				break;
			}
		}
		// Stored mode car: as the car tap handler, with 7touch on car.
		if ("car".equals(mode)) {
			fifo_list_text.setText(R.string.fifo_list_car_text);
			currentMode = "car";
			switch (color) {
			case 0:
				fifo_list_logo.setImageResource(R.drawable.fifo_online_7_white);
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
				fifo_list_logo.setImageResource(R.drawable.fifo_online_7_green);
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
				fifo_list_logo.setImageResource(R.drawable.fifo_online_7_blue);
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
				fifo_list_logo.setImageResource(R.drawable.fifo_online_7_red);
				pc.setImageResource(R.drawable.fifo_setphoto_pc_red_change);
				bag.setImageResource(R.drawable.fifo_setphoto_bag_red_change);
				key.setImageResource(R.drawable.fifo_setphoto_key_red_change);
				wallet.setImageResource(R.drawable.fifo_setphoto_wallet_red_change);
				pac.setImageResource(R.drawable.fifo_setphoto_pac_red_change);
				pet.setImageResource(R.drawable.fifo_setphoto_pet_red_change);
				car.setImageResource(R.drawable.fifo_setphoto_7touch_red);
				other.setImageResource(R.drawable.fifo_setphoto_other_red_change);
				break;
			default:
				break;
			}
		}
		// Stored mode other: as the other tap handler, with 8touch on other.
		if ("other".equals(mode)) {
			currentMode = "other";
			fifo_list_text.setText(R.string.fifo_list_other_text);
			switch (color) {
			case 0:
				fifo_list_logo.setImageResource(R.drawable.fifo_online_8_white);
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
				fifo_list_logo.setImageResource(R.drawable.fifo_online_8_green);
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
				fifo_list_logo.setImageResource(R.drawable.fifo_online_8_blue);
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
				fifo_list_logo.setImageResource(R.drawable.fifo_online_8_red);
				pc.setImageResource(R.drawable.fifo_setphoto_pc_red_change);
				bag.setImageResource(R.drawable.fifo_setphoto_bag_red_change);
				key.setImageResource(R.drawable.fifo_setphoto_key_red_change);
				wallet.setImageResource(R.drawable.fifo_setphoto_wallet_red_change);
				pac.setImageResource(R.drawable.fifo_setphoto_pac_red_change);
				pet.setImageResource(R.drawable.fifo_setphoto_pet_red_change);
				car.setImageResource(R.drawable.fifo_setphoto_car_red_change);
				other.setImageResource(R.drawable.fifo_setphoto_8touch_red);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Clears the first-visit flag on every pause, so the help overlay appears only until this
	 * screen has been paused once.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		setGuided();
	}
	
	/**
	 * Writes isFirstIn false to the same preferences file that initHelp reads.
	 */
	private void setGuided(){
		SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME , MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirstIn", false);
		// commit writes to disk before returning and yields a success flag, which is not checked
		// here.
		editor.commit();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate. After this point the receiver no longer gets
		// broadcasts.
		unregisterReceiver(mDeleteReceiver);
	}
	/**
	 * The receiver branches only on DELETE_FIFO, CLOSE_FIFO_SUC and DELETE_FIFO_SUC. Any other
	 * action that passes this filter falls past all three ifs and does nothing.
	 */
	private static IntentFilter makeDeleteIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(DELETE_FIFO);
		intentFilter.addAction(CLOSE_FIFO_SUC);
		intentFilter.addAction(DELETE_FIFO_SUC);
		intentFilter.addAction(DELETE_FIFO_SUC_DATA);
		intentFilter.addAction(CLOSE_FIFO_SUC_DATA);
		return intentFilter;
	}
	  /**
	   * Bundle form, used by back() to send the distance level and address under one extra. It
	   * also logs the bundle under the tag aaa.
	   */
	  private void broadcastUpdate(final String action,
								          final String extra,
								          final Bundle data) {
	    final Intent intent = new Intent(action);
	    Log.i("aaa","broadcastUpdate data" +data);
	    intent.putExtra(extra, data);
	    sendBroadcast(intent);
  }
	  /**
	   * String form, used by the close and delete buttons to send the address alone under the
	   * given extra key.
	   */
	  private void broadcastUpdate(final String action,
		          final String extra,
		          final String data) {
		  final Intent intent = new Intent(action);
		  intent.putExtra(extra, data);
		  sendBroadcast(intent);
}
}
