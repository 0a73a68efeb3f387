/*
 * Pager adapter that serves a fixed list of FifoModeFragment pages. getItem returns the fragment
 * at a position, and getCount is the list size.
 */
package com.galvolin.ble.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galvolin.ble.ui.FifoModeFragment;

import java.util.List;

public class FragmentViewPageAdapter extends FragmentStatePagerAdapter {

	private List<FifoModeFragment> fragments;
	private List<Integer> mcolors;
	private List<String> mAddresses;

	public FragmentViewPageAdapter(FragmentManager fm) {
		super(fm);
	}

	public FragmentViewPageAdapter(FragmentManager fm, List<FifoModeFragment> fragments, List<Integer> colors, List<String> addresses) {
		super(fm);
		// getItem and getCount read only this list, and only this constructor sets it. Any
		// position passed to getItem must be within its size.
		this.fragments = fragments;
		this.mcolors = colors;
		this.mAddresses = addresses;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
