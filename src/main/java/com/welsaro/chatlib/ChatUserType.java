/*
 * Kinds of chat participants and audiences, with ids 0 to 10. Constants are indexed by code and by
 * id when the class loads, and fromCode or fromId return null for unknown keys.
 */
package com.welsaro.chatlib;

import java.util.HashMap;
import java.util.Map;

public enum ChatUserType
{

	ALL(0, "ALL", "全部人"), 
	USER(1, "USER", "用户"), 
	DOCTOR(2, "DOCTOR", "医生"),
	ALL_USER(3, "ALL_USER", "全部用户"), 
	ONE_USER(4, "ONE_USER", "一个用户"), 
	ONE_DOCTOR(5, "ONE_DOCTOR", "一个医生"), 
	CUSTOMER_SERVICES(6, "CUSTOMER_SERVICES", "客服"), 
	GUARDIAN(7, "GUARDIAN", "监护人"), 
	ONE_GUARDIAN(8, "ONE_GUARDIAN", "一个监护人"), 
	ALL_GUARDIAN(9, "ALL_GUARDIAN", "全部监护人"), 
	ALL_DOCTOR(10, "ALL_DOCTOR", "全部医生");

	private int id;
	private String code;
	private String description;

	/**
	 * Must stay above the static blocks, which fill these maps after the constants exist.
	 */
	private static final Map<String, ChatUserType> codeMap = new HashMap<String, ChatUserType>();
	private static final Map<Integer, ChatUserType> codeIdMap = new HashMap<Integer, ChatUserType>();
	
	static
	{
		for (ChatUserType t : ChatUserType.values())
		{
			codeMap.put(t.getCode(), t);
		}
	}
	
	static
	{
		for (ChatUserType t : ChatUserType.values())
		{
			codeIdMap.put(t.getId(), t);
		}
	}

	public static ChatUserType fromCode(String code)
	{
		return codeMap.get(code);
	}
	
	public static ChatUserType fromId(Integer id)
	{
		return codeIdMap.get(id);
	}

	ChatUserType(int id, String code, String description)
	{
		this.id = id;
		this.code = code;
		this.description = description;
	}

	public int getId()
	{
		return id;
	}

	public String getCode()
	{
		return code;
	}

	public String getDescription()
	{
		return description;
	}

	public void setId(int id)
	{
		// The new id is not reflected in codeIdMap.
		this.id = id;
	}

}
