/*
 * Holds two maps of Subscribe entries, one for subscriptions and one for triggers, each keyed by
 * string. LinkedHashMap keeps insertion order, so iteration returns entries in the order they were
 * put.
 */
package com.renvivia.model.core;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class SubscribesResult implements Serializable {

	private LinkedHashMap<String, Subscribe> subscribes;
	private LinkedHashMap<String, Subscribe> triggers;

	public LinkedHashMap<String, Subscribe> getSubscribes () {
		return subscribes;
	}

	public void setSubscribes (LinkedHashMap<String, Subscribe> subscribes) {
		this.subscribes = subscribes;
	}

	public LinkedHashMap<String, Subscribe> getTriggers () {
		return triggers;
	}

	public void setTriggers (LinkedHashMap<String, Subscribe> triggers) {
		this.triggers = triggers;
	}

}
