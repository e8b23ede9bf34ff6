/*
 * Interface for a search that runs through a LoaderManager, from a query and a product id, and can
 * be cancelled; results go to the nested callback as a SearchResult list.
 */
package com.renvivia.controllers;

import android.support.v4.app.LoaderManager;

import com.renvivia.model.core.SearchResult;

import java.util.List;

public interface ICustomSearch {

    public void makeLoad(LoaderManager loaderManager, String searchQuery,String productId);

    public void cancelLoading(LoaderManager loaderManager);

    interface CustomSearchLoadedCallback {
        void onCustomSearchLoaded(List<SearchResult> productList);
    }

}
