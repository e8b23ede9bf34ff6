/*
 * Shows one tab's deals in a CollectionView: a header group with a single cell, followed by a grid
 * of the tab's deals taken from the map returned by DealsProcessor.getDeals. The tab comes from
 * the arguments. getKey matches it to a map key, and fillAdapter builds the inventory, which is
 * rebuilt on orientation changes using column counts read from resources. The collection callbacks
 * create and fill each cell by group type. A tapped deal opens a product list, or a shop page for
 * any other entity. The host activity must be a scroll listener, and pull-to-refresh goes to
 * DealsActivity.refresh.
 */
package com.renvivia.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.renvivia.R;
import com.renvivia.activity.products.ProductsActivity;
import com.renvivia.activity.shops.ShopProductsActivity;
import com.renvivia.controllers.DealController;
import com.renvivia.controllers.ImagePreLoader;
import com.renvivia.data.app.AppCache;
import com.renvivia.data.app.DealsProcessor;
import com.renvivia.data.app.FiltersProcessor;
import com.renvivia.model.TabModel;
import com.renvivia.model.core.Deal;
import com.renvivia.model.core.ItemShop;
import com.renvivia.utils.SpannableHelper;
import com.renvivia.utils.glide.GlideUtils;
import com.renvivia.view.DealsActivity;
import com.renvivia.view.components.CollectionView;
import com.renvivia.view.components.CollectionViewCallbacks;
import com.renvivia.view.components.RenviviaRefreshLayout;
import com.renvivia.view.components.RatioImageView;
import com.renvivia.view.components.android.RobotoTextView;
import com.renvivia.view.fragments.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ItemDealFragment extends BaseFragment implements CollectionViewCallbacks, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Placed in front of the header text in createHeaderTextView.
     */
    private static final String HAND_EMOJI = "\uD83D\uDC4C";
    /**
     * View-type ids shared by the inventory groups in fillAdapter and by the create and bind
     * callbacks.
     */
    private static final int DEAL_HEADER = 1;
    private static final int DEAL_TOP = 2;
    private static final int DEAL_GROUPING = 3;

    private LayoutInflater inflater;
    private TabModel tabModel;
    private CollectionView listView;
    protected RenviviaRefreshLayout refreshLayout;
    /**
     * The host activity itself, cast in onAttach and handed to the list in onCreateView.
     */
    private AbsListView.OnScrollListener onScrollListener;

    public static ItemDealFragment newInstance(TabModel tabModel) {
        ItemDealFragment fragment = new ItemDealFragment();
        Bundle args = new Bundle();
        args.putSerializable("data_1", tabModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast when the host activity cannot receive the list's scroll events.
        if (!(activity instanceof AbsListView.OnScrollListener)) {
            throw new IllegalArgumentException("activity must instanceof OnScrollListener");
        }
        onScrollListener = (AbsListView.OnScrollListener) activity;
    }

    public ItemDealFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_deals, container, false);
        tabModel = (TabModel) getArguments().getSerializable("data_1");
        // Kept for the collection callbacks, which inflate cells long after onCreateView returns.
        this.inflater = LayoutInflater.from(getActivity());

        refreshLayout = (RenviviaRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setWorkDisallowIntercept(true);
        refreshLayout.setOnRefreshListener(this);

        listView = (CollectionView) view.findViewById(R.id.deals_list_view);
        listView.setCollectionAdapter(this);
        listView.setOnScrollListener(onScrollListener);
        // Builds the first inventory once the list and the tab are both known.
        updateLayout();
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the inventory only for portrait or landscape, using the column counts from the
        // new configuration's resources.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateLayout();
        }
    }

    @Override
    public void onRefresh() {
        ((DealsActivity)getActivity()).refresh();
    }

    @Override
    public View newCollectionHeaderView(Context context, ViewGroup parent) {
        // Inflated without a parent, so no layout params from a parent are applied.
        return inflater.inflate(R.layout.item_grouping_separator_action, null);
    }

    @Override
    public void bindCollectionHeaderView(Context context, View view, int groupId, String headerLabel) {
        final TextView textView = (TextView) view.findViewById(R.id.grouping_separator_action);
        textView.setText(headerLabel);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    @Override
    public View newCollectionItemView(Context context, int viewType, ViewGroup parent) {
        switch (viewType) {
            // The header cell is an empty, full-width LinearLayout with no minimum height, and
            // binding leaves it untouched.
            case DEAL_HEADER:
                final LinearLayout headerLayout = new LinearLayout(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                headerLayout.setLayoutParams(params);
                headerLayout.setMinimumHeight(0);
                headerLayout.setClickable(false);
                return headerLayout;
            case DEAL_TOP:
                return inflater.inflate(R.layout.item_top_deal, parent, false);
            case DEAL_GROUPING:
                return inflater.inflate(R.layout.item_grouping_deal, parent, false);
            default:
                // Any unknown view type gets no view.
                return null;
        }
    }

    /**
     * Builds a bold header line with the text size in sp and 30-pixel top and bottom margins.
     */
    private RobotoTextView createHeaderTextView() {
        RobotoTextView robotoTextView = new RobotoTextView(getContext());
        robotoTextView.setText(HAND_EMOJI + getString(R.string.header_text));
        robotoTextView.setTextSize(28f);

        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.setMargins(0, 30, 0, 30);
        robotoTextView.setLayoutParams(textViewLayoutParams);
        robotoTextView.setTypeface(null, Typeface.BOLD);

        return robotoTextView;
    }

    @Override
    public void bindCollectionItemView(Context context, View view, int viewType, int groupId, int indexInGroup, Object dataObject) {
        switch (viewType) {
            case DEAL_HEADER:
                break;
            case DEAL_TOP:
                fillTopDeal(view, (Deal) dataObject);
                break;
            case DEAL_GROUPING:
                fillGroupingDeal(view, (Deal) dataObject);
                break;
        }
    }

    public ListView getListView() {
        return listView;
    }

    private void updateLayout() {
        // The column counts are integer resources, so they can differ between configurations.
        int topCols = getResources().getInteger(R.integer.count_cols_on_top_deal);
        int groupingCols = getResources().getInteger(R.integer.count_cols_on_grouping_deal);
        fillAdapter(topCols, groupingCols);
    }

    private void fillAdapter(int topCols, int groupingCols) {
        Map deals = DealsProcessor.getDeals();
        // Each of these checks returns early and leaves the current inventory unchanged, for
        // example when no tab is set or the tab matches no key.
        if (tabModel == null) return;
        if (deals == null) return;
        if (deals.get(getKey(deals)) == null) return;
        // The list is copied so the inventory holds its own list. getKey is called twice here and
        // returns the same key both times.
        List sortedList = new ArrayList<>((Collection) deals.get(getKey(deals)));
        CollectionView.Inventory inventory = new CollectionView.Inventory();
        // The header group has one column and one item without a tag.
        CollectionView.InventoryGroup headerGroup = new CollectionView.InventoryGroup(DEAL_HEADER);
        headerGroup.setDisplayCols(1);
        headerGroup.setItemCount(1);
        inventory.addGroup(headerGroup);
        CollectionView.InventoryGroup topGroup = new CollectionView.InventoryGroup(DEAL_TOP);
        topGroup.setDisplayCols(topCols);
        // The deal group has one item per deal, and tag i holds the deal at position i.
        topGroup.setItemCount(sortedList.size());
        for (int i = 0; i < sortedList.size(); i++) {
            topGroup.setItemTag(i, sortedList.get(i));
        }
        inventory.addGroup(topGroup);
        listView.updateInventory(inventory, true);
    }

    /**
     * Compares the lowercased string form of each key with the tab's code value by containment.
     * When several keys match, the last one in iteration order wins, and null means none matched.
     * The code value itself is not lowercased.
     */
    private TabModel getKey(Map<TabModel, List<Deal>> deals) {
        TabModel result = null;
        Iterator<TabModel> iterator = deals.keySet().iterator();
        while (iterator.hasNext()) {
            TabModel key = iterator.next();
            String origin = key.toString().toLowerCase();
            if (origin.contains((tabModel.getCode().getValue()))) {
                result = key;
            }
        }
        return result;
    }

    private void fillTopDeal(View view, Deal deal) {
        // A null deal leaves the cell as it was bound before.
        if (deal == null) return;
        // Each bind installs a fresh listener for the current deal, so a reused cell never opens
        // its previous deal.
        view.setOnClickListener(new RedirectToProducts(getActivity(), deal, this));
        ImageView photo = (ImageView) view.findViewById(R.id.past_deal_image);
        RatioImageView logo = (RatioImageView) view.findViewById(R.id.past_deal_brand);
        TextView title = (TextView) view.findViewById(R.id.past_deal_title);
        TextView subtitle = (TextView) view.findViewById(R.id.past_deal_subtitle);
        TextView endTime = (TextView) view.findViewById(R.id.past_deal_end_time);
        ProgressWheel progress = (ProgressWheel) view.findViewById(R.id.progress);

        TextView discountTextView = (TextView) view.findViewById(R.id.discount);
        // Uses the size_3 photo. When there is none, any image left on the reused cell is cleared.
        if (deal.getPhoto() != null && !TextUtils.isEmpty(deal.getPhoto().getSize_3())) {
            String url = deal.getPhoto().getSize_3();
            ImagePreLoader imagePreLoader = new ImagePreLoader(photo, progress);
            GlideUtils.displayImage(imagePreLoader, url);
        } else {
            Glide.with(photo).clear(photo);
        }
        // The brand logo is loaded as an SVG and cleared when there is no URL.
        String logoUrl = deal.getBrandSloganWhite();
        if (!TextUtils.isEmpty(logoUrl)) {
            GlideUtils.displaySvgImage(logo, logoUrl);
        } else {
            Glide.with(logo).clear(logo);
        }
        title.setText(deal.getTitle());
        subtitle.setText(deal.getShortDescription());
        // Only the "deal" entity shows a countdown and a discount label.
        if (deal.getEntity().equals("deal")) {
            long dealEnd = deal.endToDateLong();
            long currentTime = AppCache.getInstance().getServerTime();
            // For example, an end of 1000 with a server time of 400 passes 600 to getEndAction.
            long timer = dealEnd - currentTime;
            endTime.setText(DealController.getEndAction(view.getContext(), timer));
            endTime.setVisibility(View.VISIBLE);
            // A zero discount clears the label.
            if (deal.getDiscount() != 0) {
                // The label is the discount string, then the number, then "%".
                discountTextView.setText(getString(R.string.discount) + deal.getDiscount() + "%");
            } else {
                discountTextView.setText("");
            }
        } else {
            // Other entities show the shop label, and the end time becomes INVISIBLE, so it still
            // keeps its space.
            discountTextView.setText(getString(R.string.magazin));
            endTime.setVisibility(View.INVISIBLE);
        }
    }

    private void fillGroupingDeal(View view, Deal deal) {
        if (deal == null) return;
        view.setOnClickListener(new RedirectToProducts(getActivity(), deal, this));
        ImageView photo = (ImageView) view.findViewById(R.id.grouping_action_image);
        TextView title = (TextView) view.findViewById(R.id.grouping_action_title);
        TextView subtitle = (TextView) view.findViewById(R.id.grouping_action_subtitle);
        ProgressWheel progress = (ProgressWheel) view.findViewById(R.id.progress);
        // Grouping cells use the size_1 photo.
        if (deal.getPhoto() != null && !TextUtils.isEmpty(deal.getPhoto().getSize_1())) {
            String url = deal.getPhoto().getSize_1();
            ImagePreLoader imagePreLoader = new ImagePreLoader(photo, progress);
            GlideUtils.displayImage(imagePreLoader, url);
        }
        // A discount of 30 gives " -30%", which is passed with the title and the red color to
        // SpannableHelper.
        String discount = " -" + deal.getDiscount() + "%";
        int color = getResources().getColor(R.color.text_red);
        CharSequence spanString = SpannableHelper.changeSomeTextColor(deal.getTitle(), discount, color);
        title.setText(spanString);
        subtitle.setText(deal.getShortDescription());
    }

    /**
     * Click handler bound to one deal. It starts the next screen through the fragment.
     */
    private static class RedirectToProducts implements View.OnClickListener {

        private Context context;
        private Deal deal;
        private Fragment fragment;

        public RedirectToProducts(Context context, Deal deal, Fragment fragment) {
            this.context = context;
            this.deal = deal;
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // TextUtils.equals accepts null, so a null type also reaches setGenderCategory. Only
            // "default" is skipped.
            if (!TextUtils.equals(deal.getType(), "default")) {
                FiltersProcessor.setGenderCategory(deal.getType());
            }
            if (deal.getEntity().equals("deal")) {
                // The whole deal is passed under "data_1".
                Intent intent = new Intent(context, ProductsActivity.class);
                intent.putExtra("data_1", deal);
                fragment.startActivity(intent);
            } else {
                ItemShop shopModel = new ItemShop();
                // The code is cast to int, and the shop slug is that int as a string. A shop entry
                // without a photo gets an empty photo.
                shopModel.setCode((int) deal.getCode());
                shopModel.setTitle(deal.getTitle());
                shopModel.setDescription(deal.getShortDescription());
                ItemShop.Photo photo = new ItemShop.Photo();
                if (deal.getPhoto() != null) {
                    photo.setOriginal(deal.getPhoto().getSize_1());
                }
                shopModel.setPhoto(photo);
                // The slug and the title are passed to ShopProductsActivity.intent.
                String slug = String.valueOf(shopModel.getCode());
                fragment.startActivity(ShopProductsActivity.intent(slug, shopModel.getTitle()));
            }

        }
    }

}
