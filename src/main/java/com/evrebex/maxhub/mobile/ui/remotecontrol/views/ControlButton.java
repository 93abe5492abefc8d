/*
 * Builds a compound view by inflating a layout that holds an icon and a text label, fills them
 * from XML attributes, and lets callers change the text, icon and enabled look afterwards. All
 * three constructors lead into the three-argument one, which calls initView, so the child views
 * and the context field exist before any setter can run.
 */
package com.evrebex.maxhub.mobile.ui.remotecontrol.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evrebex.maxhub.mobile.R;

public class ControlButton extends FrameLayout {

    /**
     * Protected so subclasses can read it; it is assigned in initView during construction, before
     * any subclass field initializer runs.
     */
    protected Context context;
    private TextView contentText;
    private ImageView icon;

    public ControlButton(Context context) {
        this(context, null);
    }

    public ControlButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControlButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    public void setContentText(String text) {
        this.contentText.setText(text);
    }

    public void setIconImage(int imageResId) {
        icon.setImageResource(imageResId);
    }

    /**
     * Calls setClickable, which a subclass may override, then swaps the icon and picks white text
     * when clickable or the not-clickable gray otherwise.
     */
    public void updateState (boolean clickable, int imageId) {
        setClickable(clickable);
        icon.setImageResource(imageId);
        if (clickable) {
            contentText.setTextColor(ContextCompat.getColor(context, R.color.WHITE));
        } else {
            contentText.setTextColor(ContextCompat.getColor(context, R.color.gray_not_click));
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout root's own layout attributes are not applied;
        // the view is attached afterwards by addView.
        View contentView = inflater.inflate(R.layout.button_remote_control, null);

        icon = (ImageView) contentView.findViewById(R.id.icon_imageview);
        contentText = (TextView) contentView.findViewById(R.id.content_textview);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ControlButton);
        String content = a.getString(R.styleable.ControlButton_contentText);
        int imageId = a.getResourceId(R.styleable.ControlButton_iconSrc, R.mipmap.icon_unfold_normal);
        int color = a.getColor(R.styleable.ControlButton_contentTextColor, ContextCompat.getColor(context, R.color.WHITE));

        contentText.setText(content);
        contentText.setTextColor(color);
        icon.setImageResource(imageId);
        a.recycle();

        addView(contentView);
    }
}
