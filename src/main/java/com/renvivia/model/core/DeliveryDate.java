/*
 * Delivery window received as from and to strings, plus display texts. The two date methods parse
 * those strings with TimeUtils.FORMAT_TIME each time they are called. Nothing is cached, and the
 * strings themselves are never changed.
 */
package com.renvivia.model.core;

import android.text.TextUtils;

import com.renvivia.utils.TimeUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

public class DeliveryDate implements Serializable {
	private String from;
	private String to;
	private String formatted;

	/**
	 * Текст диапазона доставки для показа пользователю
	 */
	private String deliveryRangeTitle;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getFormatted() {
		return formatted;
	}

	public void setFormatted(String formatted) {
		this.formatted = formatted;
	}

	public String getDeliveryRangeTitle() {
		return deliveryRangeTitle;
	}

	public void setDeliveryRangeTitle(String deliveryRangeTitle) {
		this.deliveryRangeTitle = deliveryRangeTitle;
	}

	/**
	 * Дата начала доставки
	 */
	public Date deliveryFromToDate() {
		Date date = null;
		// Returns null when from is empty or cannot be parsed. The ParseException is printed and
		// not rethrown, so callers must check for null.
		if (!TextUtils.isEmpty(from)) {
			try {
				date = TimeUtils.StringToDate(TimeUtils.FORMAT_TIME, from);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}

	/**
	 * Дата конца доставки
	 */
	public Date deliveryToDate() {
		// Follows the same rules as deliveryFromToDate but reads the to string: an empty or
		// unparsable value gives null.
		Date date = null;
		if (!TextUtils.isEmpty(to)) {
			try {
				date = TimeUtils.StringToDate(TimeUtils.FORMAT_TIME, to);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}
}
