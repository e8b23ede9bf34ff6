package com.renvivia.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This is a Class that helps to allow more items to be defined in the adapter,
 * for example, if you need dividers in the datasource, or more parts of the
 * datasource that has to be different to other parts. For example normal
 * one-line rows, together with header for each sort of category. This adapter
 * allows you are capable to deal with this
 */
public abstract class BaseRowAdapter<T, E> extends BaseAdapter implements Filterable {

	/**
	 * Holds the unfiltered rows once filtering starts; until then it is null and mObjects is the
	 * only list.
	 */
	protected List<Row<T>> mOriginalValues;
	protected List<Row<T>> mObjects;

	protected final Object mLock = new Object();
	
	protected Context context;
	protected LayoutInflater layoutInflater;

	public BaseRowAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		mObjects = new ArrayList<Row<T>>();
	}

	@Override
	public int getItemViewType(int position) {
		synchronized (mLock) {
			return mObjects.get(position).getViewType();
		}
	}

	@Override
	public int getCount() {
		synchronized (mLock) {
			return mObjects.size();
		}
	}
	
	@Override
	public T getItem(int position) {
		synchronized (mLock) {
			return mObjects.get(position).getData();
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each row inflates or reuses its own view, so rows of one view type must accept each
		// other's convertView.
		return mObjects.get(position).getView(position, layoutInflater, convertView, parent);
	}

	/**
	 * Add new item
	 * @param item item
	 */
	public void addItem(Row item) {
		synchronized (mLock) {
			mObjects.add(item);
		}
	}

    /**
     * Add new item
     * @param item item
     */
    @Deprecated
    public void addItemType(Row item) {
        synchronized (mLock) {
            mObjects.add(item);
        }
    }

    /**
     * Add new item
     * @param position where item should add
     * @param item item
     */
    public void addItemType(int position, Row item) {
        synchronized (mLock) {
            mObjects.add(position, item);
        }
    }

	public abstract void addItem(Object item, E type);

	/**
	 * Reads mObjects without mLock, and a row with null data throws NullPointerException here.
	 */
	public boolean contains(Object object){
		boolean result = false;
		for(int i = 0; i <mObjects.size();i++){
			if(mObjects.get(i).getData().equals(object)){
				result = true;
				break;
			}
		}
		return result;
	}
	
	public Row getRow(int position) {
		synchronized (mLock) {
			return mObjects.get(position);
		}
	}

	public void remove(int position) {
		synchronized (mLock) {
			mObjects.remove(position);
		}
	}

	public void sort(Comparator<Row> comparator) {
		synchronized (mLock) {
			Collections.sort(mObjects, comparator);
		}
	}

	/**
	 * Clear all items
	 */
	public void clear() {
		synchronized (mLock) {
			mObjects.clear();
		}
	}

	/**
	 * Filter logic
	 */
	private ArrayFilter filter;
	
	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new ArrayFilter();
		}
		return filter;
	}

	private class ArrayFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			// Takes the snapshot on the first filter run only, so rows added after that never
			// appear in later filter results.
			if (mOriginalValues == null) {
				synchronized (mLock) {
					mOriginalValues = new ArrayList<Row<T>>(mObjects);
				}
			}

			if (prefix == null || prefix.length() == 0) {
				ArrayList<Row<T>> list;
				synchronized (mLock) {
					list = new ArrayList<Row<T>>(mOriginalValues);
				}
				results.values = list;
				results.count = list.size();
			} else {
				String prefixString = prefix.toString().toLowerCase();
				ArrayList<Row<T>> values;
				synchronized (mLock) {
					values = new ArrayList<Row<T>>(mOriginalValues);
				}
				final int count = values.size();
				final ArrayList<Row<T>> newValues = new ArrayList<Row<T>>();

				for (int i = 0; i < count; i++) {
					final Row value = values.get(i);

					if (value.getData() != null && value.getData().toString() != null) {
						String valueText = value.getData().toString()
								.toLowerCase();

						// First match against the whole, non-splitted value
						if (valueText.startsWith(prefixString)) {
							newValues.add(value);
						} else {
							// Falls back to matching the prefix against each space-separated word,
							// e.g. "ck" matches "red ck shoe" but not "stick".
							final String[] words = valueText.split(" ");
							final int wordCount = words.length;

							// Check for each word in the term
							for (int k = 0; k < wordCount; k++) {
								if (words[k].startsWith(prefixString)) {
									newValues.add(value);
									break;
								}
							}
						}
					}
				}

				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Replaces mObjects with the filtered list, so later add and remove calls affect only
			// the filtered rows, not mOriginalValues.
			mObjects = (List<Row<T>>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				// An empty result invalidates the list rather than just notifying a change.
				notifyDataSetInvalidated();
			}

			if(onSearchResultListener != null) {
				onSearchResultListener.onSearchResult(constraint);
			}
		}
	}



	private OnSearchResultListener onSearchResultListener;

	public void setOnSearchResultListener(OnSearchResultListener onSearchResultListener) {
		this.onSearchResultListener = onSearchResultListener;
	}

	public interface OnSearchResultListener {
		void onSearchResult(CharSequence query);
	}
}
