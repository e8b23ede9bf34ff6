package com.renvivia.view.components;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.activity.auth.AuthorizationActivity;

/**
 * Shown instead of the wish list: says the list is empty, or for a guest that signing in is
 * needed (with a sign-in button); both offer to continue shopping through the host's listener.
 */
public class WishListPlaceholder extends LinearLayout {

    private TextView message;
    private View signIn;
    private View shopping;

    public WishListPlaceholder(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.wish_list_placeholder, this, true);
        message = (TextView) findViewById(R.id.wish_list_placeholder_text);
        signIn = findViewById(R.id.wish_list_placeholder_sign_in);
        shopping = findViewById(R.id.wish_list_placeholder_shopping);
        signIn.setOnClickListener(v ->
                getContext().startActivity(new Intent(getContext(), AuthorizationActivity.class)));
    }

    public void setup(boolean authorized, View.OnClickListener listener) {
        message.setText(authorized ? R.string.wish_list_empty : R.string.wish_list_sign_in);
        signIn.setVisibility(authorized ? GONE : VISIBLE);
        shopping.setOnClickListener(listener);
    }
}
