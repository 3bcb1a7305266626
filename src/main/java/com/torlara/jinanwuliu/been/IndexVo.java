/*
 * Holds the home screen's banner list and one page of adverts, with plain getters and setters and
 * no checks, so either field may stay null.
 */
package com.torlara.jinanwuliu.been;

import java.util.List;

public class IndexVo {
	private List<BannerInfoVo> bannerInfoList;
	private AdvertPageVo advertPage;// 首页的 广告信息（分页）

	public List<BannerInfoVo> getBannerInfoList() {
		return bannerInfoList;
	}

	public void setBannerInfoList(List<BannerInfoVo> bannerInfoList) {
		this.bannerInfoList = bannerInfoList;
	}

	public AdvertPageVo getAdvertPage() {
		return advertPage;
	}

	public void setAdvertPage(AdvertPageVo advertPage) {
		this.advertPage = advertPage;
	}
}
