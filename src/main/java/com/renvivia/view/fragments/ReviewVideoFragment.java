/*
 * Shows a preview image from argument "data_1" with a play button. Tapping the button hides the
 * preview, shows the VideoView, plays the URL from argument "data_2" and shows a progress view
 * until the player is prepared. When playback completes, the preview returns and the video is
 * hidden. The video URL is written to saved state and read back in onCreateView and
 * onViewStateRestored.
 */
package com.renvivia.view.fragments;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import com.renvivia.R;
import com.renvivia.utils.glide.GlideUtils;

public class ReviewVideoFragment extends Fragment implements View.OnClickListener {
    
    private View previewLayout;
    private View progressLayout;
    private VideoView videoView;
    private String videoUrl;
    /**
     * Held in a field so that onDestroyView can detach it before the view is released.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            previewLayout.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.INVISIBLE);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        onRestore(savedInstanceState);
        View view = inflater.inflate(R.layout.fr_review_video, container, false);
        previewLayout = view.findViewById(R.id.preview_layout);
        progressLayout = view.findViewById(R.id.progress_layout);
        ImageView previewNview = (ImageView) view.findViewById(R.id.video_preview);
        GlideUtils.displayImage(previewNview, getArguments().getString("data_1"));
        Button bt = (Button) view.findViewById(R.id.play_video);
        bt.setOnClickListener(this);
        // The "data_2" argument sets videoUrl on every view creation, after onRestore has run.
        videoUrl = getArguments().getString("data_2");
        videoView = (VideoView) view.findViewById(R.id.video_holder);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Hides the progress view once the player is ready, which clears the spinner that
                // onClick shows.
                progressLayout.setVisibility(View.INVISIBLE);
            }
        });
        videoView.setOnCompletionListener(onCompletionListener);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "data_1" in the state bundle, which is separate from the arguments where
        // "data_1" holds the preview URL.
        outState.putString("data_1", videoUrl);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        onRestore(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Detached first, so the completion listener, which touches videoView and previewLayout,
        // is not invoked after videoView is set to null.
        videoView.setOnCompletionListener(null);
        videoView.stopPlayback();
        videoView = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.play_video) {
            previewLayout.setVisibility(View.INVISIBLE);

            videoView.setVisibility(View.VISIBLE);
            Uri videoUri = Uri.parse(videoUrl);
            videoView.setVideoURI(videoUri);
            videoView.requestFocus();
            videoView.start();
            // The progress view is shown after start and stays until onPrepared hides it.
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onRestore(@Nullable Bundle savedInstanceState) {
        // A null bundle on first creation leaves videoUrl unchanged.
        if (savedInstanceState != null) {
            videoUrl = savedInstanceState.getString("data_1");
        }
    }
}
