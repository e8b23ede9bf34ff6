/*
 * Loads the image at the URL in argument "data_1" on a background loader and plays it as a sprite
 * sheet in GameEngineView. onCreateView shows the progress view and restarts the loader. When
 * loading finishes, the image file is taken from the image loader's disk cache, and its path is
 * passed to GameEngineView.init together with the DEFAULT_CELL and DEFAULT_ROW constants. A
 * missing file or an IllegalArgumentException shows the error placeholder instead. The progress
 * view is hidden whatever the outcome.
 */
package com.renvivia.view.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.activity.BaseActivity;
import com.renvivia.controllers.BaseLoader;
import com.renvivia.utils.ImageUtils;
import com.renvivia.view.components.sprite.animation.GameEngineView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

public class Review3DFragment extends Fragment implements LoaderManager.LoaderCallbacks<Bitmap> {

    private static final int DEFAULT_ROW = 5;
    private static final int DEFAULT_CELL = 7;

    private View progress;
    private View errorObject;
    private GameEngineView gameEngineView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_3d_review, container, false);
        progress = view.findViewById(R.id.progress);
        gameEngineView = (GameEngineView) view.findViewById(R.id.sprite_sheet);
        errorObject = view.findViewById(R.id.place_holder);
        TextView msg = (TextView) view.findViewById(R.id.place_holder_text);
        msg.setText(R.string.text_value_199);
        // Must stay after the findViewById calls, because getLargeBitmap changes the visibility of
        // errorObject and progress.
        getLargeBitmap();
        return view;
    }

    @Override
    public Loader<Bitmap> onCreateLoader(int id, Bundle args) {
        return new GetImageTask((BaseActivity) getActivity(), args);
    }

    @Override
    public void onLoadFinished(Loader<Bitmap> loader, Bitmap data) {
        // Reads the file back from the image loader's disk cache rather than using the returned
        // Bitmap; a cache miss shows the error placeholder.
        try {
            String url = getArguments().getString("data_1");
            File file = ImageUtils.getImageLoader().getDiskCache().get(url);
            if (file != null && file.exists()) {
                gameEngineView.init(file.getAbsolutePath(), DEFAULT_CELL, DEFAULT_ROW, 10, errorObject);
            } else {
                errorObject.setVisibility(View.VISIBLE);
            }
        } catch (IllegalArgumentException iae) {
            errorObject.setVisibility(View.VISIBLE);
        } finally {
            // Runs after success, after a cache miss and after the caught exception alike, so the
            // spinner never stays on screen.
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(Loader<Bitmap> loader) {

    }

    /**
     * Hides any earlier error and shows progress before the load begins. restartLoader replaces
     * any loader with id 0 using the current arguments, and forceLoad starts the load right away.
     */
    private void getLargeBitmap() {
        errorObject.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        Bundle args = getArguments();
        getLoaderManager().restartLoader(0, args, this).forceLoad();
    }

    private static class GetImageTask extends BaseLoader<Bitmap> {

        public GetImageTask(BaseActivity activity, Bundle bundle) {
            super(activity, bundle);
        }

        @Override
        public Bitmap loadInBackground() {
            String url = getBundle().getString("data_1");

            // Copies the shared default options but decodes with IN_SAMPLE_INT scaling, which
            // reduces the image by an integer sample size. onLoadFinished does not use the
            // returned Bitmap.
            DisplayImageOptions localOptions = new DisplayImageOptions.Builder()
                    .cloneFrom(ImageUtils.defaultOptions)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .build();
            return ImageUtils.getImageLoader().loadImageSync(url, localOptions);
        }
    }
}
