/*
 * Read-only pair of a carousel item's image URL and link URL.
 */
package com.welsaro.guardian.vo;

/**
 * 首页轮播资讯
 */
public class InfomationVo {

	private String imageUrl;
	private String linkUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
