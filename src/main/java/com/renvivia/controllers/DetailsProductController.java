/*
 * Turns product details into display data and fills the size tables on a product page. The map
 * builders return LinkedHashMaps keyed by label or feature name, so display order follows
 * insertion order and empty fields are left out. The table builders inflate one view per row and
 * add them to a TableLayout in order: an optional header, rows with alternating backgrounds, and
 * for measures a footer. mergeProductDetails copies a list of fields from a newer object into an
 * existing one.
 */
package com.renvivia.controllers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.renvivia.RenviviaApp;
import com.renvivia.R;
import com.renvivia.model.core.Product;
import com.renvivia.model.core.ProductDetails;
import com.renvivia.utils.RobotoTextViewUtils;
import com.renvivia.utils.RobotoTypefaceManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DetailsProductController {

    /**
     * A repeated feature name keeps the last value but the position of its first entry. A null
     * feature list gives an empty map.
     */
    public static Map<String, String> getFeaturesProduct(ProductDetails productDetails) {
        Map<String, String> featuresMap = new LinkedHashMap<>();
        List<Product.Feature> featuresList = productDetails.getFeatures();
        if (featuresList != null) {
            for (Product.Feature feature : featuresList) {
                featuresMap.put(feature.getName(), feature.getValue());
            }
        }
        return featuresMap;
    }

    /**
     * Labels come from string resources through the application context. Only non-empty fields are
     * added, and a null argument gives an empty map.
     */
    public static Map<String, String> getCharacteristicProduct(ProductDetails productDetails) {
        Context context = RenviviaApp.getAppContext();
        Map<String, String> characteristic = new LinkedHashMap<>();
        if (productDetails != null) {
            if (!TextUtils.isEmpty(productDetails.getBrand())) {
                characteristic.put(context.getString(R.string.text_value_28), productDetails.getBrand());
            }
            if (!TextUtils.isEmpty(productDetails.getComponents())) {
                characteristic.put(context.getString(R.string.text_value_29), productDetails.getComponents());
            }
            if (!TextUtils.isEmpty(productDetails.getGender())) {
                characteristic.put(context.getString(R.string.text_value_30), productDetails.getGender());
            }
            if (!TextUtils.isEmpty(productDetails.getCountry())) {
                characteristic.put(context.getString(R.string.text_value_31), productDetails.getCountry());
            }
        }
        return characteristic;
    }

    public static Map<String, String> getModelParameters(ProductDetails productDetails) {
        Context context = RenviviaApp.getAppContext();
        Map<String, String> characteristic = new LinkedHashMap<>();
        if (productDetails != null) {
            if (!TextUtils.isEmpty(productDetails.getSize_on_photo())) {
                characteristic.put(context.getString(R.string.text_value_36), productDetails.getSize_on_photo());
            }
            if (!TextUtils.isEmpty(productDetails.getPhotomodel_parameters())) {
                characteristic.put(context.getString(R.string.text_value_37), productDetails.getPhotomodel_parameters());
            }
        }
        return characteristic;
    }

    /**
     * Every "NxM" match in the URL, where N and M are runs of digits, becomes "1200x1600". Example:
     * ".../300x400/a.jpg" becomes ".../1200x1600/a.jpg".
     */
    public static List<String> getListPhotosForReview(ProductDetails productDetails) {
        List<String> photos = new ArrayList<>();
        if (productDetails != null && productDetails.getPhotos() != null) {
            for (String photo : productDetails.getPhotos()) {
                // With "\\d+" both sides need at least one digit, so a lone "x" is kept.
                photos.add(photo.replaceAll("\\d+x\\d+", "1200x1600"));
            }
        }
        return photos;
    }

    @Deprecated
    public static void mergeProductDetails(ProductDetails productDetails, ProductDetails productDetailsNew) {
        if (productDetails == null || productDetailsNew == null) {
            return;
        }
        productDetails.setDealCode(productDetailsNew.getDealCode());
        productDetails.setPhotos(productDetailsNew.getPhotos());
        productDetails.setDealEnd(productDetailsNew.getDealEnd());
        productDetails.setAlias(productDetailsNew.getAlias());
        productDetails.setDescription(productDetailsNew.getDescription());
        productDetails.setVideos(productDetailsNew.getVideos());
        productDetails.setPhoto3d(productDetailsNew.getPhoto3d());
        productDetails.setArticle(productDetailsNew.getArticle());
        productDetails.setBrand(productDetailsNew.getBrand());
        productDetails.setGender(productDetailsNew.getGender());
        productDetails.setComponents(productDetailsNew.getComponents());
        productDetails.setCountry(productDetailsNew.getCountry());
        productDetails.setSize_on_photo(productDetailsNew.getSize_on_photo());
        productDetails.setPhotomodel_parameters(productDetailsNew.getPhotomodel_parameters());
        productDetails.setPositions(productDetailsNew.getPositions());
        productDetails.setDelivery_from(productDetailsNew.getDelivery_from());
        productDetails.setDelivery_to(productDetailsNew.getDelivery_to());
        productDetails.setCurrency(productDetailsNew.getCurrency());
        productDetails.setUrl(productDetailsNew.getUrl());
        productDetails.setDelivery_range_title(productDetailsNew.getDelivery_range_title());
        productDetails.setFeatures(productDetailsNew.getFeatures());
        productDetails.setRecommends(productDetailsNew.getRecommends());
        productDetails.setNote(productDetailsNew.getNote());
    }

    /**
     * With no advice, one placeholder row is added and visibility is left unchanged. Otherwise the
     * table is made visible and gets a header, then one row per entry. Rows at even indexes are
     * white and odd ones are 0xFFF7F7F7, so the first row is white.
     */
    public static void createSizeAdviceTable(LayoutInflater inflater, TableLayout tableLayout, Product.Position sizePosition) {
        if (sizePosition.getSize_advice() == null || sizePosition.getSize_advice().isEmpty()) {
            tableLayout.addView(inflater.inflate(R.layout.table_empty_size_row, null));
            return;
        }
        tableLayout.setVisibility(View.VISIBLE);
        int rowIndex = 0;
        Map<String, String> sizeAdviceList = sizePosition.getSize_advice();
        View header = inflater.inflate(R.layout.table_size_header_1, null, false);
        tableLayout.addView(header);
        for (String key : sizeAdviceList.keySet()) {
            View rowsTwoColumns = createRow(inflater, (rowIndex % 2 == 0 ? Color.WHITE : 0xFFF7F7F7), key, sizeAdviceList.get(key), false);
            tableLayout.addView(rowsTwoColumns);
            ++rowIndex;
        }
    }

    /**
     * Unlike the advice table, an empty measures map hides the table. Rows marked main get the
     * alternate typeface through createRow. The footer is added even when the header is skipped.
     */
    public static void createMeasuresTable(LayoutInflater inflater, TableLayout tableLayout, Product.Position sizePosition) {
        if (sizePosition.getMeasures() == null || sizePosition.getMeasures().isEmpty()) {
            tableLayout.setVisibility(View.GONE);
            return;
        }
        tableLayout.setVisibility(View.VISIBLE);
        Map<String, Product.Position.Measure> mapMeasures = sizePosition.getMeasures();
        // add Header
        if (isAddMeasuresHeader(sizePosition)) tableLayout.addView(createMeasuresHeader(inflater, sizePosition));
        // add Content

        int rowIndex = 0;
        for (String key : mapMeasures.keySet()) {
            Product.Position.Measure measure = mapMeasures.get(key);
            View rowsTwoColumns = createRow(inflater, (rowIndex % 2 == 0 ? 0xFFFFFFFF : 0xFFF7F7F7), key, measure.getValue(), measure.isMain());
            tableLayout.addView(rowsTwoColumns);
            ++rowIndex;
        }

        // add Footer
        View footer = inflater.inflate(R.layout.table_size_footer, null, false);
        tableLayout.addView(footer);
    }

    // Only for two columns
    private static View createRow(LayoutInflater inflater, int bgColor, String head, String text, final boolean isHead) {
        View rowsTwoColumns = inflater.inflate(R.layout.table_size_row, null, false);
        Context context = rowsTwoColumns.getContext();
        TextView textViewHead = (TextView) rowsTwoColumns.findViewById(R.id.size_row_header);
        TextView textViewText = (TextView) rowsTwoColumns.findViewById(R.id.size_row_text);
        textViewHead.setText(head);
        textViewText.setText(text);
        if (isHead) {
            Typeface typeface = RobotoTypefaceManager.obtainTypeface(context, 8);
            RobotoTextViewUtils.setTypeface(textViewHead, typeface);
            RobotoTextViewUtils.setTypeface(textViewText, typeface);
        }
        rowsTwoColumns.setBackgroundColor(bgColor);
        return rowsTwoColumns;

    }

    /**
     * A measured position shows its grid type and standard size, and its own size in a second
     * line; otherwise a calculated icon and calculated wording are used.
     */
    private static View createMeasuresHeader(LayoutInflater inflater, Product.Position sizePosition) {
        View view = inflater.inflate(R.layout.table_size_header_2, null, false);
        Context context = view.getContext();
        TextView textViewSize = (TextView) view.findViewById(R.id.header_size_text1);
        TextView textViewSizePosition = (TextView) view.findViewById(R.id.header_size_text2);
        ImageView imageViewType = (ImageView) view.findViewById(R.id.header_size_img);
        if (sizePosition.isMeasured()) {
            imageViewType.setImageResource(R.drawable.size_r);
            textViewSize.setText(sizePosition.getStd_size_grid_type() + " - " + sizePosition.getStd_size());
            textViewSizePosition.setText(context.getString(R.string.text_value_192, sizePosition.getSize()));
        } else {
            imageViewType.setImageResource(R.drawable.size_calc);
            textViewSize.setText(context.getString(R.string.text_value_191, sizePosition.getStd_size()));
            textViewSizePosition.setText(context.getString(R.string.text_value_193, sizePosition.getSize()));
        }
        return view;
    }


    /**
     * The header is added only when both the grid type and the grid are non-empty.
     */
    private static boolean isAddMeasuresHeader(@NonNull Product.Position sizePosition) {
        return (!TextUtils.isEmpty(sizePosition.getStd_size_grid_type()) && !TextUtils.isEmpty(sizePosition.getStd_size_grid()));
    }

}
