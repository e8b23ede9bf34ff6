/*
 * Shows a product's review media in a swipeable pager with an icon indicator, and lets the user
 * add the product to the basket. onCreate reads the product, the start page and a load flag from
 * the intent. When the flag is true the product loader runs and its result is merged into the
 * product before fillPage builds the pager; otherwise fillPage runs at once. Results from the
 * basket loader update the same product object, the add button and analytics. On back press that
 * product is returned to the caller as the activity result.
 */
package com.renvivia.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.Loader;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;

import com.renvivia.R;
import com.renvivia.activity.BaseActivity;
import com.renvivia.controllers.BasketController;
import com.renvivia.controllers.DetailsProductController;
import com.renvivia.controllers.ProductsController;
import com.renvivia.controllers.loaders.AddToBasket;
import com.renvivia.controllers.loaders.GetProduct;
import com.renvivia.controllers.loaders.LoaderHelper;
import com.renvivia.model.Result;
import com.renvivia.model.core.BasketList;
import com.renvivia.model.core.Product;
import com.renvivia.model.core.ProductDetails;
import com.renvivia.services.ErrorService;
import com.renvivia.utils.AnalyticsHelper;
import com.renvivia.utils.FacebookUtils;
import com.renvivia.utils.FireBaseUtils;
import com.renvivia.view.components.HackViewPager;
import com.renvivia.view.components.IconPageIndicator;
import com.renvivia.view.components.IconPagerAdapter;
import com.renvivia.view.dialogs.AddToBasketDialog;
import com.renvivia.view.fragments.Review3DFragment;
import com.renvivia.view.fragments.ReviewImageFragment;
import com.renvivia.view.fragments.ReviewVideoFragment;

import java.util.List;

/**
 * @desc: Activity с визуалом отзыва о товаре
 */
public class ReviewImageActivity extends BaseActivity implements View.OnClickListener {

    //views
    private HackViewPager viewPager;
    /**
     * Takes its page icons from ImagePageAdapter.getIconResId once fillPage binds it to the pager.
     */
    private IconPageIndicator indicator;
    private Button addToCart;

