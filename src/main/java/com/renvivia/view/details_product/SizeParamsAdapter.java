/*
 * Lists size-advice measurements as key and value rows, one per entry of the map given to the
 * constructor. The map is turned into a list of SizeMeasure pairs once, so later changes to the
 * map do not reach the rows. No method replaces the data after construction.
 */
package com.renvivia.view.details_product;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvivia.R;
import com.renvivia.utils.ViewUtils;
import com.renvivia.view.components.android.RobotoTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SizeParamsAdapter extends RecyclerView.Adapter<SizeParamsAdapter.ViewHolder> {

    /**
     * Replaced in the constructor by the result of mapToList.
     */
    private List<SizeMeasure> positionList = new ArrayList<>();

    SizeParamsAdapter (Map<String, String> sizeAdvice) {
        positionList = mapToList(sizeAdvice);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private RobotoTextView keyText;
        private RobotoTextView valueText;
        private View divider;

        ViewHolder (View itemView) {
            super(itemView);

            keyText = itemView.findViewById(R.id.measureKeyText);
            valueText = itemView.findViewById(R.id.measureValueText);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    @Override
    public SizeParamsAdapter.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.measure_row, parent, false);

        return new SizeParamsAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder (ViewHolder holder, int position) {
        // Every row but the first shows a divider, so dividers fall between rows. Setting
        // visibility in both cases keeps recycled holders correct.
        ViewUtils.setVisible(holder.divider, position != 0);

        SizeMeasure measure = positionList.get(position);

        holder.keyText.setText(measure.getKey());
        holder.valueText.setText(measure.getMeasure());
    }

    @Override
    public int getItemCount () {
        return positionList.size();
    }

    /**
     * Walks the entries in the map's own iteration order, so a LinkedHashMap keeps insertion order
     * while a HashMap gives no fixed order.
     */
    private List<SizeMeasure> mapToList(Map<String, String> sizeAdvice) {
        List<SizeMeasure> resultList = new ArrayList<>();

        for (Map.Entry<String, String> entry : sizeAdvice.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            resultList.add(new SizeMeasure(key, value));
        }

        return resultList;
    }

    /**
     * Key and measure pair read by onBindViewHolder.
     */
    private class SizeMeasure {
        private String key;
        private String measure;

        SizeMeasure (String key, String measure) {
            this.key = key;
            this.measure = measure;
        }

        public String getKey () {
            return key;
        }

        public void setKey (String key) {
            this.key = key;
        }

        public String getMeasure () {
            return measure;
        }

        public void setMeasure (String measure) {
            this.measure = measure;
        }
    }
}
