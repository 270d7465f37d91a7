/*
 * A single-purchase product (id, name and cost) that is filled from JSON by parse. It implements
 * Parcelable, so it can pass between Android components: writeToParcel writes the three fields,
 * and the private Parcel constructor reached through CREATOR reads them back.
 */
package com.welsaro.guardian.vo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ProductVo implements Parcelable {

	/**
	 * 单次购买的商品
	 */
	private int productId;// 商品编号
	private String productName;// 商品名称
	private double cost;// 商品价格

	public ProductVo() {

	}

	public int getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public double getCost() {
		return cost;
	}

	public void parse(JSONObject obj) {
		if (obj != null) {
			productId = obj.optInt("productId");
			productName = obj.optString("productName");
			// optDouble returns NaN when "cost" is missing or not a number, so callers that format
			// the price should expect NaN.
			cost = obj.optDouble("cost");
		}
	}

	@Override
	public int describeContents() {
		// 0 signals that the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order int, string, double must match the reads in the Parcel constructor; reordering
		// either side garbles every field.
		dest.writeInt(productId);
		dest.writeString(productName);
		dest.writeDouble(cost);
	}

	/**
	 * Android looks up this public static CREATOR field to rebuild instances from a Parcel.
	 */
	public static final Creator<ProductVo> CREATOR = new Creator<ProductVo>() {
		@Override
		public ProductVo createFromParcel(Parcel in) {
			return new ProductVo(in);
		}

		@Override
		public ProductVo[] newArray(int size) {
			return new ProductVo[size];
		}
	};

	private ProductVo(Parcel in) {
		productId = in.readInt();
		productName = in.readString();
		cost = in.readDouble();
	}
}
