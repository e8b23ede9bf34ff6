/*
 * Pages through deal tabs, with one fragment for each key of a map from tab to deals. A page's
 * title, icon and fragment all come from the key at that position in the map's key iteration
 * order.
 */
package com.renvivia.view.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renvivia.model.TabModel;
import com.renvivia.model.core.Deal;
import com.renvivia.view.fragments.ItemDealFragment;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IconTabPagerAdapter extends BaseFragmentAdapter {

	private Map<TabModel, List<Deal>> map;

	public IconTabPagerAdapter(FragmentManager fragmentManager, Map<TabModel, List<Deal>> map) {
		super(fragmentManager);
		this.map = map;
	}

	@Override
	public Fragment getItem(int position) {
		return ItemDealFragment.newInstance(getKeyByPosition(position));
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return getKeyByPosition(position).getTitle();
	}

	@Override
	public int getCount() {
		return map.size();
	}

	public void clear() {
		if(map != null) {
			map.clear();
		    notifyDataSetChanged();
		}
	}
	
	public int getIcon(int position) {
		return getKeyByPosition(position).getIcon();
	}

	/**
	 * Walks the key set until the count reaches the position. A null map, or a position at or
	 * beyond the size, returns null.
	 */
	public TabModel getKeyByPosition(int position) {
		if(map != null) {
			int count = 0;
			Iterator<TabModel> iterator = map.keySet().iterator();
			while(iterator.hasNext()) {
				TabModel i = iterator.next();
				if(count == position) {
					return i;
				}
				count++;
			}
		}
		
		return null;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged, so
		// clear drops all pages.
		return POSITION_NONE;
	}
}
