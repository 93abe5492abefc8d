/*
 * Library viewfinder with an empty onDraw, so it paints nothing over the preview; it keeps only
 * the constructor used for layout inflation.
 */
package com.evrebex.maxhub.mobile.ui.qrcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class MyViewfinderView extends com.journeyapps.barcodescanner.ViewfinderView {
    public MyViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        //不绘制任何内容
    }
}
