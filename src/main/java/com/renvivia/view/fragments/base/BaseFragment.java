/*
 * Base for fragments that add products to the basket through a loader and report how it went.
 * addToShopCart packs the product, basket id, quantity and Direct into a Bundle and restarts
 * loader 1. onCreateLoader turns that id into an AddToBasket loader that has this fragment as its
 * callbacks. onLoadFinished then sends an error (with a sign-in redirect on 401) to the activity's
 * message display, or shows a success message as an enlarged toast.
 */
package com.renvivia.view.fragments.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivia.activity.BaseActivity;
import com.renvivia.activity.auth.AuthorizationActivity;
import com.renvivia.controllers.loaders.AddToBasket;
import com.renvivia.controllers.loaders.LoaderHelper;
import com.renvivia.data.app.AppConst;
import com.renvivia.domain.entity.basket.Direct;
import com.renvivia.model.Result;
import com.renvivia.model.core.Product;
import com.renvivia.services.ErrorService;

public abstract class BaseFragment extends Fragment implements LoaderManager.LoaderCallbacks<Result> {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turned on here so every subclass can add items to the options menu without doing it
        // itself.
        setHasOptionsMenu(true);
    }

    @NonNull
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Loader loader;
        switch (id) {
            // Id 1 is the one addToShopCart restarts; the args Bundle it built goes to AddToBasket
            // unchanged.
            case LoaderHelper.ID_ADD:
                loader = new AddToBasket((BaseActivity) getActivity(), getLoaderManager(),
                        BaseFragment.this, args);
                break;
            default:
                loader = new Loader(getActivity());
                break;
        }
        return loader;
    }


    @Override
    public void onLoadFinished(Loader loader, Result result) {
        // A null result is ignored in both branches; an error result is one that ErrorService does
        // not report as not-an-error.
        if (result != null && !ErrorService.isNotError(result)) {
            // 401 is the HTTP Unauthorized code, so the user is sent to sign in; the error
            // message, if any, is still shown after that.
            if (result.getCode() == 401) {
                Intent intent = new Intent(getActivity(), AuthorizationActivity.class);
                startActivityForResult(intent, AppConst.REQUEST_AUTHORIZATION);
            }
            if (!TextUtils.isEmpty(result.getMessage())) {
                ((BaseActivity)getActivity()).showMessage(result.getMessage());
            }
        } else if (result != null && !TextUtils.isEmpty(result.getMessage())) {
            String text = result.getMessage();
            // A "message" entry in the result data overrides the top-level message, e.g. message
            // "OK" with data {message: "Added"} shows "Added".
            if (result.getData() != null && result.getData().get("message") != null)
                text = result.getData().get("message").toString();

            Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
            ViewGroup group = (ViewGroup) toast.getView();
            TextView messageTextView = (TextView) group.getChildAt(0);
            messageTextView.setTextSize(17);
            toast.show();
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    public void addToShopCart(Product p, long basket_id, int quantity, Direct direct) {
        Bundle args = new Bundle();
        args.putSerializable("data_1", p);
        args.putLong("data_2", basket_id);
        args.putInt("data_4", quantity);
        args.putSerializable("data_5", direct);
        // restartLoader drops any earlier loader with id 1 so each call carries the new args, and
        // forceLoad asks the new loader to load right away.
        getLoaderManager().restartLoader(LoaderHelper.ID_ADD, args, this).forceLoad();
    }
}
