/*
 * Hosts a FiltersFragment built from the intent's "data_1" string and its "data_2" flag, which
 * defaults to false when absent. The screen always uses the content_frame_with_search layout and
 * the filter_action_bar menu, and it exposes the toolbar header view through getToolbarHeader.
 */
package com.renvivia.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.renvivia.R;
import com.renvivia.activity.SimpleActivity;
import com.renvivia.view.fragments.filters.FiltersFragment;

public class FiltersActivity extends SimpleActivity {
    private View toolBarHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolBarHeader = findViewById(R.id.toolbar_header);
        String code = getIntent().getExtras().getString("data_1");
        boolean isFilterWithSearch = getIntent().getExtras().getBoolean("data_2", false);
        FiltersFragment filtersFragment = FiltersFragment.newInstance(code, isFilterWithSearch);
        replaceFragment(R.id.content_frame, filtersFragment);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout id passed in is ignored, so every call installs content_frame_with_search.
        super.setContentView(R.layout.content_frame_with_search);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_action_bar, menu);
        return true;
    }

    public View getToolbarHeader() {
        return toolBarHeader;
    }
}
