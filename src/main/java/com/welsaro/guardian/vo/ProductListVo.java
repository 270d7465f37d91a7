/*
 * Groups the single-purchase products of one service type. parse reads the type name and turns
 * each entry of the "productList" JSON array into a ProductVo through that class's own parse.
 */
package com.welsaro.guardian.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListVo {

	/**
	 * 一种服务类型下的单次购买商品
	 */
	private String serviceType;// 服务类型
	/**
	 * Starts as an empty list, so getProductList never returns null, even before parse is called.
	 */
	private List<ProductVo> productList = new ArrayList<ProductVo>();// 商品列表

	public ProductListVo() {

	}

	public String getServiceType() {
		return serviceType;
	}

	public List<ProductVo> getProductList() {
		return productList;
	}

	public void parse(JSONObject obj) {
		if (obj != null) {
			serviceType = obj.optString("serviceType");
			JSONArray jsonArray = obj.optJSONArray("productList");
			// The list is built in a local variable and assigned only after the loop, so a missing
			// or non-array "productList" replaces the old list with an empty one.
			List<ProductVo> tempList = new ArrayList<ProductVo>();
			if (null != jsonArray) {
				for (int i = 0; i < jsonArray.length(); i++) {
					ProductVo vo = new ProductVo();
					// optJSONObject returns null for an entry that is not an object;
					// ProductVo.parse ignores null, so a default item (id 0, name null, cost 0.0)
					// is still added.
					vo.parse(jsonArray.optJSONObject(i));
					tempList.add(vo);
				}
			}
			productList = tempList;
		}
	}
}
