/*
 * Product list page for the outlet deal. The deal comes either from a serializable "data_1" extra
 * or, when that is missing, from loading deals through GetDeals. In both cases fillPage copies the
 * deal code into the inherited code field, sets the title and calls onRefresh. onCreate also
 * resets the sort type to POPULAR, hands the activity to RatingManager and reports the screen
 * view.
 */
package com.renvivia.view;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.MenuItem;

import com.renvivia.R;
import com.renvivia.activity.products.base.MenuProductsActivity;
import com.renvivia.activity.search.SearchActivity;
import com.renvivia.controllers.DealController;
import com.renvivia.controllers.loaders.GetDeals;
import com.renvivia.controllers.loaders.LoaderHelper;
import com.renvivia.controllers.rating.RatingManager;
import com.renvivia.data.app.AppPreference;
import com.renvivia.model.Result;
import com.renvivia.model.core.Deal;
import com.renvivia.model.core.SortingType;
import com.renvivia.services.ErrorService;
import com.renvivia.utils.AnalyticsHelper;

public class OutletActivity extends MenuProductsActivity {
    protected Deal deal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sort type is reset to POPULAR each time this screen is created.
        AppPreference.getInstance().setSortType(SortingType.POPULAR);
        RatingManager.getInstance().showRatingBar(this);
        AnalyticsHelper.viewScreen(getScreenName());
        if (getIntent() != null && getIntent().hasExtra("data_1")) {
            deal = (Deal) getIntent().getExtras().getSerializable("data_1");
        }

        // The deal is null when the extra is missing or holds null, and only then are deals
        // loaded.
        if (deal == null) {
            getSupportLoaderManager().restartLoader(LoaderHelper.ID_DEALS, null, this).forceLoad();
        } else {
            fillPage();
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        if (id == LoaderHelper.ID_DEALS) {
            return new GetDeals(this, getSupportLoaderManager(), this, args);
        }
        return super.onCreateLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader loader, Result result) {
        super.onLoadFinished(loader, result);
        // An error result fills nothing, so the page keeps no title and no code from a deal.
        if (loader.getId() == LoaderHelper.ID_DEALS && ErrorService.isNotErrorWithResult(result)) {
            // The outlet from the loaded deals, else the generated one with the same code.
            Deal outlet = DealController.createOutlet();
            deal = DealController.findDeal(outlet.getCode());
            if (deal == null) {
                deal = outlet;
            }
            fillPage();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search) {
            // Search is opened with the code field that fillPage sets from the deal.
            startActivity(SearchActivity.intent(code, 1));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Class getChildClass() {
        return OutletActivity.class;
    }

    @Override
    public String getScreenName() {
        return getString(R.string.outlet);
    }

    private void fillPage() {
        // The code is stored as a string and assigned before the title and onRefresh, so the
        // refresh runs with this deal's code.
        this.code = String.valueOf(deal.getCode());
        fillTitle();
        onRefresh();
    }

    protected void fillTitle() {
        // Guards against a missing deal, in which case the title stays as it was.
        if (deal != null) {
            setActionBarTitle(deal.getTitle());
        }
    }
}
