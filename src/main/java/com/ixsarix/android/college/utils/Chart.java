/*
 * Declares the contract for an item with a name, a description, and an Intent built from a
 * Context.
 */
package com.ixsarix.android.college.utils;

import android.content.Context;
import android.content.Intent;

public interface Chart {

	public static final String NAME = "name";
	public static final String DESC = "desc";

	public String getName();

	public String getDesc();

	public Intent execute(Context context);

}