    //data
    private ProductDetails product;
    /**
     * Page selected after every fillPage; it stays 0 when the intent has no "data_2" extra.
     */
    private int currentPage;
    /**
     * Screen label passed to product analytics when an add to basket succeeds.
     */
    private String screenName;
    /**
     * Set in onPause and cleared when onLoadFinished drops a repeated result.
     */
    private boolean isFromPause;
    /**
     * Last Result handled per loader id, compared by reference to tell a redelivery from a new
     * result.
     */
    private final SparseArray<Result> deliveredResults = new SparseArray<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_review_image);
        screenName = getString(R.string.review_image);
        AnalyticsHelper.viewScreen(R.string.review_image);

        findViewById(R.id.close_review_image).setOnClickListener(this);

        // The product must be present when loading is requested, because its deal code and code
        // form the loader arguments.
        product = (ProductDetails) getIntent().getSerializableExtra("data_1");
        if (getIntent().hasExtra("data_2")) {
            currentPage = getIntent().getIntExtra("data_2", 0);
        }
        // Defaults to true, so without this extra the product is fetched again.
        boolean needLoadProduct = getIntent().getBooleanExtra("data_3", true);

        viewPager = (HackViewPager) findViewById(R.id.view_pager);
        viewPager.setPageMargin((int) getResources().getDimension(R.dimen.view_pager_margin));
        indicator = (IconPageIndicator) findViewById(R.id.sub_indicator);

        addToCart = (Button) findViewById(R.id.add_to_cart);
        addToCart.setOnClickListener(this);

        if (needLoadProduct) {
            Bundle args = new Bundle();
            args.putString("data_1", String.valueOf(product.getDealCode()));
            args.putLong("data_2", product.getCode());
            // restartLoader drops any earlier loader with this id, and forceLoad starts the fetch
            // right away.
            getSupportLoaderManager().restartLoader(LoaderHelper.ID_PRODUCT, args, this).forceLoad();
        } else {
            fillPage();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFromPause = true;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LoaderHelper.ID_PRODUCT:
                return new GetProduct(this, getSupportLoaderManager(), this, args);
            default:
                return super.onCreateLoader(id, args);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Result data) {
        // A result already handled for the same loader id is dropped, so a loader redelivering
        // its cached result on resume does not rebuild the pager or repeat basket analytics.
        if (deliveredResults.indexOfKey(loader.getId()) < 0 || deliveredResults.get(loader.getId()) != data) {
            deliveredResults.put(loader.getId(), data);
            // Base handling runs first, then the per-id handling below.
            super.onLoadFinished(loader, data);
            switch (loader.getId()) {
                case LoaderHelper.ID_PRODUCT:
                    // fillPage is posted rather than called, because setting a fragment pager
                    // adapter commits fragment transactions, which the framework refuses inside
                    // onLoadFinished.
                    Handler handler = new Handler();
                    if (ErrorService.isNotErrorWithResult(data)) {
                        ProductDetails productNew = (ProductDetails) data.getResult();
                        // Merges into the existing object, so the pager and the back-press result
                        // see the new details; on error the page is filled from the intent's
                        // product as it stands.
                        DetailsProductController.mergeProductDetails(product, productNew);
                        handler.post(this::fillPage);
                    } else {
                        handler.post(this::fillPage);
                    }
                    break;
                case LoaderHelper.ID_ADD:
                    AddToBasket as = (AddToBasket) loader;
                    // Warehouse id of the chosen position; it selects the Position for the
                    // tracking event and the basket items to apply.
                    long currentPositionId = as.getPositionId();
                    if (ErrorService.isNotErrorWithResult(data)) {
                        BasketList basket = (BasketList) data.getResult();
                        if (basket != null && basket.getItems() != null) {
                            AnalyticsHelper.sendActionProduct(screenName, "add", product);
                            FireBaseUtils.sendAddToBasketGtm(product, getPositionById(currentPositionId, product.getPositions()));
                            FacebookUtils.addToBasket(product);
                            ProductsController.updateProductByBasketItems(product, basket.getItems(), currentPositionId);
                            // Once the basket update leaves the product reserved or its deal
                            // completed, no further adds are offered.
                            if (product.isReserved() || product.isDealCompleted()) {
                                addToCart.setEnabled(false);
                            }
                        }
                    }

                    // The message depends only on isNotError and the loader's flag, so it can
                    // appear even when the returned basket had no items.
                    boolean showMessage = as.getBundle().getBoolean("data_3");
                    if (ErrorService.isNotError(data) && showMessage) {
                        AnalyticsHelper.sendEvent(R.array.add_product_event);
                        BasketController.showMessage(this);
                    }
                    break;
            }
        } else {
            isFromPause = false;
        }
    }

    /**
     * Linear scan by warehouse id; with no match it returns an empty Position, so the tracking
     * call never gets null.
     */
    private Product.Position getPositionById(long id, Product.Position[] positions) {
        for (Product.Position position : positions) {
            if (position.getWarehouse_id() == id) {
                return position;
            }
        }
        return new Product.Position();
    }

    @Override
    public void onBackPressed() {
        // Sends the merged product back with RESULT_OK and finishes instead of calling super.
        Intent intent = new Intent();
        intent.putExtra("data_1", product);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_review_image:
                // Finishes without setting a result, so the caller gets RESULT_CANCELED and no
                // product.
                finish();
                break;
            case R.id.add_to_cart:
                if (product == null) return;
                AddToBasketDialog dialog = AddToBasketDialog.newInstance(product);
                // The dialog is dismissed with state loss allowed before the chosen quantity is
                // added for this product.
                dialog.setAddToCartListener((quantity) -> {
                    dialog.dismissAllowingStateLoss();
                    addToShopCart(product, quantity);
                });
                dialog.show(this);
                break;
        }
    }

    /**
     * update page by new photo url list
     */
    private void fillPage() {

        // Sold out or completed deals disable adding; a null product leaves the button enabled.
        if (product != null && (product.soldAll() || product.isDealCompleted())) {
            addToCart.setEnabled(false);
        } else {
            addToCart.setEnabled(true);
        }

        // A new adapter on each call replaces every page, so a reload shows the merged photo list.
        ImagePageAdapter adapter = new ImagePageAdapter(getSupportFragmentManager(),
                DetailsProductController.getListPhotosForReview(product));
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        viewPager.setCurrentItem(currentPage);
    }

    /**
     * Has one photo page per URL plus one trailing page when the product has video or 3D, with
     * video taking precedence. Example: 3 URLs and a video give 4 pages with icons point, point,
     * point, video.
     */
    public class ImagePageAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {

        /**
         * Icon per page, sized to match getCount.
         */
        private final int[] image;
        private List<String> urls;

        public ImagePageAdapter(FragmentManager fm, List<String> imageList) {
            super(fm);
            this.urls = imageList;
            if (product.isHasVideo() || product.isHas3d()) {
                image = new int[imageList.size() + 1];
                for (int i = 0; i < image.length; i++) {
                    if (i == image.length - 1) {
                        image[i] = product.isHasVideo() ? R.drawable.page_video : R.drawable.page_3d;
                    } else {
                        image[i] = R.drawable.page_point;
                    }
                }
            } else {
                image = new int[imageList.size()];
                for (int i = 0; i < image.length; i++) {
                    image[i] = R.drawable.page_point;
                }
            }
        }


        @Override
        public Fragment getItem(int position) {
            // The extra page sits at index urls.size(); the video fragment gets the first photo
            // URL as "data_1" and the first video, if any, as "data_2".
            if (position == urls.size() && product.isHasVideo()) {
                Fragment fragment = new ReviewVideoFragment();
                Bundle arguments = new Bundle();
                arguments.putString("data_1", urls.get(0));
                if (product.getVideos() != null && !product.getVideos().isEmpty()) {
                    arguments.putString("data_2", product.getVideos().get(0));
                }
                fragment.setArguments(arguments);
                return fragment;
            } else if (position == urls.size() && product.isHas3d()) {
                Fragment fragment = new Review3DFragment();
                Bundle arguments = new Bundle();
                if (product.getPhoto3d() != null && !product.getPhoto3d().isEmpty()) {
                    arguments.putString("data_1", product.getPhoto3d().get(0));
                }
                fragment.setArguments(arguments);
                return fragment;
            } else {
                Fragment fragment = new ReviewImageFragment();
                Bundle arguments = new Bundle();
                arguments.putString("data_1", urls.get(position));
                fragment.setArguments(arguments);
                return fragment;
            }
        }

        @Override
        public int getIconResId(int index) {
            return image[index];
        }

        @Override
        public int getCount() {
            // Counts the same extra trailing page as the icon array, so indicator and pager agree.
            return product.isHasVideo() || product.isHas3d() ? urls.size() + 1 : urls.size();
        }
    }
}
