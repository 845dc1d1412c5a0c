/*
 * Callback interface through which a caller hands over the server's reply as one string.
 */
package com.ixsarix.android.college.widget;

public interface HttpMultipartPostListener {

	public void getServerResponse(String TrmsResponse);

}
