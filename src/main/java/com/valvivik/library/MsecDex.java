package com.valvivik.library;

import android.content.Context;

import androidx.multidex.MultiDex;

public class MsecDex
{
	public static void Install(Context context)
	{
		MultiDex.install(context);
	}
}
