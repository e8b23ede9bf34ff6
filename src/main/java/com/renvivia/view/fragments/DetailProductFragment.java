/*
 * Shows one product's detail screen and turns the user's taps into basket, wish-list, contact,
 * share and navigation actions. onCreate takes the product code from the arguments and creates the
 * presenter. onCreateView binds the subviews and asks the presenter for the product, which answers
 * through showProduct or showError. showProduct stores the product and a core-model copy, then
 * setupViews wires every subview around the shared position field; size selection later replaces
 * that field, and the add-to-basket, wish-list and share handlers read it. Wish-list changes run
 * as loaders, and basket additions come back as ID_ADD; onLoadFinished handles each result,
 * updates the matching position and then destroys that loader.
 */
package com.renvivia.view.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvivia.RenviviaApp;
import com.renvivia.R;
import com.renvivia.activity.BaseActivity;
import com.renvivia.controllers.BasketController;
import com.renvivia.controllers.ProductsController;
import com.renvivia.controllers.loaders.AddProductToWishList;
import com.renvivia.controllers.loaders.AddToBasket;
import com.renvivia.controllers.loaders.LoaderHelper;
import com.renvivia.controllers.loaders.RemoveProductFromWishList;
import com.renvivia.data.app.AppConst;
import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.domain.entity.basket.Direct;
import com.renvivia.domain.entity.product.Product;
import com.renvivia.model.Result;
import com.renvivia.model.core.AddWish;
import com.renvivia.model.core.BasketList;
import com.renvivia.model.core.ProductDetails;
import com.renvivia.model.core.ResultAddWish;
import com.renvivia.services.BasketManager;
import com.renvivia.services.ErrorService;
import com.renvivia.services.ShareService;
import com.renvivia.utils.AnalyticsHelper;
import com.renvivia.utils.FacebookUtils;
import com.renvivia.utils.FireBaseUtils;
import com.renvivia.utils.IntentUtils;
import com.renvivia.utils.RenviviaTextUtils;
import com.renvivia.utils.RemoteConfigUtil;
import com.renvivia.view.ReviewImageActivity;
import com.renvivia.view.components.NewBasketView;
import com.renvivia.view.components.ProductDescriptionsView;
import com.renvivia.view.components.WishListButton;
import com.renvivia.view.details_product.AdditionalProductInfoView;
import com.renvivia.view.details_product.BonusView;
import com.renvivia.view.details_product.BrandPicturesView;
import com.renvivia.view.details_product.ColorView;
import com.renvivia.view.details_product.ContactView;
import com.renvivia.view.details_product.DetailProductPresenter;
import com.renvivia.view.details_product.EntityCoreUtil;
import com.renvivia.view.details_product.IDetailProductView;
import com.renvivia.view.details_product.MenuShareView;
import com.renvivia.view.details_product.OnBonusClickListener;
import com.renvivia.view.details_product.OnColorSelectedListener;
import com.renvivia.view.details_product.OnContactClickListener;
import com.renvivia.view.details_product.OnImageClickListener;
import com.renvivia.view.details_product.OnNoSizeListener;
import com.renvivia.view.details_product.OnRecommendClickListener;
import com.renvivia.view.details_product.OnShareListener;
import com.renvivia.view.details_product.OnSizeSelectListener;
import com.renvivia.view.details_product.PriceView;
import com.renvivia.view.details_product.QuantityView;
import com.renvivia.view.details_product.RecommendationsView;
import com.renvivia.view.details_product.SizeView;
import com.renvivia.view.details_product.WishListListener;
import com.renvivia.view.fragments.base.BaseFragment;

