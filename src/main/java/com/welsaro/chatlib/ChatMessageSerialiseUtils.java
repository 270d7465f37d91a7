/*
 * JSON conversion for the message types using Gson. Each fromJson method builds the target Type
 * through an anonymous TypeToken and parses with a fresh Gson instance, and toJson writes any
 * object back out. The methods share no state, so they can be called in any order and from any
 * thread.
 */
package com.welsaro.chatlib;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 问诊消息序列化和反序列化工具类
 */
public class ChatMessageSerialiseUtils
{
	/**
	 * 将json字符串反序列化为PushMessage
	 * 
	 * @param jsonStr
	 */
	public static PushMessage fromJsonToPushMessage(String jsonStr)
	{
		Type type = new TypeToken<PushMessage>()
		{
		}.getType();
		// Gson returns null for null or empty input and throws JsonSyntaxException for malformed
		// JSON; of the shown callers, only AbstractBaseVO.getChatMessage checks for the null case.
		return new Gson().fromJson(jsonStr, type);
	}
	
	/**
	 * 将json字符串反序列化为AbstractBaseVO
	 * 
	 * @param jsonStr
	 */
	public static AbstractBaseVO fromJsonToAbstractBaseVO(String jsonStr)
	{
		Type type = new TypeToken<AbstractBaseVO>()
		{
		}.getType();
		return new Gson().fromJson(jsonStr, type);
	}
	
	/**
	 * 将json字符串反序列化为LoginVO
	 * 
	 * @param jsonStr
	 */
	public static LoginVO fromJsonToLoginVO(String jsonStr)
	{
		Type type = new TypeToken<LoginVO>()
		{
		}.getType();
		return new Gson().fromJson(jsonStr, type);
	}
	
	/**
	 * 将json字符串反序列化为ChatMessage
	 * 
	 * @param jsonStr
	 */
	public static ChatMessage fromJsonToChatMessage(String jsonStr)
	{
		Type type = new TypeToken<ChatMessage>()
		{
		}.getType();
		return new Gson().fromJson(jsonStr, type);
	}
	
	/**
	 * 将json字符串反序列化为EcgMessageVO
	 * 
	 * @param jsonStr
	 */
	public static EcgMessageVO fromJsonToEcgMessageVO(String jsonStr)
	{
		Type type = new TypeToken<EcgMessageVO>()
		{
		}.getType();
		return new Gson().fromJson(jsonStr, type);
	}
	
	/**
	 * 将json字符串反序列化为BaseBusinessMessageVO
	 * 
	 * @param jsonStr
	 */
	public static BaseBusinessMessageVO fromJsonToBaseBusinessMessageVO(String jsonStr)
	{
		Type type = new TypeToken<BaseBusinessMessageVO>()
		{
		}.getType();
		return new Gson().fromJson(jsonStr, type);
	}
	
	/**
	 * 将对象序列化为json串
	 * 
	 * @param obj
	 */
	public static String toJson(Object obj)
	{
		Gson gson = new Gson();
        // Fields are written from the object's runtime class, and null fields are left out under
        // Gson's default settings.
        return gson.toJson(obj);
	}
}
