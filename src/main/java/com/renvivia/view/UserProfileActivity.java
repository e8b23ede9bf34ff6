/*
 * Hosts the user profile screen: it sets the action bar title and puts a new UserProfileFragment
 * into the content frame on each creation.
 */
package com.renvivia.view;

import android.os.Bundle;

import com.renvivia.R;
import com.renvivia.activity.SimpleActivity;
import com.renvivia.view.fragments.UserProfileFragment;

public class UserProfileActivity extends SimpleActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.actionbar_10);
        replaceFragment(R.id.content_frame, new UserProfileFragment());
    }
}
