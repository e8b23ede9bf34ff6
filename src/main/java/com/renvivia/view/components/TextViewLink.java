package com.renvivia.view.components;

import android.content.Context;
import android.text.Html;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.renvivia.view.components.android.RobotoTextView;

import java.util.regex.Pattern;

/**
 * Custom TextView that gives hyperlink to portions of its text.
 */
public class TextViewLink extends RobotoTextView {

	private OnClickListener listener;

	public TextViewLink(Context context) {
		super(context);
		// Each constructor rewraps whatever text inflation set as a single link.
		setText("", getText().toString());
	}

	public TextViewLink(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setText("", getText().toString());
	}

	public TextViewLink(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("", getText().toString());
	}

	public void setText(String regex, String hyperlinkText) {
		Linkify.addLinks(this, Pattern.compile(regex), "http://");
		setText(Html.fromHtml("<a href='http://" + regex + "'>" + hyperlinkText + "</a>"));
	}

	public void setText(String regex, int id) {
		Linkify.addLinks(this, Pattern.compile(regex), "http://");
		setText(Html.fromHtml("<a href='http://" + regex + "'>" + getResources().getString(id) + "</a>"));
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// The listener is kept locally instead of passed to super, so only onTouchEvent below
		// calls it.
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed and super is never called, so an up event anywhere, even after a
		// drag, fires the listener.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (listener != null)
				listener.onClick(this);
		}
		return true;
	}
}
