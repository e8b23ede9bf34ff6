/*
 * Menu row that embeds a ContactView and serves as its click listener. Each call, Viber, Messenger
 * or Telegram tap starts the matching IntentUtils intent from the Context given at construction. A
 * call first sends a tracking event and, from Android M on, needs the CALL_PHONE permission before
 * dialing.
 */
package com.renvivia.view.adapters.rows;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvivia.R;
import com.renvivia.model.MenuItem;
import com.renvivia.utils.FireBaseUtils;
import com.renvivia.utils.IntentUtils;
import com.renvivia.view.details_product.ContactView;
import com.renvivia.view.details_product.OnContactClickListener;

public class MenuContactUs extends BaseRow<MenuItem> implements OnContactClickListener {

    /**
     * Used to check the permission, to request it (cast to Activity) and to start every contact
     * intent.
     */
    private Context context;

    public MenuContactUs(MenuItem item, Context context) {
        super(item);
        this.context = context;
    }

    @Override
    public View getView(int position, LayoutInflater inflater, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored. The ContactView gets
        // this row as its listener along with the flag true.
        View view = inflater.inflate(R.layout.contact_view, parent, false);
        ContactView contactView = (ContactView) view.findViewById(R.id.contactView);
        contactView.setupView(this, true);
        return view;
    }

    @Override
    public int getViewType() {
        return MenuType.CONTACT_US.ordinal();
    }

    @Override
    public void onCallClick() {
        // The tracking event is sent first, even when context is null.
        FireBaseUtils.sendMenuCallTrackGtm();
        if (context != null) {
            int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
            // From M on, without CALL_PHONE granted, the permission is requested with code 123 and
            // no call starts on this path. Below M the check result is ignored and the call intent
            // starts directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 123);
            } else {
                context.startActivity(IntentUtils.callIntent());
            }
        }
    }

    @Override
    public void onViberClick() {
        context.startActivity(IntentUtils.viberIntent());
    }

    @Override
    public void onMessengerClick() {
        context.startActivity(IntentUtils.messengerIntent());
    }

    @Override
    public void onTelegramClick() {
        context.startActivity(IntentUtils.telegramIntent());
    }
}
