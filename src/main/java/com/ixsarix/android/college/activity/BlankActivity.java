/*
 * Shows the activity_blank layout and nothing else; it keeps no state and handles no input.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ixsarix.android.college.R;

public class BlankActivity extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blank);
		
	}

}
