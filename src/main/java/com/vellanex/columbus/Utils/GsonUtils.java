/*
 * Serializes objects to JSON and back through one Gson instance, created lazily by whichever
 * method runs first and kept in a static field.
 */
package com.vellanex.columbus.Utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtils
{

	private static Gson gson;

	public static String toJsonString( Object obj )
	{

		if ( gson == null )
		{
			gson = new Gson();
		}
		return gson.toJson( obj );
	}

	public static <T> T parseJsonString( String jsonString , Type clazz )
	{

		if ( gson == null )
		{
			gson = new Gson();
		}
		return gson.fromJson( jsonString , clazz );
	}

}
