/*
 * Inflates dlsy_fragment_guide and, once its activity exists, finds two text fields and
 * ll_fragment1 through the activity. It then makes ll_fragment1 visible and logs the pageNem
 * argument.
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

public class AuthenDialogFragment extends BaseFragment {
    private LinearLayout lfragment1;
    private LinearLayout lfragment2;
    private LinearLayout lfragment3;
    private EditText edName;
    private EditText edNumber;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlsy_fragment_guide, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These lookups go through the activity's view hierarchy, so when several fragments hold
        // the same ids, the first match found is used.
        edName = (EditText) getActivity().findViewById(R.id.edit_name);
        edNumber = (EditText) getActivity().findViewById(R.id.edit_number);

        lfragment1 = (LinearLayout) getActivity().findViewById(R.id.ll_fragment1);

        // Arguments must be set before this point; a null bundle throws on the next line.
        Bundle bundle = getArguments();
        String stepName = bundle.getString("stepName");
        // Defaults to -1 when the key is absent, and that value is then logged.
        int pageNem = bundle.getInt("pageNem", -1);


        lfragment1.setVisibility(View.VISIBLE);


        Log.d("pageNem", "pageNem: " + pageNem);

    }
}
