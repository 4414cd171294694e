/*
 * Holds the version as a float, so two versions compare as numbers: 2.1 is greater than 2.09.
 */
package com.pelnenia.app.bus.wanzhou.model.bus;

/**
 * The newest version the server offers.
 */
public class UpdateInfo {
	private float version;
	private String url;
	private String description;

	public float getVersion() {
		return version;
	}

	public void setVersion(float version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
