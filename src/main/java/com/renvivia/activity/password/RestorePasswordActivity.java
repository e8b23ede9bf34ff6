/*
 * Shows the password-restore screen by setting its action bar title and placing a
 * RestorePasswordFragment into R.id.content_frame; onCreateOptionsMenu returns true without adding
 * any items.
 */
package com.renvivia.activity.password;

import android.os.Bundle;
import android.view.Menu;

import com.renvivia.R;
import com.renvivia.activity.SimpleActivity;
import com.renvivia.activity.auth.restore.RestorePasswordFragment;

public class RestorePasswordActivity extends SimpleActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.actionbar_11);
        replaceFragment(R.id.content_frame, new RestorePasswordFragment());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
