package com.renvivia.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renvivia.R;
import com.renvivia.model.core.ActiveAddress;
import com.renvivia.model.core.ExtAddress;
import com.renvivia.view.adapters.rows.AddressViewType;

import java.util.List;

/**
 * Address picker of the checkout (requests 7 and 19). The optional "data_1" ActiveAddress
 * preselects its address; "Done" returns the checked address as an ActiveAddress in "data_1".
 */
public class SelectAddressActivity extends AddressActivitySimple implements View.OnClickListener {

    private ActiveAddress activeAddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activeAddress = (ActiveAddress) getIntent().getSerializableExtra("data_1");
        super.onCreate(savedInstanceState);
        findViewById(R.id.select_address).setOnClickListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.ac_select_address);
    }

    @Override
    protected AddressViewType getViewType() {
        return AddressViewType.ITEM_CHECKED;
    }

    @Override
    protected void onAddressesLoaded(List<ExtAddress> loaded) {
        // A reload keeps the address checked before it, or else the one the caller passed in.
        ExtAddress checked = getCheckedAddress();
        Long checkedId = checked != null ? Long.valueOf(checked.getId())
                : activeAddress != null ? activeAddress.getAddressId() : null;
        if (loaded != null && checkedId != null) {
            for (ExtAddress address : loaded) {
                if (address != null && address.getId() == checkedId) {
                    address.setChecked(true);
                }
            }
        }
    }

    private ExtAddress getCheckedAddress() {
        if (addresses != null) {
            for (ExtAddress address : addresses) {
                if (address != null && address.isChecked()) {
                    return address;
                }
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        ExtAddress checked = getCheckedAddress();
        if (checked == null) {
            showMessage(getString(R.string.text_value_248));
            return;
        }
        // The same address keeps the delivery chosen with it; another one starts without.
        ActiveAddress result = activeAddress;
        if (result == null || result.getAddressId() == null || result.getAddressId() != checked.getId()) {
            result = new ActiveAddress();
            result.setAddressId(checked.getId());
        }
        Intent data = new Intent();
        data.putExtra("data_1", result);
        setResult(RESULT_OK, data);
        finish();
    }
}
