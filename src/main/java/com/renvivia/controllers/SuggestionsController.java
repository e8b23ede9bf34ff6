/*
 * Runs search suggestion requests through the support LoaderManager under one fixed loader ID.
 * makeLoad packs the current and previous queries into a bundle, onCreateLoader builds a
 * SuggestionsLoader from it, and onLoadFinished hands non-null results to the callback. A new
 * query restarts the existing loader, and cancelLoading destroys it so the next query starts a new
 * one.
 */
package com.renvivia.controllers;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.renvivia.RenviviaApp;
import com.renvivia.controllers.loaders.SuggestionsLoader;
import com.renvivia.model.core.SearchResult;

import java.util.List;

public class SuggestionsController implements ICustomSearch,
        LoaderManager.LoaderCallbacks<List<SearchResult>> {

    private static final int LOADER_SUGGESTIONS = 2000;
    private CustomSearchLoadedCallback suggestionsLoadedCallback;

    public SuggestionsController(CustomSearchLoadedCallback suggestionsLoadedCallback){
        this.suggestionsLoadedCallback = suggestionsLoadedCallback;
    }

    @Override
    public Loader<List<SearchResult>> onCreateLoader(int id, Bundle args) {
        if (args == null) return null;

        // These keys must match the ones written in makeLoad: data_1 holds the previous query and
        // data_2 the current one.
        String prevRequest = args.getString("data_1");
        String currRequest = args.getString("data_2");

        return new SuggestionsLoader(RenviviaApp.getAppContext(), currRequest, prevRequest);
    }

    @Override
    public void onLoadFinished(Loader<List<SearchResult>> loader, List<SearchResult> data) {
        if (data == null || suggestionsLoadedCallback == null) {
            return;
        }
        suggestionsLoadedCallback.onCustomSearchLoaded(data);
    }

    @Override
    public void onLoaderReset(Loader<List<SearchResult>> loader) {

    }

    @Override
    public void makeLoad(LoaderManager lm, String currRequest, String prevRequest) {

        Bundle bundle = new Bundle();
        bundle.putString("data_1", prevRequest);
        bundle.putString("data_2", currRequest);

        Loader loader = lm.getLoader(LOADER_SUGGESTIONS);
        // initLoader would reuse an existing loader and ignore the new bundle, so any later query
        // restarts it instead.
        if (loader == null) {
            lm.initLoader(LOADER_SUGGESTIONS, bundle, this);
        } else {
            lm.restartLoader(LOADER_SUGGESTIONS, bundle, this);
        }
    }

    @Override
    public void cancelLoading(LoaderManager lm) {
        lm.destroyLoader(LOADER_SUGGESTIONS);
    }
}
