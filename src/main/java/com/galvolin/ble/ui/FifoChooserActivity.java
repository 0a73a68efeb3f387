/*
 * Lists the stored devices and sends the user on from them. onCreate reads every stored record
 * through getData, which also fills the fifos field, and the adapter gets that same list, so a
 * tapped position indexes the record its row shows. Each record is one slash-separated string, and
 * getView and the click listener split it the same way. With no records stored, scanning is
 * stopped and the activity hands over to OriginalConnectActivity. Tapping an online row opens
 * FifoManagerActivity and an offline row raises FifoNotificationShow; the add and back controls
 * move to AddFifoOriginalActivity or FifoSetupActivity, and each of these routes except the
 * offline notice closes this screen.
 */
package com.galvolin.ble.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvolin.ble.R;
import com.galvolin.ble.controller.SharedPreferencesInfoCache;
import com.galvolin.ble.start.OriginalConnectActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FifoChooserActivity extends Activity{

	private FifosAdapter fifosAdapter;
	/**
	 * Rebuilt by every getData call; the click listener reads it by position, so it must stay the
	 * list the adapter was given.
	 */
	private List<String> fifos ;
	private SharedPreferencesInfoCache infoCache;
	private ListView mana_modes;
	private ImageView addFifo;
	private ImageView fifo_mana_back;
	
	/**
	 * Sends a bare action intent with no extras as a broadcast; whatever is registered for that
	 * action string reacts to it.
	 */
	private void broadcastUpdate(final String action) {
	    final Intent intent = new Intent(action);
	    sendBroadcast(intent);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // The cache must be initialised with this context before getData runs, because getData
	    // reads all stored records from it.
	    infoCache = new SharedPreferencesInfoCache();
	    infoCache.init(FifoChooserActivity.this);
		// finish() does not end onCreate, so the steps below still run and build an empty list
		// before the activity closes.
		if(getData().isEmpty()){
			// Scanning is stopped before the connect screen takes over.
			broadcastUpdate("com.example.bluetooth.le.GATT_STOP_SCAN");
			Intent intent = new Intent(FifoChooserActivity.this,OriginalConnectActivity.class);
	        startActivity(intent);
	        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	        FifoChooserActivity.this.finish();
		}
	     setContentView(R.layout.fragment_fifo_manage);
         addFifo = findViewById(R.id.mana_add_bg);
         mana_modes = findViewById(R.id.mana_modes);
		// This second getData call replaces the fifos field with a new list, and that list is the
		// one the adapter holds, so the click listener indexes the same list the rows were drawn
		// from.
		fifosAdapter = new FifosAdapter(FifoChooserActivity.this,getData());
		mana_modes.setAdapter(fifosAdapter);
		fifosAdapter.notifyDataSetChanged();
		mana_modes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A record needs at least six fields: colour/mode/address/online/voice/distance.
				// For example "1/bag/addr/true/false/3" gives colour 1, mode bag, online true,
				// voice false and distance 3. Fewer fields throw ArrayIndexOutOfBoundsException,
				// and a non-numeric colour or distance throws NumberFormatException. parseBoolean
				// gives true only for "true", ignoring case, and false for anything else.
				String[] modes = fifos.get(position).split("/");
				int color = Integer.parseInt(modes[0]);
				String currentmode = modes[1];
				String address = modes[2];
				boolean isonline = Boolean.parseBoolean(modes[3]);
				boolean isvoice = Boolean.parseBoolean(modes[4]);
				int distance = Integer.parseInt(modes[5]);
				// The parsed fields travel as one nested Bundle under the "fifomessage" extra, not
				// as top-level extras.
				Bundle bundle = new Bundle();
				bundle.putInt("color", color);
				bundle.putString("currentmode", currentmode);
				bundle.putString("address", address);
				bundle.putBoolean("isonline", isonline);
				bundle.putBoolean("isvoice", isvoice);
				bundle.putInt("distance", distance);
				if(isonline){
					Intent intent = new Intent(FifoChooserActivity.this,FifoManagerActivity.class);
					intent.putExtra("fifomessage", bundle);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					FifoChooserActivity.this.finish();
				}else{
					// An offline device only gets a notice, and this screen stays open. The notice
					// carries no isfd or isxw flag, so it loads no sound and only shows the
					// closing title.
					Intent intent = new Intent(FifoChooserActivity.this,FifoNotificationShow.class);
					Bundle bundleshow = new Bundle();
					bundleshow.putString("title",
							getString(R.string.fifo_chooser_close));
					bundleshow.putBoolean("isalarm",
							false);
					// These flags start the notice in a new task, apart from this activity's task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_MULTIPLE_TASK); 
					intent.putExtras(bundleshow);
					startActivity(intent);
				}
				
			}
    	});
    	addFifo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FifoChooserActivity.this,AddFifoOriginalActivity.class);			
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				FifoChooserActivity.this.finish();
			}
		});
    	fifo_mana_back =  findViewById(R.id.fifo_mana_back);
		fifo_mana_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FifoChooserActivity.this,FifoSetupActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				FifoChooserActivity.this.finish();
			}
		});
	}
    /**
     * After the default back handling, this opens FifoSetupActivity, the same target as the back
     * icon.
     */
    @Override
    public void onBackPressed(){
    	super.onBackPressed();

        Intent intent = new Intent(FifoChooserActivity.this,FifoSetupActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        FifoChooserActivity.this.finish();
    }
    /**
     * Copies the values of the stored map into a new list in the map's key-set iteration order, so
     * row order depends on the map the cache returns. The keys are dropped and only the record
     * strings are kept. An empty map gives an empty list, which onCreate treats as "no devices".
     */
    public List<String> getData() {
    	Map<String, String> mfifos = infoCache.getAllFifos();
    	Set<String> keys = mfifos.keySet();
    	fifos = new ArrayList<String>();
    	for (String key : keys) {
        	fifos.add(mfifos.get(key));
		} 
        return fifos;
    }
    /**
     * Its fifos field is the list passed in and hides the activity field of the same name;
     * onCreate passes the same list to both.
     */
    private class FifosAdapter extends BaseAdapter {

		private List<String> fifos;

		private LayoutInflater mInflater;

		public FifosAdapter(Context context, List<String> fifos) {
			this.mInflater = LayoutInflater.from(context);
			this.fifos = fifos;
		}

		@Override
		public int getCount() {
			return fifos.size();
		}

		@Override
		public Object getItem(int position) {
			return fifos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id, so ids follow list order and are not tied to a
			// device.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			// Rows are recycled and keep whatever state the previous row left. For that reason
			// both branches below set the text colour and the visibility of the more icon and the
			// offline label.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.fragment_mode, null);
				holder.title = convertView.findViewById(R.id.logo_mode_title);
				holder.text = convertView.findViewById(R.id.logo_mode_text);
				holder.more = convertView.findViewById(R.id.logo_mode_more);
				holder.offline = convertView.findViewById(R.id.logo_mode_offline);
				convertView.setTag(holder);
			} else {
				holder  = (ViewHolder) convertView.getTag();
			}
			holder.more.setImageResource(R.drawable.fifo_manager_icon_more);
			// Only fields 0, 1 and 3 are read here, so a row draws with four fields, while a click
			// needs six.
			String[] modes = fifos.get(position).split("/");
			int color = Integer.parseInt(modes[0]);
			String currentmode = modes[1];
			boolean online = Boolean.parseBoolean(modes[3]);
			// Online rows show the icon in the record's colour: 0 picks the _white drawables, 1
			// _green, 2 _blue and 3 _red, and the mode picks icon 1 to 8. For "1/bag/..." with
			// online true, this gives fifo_setphoto_2touch_green and the bag text. A colour
			// outside 0 to 3, or a mode not listed, sets neither image nor text, so a recycled row
			// keeps its previous ones.
			if(online){
				holder.more.setVisibility(View.VISIBLE);
				holder.offline.setVisibility(View.GONE);
				holder.text.setTextColor(Color.BLACK);
				switch (color) {
				case 0:
					if("pc".equals(currentmode)){
						holder.title.setImageResource(R.drawable.fifo_setphoto_1touch_white);
						holder.text.setText(R.string.fifo_list_pc_text);
					}
					if("bag".equals(currentmode)){
						holder.title.setImageResource(R.drawable.fifo_setphoto_2touch_white);
						holder.text.setText(R.string.fifo_list_bag_text);
					}
					if("key".equals(currentmode)){
						holder.title.setImageResource(R.drawable.fifo_setphoto_3touch_white);
						holder.text.setText(R.string.fifo_list_key_text);
					}
					if("wallet".equals(currentmode)){
						holder.title.setImageResource(R.drawable.fifo_setphoto_4touch_white);
						holder.text.setText(R.string.fifo_list_wallet_text);
					}
					if("pac".equals(currentmode)){
						holder.title.setImageResource(R.drawable.fifo_setphoto_5touch_white);
						holder.text.setText(R.string.fifo_list_pac_text);
					}
					if("pet".equals(currentmode)){
						holder.title.setImageResource(R.drawable.fifo_setphoto_6touch_white);
						holder.text.setText(R.string.fifo_list_pet_text);
					}
					if("car".equals(currentmode)){
						holder.title.setImageResource(R.drawable.fifo_setphoto_7touch_white);
						holder.text.setText(R.string.fifo_list_car_text);
					}
					if("other".equals(currentmode)){
						holder.title.setImageResource(R.drawable.fifo_setphoto_8touch_white);
						holder.text.setText(R.string.fifo_list_other_text);
					}
					break;
				case 1:
					if("pc".equals(currentmode)){
						holder.title.setImageResource(R.drawable.fifo_setphoto_1touch_green);
						holder.text.setText(R.string.fifo_list_pc_text);
					}
					if("bag".equals(currentmode)){
						holder.title.setImageResource(R.drawable.fifo_setphoto_2touch_green);
						holder.text.setText(R.string.fifo_list_bag_text);
					}
					if("key".equals(currentmode)){
						holder.title.setImageResource(R.drawable.fifo_setphoto_3touch_green);
						holder.text.setText(R.string.fifo_list_key_text);
					}
					if("wallet".equals(currentmode)){
						holder.title.setImageResource(R.drawable.fifo_setphoto_4touch_green);
						holder.text.setText(R.string.fifo_list_wallet_text);
					}
					if("pac".equals(currentmode)){
						holder.title.setImageResource(R.drawable.fifo_setphoto_5touch_green);
						holder.text.setText(R.string.fifo_list_pac_text);
					}
					if("pet".equals(currentmode)){
						holder.title.setImageResource(R.drawable.fifo_setphoto_6touch_green);
						holder.text.setText(R.string.fifo_list_pet_text);
					}
					if("car".equals(currentmode)){
						holder.title.setImageResource(R.drawable.fifo_setphoto_7touch_green);
						holder.text.setText(R.string.fifo_list_car_text);
					}
					if("other".equals(currentmode)){
						holder.title.setImageResource(R.drawable.fifo_setphoto_8touch_green);
						holder.text.setText(R.string.fifo_list_other_text);
					}
					break;
				case 2:
					if("pc".equals(currentmode)){
						holder.title.setImageResource(R.drawable.fifo_setphoto_1touch_blue);
						holder.text.setText(R.string.fifo_list_pc_text);
					}
					if("bag".equals(currentmode)){
						holder.title.setImageResource(R.drawable.fifo_setphoto_2touch_blue);
						holder.text.setText(R.string.fifo_list_bag_text);
					}
					if("key".equals(currentmode)){
						holder.title.setImageResource(R.drawable.fifo_setphoto_3touch_blue);
						holder.text.setText(R.string.fifo_list_key_text);
					}
					if("wallet".equals(currentmode)){
						holder.title.setImageResource(R.drawable.fifo_setphoto_4touch_blue);
						holder.text.setText(R.string.fifo_list_wallet_text);
					}
					if("pac".equals(currentmode)){
						holder.title.setImageResource(R.drawable.fifo_setphoto_5touch_blue);
						holder.text.setText(R.string.fifo_list_pac_text);
					}
					if("pet".equals(currentmode)){
						holder.title.setImageResource(R.drawable.fifo_setphoto_6touch_blue);
						holder.text.setText(R.string.fifo_list_pet_text);
					}
					if("car".equals(currentmode)){
						holder.title.setImageResource(R.drawable.fifo_setphoto_7touch_blue);
						holder.text.setText(R.string.fifo_list_car_text);
					}
					if("other".equals(currentmode)){
						holder.title.setImageResource(R.drawable.fifo_setphoto_8touch_blue);
						holder.text.setText(R.string.fifo_list_other_text);
					}
					break;
				case 3:
					if("pc".equals(currentmode)){
						holder.title.setImageResource(R.drawable.fifo_setphoto_1touch_red);
						holder.text.setText(R.string.fifo_list_pc_text);
					}
					if("bag".equals(currentmode)){
						holder.title.setImageResource(R.drawable.fifo_setphoto_2touch_red);
						holder.text.setText(R.string.fifo_list_bag_text);
					}
					if("key".equals(currentmode)){
						holder.title.setImageResource(R.drawable.fifo_setphoto_3touch_red);
						holder.text.setText(R.string.fifo_list_key_text);
					}
					if("wallet".equals(currentmode)){
						holder.title.setImageResource(R.drawable.fifo_setphoto_4touch_red);
						holder.text.setText(R.string.fifo_list_wallet_text);
					}
					if("pac".equals(currentmode)){
						holder.title.setImageResource(R.drawable.fifo_setphoto_5touch_red);
						holder.text.setText(R.string.fifo_list_pac_text);
					}
					if("pet".equals(currentmode)){
						holder.title.setImageResource(R.drawable.fifo_setphoto_6touch_red);
						holder.text.setText(R.string.fifo_list_pet_text);
					}
					if("car".equals(currentmode)){
						holder.title.setImageResource(R.drawable.fifo_setphoto_7touch_red);
						holder.text.setText(R.string.fifo_list_car_text);
					}
					if("other".equals(currentmode)){
						holder.title.setImageResource(R.drawable.fifo_setphoto_8touch_red);
						holder.text.setText(R.string.fifo_list_other_text);
					}
					break;
				}
			}else{
				// Offline rows ignore the colour and use the plain numbered drawable for the mode.
				// The text turns grey, the offline label shows and the more icon is hidden.
				if("pc".equals(currentmode)){
					holder.title.setImageResource(R.drawable.fifo_setphoto_1);
					holder.text.setText(R.string.fifo_list_pc_text);
				}
				if("bag".equals(currentmode)){
					holder.title.setImageResource(R.drawable.fifo_setphoto_2);
					holder.text.setText(R.string.fifo_list_bag_text);
				}
				if("key".equals(currentmode)){
					holder.title.setImageResource(R.drawable.fifo_setphoto_3);
					holder.text.setText(R.string.fifo_list_key_text);
				}
				if("wallet".equals(currentmode)){
					holder.title.setImageResource(R.drawable.fifo_setphoto_4);
					holder.text.setText(R.string.fifo_list_wallet_text);
				}
				if("pac".equals(currentmode)){
					holder.title.setImageResource(R.drawable.fifo_setphoto_5);
					holder.text.setText(R.string.fifo_list_pac_text);
				}
				if("pet".equals(currentmode)){
					holder.title.setImageResource(R.drawable.fifo_setphoto_6);
					holder.text.setText(R.string.fifo_list_pet_text);
				}
				if("car".equals(currentmode)){
					holder.title.setImageResource(R.drawable.fifo_setphoto_7);
					holder.text.setText(R.string.fifo_list_car_text);
				}
				if("other".equals(currentmode)){
					holder.title.setImageResource(R.drawable.fifo_setphoto_8);
					holder.text.setText(R.string.fifo_list_other_text);
				}
				holder.text.setTextColor(Color.argb(255,148,148,148));
				holder.more.setVisibility(View.GONE);
				holder.offline.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

    /**
     * Holds the four child views of one row; it is stored as the row's tag so a recycled row skips
     * findViewById.
     */
    public final class ViewHolder {
		public ImageView title;
		public TextView text;
		public ImageView more;
		public TextView offline;
	}
    @Override
    protected void onResume(){
    	super.onResume();
    	// Reports this screen's resume to Umeng analytics and pairs with the onPause call below.
    	MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause(){
    	super.onPause();
    	MobclickAgent.onPause(this);
    }
}
