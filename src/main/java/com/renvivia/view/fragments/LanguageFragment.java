/*
 * Lists the available sites as checkable rows under one header and lets the user pick one. A tap
 * stores the site in AppPreference and switches the string locale. When the site differs from the
 * stored one, it also changes the app locale and rebuilds the menu. onPause compares the stored
 * site with the one remembered by fillLayout and, on a change, clears the deals and restarts
 * basket status updates. fillLayout runs from onActivityCreated, after onCreateView has built the
 * adapter.
 */
package com.renvivia.view.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvivia.RenviviaApp;
import com.renvivia.R;
import com.renvivia.controllers.MenuCallBack;
import com.renvivia.data.app.AppCache;
import com.renvivia.data.app.AppPreference;
import com.renvivia.data.app.DealsProcessor;
import com.renvivia.device.LocaleUtil;
import com.renvivia.model.core.Site;
import com.renvivia.services.BasketManager;
import com.renvivia.view.DealsActivity;
import com.renvivia.view.adapters.BaseRowAdapter;
import com.renvivia.view.adapters.rows.LocationRow;
import com.renvivia.view.adapters.rows.SettingType;
import com.renvivia.view.adapters.rows.StringRow;
import com.renvivia.view.fragments.base.BaseFragment;

public class LanguageFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private BaseRowAdapter<Object, SettingType> adapter;
	private Site currentSite;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fr_settings, container, false);
		ListView listView = (ListView) view.findViewById(R.id.settings_list);

		// Sites become LocationRow rows and the header becomes a StringRow whose view type is the
		// SettingType ordinal.
		adapter = new BaseRowAdapter<Object, SettingType>(getActivity()) {
			@Override
			public void addItem(Object item, SettingType type) {
				switch (type) {
					case ITEM_LOCATION:
						addItemType(new LocationRow((Site) item));
						break;
					case SUB_HEADER:
						addItemType(new StringRow(R.layout.list_sub_header, type.ordinal(), item));
						break;
				}
			}

			@Override
			public int getViewTypeCount() {
				// Every SettingType ordinal can serve as a view type, so the count covers all enum
				// values.
				return SettingType.values().length;
			}
		};
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fillLayout();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Compares with the site last seen (checked when the list was filled); only a real change
		// resets the deals and restarts basket status updates.
		Site site = AppPreference.getInstance().getCurrentSite();
		if (currentSite != null && !currentSite.equals(site)) {
			DealsProcessor.setDeals(null);
			BasketManager.getInstance().cancelUpdateStatus();
			BasketManager.getInstance().clearStatus();
			BasketManager.getInstance().startUpdateStatus();
			currentSite = site;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Works like a radio group: all site rows are unchecked before the tapped one is checked,
		// and header taps skip this.
		if (adapter.getItemViewType(position) == SettingType.ITEM_LOCATION.ordinal()) {
			for (int i = 0; i < adapter.getCount(); i++) {
				if (adapter.getItemViewType(i) == SettingType.ITEM_LOCATION.ordinal()) {
					((Site) adapter.getItem(i)).setChecked(false);
				}
			}
		}
		if (adapter.getItemViewType(position) == SettingType.ITEM_LOCATION.ordinal()) {
			Site oldSite = AppPreference.getInstance().getCurrentSite();
			Site item = (Site) adapter.getItem(position);
			if (item != null) {
				item.setChecked(true);
				AppPreference.getInstance().setCurrentSite(item);
				LocaleUtil.setStringLocale(item.getLocale().getValue());
				// On API 24 and above the locale is also applied to the activity through
				// setLocaleNPlus.
				if (Build.VERSION.SDK_INT >= 24) {
					LocaleUtil.setLocaleNPlus(getActivity(), item.getLocale().toString());
				}
			}
			// Only a real change of site switches the app locale, flags the profile for update and
			// rebuilds the menu.
			if (item != null && !item.equals(oldSite)) {
				RenviviaApp.changeLocale(Site.Locale.getAndroidLocale(item.getLocale()));
				if (getActivity() instanceof MenuCallBack) {
					AppCache.getInstance().setUpdateProfile(true);
					((MenuCallBack) getActivity()).setupMenu();
				}
			}
		}
		// Set on every tap, header rows included.
		DealsActivity.isNeedToRefresh = true;
		adapter.notifyDataSetChanged();
	}

	private void fillLayout() {
		adapter.clear();
		adapter.addItem(getString(R.string.text_value_339), SettingType.SUB_HEADER);
		// This local shadows the field. The field is updated only when a site equals the stored
		// one, so if none matches it keeps its old value (null on first fill) and onPause does no
		// reset.
		Site currentSite = AppPreference.getInstance().getCurrentSite();
		for (Site site : AppPreference.getInstance().getSites()) {
			// Each site is unchecked first, so only the one equal to the stored site ends up
			// checked.
			site.setChecked(false);
			if (site.equals(currentSite)) {
				site.setChecked(true);
				this.currentSite = site;
			}
			adapter.addItem(site, SettingType.ITEM_LOCATION);
		}
		adapter.notifyDataSetChanged();
	}
}
