package com.renvivia.view.components;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Provides Views for items and group headers in a collection.
 */
public interface CollectionViewCallbacks {

    /**
     * Returns a new View that will be added to the layout as an item view. The item view object
     * returned here may be re-bound to different data items via {@link #bindCollectionItemView}.
     *
     * @param context Context to be used for constructing the view.
     * @param viewType The type of view to create.
     * @param parent The parent {@link android.view.ViewGroup} that will contain the new view.
     * @return The new View object for that item type.
     */
    public View newCollectionItemView(Context context, int viewType, ViewGroup parent);

    /**
     * Binds an item view to an item. That view may be either a newly-created view (as returned by
     * {@link #newCollectionItemView}) or a recycled view.
     *
     * @param context Context to be used for accessing resources.
     * @param view The view that should be bound to the specific collection item's data.
     * @param groupIndex The index of the group that contains the item in this view.
     * @param groupPosition The group index of the item in this view.
     * @param itemIndex The index of the item in this view (including all groups).
     * @param viewType The item data to bind.
     */
    public void bindCollectionItemView(Context context, View view, int groupIndex,
                                       int groupPosition, int itemIndex, Object viewType);

    /**
     * Returns a new View that will be added to the layout as a collection header view. The header
     * view object returned here may be re-bound to different groups' header data via
     * {@link #bindCollectionHeaderView}.
     *
     * @param context Context to be used for constructing the view.
     * @param parent The parent {@link android.view.ViewGroup} that will contain the new view.
     * @return The new View object.
     */
    public View newCollectionHeaderView(Context context, ViewGroup parent);

    /**
     * Binds a collection header view.
     *
     * @param context Context to be used for accessing resources.
     * @param view The view that should be bound (updated) to show the new data.
     * @param groupIndex The index of the group whose header we want to show on this view.
     * @param headerLabel The label that should be shown as the header in this view.
     */
    public void bindCollectionHeaderView(Context context, View view, int groupIndex,
                                         String headerLabel);
}
