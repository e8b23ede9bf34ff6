/*
 * Onboarding screen that plays a looping raw video on a TextureView behind three actions: skip,
 * email login and Facebook login. A logged-in user is sent to DealsActivity on every resume. When
 * the surface appears, a MediaPlayer is prepared asynchronously and starts once ready. The first
 * frame update fades out a background view, unless the activity has already been paused. Three
 * flags are shared across callbacks: isActivityRunning feeds the connection checker, while
 * isVideoRun and isFromBackground control the fade.
 */
package com.renvivia.view;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renvivia.R;
import com.renvivia.data.app.AppCache;
import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.utils.AnalyticsHelper;
import com.renvivia.utils.AndroidUtils;
import com.renvivia.utils.ErrorUtil;
import com.renvivia.utils.FireBaseUtils;
import com.renvivia.utils.IntentUtils;
import com.renvivia.utils.SharedPreferencesUtils;
import com.renvivia.view.components.android.RobotoTextView;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class OnBoardingActivity extends AppCompatActivity implements TextureView.SurfaceTextureListener, View.OnClickListener {
    private static final String TAG = OnBoardingActivity.class.getName();
    /**
     * Request code matched in onActivityResult to handle the Facebook login result.
     */
    private static final int REQUEST_FACEBOOK_AUTH = 4;
    private MediaPlayer mMediaPlayer;
    private View backView;

    /**
     * True between onResume and onPause, and read by the connection checker's isRunning.
     */
    private boolean isActivityRunning;
    /**
     * Set on the first rendered frame so that the fade runs only once.
     */
    private boolean isVideoRun;
    /**
     * Set by onPause and cleared only in onCreate, so after any pause the fade is skipped for this
     * instance.
     */
    private boolean isFromBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_onboarding);

        final TextureView textureView = (TextureView) findViewById(R.id.videoView);

        RobotoTextView skipTextView = (RobotoTextView) findViewById(R.id.skipTextView);
        AppCompatButton loginEmailButton = (AppCompatButton) findViewById(R.id.login);
        LinearLayout connectFacebookButton = (LinearLayout) findViewById(R.id.fbLayout);
        backView = findViewById(R.id.background);
        skipTextView.setOnClickListener(this);
        loginEmailButton.setOnClickListener(this);
        connectFacebookButton.setOnClickListener(this);
        textureView.setSurfaceTextureListener(this);
        isVideoRun = false;
        isFromBackground = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityRunning = true;
        // Checked on every resume, so a login that completes elsewhere also leaves this screen.
        if(RepositoryProviders.getAccountRepository().isLoggedIn()){
            runDeals();
        }
    }

    private void runDeals(){
        startActivity(new Intent(this, DealsActivity.class));
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityRunning = false;
        isFromBackground = true;
    }

    @Override
    public void onDestroy() {
        // Stops and releases the player and clears the field, so no player outlives the activity.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

        // The player is created per surface; a new surface after destruction creates another
        // player after releasing the previous one.
        Surface s = new Surface(surface);
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            // The descriptor points into the app package, and the offset and length below pick out
            // the video inside it.
            assetFileDescriptor = getResources().openRawResourceFd(R.raw.onboarding_750_video);

            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            mMediaPlayer.setSurface(s);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setOnPreparedListener(mp -> {
                        mp.start();
                    }
            );
            // Preparation is asynchronous, which is why playback only starts in the prepared
            // listener above.
            mMediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            Log.d(TAG, String.valueOf(e.getMessage()));
        } catch (SecurityException e) {
            Log.d(TAG, String.valueOf(e.getMessage()));
        } catch (IllegalStateException e) {
            Log.d(TAG, String.valueOf(e.getMessage()));
        } catch (IOException e) {
            Log.d(TAG, String.valueOf(e.getMessage()));
        } finally {
            if (assetFileDescriptor != null) {
                try {
                    // The descriptor is closed here after setDataSource has returned, including
                    // when setup failed.
                    assetFileDescriptor.close();
                } catch (IOException e) {
                    Log.d(TAG, String.valueOf(e.getMessage()));
                }
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the texture; the player itself is released
        // only in onDestroy.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // On the first frame the background fades to transparent over 1000 ms and reveals the
        // video. After a pause this check repeats on each frame without fading.
        if (!isVideoRun) {
            if(isFromBackground){
                return;
            }
            isVideoRun = true;
            backView.animate().alpha(0.0f).setDuration(1000);
        }
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.login:
                FireBaseUtils.sendOnBoardingLoginGtm();
                startActivity(IntentUtils.authIntent(this, true));
                finish();
                break;
            case R.id.fbLayout:
                onFacebookClicked();
                break;
            case R.id.skipTextView:
                startActivity(new Intent(this, DealsActivity.class));
                finish();
        }
        // Runs for any click, including the Facebook button before its login result is known.
        SharedPreferencesUtils.setOnBoardingShown();
    }

    private void onFacebookClicked() {
        // onConnected sends the social event and starts the Facebook login for
        // REQUEST_FACEBOOK_AUTH, while onError shows an internet error whose retry runs this whole
        // check again.
        WeakReference<AndroidUtils.IConnectionChecker> connectionChecker = new WeakReference<>(new AndroidUtils.IConnectionChecker() {
            @Override
            public void onConnected() {
                AnalyticsHelper.sendSocialEvent(R.array.fb_author_social_event);
                Intent intent = IntentUtils.facebookLoginIntent(OnBoardingActivity.this);
                startActivityForResult(intent, REQUEST_FACEBOOK_AUTH);
            }

            @Override
            public void onError() {
                ErrorUtil.showInternetError(OnBoardingActivity.this, () -> {
                    onFacebookClicked();
                });
            }

            @Override
            public boolean isRunning() {
                return isActivityRunning;
            }
        });
        AndroidUtils.checkInternetSync(connectionChecker);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_FACEBOOK_AUTH: {
                // On success it records the login, flags the profile for update, opens the deals
                // screen, reports RESULT_OK to the caller and closes.
                if (resultCode == RESULT_OK) {
                    FireBaseUtils.sendLoginGtm();
                    AppCache.getInstance().setUpdateProfile(true);
                    startActivity(new Intent(this, DealsActivity.class));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // A failure without a "fail" extra finishes silently, and the user stays on
                    // this screen.
                    if (data != null && data.hasExtra("fail")) {
                        Toast.makeText(this, data.getStringExtra("fail"), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    }
}
