/*
 * Inflates dlsy_fragment_guide1, makes ll_fragment2 visible once the activity is created and logs
 * the pageNem argument. getName and getidCard let callers read the edit_name1 and edit_number1
 * text fields.
 */
package com.ixsarix.android.college.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.base.BaseFragment;

public class AuthenDialogFragment1 extends BaseFragment {
    private LinearLayout lfragment1;
    private LinearLayout lfragment2;
    private LinearLayout lfragment3;
    private EditText edName;
    private EditText edNumber;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlsy_fragment_guide1, container, false);
    }

    /**
     * Looks the field up again on every call instead of using the cached one, so it needs the
     * fragment attached to an activity whose layout holds edit_name1. It returns the text present
     * at call time.
     */
    public String getName() {
        edName = (EditText) getActivity().findViewById(R.id.edit_name1);
        return edName.getText().toString();
    }


    /**
     * Follows the same lookup rule as getName, for edit_number1.
     */
    public String getidCard() {
        edNumber = (EditText) getActivity().findViewById(R.id.edit_number1);
        return edNumber.getText().toString();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        edName = (EditText) getActivity().findViewById(R.id.edit_name1);
        edNumber = (EditText) getActivity().findViewById(R.id.edit_number1);
        lfragment2 = (LinearLayout) getActivity().findViewById(R.id.ll_fragment2);
        // A missing arguments bundle throws at the next line, and pageNem falls back to -1 when
        // its key is absent.
        Bundle bundle = getArguments();
        String stepName = bundle.getString("stepName");
        int pageNem = bundle.getInt("pageNem", -1);
        lfragment2.setVisibility(View.VISIBLE);
        Log.d("pageNem", "pageNem: " + pageNem);
    }


}
