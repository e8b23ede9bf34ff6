/*
 * Search suggestion response with the matching SearchResult list and a total hit count that is
 * stored on its own rather than taken from the list size.
 */
package com.renvivia.model.core;

import java.io.Serializable;
import java.util.List;

public class Suggestions implements Serializable {
	private List<SearchResult> foundResult;
	private int totalHits;

	public List<SearchResult> getFoundResult () {
		return foundResult;
	}

	public void setFoundResult (List<SearchResult> foundResult) {
		this.foundResult = foundResult;
	}

	public int getTotalHits () {
		return totalHits;
	}

	public void setTotalHits (int totalHits) {
		this.totalHits = totalHits;
	}
}
