/*
 * A FrameLayout overlay showing a tip with a title, two content lines and cancel and confirm
 * buttons from the tip_choice_window layout. Callers fill the texts through the setters and call
 * show() to make it visible. Either button hides the overlay and then notifies the ChoiceListener.
 * A click on the overlay background hides it without any callback, but only after setListener has
 * installed that handler.
 */
package com.evrebex.maxhub.mobile.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrebex.maxhub.mobile.R;

public class TipChoiceWindow extends FrameLayout {

    private TextView titleView;
    private TextView contentView;
    private TextView subContentView;
    private TextView cancelView;
    private TextView confirmView;
    /**
     * May stay null; the buttons still hide the window without one.
     */
    private ChoiceListener choiceListener;

    public TipChoiceWindow(Context context) {
        this(context, null);
    }

    public TipChoiceWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipChoiceWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public void setListener(ChoiceListener listener) {
        choiceListener = listener;
        // Clicking the background outside the buttons hides the window with no callback. Before
        // setListener is called the background has no click handler at all.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
    }

    public void setTipTitle(String tipTitle) {
        titleView.setText(tipTitle);
    }

    public void setTipContentTextView(String content) {
        contentView.setText(content);
    }

    public void setTipSubContentTextView(String content) {
        subContentView.setText(content);
    }

    public void setCancelTextView(String text) {
        cancelView.setText(text);
    }

    public void setConfirmTextView(String text) {
        confirmView.setText(text);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the layout root's own layout_ attributes are dropped and
        // addView below applies this FrameLayout's default params.
        View view = inflater.inflate(R.layout.tip_choice_window, null);
        titleView = view.findViewById(R.id.tip_title_textview);
        contentView = view.findViewById(R.id.tip_content_textview);
        subContentView = view.findViewById(R.id.tip_sub_content_textview);
        cancelView = view.findViewById(R.id.tip_cancel_textview);
        confirmView = view.findViewById(R.id.tip_confirm_textview);
        addView(view);
        // 添加触摸点击监听
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding comes before the callback, so a callback that calls show() again leaves
                // the window visible.
                setVisibility(GONE);
                if (choiceListener != null) {
                    choiceListener.onCancel();
                }
            }
        });
        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                if (choiceListener != null) {
                    choiceListener.onConfirm();
                }
            }
        });
    }

    /**
     * onConfirm and onCancel each run once per button click, after the window is already hidden.
     */
    public interface ChoiceListener {
        void onConfirm();
        void onCancel();
    }

}
