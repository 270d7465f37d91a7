/*
 * Lists the two outpatient consultation kinds. Each has a numeric id, a string code and a Chinese
 * display label, and either key can be resolved back to its constant. Both lookup maps are filled
 * once in the static block, and an unknown code or id resolves to null.
 */
package com.welsaro.chatlib;

import java.util.HashMap;
import java.util.Map;

public enum OutPatientType {
	
	TEXT_OUTPATIENT(0, "TEXT_OUTPATIENT", "文字门诊"),
	VIDEO_OUTPATIENT(1, "VIDEO_OUTPATIENT", "视频门诊");
	
	/** 编码对*/ 
	private final static Map<String, OutPatientType> codeMap = new HashMap<String, OutPatientType>();
	/** id对*/
	private final static Map<Integer, OutPatientType> codeIdMap = new HashMap<Integer, OutPatientType>();
	
	static{
		// The static block runs after all constants exist, so values() is complete here. Two
		// constants with the same key would leave the last one in the map.
		for(OutPatientType type : OutPatientType.values()){
			codeMap.put(type.getCode(), type);
		}
		for(OutPatientType type : OutPatientType.values()){
			codeIdMap.put(type.getId(), type);
		}
	}
	
	/** 根据编码查找对象*/
	 public static OutPatientType fromCode(String code){
        return codeMap.get(code);
	 }
	 
	/** 根据id查找对象*/
	 public static OutPatientType fromId(int id){
        // The int is boxed to match the Integer map key, so fromId(1) returns VIDEO_OUTPATIENT and
        // fromId(5) returns null.
        return codeIdMap.get(id);
	 }
	 
	 private int id;
	 private String code;
     private String description;

     OutPatientType(int id, String code, String description){
        this.id = id;
        this.code = code;
        this.description = description;
     }
	
	 public int getId() {
		return id;
	}
	 
	public String getCode() {
		return code;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setId(int id) {
		this.id = id;
	}
}
