/*
 * Feeds a ViewPager one inflated row per image URL string, loads each image with GlideUtils and
 * reports taps to the listener by page position. The view returned from instantiateItem serves as
 * the page key and is removed again in destroyItem.
 */
package com.renvivia.view.details_product;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvivia.R;
import com.renvivia.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private List<String> imageList = new ArrayList<>();
    private Context context;
    private OnImageClickListener listener;

    ImagePagerAdapter(Context context, String[] imageList, OnImageClickListener listener) {
        this.context = context;
        // The array is copied into the adapter's own list, and getCount and instantiateItem read
        // only that list.
        this.imageList.addAll(Arrays.asList(imageList));
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    /**
     * Returning null here and ignoring restoreState means the adapter keeps no pager state across
     * recreation.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View contentLayout = inflater.inflate(R.layout.product_images_row, container, false);
        AppCompatImageView image = contentLayout.findViewById(R.id.image);
        GlideUtils.displayImage(image, imageList.get(position));
        // The lambda captures this page's position, so a tap on the third page reports 2. The
        // listener must be non-null.
        contentLayout.setOnClickListener(v -> listener.onImageClicked(position));

        // Inserting at index 0 does not affect paging, because pages are matched by identity in
        // isViewFromObject rather than by child order.
        container.addView(contentLayout, 0);

        return contentLayout;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view.equals(object);
    }
}
