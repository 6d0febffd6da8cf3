package com.valvivik.serialization;

import com.google.gson.Gson;

/**
 * Gson on one line; "null" decodes to null, and a raw List class gives a list of Strings for a
 * JSON string array.
 */
public class JsonSerializer
{
	private static final Gson gson = new Gson();
	
	public JsonSerializer()
	{
	}
	
	public static String ConvertToJson(Object value)
	{
		return gson.toJson(value);
	}
	
	public static Object ConvertToObject(String json, Class<?> type)
	{
		return gson.fromJson(json, type);
	}
}
