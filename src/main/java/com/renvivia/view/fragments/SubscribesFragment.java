/*
 * Shows the user's subscriptions and triggers as a list of toggleable rows, loads them through
 * ProfileApi and sends the full on/off state back after each toggle. onActivityCreated starts
 * GetSubscribes. onLoadFinished keeps the SubscribesResult and fillLayout turns it into adapter
 * rows. onItemClick flips the tapped Subscribe and saveSubscribe builds two key-to-flag maps from
 * subscribesResult for SaveSubscribes. Each loader keeps the LoaderManager and callbacks so
 * onRetry can restart it under its own id.
 */
package com.renvivia.view.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvivia.R;
import com.renvivia.activity.BaseActivity;
import com.renvivia.controllers.CheckErrorLoader;
import com.renvivia.controllers.ProgressLoader;
import com.renvivia.data.remote.services.impl.ProfileApi;
import com.renvivia.model.SerializableWrapper;
import com.renvivia.model.core.Subscribe;
import com.renvivia.model.core.SubscribesResult;
import com.renvivia.services.ErrorService;
import com.renvivia.view.adapters.BaseRowAdapter;
import com.renvivia.view.adapters.rows.SettingType;
import com.renvivia.view.adapters.rows.SettingsDivider;
import com.renvivia.view.adapters.rows.StringRow;
import com.renvivia.view.adapters.rows.SubscribeRow;
import com.renvivia.view.fragments.base.BaseFragment;

import java.util.HashMap;
import java.util.LinkedHashMap;

import static com.renvivia.view.adapters.rows.SettingType.DIVIDER;
import static com.renvivia.view.adapters.rows.SettingType.ITEM_SUBSCRIBE;
import static com.renvivia.view.adapters.rows.SettingType.SUB_HEADER;

