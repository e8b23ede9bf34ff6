/*
 * Shows a product in an accordion inflated from a template: its description, a table of
 * parameters, and the payment, delivery, return and guarantee texts. Each requestLayout overload
 * stores the product, removes all children and rebuilds, so repeated calls replace the content
 * instead of adding to it. The parameter table merges the product code, features and
 * characteristics in insertion order, and pads every key with spaces up to the longest key. As the
 * accordion's expand listener, the view swaps each header's arrow image when that header opens or
 * closes.
 */
package com.renvivia.view.components;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.controllers.DetailsProductController;
import com.renvivia.model.core.ProductDetails;
import com.renvivia.view.details_product.EntityCoreUtil;
import com.renvivia.view.details_product.OnExpandListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProductDescriptionsView extends LinearLayoutCompat implements OnExpandListener {

    /**
     * Set by requestLayout before fillAccordion reads it; fillAccordion dereferences it
     * throughout.
     */
    private ProductDetails product;

    /**
     * One image per accordion header, in getHeaders order, so onExpand can index it by header
     * position.
     */
    private List<AppCompatImageView> headerImages = new ArrayList<>();

    public ProductDescriptionsView(Context context) {
        super(context);
    }

    public ProductDescriptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductDescriptionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void requestLayout(@NonNull ProductDetails product) {
        this.product = product;
        removeAllViews();
        fillAccordion();
    }

    public void requestLayout(@NonNull com.renvivia.domain.entity.product.ProductDetails productDetails) {
        // Converts the domain entity to the core model so both overloads share the same
        // fillAccordion path.
        product = EntityCoreUtil.detailsEntityToCoreProduct(productDetails);
        removeAllViews();
        fillAccordion();
    }

    private void fillAccordion() {
        inflate(getContext(), R.layout.template_accordination_view, this);

        AccordionView accordionView = (AccordionView) findViewById(R.id.accordion_view);
        accordionView.setExpandListener(this);
        View[] headers = accordionView.getHeaders();

        // Hides the first header's divider; this requires at least one header.
        headers[0].findViewById(R.id.headerDivider).setVisibility(GONE);

        prepareHeaderImages(headers);

        LinearLayout containerLL = (LinearLayout) findViewById(R.id.containerLayout);
        TextView desctiptionTitle = (TextView) containerLL.findViewById(R.id.description_title);

        if (!TextUtils.isEmpty(getProduct().getDescription())) {
            desctiptionTitle.setVisibility(VISIBLE);
            TextView englishDescription = (TextView) containerLL.findViewById(R.id.product_description);
            englishDescription.setText(getProduct().getDescription());
        } else {
            desctiptionTitle.setVisibility(GONE);
        }

        // LinkedHashMap keeps the code row first, then features, then characteristics; a repeated
        // key takes the later value but keeps its first position.
        Map<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put(getContext().getString(R.string.product_code), "" + product.getCode());
        paramsMap.putAll(DetailsProductController.getFeaturesProduct(getProduct()));
        paramsMap.putAll(DetailsProductController.getCharacteristicProduct(getProduct()));

        // Pads keys before the table is built; with keys "Code" and "Weight", "Code" becomes
        // "Code" plus two spaces.
        buildMap(paramsMap, getMaxHeaderText(paramsMap));

        createTable(paramsMap, R.id.model_parameters_table);

        TextView payment = (TextView) findViewById(R.id.product_description_payment);
        payment.setText(Html.fromHtml(getResources().getString(R.string.payment_text)));

        TextView delivary = (TextView) findViewById(R.id.product_description_delivery);
        delivary.setText(Html.fromHtml(getResources().getString(R.string.delivery_text)));

        TextView returnTextView = (TextView) findViewById(R.id.product_description_return);
        returnTextView.setText(Html.fromHtml(getResources().getString(R.string.return_text)));
        returnTextView.setMovementMethod(LinkMovementMethod.getInstance());
        returnTextView.setLinksClickable(true);

        TextView guaranteeTextView = (TextView) findViewById(R.id.product_description_guarantees);
        guaranteeTextView.setText(Html.fromHtml(getResources().getString(R.string.guarantee_text)));
    }

    /**
     * Returns the longest non-empty key length; an empty map gives 0, so no key gets padded.
     */
    private int getMaxHeaderText(Map<String, String> map) {
        int maxLength = 0;
        for (String headerText : map.keySet()) {
            if (!TextUtils.isEmpty(headerText)) {
                maxLength = Math.max(maxLength, headerText.length());
            }
        }
        return maxLength;
    }

    /**
     * Builds a new map because keys cannot be renamed in place; clearing and refilling the
     * caller's map lets createTable see the padded keys.
     */
    private void buildMap(Map<String, String> map, int maxHeaderTextLength) {
        Map<String, String> editedMap = new LinkedHashMap<>();
        int textHeaderLength;
        for (String s : map.keySet()) {
            textHeaderLength = s.length();
            String key = s;
            if (textHeaderLength < maxHeaderTextLength) {
                key = s.concat(createWhiteSpace(maxHeaderTextLength - textHeaderLength));
            }
            editedMap.put(key, map.get(s));
        }
        map.clear();
        map.putAll(editedMap);
    }

    private String createWhiteSpace(int count) {
        char space = ' ';
        StringBuilder whiteSpace = new StringBuilder();
        for (int i = 0; i < count; i++) {
            whiteSpace.append(space);
        }
        return whiteSpace.toString();
    }

    private void createTable(Map<String, String> map, int tableId) {

        if (map == null || map.isEmpty()) {
            return;
        }

        int counter = 0;
        int rowBackgroundColor;
        TableLayout tableView = (TableLayout) findViewById(tableId);

        for (String param : map.keySet()) {
            // Rows alternate: even positions are white and odd ones use the fixed light ARGB color
            // 0xfff7f7f7.
            rowBackgroundColor = (counter % 2 == 0) ? Color.WHITE : 0xfff7f7f7;

            tableView.addView(createRow(param, map.get(param), rowBackgroundColor));
            counter++;
        }
    }

    private View createRow(String param, String result, int rowBackgroundColor) {

        // Inflated with no root, so the param cell gets explicit TableRow wrap-content layout
        // params.
        View tableRowView = inflate(getContext(), R.layout.table_product_row, null);

        final TextView textParam = (TextView) tableRowView.findViewById(R.id.param);
        textParam.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        final TextView textResult = (TextView) tableRowView.findViewById(R.id.value);
        textParam.setText(param);
        textResult.setText(result);
        tableRowView.setBackgroundColor(rowBackgroundColor);

        return tableRowView;
    }

    private ProductDetails getProduct() {
        return product;
    }

    @Override
    public void onExpand(int index, boolean isExpand) {
        // Expanded headers show nexp_close and collapsed ones show nexp_open, which matches the
        // nexp_open icon set on every header in prepareHeaderImages.
        int res = isExpand ? R.drawable.nexp_close : R.drawable.nexp_open;

        headerImages.get(index).setImageResource(res);
    }

    private void prepareHeaderImages(View[] headers) {
        // Cleared because each rebuild inflates new headers; stale entries would shift the indexes
        // that onExpand uses.
        headerImages.clear();
        for (View header : headers) {
            AppCompatImageView headerImage = (AppCompatImageView) header.findViewById(R.id.header_image);
            headerImage.setImageResource(R.drawable.nexp_open);
            headerImages.add(headerImage);
        }
    }
}
