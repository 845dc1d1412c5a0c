package com.ixsarix.android.college.newykt.business.specialwork.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.adapter.AgreementRecordListAdpater;
import com.ixsarix.android.college.domain.RecordMap;

import java.util.List;

/**
 * The sign-up records of the old booking list in a RecyclerView. Each row is the one the list
 * adapter AgreementRecordListAdpater builds (course, site, dates, payment state and its actions),
 * so both lists show a record the same way.
 */
public class AgreementRecordListRecyclerAdapter extends RecyclerView.Adapter<AgreementRecordListRecyclerAdapter.RowHolder> {

    private final List<RecordMap> records;
    private final AgreementRecordListAdpater rows;

    public AgreementRecordListRecyclerAdapter(List<RecordMap> records, Context context) {
        this.records = records;
        this.rows = new AgreementRecordListAdpater(records, context);
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(frame);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        FrameLayout frame = (FrameLayout) holder.itemView;
        View row = rows.getView(position, null, frame);
        frame.removeAllViews();
        frame.addView(row);
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View itemView) {
            super(itemView);
        }
    }
}
