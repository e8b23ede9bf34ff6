/*
 * Search suggestion made of a path of name-alias keys plus a hit count. getTitle joins the keys
 * into a breadcrumb, and getSearchTitle takes the name of the last key. equals and hashCode both
 * use the keys and the count.
 */
package com.renvivia.model.core;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvivia.RenviviaApp;
import com.renvivia.R;

import java.io.Serializable;
import java.util.List;

public class SearchResult implements Serializable {

	private List<NameAlias> key;
	private int count;

	public String getTitle () {
		// For example, keys [Women, Shoes] give "Women > Shoes", while an empty list falls back to
		// a string resource. The key list must not be null, because isEmpty is called on it.
		return !getKey().isEmpty() ? TextUtils.join(" > ", getKey()) : RenviviaApp.getAppContext().getString(R.string.text_value_312);
	}

	public @NonNull String getSearchTitle () {
		// Returns an empty string when there are no keys, so the result is never null.
		return !getKey().isEmpty() ? key.get(key.size() - 1).getName() : "";
	}

	public int getCount () {
		return count;
	}

	public void setCount (int count) {
		this.count = count;
	}

	public List<NameAlias> getKey () {
		return key;
	}

	public void setKey (List<NameAlias> key) {
		this.key = key;
	}

	@Override
	public boolean equals (Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		SearchResult that = (SearchResult) o;

		if (count != that.count)
			return false;
		return key != null ? key.equals(that.key) : that.key == null;

	}

	@Override
	public int hashCode () {
		// Uses the same two fields as equals, so equal results always get equal hashes.
		int result = count;
		result = 31 * result + (key != null ? key.hashCode() : 0);
		return result;
	}
}
