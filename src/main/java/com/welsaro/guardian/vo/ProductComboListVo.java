/*
 * Parcelable product with its price, name, device status and a list of ProductComboVo details. It
 * is filled from JSON by parse, or rebuilt from a Parcel through CREATOR and the private
 * constructor. writeToParcel and that constructor must keep the same field order, since Parcel
 * values are read back by position.
 */
package com.welsaro.guardian.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductComboListVo implements  Parcelable {

	/**
	 * 	商品套餐及详情
	 */
	private String deviceStatus;//设备状态
	
	private int productId;//	商品式样编号,
	private double cost;//	商品价格,
	private String productName;//	商品名称,

	/**
	 * Stays null until parse runs or a setter is called; parse always replaces it with a fresh
	 * list.
	 */
	private List<ProductComboVo> producCombotList;//	商品详单

	
	public ProductComboListVo(){
		
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public List<ProductComboVo> getProducCombotList() {
		return producCombotList;
	}

	public void setProducCombotList(List<ProductComboVo> producCombotList) {
		this.producCombotList = producCombotList;
	}


	@Override
	public int describeContents() {
		// Zero means the parcelled data carries no file descriptors.
		return 0;
	}

	public String getDeviceStatus() {
		return deviceStatus;
	}

	public void setDeviceStatus(String deviceStatus) {
		this.deviceStatus = deviceStatus;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is productId, cost, productName, list, deviceStatus; the Parcel constructor
		// reads in exactly this order.
		dest.writeInt(productId);
		dest.writeDouble(cost);
		dest.writeString(productName);
		// writeList writes each element by its runtime type, so list items must be types a Parcel
		// can hold.
		dest.writeList(producCombotList);
		dest.writeString(deviceStatus);
	}

	/**
	 * Android looks up this static CREATOR field by name to rebuild instances and arrays from a
	 * Parcel.
	 */
	public static final Creator<ProductComboListVo> CREATOR = new Creator<ProductComboListVo>() {
		@Override
		public ProductComboListVo createFromParcel(Parcel in) {
			return new ProductComboListVo(in);
		}

		@Override
		public ProductComboListVo[] newArray(int size) {
			return new ProductComboListVo[size];
		}
	};

	private ProductComboListVo(Parcel in){
		productId = in.readInt();
		cost = in.readDouble();
		productName = in.readString();
		// The ProductComboVo class loader is passed so that parcelled list elements can be
		// re-created as that type.
		producCombotList = in.readArrayList(ProductComboVo.class.getClassLoader());
		deviceStatus = in.readString();
	}

	/**
	 * Null input changes nothing. deviceStatus is never set here, and cost becomes NaN when its
	 * key is missing.
	 */
	public void parse(JSONObject obj) {
		if(obj != null){
			productId = obj.optInt("productId");
			cost = obj.optDouble("cost");
			productName = obj.optString("productName");
			
			JSONArray jsonArray = obj.optJSONArray("productDetailList");
			// Builds into a new list, so a missing or empty array leaves an empty list rather than
			// null or old entries.
			List<ProductComboVo> tempList = new ArrayList<ProductComboVo>();
			if (null != jsonArray && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					ProductComboVo upVo = new ProductComboVo();
					// A non-object element passes null to ProductComboVo.parse, and what happens
					// then depends on that method.
					upVo.parse(jsonArray.optJSONObject(i));
					tempList.add(upVo);
				}
			}
			producCombotList = tempList;
			
		}
	}

}
