/*
 * Shows the image at the URL in argument "data_1" in a zoomable SubsamplingScaleImageView.
 * onCreateView restarts a loader that loads the image synchronously through the image loader and
 * reports the outcome as a Result with code 1 or 0. If ErrorService accepts the result,
 * onLoadFinished looks up the file in the disk cache and gives its file URI to the view, which
 * decodes from that file. The view is recycled when the fragment's view is destroyed.
 */
package com.renvivia.view.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.renvivia.R;
import com.renvivia.activity.BaseActivity;
import com.renvivia.controllers.CheckErrorLoader;
import com.renvivia.services.ErrorService;
import com.renvivia.utils.ImageUtils;
import com.renvivia.view.fragments.base.BaseFragment;

import java.io.File;

public class ReviewImageFragment extends BaseFragment {

    private SubsamplingScaleImageView scaleImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fr_review_image, container, false);
        scaleImageView = (SubsamplingScaleImageView) v.findViewById(R.id.review_image);
        // Caps zooming at the scale where the image is shown at 100 dpi.
        scaleImageView.setMaximumDpi(100);
        getLoaderManager().restartLoader(0, getArguments(), this).forceLoad();
        return v;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new LoadImage((BaseActivity) getActivity(), getLoaderManager(), this, args);
    }

    @Override
    public void onLoadFinished(Loader loader, com.renvivia.model.Result data) {
        if (ErrorService.isNotError(data)) {
            String url = getArguments().getString("data_1");

            File file = ImageUtils.getImageLoader().getDiskCache().get(url);
            // A cache miss leaves the view empty without showing any error.
            if (file != null) {
                scaleImageView.setImage(ImageSource.uri(Uri.fromFile(file)));
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Recycling comes before super.onDestroyView, so decoded bitmaps are released while the
        // view is still held.
        scaleImageView.recycle();
        super.onDestroyView();
    }

    private static class LoadImage extends CheckErrorLoader {

        private LoaderManager loaderManager;
        private LoaderManager.LoaderCallbacks callbacks;

        public LoadImage(BaseActivity activity, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, Bundle bundle) {
            super(activity, bundle, false);
            this.loaderManager = loaderManager;
            this.callbacks = callbacks;
        }

        @Override
        public com.renvivia.model.Result loadInBackground() {
            String url = getBundle().getString("data_1");
            // Only whether the bitmap is null matters; the bitmap itself is discarded.
            boolean isOk = ImageUtils.getImageLoader().loadImageSync(url) != null;
            com.renvivia.model.Result result;
            if (isOk) {
                result = new com.renvivia.model.Result(1, null);
            } else {
                result = new com.renvivia.model.Result(0, null);
            }
            return result;
        }

        @Override
        public void onRetry() {
            //do nothing
        }
    }
}
