package com.renvivia.view;

import android.os.Bundle;

import com.renvivia.R;
import com.renvivia.activity.SimpleActivity;
import com.renvivia.model.core.ExtAddress;
import com.renvivia.view.fragments.CreateOrEditAddressFragment;

/**
 * Address form (request 7): edits the "data_1" ExtAddress, or creates a new address without it.
 * The fragment sets the result and finishes after a successful save.
 */
public class CreateOrEditAddressActivity extends SimpleActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExtAddress address = (ExtAddress) getIntent().getSerializableExtra("data_1");
        setActionBarTitle(address == null ? R.string.add_address : R.string.change_address);
        if (savedInstanceState == null) {
            replaceFragment(R.id.content_frame, CreateOrEditAddressFragment.newItem(address, false));
        }
    }
}
