package com.renvivia.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list that grows and shrinks page by page at either end.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> data = new ArrayList<>();

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public List<T> getData() {
        return data;
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }

    /**
     * Adds a page of items after the current ones when append is true, before them otherwise.
     */
    public void addList(boolean append, List<T> list) {
        if (append) {
            int start = data.size();
            data.addAll(list);
            notifyItemRangeInserted(start, list.size());
        } else {
            data.addAll(0, list);
            notifyItemRangeInserted(0, list.size());
        }
    }

    /**
     * Drops count items from the start when fromStart is true, from the end otherwise.
     */
    public void shiftList(boolean fromStart, int count) {
        if (fromStart) {
            data.subList(0, count).clear();
            notifyItemRangeRemoved(0, count);
        } else {
            int start = data.size() - count;
            data.subList(start, data.size()).clear();
            notifyItemRangeRemoved(start, count);
        }
    }

    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
