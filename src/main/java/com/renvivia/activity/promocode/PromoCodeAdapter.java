/*
 * RecyclerView adapter that shows a list of promo codes, all priced in one currency. Every row is
 * inflated from promo_code_view and bound by its PromoCodeView.
 */
package com.renvivia.activity.promocode;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.renvivia.R;
import com.renvivia.model.core.PromoCode;

import java.util.ArrayList;
import java.util.List;

public class PromoCodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PromoCode> promoCodes;
    private String currency;

    public PromoCodeAdapter() {

        promoCodes = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // ViewHolder is abstract, hence the empty anonymous subclass. The layout root must be a
        // PromoCodeView, because onBindViewHolder casts itemView to it.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.promo_code_view, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final PromoCode model = promoCodes.get(position);
        ((PromoCodeView)holder.itemView).bind(model, currency);
    }

    @Override
    public int getItemCount() {
        return promoCodes.size();
    }

    /**
     * Appends to the rows already held rather than replacing them, then refreshes the list.
     */
    public void add(@NonNull List<PromoCode> records) {

        promoCodes.addAll(records);
        notifyDataSetChanged();
    }

    /**
     * Does not notify; the caller must refresh the list for the new currency to show.
     */
    public void setCurrency(String value) {

        this.currency = value;
    }
}
