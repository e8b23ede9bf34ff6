/*
 * Menu row that shows a star image chosen from RatingManager's current rating.
 */
package com.renvivia.view.adapters.rows;

import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvivia.R;
import com.renvivia.controllers.rating.RatingManager;
import com.renvivia.model.MenuItem;

public class MenuRatingRow extends BaseRow<MenuItem> {

    public MenuRatingRow(MenuItem item) {
        super(item);
    }

    @Override
    public View getView(int position, LayoutInflater inflater, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so the image always
        // reflects the rating at bind time.
        View view = inflater.inflate(R.layout.rating_menu_view, parent, false);

        AppCompatImageView ratingImage = (AppCompatImageView) view.findViewById(R.id.ratingImage);

        // Any rating below 5 shows the zero-stars image, and 5 or more shows five stars; e.g. 4
        // gives ic_stars_zero.
        if (RatingManager.getRating() < 5) {
            ratingImage.setImageResource(R.drawable.ic_stars_zero);
        } else {
            ratingImage.setImageResource(R.drawable.ic_stars_five);
        }
        return view;
    }

    @Override
    public int getViewType() {
        return MenuType.RATING.ordinal();
    }
}
