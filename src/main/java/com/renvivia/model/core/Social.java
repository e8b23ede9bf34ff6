/*
 * Describes a linked social account as a service id, a URL and an image. SocialId maps each enum
 * constant to and from the lowercase id that Jackson writes and reads. getUrlBySocialId builds the
 * server connect address for a service from the build's server URL and the current app locale.
 */
package com.renvivia.model.core;

import android.support.annotation.NonNull;

import com.renvivia.BuildConfig;
import com.renvivia.utils.SiteHelper;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonValue;

public class Social implements Serializable {

	private SocialId service_id;
	private String url;
	private String image;

	public Social () {
	}

	public Social (SocialId service_id, String url) {
		this.service_id = service_id;
		this.url = url;
	}

	public enum SocialId {
		FACEBOOK("facebook"),
		GOOGLE("google");

		private String id;

		SocialId (String id) {
			this.id = id;
		}

		@JsonValue
		public String getId () {
			return id;
		}

		/**
		 * Matching ignores case, so "Google" gives GOOGLE. A null, empty or unknown id gives null
		 * instead of throwing.
		 */
		@JsonCreator
		public static SocialId fromValue (String id) {
			if (id == null || id.length() == 0) {
				return null;
			}
			for (SocialId state : SocialId.values()) {
				if (state.getId().equalsIgnoreCase(id)) {
					return state;
				}
			}
			return null;
		}
	}

	public static String getUrlBySocialId (@NonNull SocialId socialId) {
		// If the locale value were "en", FACEBOOK would give SERVER_URL +
		// "en/connect/facebook?mobile_app_v2=1".
		return BuildConfig.SERVER_URL + SiteHelper.getAppLocale().getValue() +
				"/connect/" + socialId.getId() + "?mobile_app_v2=1";
	}

	public SocialId getService_id () {
		return service_id;
	}

	public void setService_id (SocialId service_id) {
		this.service_id = service_id;
	}

	public String getUrl () {
		return url;
	}

	public void setUrl (String url) {
		this.url = url;
	}

	public String getImage () {
		return image;
	}

	public void setImage (String image) {
		this.image = image;
	}
}