public class DetailProductFragment extends BaseFragment implements IDetailProductView,
        OnSizeSelectListener,
        WishListListener,
        OnColorSelectedListener,
        OnBonusClickListener,
        OnContactClickListener,
        OnImageClickListener,
        OnNoSizeListener,
        OnRecommendClickListener,
        OnShareListener {

    /**
     * Bundle key that newInstance writes and onCreate reads; the code defaults to 0 when the
     * fragment has no arguments.
     */
    private static final String PRODUCT_CODE = "product_code";

    protected View view;
    protected NewBasketView basketView;

    private DetailProductPresenter presenter;
    private long productCode;
    /**
     * Null until the presenter calls showProduct; several click handlers dereference it, so they
     * depend on the product having loaded.
     */
    private com.renvivia.domain.entity.product.ProductDetails productDetails;
    /**
     * Core-model copy made once in showProduct and shared by analytics and basket code; after a
     * successful basket add, ProductsController.updateProductByBasketItems updates this object,
     * not the entity.
     */
    private ProductDetails coreProductDetails;

    private BrandPicturesView brandPicturesView;
    private PriceView priceView;
    private BonusView bonusView;
    private SizeView sizeView;
    private ColorView colorView;
    private RecommendationsView recommendationsView;
    private ProductDescriptionsView descriptionsView;
    private AdditionalProductInfoView additionalProductInfoView;
    private QuantityView quantityView;
    private AppCompatButton addToBasketButton;

    private NestedScrollView scrollView;

    private LinearLayout parent;
    private View error;

    /**
     * Size position currently selected: setupViews sets it from sizeView, onSizeSelected replaces
     * it, and it stays null before the product arrives.
     */
    private Product.Position position;
    /**
     * Attribution taken from the hosting activity's "data_6" extra; only the first basket add from
     * this screen sends it, because the click handler clears it afterwards.
     */
    private Direct direct;
    private ContactView contactView;
    private WishListButton wishListButton;

    /**
     * Set only in setupViews, so analytics sent before the product is shown would get null.
     */
    private String screenName;

    public static DetailProductFragment newInstance(long code) {
        DetailProductFragment fragment = new DetailProductFragment();
        Bundle args = new Bundle();
        args.putLong(PRODUCT_CODE, code);
        fragment.setArguments(args);
        return fragment;
    }

    public com.renvivia.domain.entity.product.ProductDetails getProductDetails() {
        return productDetails;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before onCreateView, which asks it for the product, and before
        // onDestroy, which releases it.
        presenter = new DetailProductPresenter(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            productCode = arguments.getLong(PRODUCT_CODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fr_detail_product, container, false);
        if (getActivity() != null && getActivity().getIntent() != null) {
            // getSerializableExtra returns null when the extra is absent, so direct stays null for
            // screens not opened from a recommendation.
            direct = (Direct) getActivity().getIntent().getSerializableExtra("data_6");
        }
        // Views are bound before the product is requested because showProduct and showError use
        // parent and error.
        findViews(view);
        presenter.getProduct(productCode);
        return view;
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the fragment's own teardown, so it no longer holds this
        // view once the fragment is gone.
        presenter.destroy();
        super.onDestroy();
    }

    /**
     * Order matters: the code goes into the entity first, then position is computed, because
     * price, bonus, quantity and wish-list views all take it. The quantity view gets true when the
     * position is reserved or has zero quantity. The method ends by registering this screen's
     * basket view with the BasketManager singleton and refreshing it.
     */
    private void setupViews(com.renvivia.domain.entity.product.ProductDetails productDetails) {
      screenName = getString(R.string.details_product);
      // The maximum number of recommendations arrives through a callback from remote config, so it
      // may be applied after the rest of the setup.
      RemoteConfigUtil.getProductCardMaxRecommendation(max -> this.recommendationsView.setMaxItems(max));
      productDetails.setCode(productCode);
      position = sizeView.getPosition(productDetails);
      sendAnalytic();
      brandPicturesView.setupView(productDetails, position, this);
      sizeView.setupView(productDetails, this);
      colorView.setupView(productDetails, this);
      priceView.setupView(productDetails, position);
      bonusView.setupView(position, this);
      additionalProductInfoView.setupView(productDetails);
      descriptionsView.requestLayout(productDetails);
      recommendationsView.setupRecommends(productDetails, this);
      contactView.setupView(this, false);
      quantityView.setupView(position.isReserved() || position.getQuantity() == 0, this);
      setupAddToBasket();
      wishListButton.setupAddToWishList(position, this);
      BasketManager.getInstance().setBasketView(basketView);
      BasketManager.getInstance().update(getActivity());
    }


 /**
  * Every event uses coreProductDetails, which showProduct fills before it calls setupViews; the
  * checkout event is reported as step 2.
  */
 private void sendAnalytic() {
    AnalyticsHelper.viewScreen(screenName);
    AnalyticsHelper.sendProductView(screenName, screenName, coreProductDetails);
    AnalyticsHelper.sendActionProduct(screenName, "detail", coreProductDetails);
    AnalyticsHelper.checkoutWithStep(coreProductDetails, 2);
    FireBaseUtils.sendViewItemGtm(coreProductDetails);
  }


  /**
   * A selected item of -1 means no size is chosen: the handler scrolls to the size area and shows
   * a snackbar instead of adding. Otherwise it adds the position's warehouse id with the chosen
   * quantity and the pending attribution, then clears the attribution.
   */
  private void setupAddToBasket() {
        addToBasketButton.setVisibility(View.VISIBLE);
        addToBasketButton.setOnClickListener(view -> {
            if (sizeView.getSelectedItem() != -1){
                if (position != null) {
                    long positionId = position.getWarehouse_id();
                    addToShopCart(
                        EntityCoreUtil.detailsEntityToCoreProduct(productDetails), positionId,
                        quantityView.getQuantity(), direct);
                    direct = null;
                }
            } else {
                scrollAndShowSelectSize();
            }
        });
        refreshAddToBasketState();
    }

    /**
     * True only when the scroll view is bound and scrolled away from the top.
     */
    public boolean isScrolled(){
        return scrollView != null && scrollView.getScrollY() != 0;
    }

    public void scrollToTop(){
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    private void scrollAndShowSelectSize() {
        // The scroll is posted to the view's message queue so it runs after pending layout, using
        // the offset that brandPicturesView reports.
        scrollView.post(() -> scrollView.scrollTo(0, brandPicturesView.getScrollPosition()));
        showSelectSize();
    }

    private void showSelectSize() {
        Snackbar.make(view, getString(R.string.select_size), Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Enabled only when all three checks pass: the product is not sold out and the deal is not
     * completed; a position is chosen with nonzero quantity and no reservation; the deal end is
     * empty or not yet past. For example, quantity 3, not reserved, empty deal end and not sold
     * out enables the button, while quantity 0 disables it.
     */
    private void refreshAddToBasketState() {
        if ((productDetails == null || !productDetails.soldAll() && !productDetails.isDealCompleted())
                && (position != null && position.getQuantity() != 0 && !position.isReserved())
                && !(!RenviviaTextUtils.isEmpty(productDetails.getDealEnd()) && ProductsController.isPastDay(productDetails.getDealEnd()))) {
            addToBasketButton.setEnabled(true);
        } else {
            addToBasketButton.setEnabled(false);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.details_product_menu, menu);
        // The inherited menu setup runs only when the host is a BaseActivity; otherwise only the
        // product menu is inflated.
        if (getActivity() != null && getActivity() instanceof BaseActivity)
            super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem shareMenuItem = menu.findItem(R.id.product_share);
        // The share action view receives this fragment as its OnShareListener, so its clicks reach
        // onShare.
        if (shareMenuItem != null && shareMenuItem.getActionView() instanceof MenuShareView) {
            ((MenuShareView) shareMenuItem.getActionView()).setData(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Once a position is selected this returns false without consulting super; super handles
        // the item only while position is null.
        return position == null && super.onOptionsItemSelected(item);
    }

    /**
     * Binds every subview field; the description view comes from content_container and the extra
     * product info from freeDeliveryReturnView.
     */
    private void findViews(View view) {
        parent = view.findViewById(R.id.parent);
        error = view.findViewById(R.id.place_holder);
        brandPicturesView = view.findViewById(R.id.brandPicturesView);
        priceView = view.findViewById(R.id.priceView);
        bonusView = view.findViewById(R.id.bonusView);
        sizeView = view.findViewById(R.id.sizeView);
        colorView = view.findViewById(R.id.colorView);
        recommendationsView = view.findViewById(R.id.recommendsView);
        descriptionsView = view.findViewById(R.id.content_container);
        additionalProductInfoView = view.findViewById(R.id.freeDeliveryReturnView);
        quantityView = view.findViewById(R.id.quantityView);
        addToBasketButton = view.findViewById(R.id.addToBasketButton);
        scrollView = view.findViewById(R.id.productScrollView);
        contactView = view.findViewById(R.id.contactView);
        wishListButton = view.findViewById(R.id.wishListButton);
        basketView = view.findViewById(R.id.basketView);
    }

    @Override
    public void onSizeSelected(Product.Position position) {
        this.position = position;
        quantityView.changePosition(position);
        priceView.setupView(productDetails, position);
        brandPicturesView.changePosition(position);
        updateFAB(position);
    }

    @Override
    public void onColorSelected(long key, long productCode) {
        Intent activityIntent = IntentUtils.colorIntent(key, productCode);
        Context context = RenviviaApp.getAppContext();
        context.startActivity(activityIntent);
    }

    @Override
    public void showProduct(com.renvivia.domain.entity.product.ProductDetails productDetails) {
        parent.setVisibility(View.VISIBLE);
        error.setVisibility(View.GONE);
        this.productDetails = productDetails;
        this.coreProductDetails = EntityCoreUtil.detailsEntityToCoreProduct(productDetails);
        if (isAdded()) {
            setupViews(productDetails);
        }
    }

    @Override
    public void showError(String message) {
        parent.setVisibility(View.INVISIBLE);
        error.setVisibility(View.VISIBLE);
    }

    @Override
    public void onImageClicked(int position) {
        Intent intent = new Intent(getActivity(), ReviewImageActivity.class);
        intent.putExtra("data_1", EntityCoreUtil.detailsEntityToCoreProduct(productDetails));
        intent.putExtra("data_2", position);
        startActivityForResult(intent, AppConst.REQUEST_REVIEW_IMAGE);
    }

    /**
     * Updates the first position whose warehouse id matches, even if it is not the selected one,
     * and refreshes the button with it; null means the item was removed from the wish list. If
     * nothing matches, nothing changes.
     */
    private void updateWishListView(long warehouseId, @Nullable Long waitinListId) {
        for (Product.Position p : productDetails.getPositions()) {
            if (p.getWarehouse_id() == warehouseId) {
                p.setWaitingListId(waitinListId);
                updateFAB(p);
                break;
            }
        }
    }

    private void updateFAB(@Nullable Product.Position p) {
        // Re-evaluates the basket button as well, so any waiting-list or size change also
        // refreshes whether adding is allowed.
        refreshAddToBasketState();
        wishListButton.refreshFab(p);
    }

    @Override
    public void onNoSize() {
        showSelectSize();
    }

    @Override
    public void addToWishList() {
        if (sizeView.getSelectedItem() != -1) {
            Bundle bundle = new Bundle();
            bundle.putString("data_1", String.valueOf(position.getWarehouse_id()));
            getLoaderManager().restartLoader(LoaderHelper.ID_ADD_TO_WISH_LIST, bundle, this).forceLoad();
        } else {
            scrollAndShowSelectSize();
        }
    }

    @Override
    public void removeFromWishLis() {
        if (sizeView.getSelectedItem() != -1) {
            Bundle bundle = new Bundle();
            bundle.putString("data_1", String.valueOf(position.getWaitingListId()));
            bundle.putLong("data_2", position.getWarehouse_id());
            getLoaderManager().restartLoader(LoaderHelper.ID_REMOVE_PRODUCT_FROM_WISH_LIST, bundle, this).forceLoad();
        } else {
            scrollAndShowSelectSize();
        }
    }

    @Override
    public void onCallClick() {
      FireBaseUtils.sendCartCallTrackGtm();
        if (getActivity() != null) {
            int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
            if (Build.VERSION.SDK_INT >= 23 && permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 123);
            } else {
                startActivity(IntentUtils.callIntent());
            }
        } else {
            startActivity(IntentUtils.callIntent());
        }
    }

    @Override
    public void onViberClick() {
        startActivity(IntentUtils.viberIntent());
    }

    @Override
    public void onMessengerClick() {
        startActivity(IntentUtils.messengerIntent());
    }

    @Override
    public void onTelegramClick() {
        startActivity(IntentUtils.telegramIntent());
    }

    @Override
    public void onBonusClick() {
        startActivity(IntentUtils.bonusIntent(getActivity()));
    }

    @Override
    public void onRecommendClicked(com.renvivia.domain.entity.product.ProductDetails.Recommend recommend, int indexRec) {
      FireBaseUtils.sendCartRecommendGtm();
        Intent intent = IntentUtils.recommendationIntent(getActivity(), recommend);
        intent.putExtra("data_6", Direct.createForRecommend(recommend.getCode(), indexRec));
        startActivity(intent);
    }

    @Override
    public void onShare() {
        if (productDetails != null) {
          FireBaseUtils.sendShareGtm();
            startActivity(ShareService.shareProduct(getActivity(), EntityCoreUtil.detailsEntityToCoreProduct(productDetails), EntityCoreUtil.positionEntityToCore(position)));
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LoaderHelper.ID_ADD_TO_WISH_LIST:
                return new AddProductToWishList(getActivity(), getLoaderManager(), this, args);
            case LoaderHelper.ID_REMOVE_PRODUCT_FROM_WISH_LIST:
                return new RemoveProductFromWishList(getActivity(), getLoaderManager(), this, args);
        }
        return super.onCreateLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader loader, Result data) {
        super.onLoadFinished(loader, data);
        switch (loader.getId()) {
            case LoaderHelper.ID_ADD_TO_WISH_LIST:
                if (ErrorService.isNotErrorWithResult(data)) {
                    ResultAddWish item = (ResultAddWish) data.getResult();
                    if (item != null && item.getItem() != null) {
                      FireBaseUtils.addToWishListGtm(item.getItem());
                      AddWish wish = item.getItem();
                        updateWishListView(wish.getProduct().getWarehouseId(), wish.getId());
                    }
                }
                break;
            case LoaderHelper.ID_REMOVE_PRODUCT_FROM_WISH_LIST:
                if (ErrorService.isNotErrorWithResult(data)) {
                    updateWishListView(((RemoveProductFromWishList) loader).getWarehouseId(), null);
                }
                break;
            case LoaderHelper.ID_ADD:
                long positionId = ((AddToBasket) loader).getPositionId();
                if (ErrorService.isNotErrorWithResult(data)) {
                    BasketList basketList = (BasketList) data.getResult();
                    if (basketList != null && basketList.getItems() != null) {
                        AnalyticsHelper.sendActionProduct(screenName, "add", coreProductDetails);
                        FacebookUtils.addToBasket(EntityCoreUtil.detailsEntityToCoreProduct(productDetails));
                        ProductsController.updateProductByBasketItems(coreProductDetails, basketList.getItems(), positionId);
                        BasketManager.getInstance().updateOld();
                    }
                }

                if(ErrorService.isNotError(data)) {
                  FireBaseUtils.sendAddToBasketGtm(coreProductDetails, EntityCoreUtil.positionEntityToCore(position));
                  AnalyticsHelper.sendEvent(R.array.add_product_event);
                  BasketController.showMessage((BaseActivity) getActivity(), 3000);
                }
                break;
        }
        // Each finished loader is destroyed so its result is not delivered again, and the next
        // restartLoader starts a new one.
        getLoaderManager().destroyLoader(loader.getId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConst.REQUEST_AUTHORIZATION && RepositoryProviders.getAccountRepository().isLoggedIn()) {
            addToWishList();
        }
    }
}
