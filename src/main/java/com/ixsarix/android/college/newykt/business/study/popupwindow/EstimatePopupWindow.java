/*
 * A rating dialog with five tappable stars and a text box, which reports the chosen score and the
 * trimmed text through EstimateCallback when submitted. The score field is shared by the star
 * click handlers, the text watcher and setEstimate. The submit row is enabled only when a score
 * above 0 is set and the text box is not empty. Both updateStars and the text watcher re-check
 * that rule, so it does not matter whether the user picks a star or types first. The constructor
 * inflates and wires every view, so setEstimate can be called right after construction.
 */
package com.ixsarix.android.college.newykt.business.study.popupwindow;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.utils.StringUtils;

public class EstimatePopupWindow extends PopupWindow {

    private Context context;
    private EstimateCallback listener;

    private ImageView closeImage, star1, star2, star3, star4, star5;
    private LinearLayout submitLayout;
    private EditText illustrateEdit;

    /**
     * 0 means no star has been picked yet, and submit stays disabled while it is 0; star taps and
     * setEstimate set it.
     */
    private int score;

    /**
     * Builds the whole view at once, so setEstimate and show can be called on the new object
     * straight away.
     */
    public EstimatePopupWindow(Context context, EstimateCallback listener) {
        this.context = context;
        this.listener = listener;
        initWindow();
    }

    private void bindListeners() {
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Each star stores its own position as the score and then repaints. Tapping star 2 after
        // star 4 lowers the score to 2 and clears stars 3 and 4.
        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                score = 1;
                updateStars(score);
            }
        });
        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                score = 2;
                updateStars(score);
            }
        });
        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                score = 3;
                updateStars(score);
            }
        });
        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                score = 4;
                updateStars(score);
            }
        });
        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                score = 5;
                updateStars(score);
            }
        });
        illustrateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // This is the same enable rule as in updateStars, so typing into the box after
                // picking a star turns submit on, and clearing the box turns it off again.
                if(!StringUtils.isEmpty(s.toString()) && score != 0) {
                    submitLayout.setBackgroundResource(R.drawable.new_background_change_blue_radius_6);
                    submitLayout.setEnabled(true);
                } else {
                    submitLayout.setBackgroundResource(R.drawable.new_background_change_blue_radius_6_alpha_73);
                    submitLayout.setEnabled(false);
                }
            }
        });

        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before it is reported, while the enable check above looks at
                // the untrimmed text.
                listener.onEstimateSubmit(score, illustrateEdit.getText().toString().trim());
                dismiss();
            }
        });
    }

    /**
     * Views must be inflated and bound before bindListeners runs, because every listener is
     * attached to a field that bindViews fills in.
     */
    private void initWindow() {
        setAnimationStyle(android.R.style.Animation_Dialog);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(false);
        // A PopupWindow must be focusable for its EditText to receive keyboard input.
        setFocusable(true);

        View rootView = LayoutInflater.from(context).inflate(R.layout.new_popupwindow_estimate, null);
        setContentView(rootView);

        bindViews(rootView);
        bindListeners();
    }

    private void bindViews(View rootView) {
        closeImage = rootView.findViewById(R.id.iv_popupwindow_estimate_close);
        star1 = rootView.findViewById(R.id.iv_popupwindow_estimate_star1);
        star2 = rootView.findViewById(R.id.iv_popupwindow_estimate_star2);
        star3 = rootView.findViewById(R.id.iv_popupwindow_estimate_star3);
        star4 = rootView.findViewById(R.id.iv_popupwindow_estimate_star4);
        star5 = rootView.findViewById(R.id.iv_popupwindow_estimate_star5);
        illustrateEdit = rootView.findViewById(R.id.et_popupwindow_estimate_ilustrate);
        submitLayout = rootView.findViewById(R.id.ll_popupwindow_estimate_estimate);
    }

    private void updateStars(int score) {
        // The submit state is worked out from the field this.score, while the stars are drawn from
        // the parameter; every caller passes the field itself.
        if(!StringUtils.isEmpty(illustrateEdit.getText().toString()) && this.score != 0) {
            submitLayout.setBackgroundResource(R.drawable.new_background_change_blue_radius_6);
            submitLayout.setEnabled(true);
        } else {
            submitLayout.setBackgroundResource(R.drawable.new_background_change_blue_radius_6_alpha_73);
            submitLayout.setEnabled(false);
        }
        // The stars fill up to the score. For example, 3 selects star1 to star3 and clears star4
        // and star5. There is no default branch, so a value outside 0 to 5 leaves the stars as
        // they were.
        switch (score) {
            case 0:
                star1.setSelected(false);
                star2.setSelected(false);
                star3.setSelected(false);
                star4.setSelected(false);
                star5.setSelected(false);
                break;
            case 1:
                star1.setSelected(true);
                star2.setSelected(false);
                star3.setSelected(false);
                star4.setSelected(false);
                star5.setSelected(false);
                break;
            case 2:
                star1.setSelected(true);
                star2.setSelected(true);
                star3.setSelected(false);
                star4.setSelected(false);
                star5.setSelected(false);
                break;
            case 3:
                star1.setSelected(true);
                star2.setSelected(true);
                star3.setSelected(true);
                star4.setSelected(false);
                star5.setSelected(false);
                break;
            case 4:
                star1.setSelected(true);
                star2.setSelected(true);
                star3.setSelected(true);
                star4.setSelected(true);
                star5.setSelected(false);
                break;
            case 5:
                star1.setSelected(true);
                star2.setSelected(true);
                star3.setSelected(true);
                star4.setSelected(true);
                star5.setSelected(true);
                break;
        }
    }

    /**
     * The score is stored before setText runs, because setText fires the text watcher, which reads
     * the score. For example, setEstimate(4, "ok") shows four stars and leaves submit enabled.
     */
    public void setEstimate(int score, String illustrate) {
        this.score = score;
        updateStars(score);
        illustrateEdit.setText(illustrate);
    }

    public interface EstimateCallback {
        void onEstimateSubmit(int score, String illustrate);
    }
}
