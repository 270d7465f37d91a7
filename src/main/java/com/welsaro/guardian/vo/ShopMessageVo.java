/*
 * Parcelable set of shop payment parameters: partner id, seller account, signing and verification
 * keys, a digest key and a shop address string. It is filled from JSON by parse or rebuilt from a
 * Parcel, and the write and read orders must match field for field.
 */
package com.welsaro.guardian.vo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ShopMessageVo implements  Parcelable {

	/**
	 * 	店家信息(支付需要的参数)
	 */

	private String partner;//商户 ID

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getSeller() {
		return seller;
	}

	public void setSeller(String seller) {
		this.seller = seller;
	}

	public String getRsaPrivate() {
		return rsaPrivate;
	}

	public void setRsaPrivate(String rsaPrivate) {
		this.rsaPrivate = rsaPrivate;
	}

	public String getAddrres() {
		return addrres;
	}

	public void setAddrres(String addrres) {
		this.addrres = addrres;
	}

	public String getMd5Key() {
		return md5Key;
	}

	public void setMd5Key(String md5Key) {
		this.md5Key = md5Key;
	}

	public String getAlipayPubKey() {
		return alipayPubKey;
	}

	public void setAlipayPubKey(String alipayPubKey) {
		this.alipayPubKey = alipayPubKey;
	}

	/**
	 * Fields are declared after the accessors, but placement has no effect on behaviour.
	 */
	private String seller;//	商户收款账号,

	private String rsaPrivate;//商户私钥
	private String alipayPubKey;//	支付宝公钥

	private String md5Key;//MD5密钥
	private String addrres;//店家地址
	
	public ShopMessageVo(){
		
	}
	@Override
	public int describeContents() {
		// Zero marks the parcel contents as holding no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here (partner, rsaPrivate, alipayPubKey, md5Key, seller, addrres) is the order
		// the Parcel constructor reads back. Reordering one side alone swaps values between
		// fields.
		dest.writeString(partner);
		dest.writeString(rsaPrivate);
		dest.writeString(alipayPubKey);
		dest.writeString(md5Key);
		dest.writeString(seller);
		dest.writeString(addrres);
	}

	/**
	 * Required by Android under this exact name to re-create instances from a Parcel.
	 */
	public static final Creator<ShopMessageVo> CREATOR = new Creator<ShopMessageVo>() {
		@Override
		public ShopMessageVo createFromParcel(Parcel in) {
			return new ShopMessageVo(in);
		}

		@Override
		public ShopMessageVo[] newArray(int size) {
			return new ShopMessageVo[size];
		}
	};

	private ShopMessageVo(Parcel in){
		partner = in.readString();
		rsaPrivate = in.readString();
		alipayPubKey = in.readString();
		md5Key = in.readString();
		seller = in.readString();
		addrres = in.readString();
	}

	/**
	 * Each field is copied from the JSON key of the same name. Missing keys become empty strings,
	 * and a null argument leaves every field unchanged.
	 */
	public void parse(JSONObject obj2) {
		if(obj2 != null){
			partner= obj2.optString("partner");
			rsaPrivate = obj2.optString("rsaPrivate");
			alipayPubKey = obj2.optString("alipayPubKey");
			md5Key = obj2.optString("md5Key");
			seller = obj2.optString("seller");
			addrres = obj2.optString("addrres");
		}

	}


}
