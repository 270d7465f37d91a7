/*
 * Push channel kinds with ids -1 to 12, each with a string code and a description. fromCode and
 * fromId look constants up through maps filled once when the class loads, and return null for
 * anything not listed.
 */
package com.welsaro.chatlib;

import java.util.HashMap;
import java.util.Map;

public enum ChatPushType
{
	SYSTEM_PUSH(-1, "systemPush", "系统推送"),
	CLIENT_PUSH(0, "clientPush", "客户端消息"),
	BLOOD_PUSH(1, "bloodpush", "血压推送"),
	ECG_PUSH(2, "ecgPush", "心电消息"),
	ECGALARM_PUSH(3, "ecgalarmPush", "心电报警"),
	TEXT_PUSH(4, "textPush", "文字门诊预约消息"),
	VIDEO_PUSH(5, "videoPush", "视频预约消息"),
	MULT_PARAMERS_PUSH(6, "multparamerspush", "多参推送"),
	CUSTOMERSERVICES_PUSH(7, "customerservicesPush", "客服消息"),
	TEXT_OUTPATIENT_CHAT_PUSH(8, "textOoupatientChatPush", "文字门诊聊天"),
	VIDEO_OUTPATIENT_CHCAT_PUSH(9, "videoOutpatientChatPush", "视频门诊聊天"),
	MONTHLY_ECG_PUSH(10, "monthlyEcgPush", "月度心电"),
	HEALTH_MANAGEMENT_PUSH(11, "healthManagementPush", "健康管理"),
	HEALTH_MANAGEMENT_CHAT_PUSH(12, "healthManagementChatPush", "健康管理聊天");
	
	private int id;
	private String code;
	private String description;

	/**
	 * Declared before the static blocks so the maps exist when the blocks run; a duplicate key
	 * would let a later constant replace an earlier one.
	 */
	private static final Map<String, ChatPushType> codeMap = new HashMap<String, ChatPushType>();
	private static final Map<Integer, ChatPushType> codeIdMap = new HashMap<Integer, ChatPushType>();
	
	static
	{
		for (ChatPushType t : ChatPushType.values())
		{
			codeMap.put(t.getCode(), t);
		}
	}
	
	static
	{
		for (ChatPushType t : ChatPushType.values())
		{
			codeIdMap.put(t.getId(), t);
		}
	}

	public static ChatPushType fromCode(String code)
	{
		// Matching is case-sensitive and the codes mix cases: fromCode("bloodpush") finds
		// BLOOD_PUSH, while fromCode("bloodPush") returns null.
		return codeMap.get(code);
	}
	
	public static ChatPushType fromId(Integer id)
	{
		return codeIdMap.get(id);
	}

	ChatPushType(int id, String code, String description)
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
		// Mutates the shared constant without re-keying codeIdMap.
		this.id = id;
	}

}
