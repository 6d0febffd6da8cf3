package com.valvivik.base;

import com.valvivik.serialization.JsonSerializer;

public class MsecObject
{
	public String Serialize()
	{
		return JsonSerializer.ConvertToJson(this);
	}
}
