/*
 * Shows a list of deals, shops and banners in a RecyclerView, optionally preceded by one promo
 * title header. Whether a promo title exists decides every position: it adds one to the item
 * count, makes position 0 the header type and shifts each deal row back by one when bound. Each
 * deal row is filled according to its entity string, which chooses which of the end time and
 * discount views show and which listener callback a click fires. Header clicks reach the listener
 * only when the promo title carries an action link.
 */
package com.renvivia.view.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.renvivia.R;
import com.renvivia.controllers.DealController;
import com.renvivia.controllers.ImagePreLoader;
import com.renvivia.data.app.AppCache;
import com.renvivia.domain.entity.Deal;
import com.renvivia.domain.entity.DealResponse;
import com.renvivia.domain.entity.PromoTitle;
import com.renvivia.utils.DealUtils;
import com.renvivia.utils.RenviviaTextUtils;
import com.renvivia.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class DealsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These two values are the only ones getItemViewType returns; onCreateViewHolder throws for
     * any other.
     */
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_HEADER = 0;
    private List<Deal> list = new ArrayList<>();
    private Context context;
    private DealSelectListener listener;
    private PromoTitle promoTitle;

    public DealsAdapter(Context context, DealResponse dealResponse, DealSelectListener listener) {
        // The list returned by getDeals is held, not copied here, so clearItems empties that same
        // list object.
        list = dealResponse.getDeals();
        promoTitle = dealResponse.getPromoTitle();
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_top_deal, parent, false);

            return new ItemViewHolder(v);
        } else if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.promo_title, parent, false);
            return new HeaderViewHolder(v);
        }
        throw new RuntimeException("there is no type that matches the type "
                + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        if (holder instanceof ItemViewHolder) {
            bindItem(holder, pos);
        } else if (holder instanceof HeaderViewHolder) {
            // getItemViewType gives the header type only when promoTitle is set, and this check
            // follows the same rule.
            if (promoTitle != null)
                bindHeader(holder);
        }
    }

    private void bindItem(RecyclerView.ViewHolder source, int viewPos) {
        ItemViewHolder holder = (ItemViewHolder) source;
        // For example, with a promo title and three deals the count is 4, and view position 2
        // binds list index 1. Without a title, positions map straight to indices.
        int pos = promoTitle != null ? viewPos - 1 : viewPos;
        final Deal deal = list.get(pos);

        // Without a photo or its size_3 URL, the image view is cleared so a recycled row never
        // keeps the previous deal's picture. The brand logo below follows the same rule.
        if (deal.getPhoto() != null && !TextUtils.isEmpty(deal.getPhoto().getSize_3())) {
            String url = deal.getPhoto().getSize_3();
            ImagePreLoader glideImagePreLoader = new ImagePreLoader(holder.image, holder.progressWheel);
            GlideUtils.displayImage(glideImagePreLoader, url);
        } else {
            Glide.with(holder.image).clear(holder.image);
        }

        final String logoUrl = deal.getBrandSloganWhite();
        if (!TextUtils.isEmpty(logoUrl)) {
            GlideUtils.displaySvgImage(holder.brand, logoUrl);
        } else {
            Glide.with(holder.brand).clear(holder.brand);
        }

        holder.title.setText(deal.getTitle());
        holder.subTitle.setText(deal.getShortDescription());
        final int colorBlack = ResourcesCompat.getColor(context.getResources(), R.color.black, null);
        final int colorRed = ResourcesCompat.getColor(context.getResources(), R.color.red, null);
        // A switch on a String throws NullPointerException for a null entity. Any value other than
        // the three cases leaves the row's visibility settings and click listener as the recycled
        // holder had them.
        switch (deal.getEntity()) {
            case "deal":
                holder.subTitle.setSingleLine(true);
                holder.subTitle.setMaxLines(1);
                AppCache appCache = AppCache.getInstance();
                // Time left is the deal's end, as converted by DealUtils, minus the server time
                // held in AppCache; DealController turns it into the text shown.
                long remind = DealUtils.endToDateLong(deal.getEnd()) - appCache.getServerTime();
                holder.endTime.setVisibility(View.VISIBLE);
                holder.discountTextView.setVisibility(View.VISIBLE);
                holder.endTime.setText(DealController.getEndAction(context, remind));
                // A zero discount clears any discount text left from a recycled row.
                if (deal.getDiscount() != 0) {
                    String dis = context.getString(R.string.discount) + deal.getDiscount() + "%";
                    holder.discountTextView.setText(dis);
                    holder.discountTextView.setTextColor(colorRed);
                } else {
                    holder.discountTextView.setText("");
                }
                holder.itemView.setOnClickListener((v) -> listener.onDealSelected(deal));
                break;
            case "shop":
                holder.discountTextView.setVisibility(View.VISIBLE);
                holder.subTitle.setSingleLine(true);
                holder.subTitle.setMaxLines(1);
                if (deal.getDiscount() != 0) {
                    // The store label and the discount are built as HTML so that each gets its own
                    // font colour within one TextView.
                    String text = "<font color=#000000>" + context.getString(R.string.magazin) + ". " + "</font> " +
                            "<font color=#ff3a30>" + context.getString(R.string.discount) + deal.getDiscount() + "%</font>";

                    holder.discountTextView.setText(Html.fromHtml(text));

                } else {
                    // Without a discount, only the store label shows, in black.
                    holder.discountTextView.setText(context.getString(R.string.magazin));
                    holder.discountTextView.setTextColor(colorBlack);
                }
                // INVISIBLE rather than GONE keeps the end time's space in the layout for shop
                // rows, while banners below drop both views with GONE.
                holder.endTime.setVisibility(View.INVISIBLE);
                holder.itemView.setOnClickListener((v) -> listener.onDealSelected(deal));
                break;
            case "banner":
                holder.subTitle.setSingleLine(false);
                holder.discountTextView.setVisibility(View.GONE);
                holder.endTime.setVisibility(View.GONE);
                // Banner clicks pass the deal's action text to onBannerClicked instead of the deal
                // itself.
                holder.itemView.setOnClickListener((v) -> listener.onBannerClicked(deal.getActionText()));
                break;
        }
    }

    private void bindHeader(RecyclerView.ViewHolder holder) {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        headerViewHolder.textView.setText(promoTitle.getTitle());
        // The click listener is set only when an action link exists; otherwise the header text is
        // not made clickable here.
        if (!RenviviaTextUtils.isEmpty(promoTitle.getActionLink())) {
            headerViewHolder.textView.setOnClickListener(v -> listener.onHeaderClicked(promoTitle.getActionLink()));
        }

    }


    public void clearItems() {
        // Only the deals are removed, and a promo title stays if set, so getItemCount then returns
        // 1. No change notification is sent here.
        list.clear();
    }

    @Override
    public int getItemCount() {
        return promoTitle != null ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return (promoTitle != null) && (position == 0);
    }

    /**
     * Receives three kinds of click: a deal or shop row, a banner row with its action text, and
     * the header with its action link.
     */
    public interface DealSelectListener {

        void onDealSelected(Deal deal);

        void onBannerClicked(String url);

        void onHeaderClicked(String url);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private AppCompatImageView brand;
        private TextView title;
        private TextView subTitle;
        private TextView endTime;
        private ProgressWheel progressWheel;
        private TextView discountTextView;

        ItemViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.past_deal_image);
            brand = itemView.findViewById(R.id.past_deal_brand);
            title = itemView.findViewById(R.id.past_deal_title);
            subTitle = itemView.findViewById(R.id.past_deal_subtitle);
            endTime = itemView.findViewById(R.id.past_deal_end_time);
            progressWheel = itemView.findViewById(R.id.progress);
            discountTextView = itemView.findViewById(R.id.discount);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView textView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.promoTitle);
        }
    }

}
