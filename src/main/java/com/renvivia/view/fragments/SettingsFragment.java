/*
 * Shows a settings menu whose first entry always appears and whose second entry appears only when
 * logged in. Position 0 opens LanguageFragment and position 1 opens SubscribesFragment in
 * content_frame, with a back stack entry. instance() can carry a preselected position, which is
 * opened automatically once after the activity is created.
 */
package com.renvivia.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvivia.R;
import com.renvivia.activity.BaseActivity;
import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.view.adapters.BaseRowAdapter;
import com.renvivia.view.adapters.rows.StringRow;
import com.renvivia.view.fragments.base.BaseFragment;

public class SettingsFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	private static final String PARAM_SELECTED_ITEM = "PARAM_SELECTED_ITEM";

    private BaseRowAdapter<Object, Void> adapter;

	
	/**
	 * A negative selectedItem means nothing is preselected.
	 */
	public static SettingsFragment instance(int selectedItem) {
		SettingsFragment fr = new SettingsFragment();
		Bundle params = new Bundle();
        params.putInt(PARAM_SELECTED_ITEM, selectedItem);
		fr.setArguments(params);
		return fr;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fr_settings, container, false);
		ListView setingsList = (ListView) root.findViewById(R.id.settings_list);
		adapter = new BaseRowAdapter<Object, Void>(getActivity()) {
            @Override
            public void addItem(Object item, Void param) {
                 // Wraps each added value in a StringRow that uses the item_setting layout.
                 addItemType(new StringRow(R.layout.item_setting, 0, item));
            }
        };
		setingsList.setOnItemClickListener(this);
		setingsList.setAdapter(adapter);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here because the adapter is created in onCreateView, which has already run.
		fillLayout();
		if (getArguments() != null) {
			int selectedItem = getArguments().getInt(PARAM_SELECTED_ITEM, -1);
			if (selectedItem >= 0) {
				// Clearing the arguments makes the preselection open only once. After recreation
				// the key is gone, the default -1 is read and nothing opens.
				getArguments().clear();
				// Null views are passed because onItemClick reads only the position.
				onItemClick(null, null, selectedItem, 0);
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Positions above 1 do nothing. The switch does not check login, so a preselected position
		// 1 opens SubscribesFragment even when the logged-out list shows one row.
		switch (position) {
		case 0:
			((BaseActivity) getActivity()).replaceWithBackStackFragment(
                    R.id.content_frame, new LanguageFragment());
			break;
		case 1:
			((BaseActivity) getActivity()).replaceWithBackStackFragment(
                    R.id.content_frame, new SubscribesFragment());
			break;
		}
	}
	
	private void fillLayout() {
        // Adding in this order puts the first label at position 0 and the logged-in label at
        // position 1, matching onItemClick.
        adapter.addItem(getString(R.string.text_value_339), null);
        if (RepositoryProviders.getAccountRepository().isLoggedIn()) {
            adapter.addItem(getString(R.string.text_value_340), null);
        }
        adapter.notifyDataSetChanged();
	}
}
