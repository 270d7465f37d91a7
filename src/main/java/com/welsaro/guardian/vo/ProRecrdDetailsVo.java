/*
 * Serializable order detail: consignee contact and address, remarks, product name, total quantity,
 * listed and received totals, and a list of ProductRecordVo lines. parse fills the scalar fields
 * from the JSON keys and appends one ProductRecordVo per element of productDetailList. The list
 * starts empty, so its getter returns a non-null list unless a setter replaced it.
 */
package com.welsaro.guardian.vo;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProRecrdDetailsVo implements Serializable{

	/**
	 * 商品信息记录详情
	 */
	private static final long serialVersionUID = 1L;
//收货人
	private String consigneeName;
//收货人手机号
	private String consigneeMobile;	
//收货人地址
	private String consigneeAddress;
//备注	
	private String remarks;
//数量	
	private int totalCount;
//商品产品信息	
	private String productName;	
//产品总价	
	private double productPrice;
//实收总价	
	private double realityPrice;	

	/**
	 * Created once with the object and only appended to by parse, so parsing twice into one
	 * instance duplicates the lines.
	 */
	private List<ProductRecordVo> productDetailList = new ArrayList<ProductRecordVo>();// 商品列表
	
	

	public String getConsigneeName() {
		return consigneeName;
	}

	public void setConsigneeName(String consigneeName) {
		this.consigneeName = consigneeName;
	}

	public String getConsigneeMobile() {
		return consigneeMobile;
	}

	public void setConsigneeMobile(String consigneeMobile) {
		this.consigneeMobile = consigneeMobile;
	}

	public String getConsigneeAddress() {
		return consigneeAddress;
	}

	public void setConsigneeAddress(String consigneeAddress) {
		this.consigneeAddress = consigneeAddress;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public double getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(double productPrice) {
		this.productPrice = productPrice;
	}

	public double getRealityPrice() {
		return realityPrice;
	}

	public void setRealityPrice(double realityPrice) {
		this.realityPrice = realityPrice;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public List<ProductRecordVo> getProductDetailList() {
		return productDetailList;
	}

	public void setProductDetailList(List<ProductRecordVo> productDetailList) {
		this.productDetailList = productDetailList;
	}

	/**
	 * Static accessor for the fixed serialization id, shared by all instances.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Null input leaves the object untouched. The scalar fields are set first, so if building the
	 * list fails, they keep their new values while the list holds only the lines added before the
	 * failure.
	 */
	public void parse(JSONObject jObj) {
		if (jObj != null) {
			try {
				consigneeName = jObj.optString("consigneeName");	//收货人	
				consigneeMobile = jObj.optString("consigneeMobile");//收货人手机号码
				consigneeAddress = jObj.optString("consigneeAddress");//收获人地址
				remarks = jObj.optString("remarks");//备注
				productName = jObj.optString("productName");//商品名称
				// optInt yields 0 for a missing or non-numeric count.
				totalCount = jObj.optInt("totalCount");	//总数量	
				// optDouble yields NaN, not 0, when the key is missing, so price arithmetic on an
				// incomplete record produces NaN.
				productPrice = jObj.optDouble("productPrice");//商品总金额
				realityPrice = jObj.optDouble("realityPrice");//商品实收总金额    
				
				JSONArray array = jObj.optJSONArray("productDetailList");//商品明细列表
				// A missing or empty array skips the loop and leaves the list as it was.
				if(null!=array && array.length()>0){
					ProductRecordVo upVo;
					for (int i = 0; i < array.length(); i++) {
						Gson gson = new Gson();
						// Each element is turned back into JSON text and mapped by Gson onto
						// ProductRecordVo by field name. A non-object element gives null from
						// optJSONObject, and the toString call then throws.
						upVo = gson.fromJson(array.optJSONObject(i).toString(), ProductRecordVo.class);
						productDetailList.add(upVo);
					}	
				}
			} catch (Exception e) {
				// Any failure, whether a bad element or a Gson mapping error, is only printed, and
				// parse returns normally.
				e.printStackTrace();
			}
		}
	}

}
