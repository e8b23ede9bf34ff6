/*
 * Declares a list row that holds one data item, inflates or rebinds its own view and reports its
 * view type index.
 */
package com.renvivia.view.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface Row<T> {

    T getData();
    void setData(T data);

    View getView(int position, LayoutInflater inflater, View convertView, ViewGroup parent);

    int getViewType();
}
