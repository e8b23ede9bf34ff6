/*
 * Filter row that shows a product count followed by a word form, which StringUtils.getNumEnding
 * picks from a string-array resource. It recycles views through a ViewHolder tag and reports
 * FilterType's FILTER_COUNT ordinal as its view type.
 */
package com.renvivia.view.adapters.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.utils.StringUtils;

public class ProductsCountRow extends BaseRow<Integer> {

    public ProductsCountRow(Integer data) {
        super(data);
    }

    @Override
    public View getView(int position, LayoutInflater inflater, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_filter_products_count, parent, false);
            holder.count = (TextView) convertView.findViewById(R.id.products_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (data != null) {
            Context context = convertView.getContext();
            // The array holds the word forms that getNumEnding chooses between according to the
            // number.
            String[] pack = context.getResources().getStringArray(R.array.array_17);

            String text = StringUtils.getNumEnding(data, pack);
            // The count and the chosen form are joined with a space. With null data the text is
            // left as it was, which on a recycled view means the previous count.
            holder.count.setText(data + " " + (text));
        }


        return convertView;
    }

    @Override
    public int getViewType() {
        return FilterType.FILTER_COUNT.ordinal();
    }


    private static class ViewHolder {
        TextView count;
    }
}
