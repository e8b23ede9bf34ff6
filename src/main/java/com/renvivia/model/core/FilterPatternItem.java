/*
 * Extends NameAlias with one image_r string property, exposed through a getter and setter.
 */
package com.renvivia.model.core;

import java.io.Serializable;

public class FilterPatternItem extends NameAlias implements Serializable {
	private String image_r;

	public String getImage_r() {
		return image_r;
	}

	public void setImage_r(String image_r) {
		this.image_r = image_r;
	}
}
