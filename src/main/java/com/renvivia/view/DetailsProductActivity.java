/*
 * Shows a product card for a code taken from the "data_1" Product or from a deep link path. A
 * PRODUCT link shows the code directly. A NEW_PRODUCT code first goes through the GetNewProduct
 * loader, and the Product it returns is then shown. On finish the fragment's loaded details are
 * turned back into a core Product for the caller.
 */
package com.renvivia.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.renvivia.R;
import com.renvivia.activity.SimpleActivity;
import com.renvivia.controllers.loaders.GetNewProduct;
import com.renvivia.controllers.loaders.LoaderHelper;
import com.renvivia.deeplinks.DeepLinkController;
import com.renvivia.model.Result;
import com.renvivia.model.core.Product;
import com.renvivia.services.ErrorService;
import com.renvivia.view.details_product.EntityCoreUtil;
import com.renvivia.view.fragments.DetailProductFragment;

/**
 * Product card. The product comes from "data_1" (a core Product) or from a PRODUCT /
 * NEW_PRODUCT deep link; a NEW_PRODUCT link is first resolved through GetNewProduct. The loaded
 * product goes back to the caller as "data_1", which product lists use to refresh the item.
 */
public class DetailsProductActivity extends SimpleActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.details_product);
        // After recreation a restored fragment is kept; if none exists yet, for example when a
        // NEW_PRODUCT load had not finished, the setup below runs again.
        if (savedInstanceState != null && getProductFragment() != null) {
            return;
        }
        Intent intent = getIntent();
        if (intent.hasExtra("data_1")) {
            // Only the product code goes to the fragment.
            showProduct(((Product) intent.getSerializableExtra("data_1")).getCode());
        } else if (intent.hasExtra(DeepLinkController.PARAM_DEEP_LINK_TYPE)) {
            DeepLinkController.DeepLinkType type = (DeepLinkController.DeepLinkType)
                    intent.getSerializableExtra(DeepLinkController.PARAM_DEEP_LINK_TYPE);
            Uri uri = Uri.parse(intent.getStringExtra(DeepLinkController.PARAM_DEEP_LINK_URI));
            // The code is cut from the path with the link type's regex; with no code, nothing is
            // shown.
            String productCode = ProductDeepLinkController.getProductCode(uri, type.getRegex());
            if (TextUtils.isEmpty(productCode)) {
                return;
            }
            if (type == DeepLinkController.DeepLinkType.NEW_PRODUCT) {
                Bundle bundle = new Bundle();
                // Sent as data_2 to GetNewProduct; the Product it returns supplies the code shown
                // in onLoadFinished.
                bundle.putLong("data_2", Long.parseLong(productCode));
                getSupportLoaderManager().restartLoader(LoaderHelper.ID_NEW_PRODUCT, bundle, this).forceLoad();
            } else {
                showProduct(Long.parseLong(productCode));
            }
        }
    }

    private void showProduct(long code) {
        replaceFragment(R.id.content_frame, DetailProductFragment.newInstance(code));
    }

    private DetailProductFragment getProductFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return fragment instanceof DetailProductFragment ? (DetailProductFragment) fragment : null;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        if (id == LoaderHelper.ID_NEW_PRODUCT) {
            return new GetNewProduct(this, getSupportLoaderManager(), this, args);
        }
        return super.onCreateLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader loader, Result result) {
        // The base class handles the result first, before the product is shown.
        super.onLoadFinished(loader, result);
        if (loader.getId() == LoaderHelper.ID_NEW_PRODUCT) {
            if (ErrorService.isNotErrorWithResult(result)) {
                showProduct(((Product) result.getResult()).getCode());
            }
            // Destroyed whether or not the load succeeded.
            getSupportLoaderManager().destroyLoader(loader.getId());
        }
    }

    @Override
    public void finish() {
        DetailProductFragment fragment = getProductFragment();
        // A result is set only once the fragment has details; otherwise the caller receives the
        // default RESULT_CANCELED with no data.
        if (fragment != null && fragment.getProductDetails() != null) {
            Intent data = new Intent();
            // Converted back to a core Product so product lists receive the same type they passed
            // in.
            data.putExtra("data_1", EntityCoreUtil.detailsEntityToCoreProduct(fragment.getProductDetails()));
            setResult(RESULT_OK, data);
        }
        super.finish();
    }
}