public class SubscribesFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Created in onCreateView, so fillLayout and onItemClick depend on the view existing first.
     */
    private BaseRowAdapter<Object, SettingType> adapter;
    /**
     * Null until the first successful load. saveSubscribe dereferences it, which is safe only
     * because item rows exist only after fillLayout has run with this value set.
     */
    private SubscribesResult subscribesResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fr_settings, container, false);
        ListView listView = (ListView) v.findViewById(R.id.settings_list);

        adapter = new BaseRowAdapter<Object, SettingType>(getActivity()) {

            @Override
            public void addItem(Object t, SettingType type) {
                // No default branch, so SettingType values not listed here add no row.
                switch (type) {
                    case ITEM_SUBSCRIBE:
                        addItemType(new SubscribeRow((Subscribe) t));
                        break;
                    case DIVIDER:
                        addItemType(new SettingsDivider());
                        break;
                    case SUB_HEADER:
                        // The row's view type is the enum ordinal, which is what onItemClick
                        // compares against.
                        addItemType(new StringRow(R.layout.list_sub_header, type.ordinal(), t));
                        break;
                }
            }

            @Override
            public int getViewTypeCount() {
                // One view type per enum constant keeps every ordinal used as a row type inside
                // the range the ListView expects.
                return SettingType.values().length;
            }
        };

        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // restartLoader drops any earlier result so the list is fetched again each time, and
        // forceLoad starts the request at once.
        getLoaderManager().restartLoader(GetSubscribes.ID, null, this).forceLoad();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        switch (id) {
            case GetSubscribes.ID:
                // Assumes the host activity is a BaseActivity, otherwise the cast throws.
                return new GetSubscribes((BaseActivity) getActivity(), getLoaderManager(), this);
            case SaveSubscribes.ID:
                return new SaveSubscribes((BaseActivity) getActivity(), getLoaderManager(), this, args);
            default:
                return super.onCreateLoader(id, args);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, com.renvivia.model.Result result) {
        super.onLoadFinished(loader, result);
        // Only fetch results rebuild the list. A save result goes only to the base class handling.
        if (loader.getId() == GetSubscribes.ID && ErrorService.isNotErrorWithResult(result)) {
            subscribesResult = (SubscribesResult) result.getResult();
            fillLayout(subscribesResult);
        }
    }

    private void fillLayout(@NonNull SubscribesResult subscribesResult) {

        adapter.clear();

        // The first header is always added, even when there are no subscriptions.
        adapter.addItem(getString(R.string.text_value_218), SUB_HEADER);

        LinkedHashMap<String, Subscribe> subs = subscribesResult.getSubscribes();

        if (subs != null) {
            for (String s : subs.keySet()) {
                Subscribe subscribe = subs.get(s);
                adapter.addItem(subscribe, ITEM_SUBSCRIBE);
            }
        }

        LinkedHashMap<String, Subscribe> triggers = subscribesResult.getTriggers();

        // The trigger section and its divider appear only when triggers exist. For example, 3
        // subscriptions and 2 triggers give header, 3 items, divider, header and 2 items, which is
        // 8 rows.
        if (triggers != null && !triggers.isEmpty()) {
            adapter.addItem(null, DIVIDER);
            adapter.addItem(getString(R.string.text_value_342), SUB_HEADER);
            for (String s : triggers.keySet()) {
                Subscribe subscribe = triggers.get(s);
                adapter.addItem(subscribe, ITEM_SUBSCRIBE);
            }
        }

        adapter.notifyDataSetChanged();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Taps on headers and dividers match no item type and change nothing.
        int type = adapter.getItemViewType(position);

        if (type == ITEM_SUBSCRIBE.ordinal()) {
            Subscribe subscribe = (Subscribe) adapter.getItem(position);
            // saveSubscribe reads flags from subscribesResult, so the toggle reaches the save only
            // if getItem returns the same Subscribe instance stored there.
            subscribe.setEnabled(!subscribe.isEnabled());
            saveSubscribe();
        }

        adapter.notifyDataSetChanged();

    }

    private void saveSubscribe() {
        // Every flag is sent, not just the tapped one.
        HashMap<String, Boolean> subscribes = new HashMap<>();

        HashMap<String, Subscribe> subs = subscribesResult.getSubscribes();
        if (subs != null) {
            for (String s : subs.keySet()) {
                Subscribe subscribe = subs.get(s);
                subscribes.put(s, subscribe.isEnabled());
            }
        }

        HashMap<String, Boolean> triggers = new HashMap<>();

        HashMap<String, Subscribe> tr = subscribesResult.getTriggers();
        if (tr != null) {
            for (String s : tr.keySet()) {
                Subscribe subscribe = tr.get(s);
                triggers.put(s, subscribe.isEnabled());
            }
        }

        Bundle bundle = new Bundle();
        // These keys must match the ones read in SaveSubscribes.loadInBackground.
        bundle.putSerializable("data_1", new SerializableWrapper(subscribes));
        bundle.putSerializable("data_2", new SerializableWrapper(triggers));
        // Because each bundle carries the complete state, a restart that replaces a pending save
        // still sends every flag.
        getLoaderManager().restartLoader(SaveSubscribes.ID, bundle, this).forceLoad();
    }

    private static class GetSubscribes extends ProgressLoader {

        /**
         * Ids route onCreateLoader and onLoadFinished, and must not collide with ids handled by
         * the base fragment.
         */
        private static final int ID = 25;
        private LoaderManager loaderManager;
        private LoaderManager.LoaderCallbacks callbacks;

        protected GetSubscribes(BaseActivity baseActivity, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks) {
            super(baseActivity, null, true);
            this.loaderManager = loaderManager;
            this.callbacks = callbacks;
        }

        @Override
        public void onRetry() {
            // Retry repeats the fetch with the same callbacks, so a successful retry still fills
            // the list.
            loaderManager.restartLoader(ID, null, callbacks).forceLoad();
        }

        @Override
        public com.renvivia.model.Result loadInBackground() {
            return ProfileApi.subscribes();
        }
    }

    private static class SaveSubscribes extends CheckErrorLoader {

        private static final int ID = 32;
        private LoaderManager loaderManager;
        private LoaderManager.LoaderCallbacks callbacks;

        protected SaveSubscribes(BaseActivity baseActivity, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, Bundle bundle) {
            super(baseActivity, bundle, true);
            this.loaderManager = loaderManager;
            this.callbacks = callbacks;
        }

        @Override
        public void onRetry() {
            // Retry reuses the original bundle, so it resends the state captured at the time of
            // the tap, not the current one.
            loaderManager.restartLoader(ID, getBundle(), callbacks).forceLoad();
        }

        @Override
        public com.renvivia.model.Result loadInBackground() {
            SerializableWrapper subscribe = (SerializableWrapper) getBundle().getSerializable("data_1");
            SerializableWrapper trigger = (SerializableWrapper) getBundle().getSerializable("data_2");

            // The two-argument overload is used to save, while the no-argument call in
            // GetSubscribes fetches.
            return ProfileApi.subscribes((HashMap) subscribe.getData(), (HashMap) trigger.getData());
        }

    }


}
