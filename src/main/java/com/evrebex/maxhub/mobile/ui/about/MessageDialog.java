/*
 * Builds a simple message dialog with a title, message text, one confirm button and a close
 * button. The constructors are private, so instances come only from MessageDialogBuilder. The
 * builder creates the dialog first and then fills its views: each setter writes straight into the
 * already inflated views, and build returns that same dialog.
 */
package com.evrebex.maxhub.mobile.ui.about;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evrebex.maxhub.mobile.R;

public class MessageDialog extends Dialog {
    private TextView titleView;
    private TextView messageView;
    private Button confirmButton;

    private MessageDialog(Context context) {
        this(context,R.style.base_defined_dialog);
    }

    private MessageDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    private void initViews(Context context) {
        setContentView(R.layout.base_dialog_layout);

        WindowManager.LayoutParams window = getWindow().getAttributes();
	      DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.heightPixels;
        // Picks the shorter screen side in either orientation, so the dialog keeps the same width
        // when rotated.
        if(dm.widthPixels > dm.heightPixels) {
            screenWidth = dm.heightPixels;
        }else{
            screenWidth = dm.widthPixels;
        }
        // Integer math: with a shorter side of 1080 px, 1080*2/3 = 720 plus 1080/9 = 120 gives 840
        // px.
        window.width = screenWidth*2/3 + screenWidth/9;
        window.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.gravity = Gravity.CENTER;
        getWindow().setAttributes(window);

        titleView = findViewById(R.id.update_dialog_title_textview);
        confirmButton = findViewById(R.id.update_dialog_one_button);
        messageView = findViewById(R.id.update_dialog_message_textview);
	    Button closeButton = findViewById(R.id.update_dialog_close_button);
	    closeButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			    MessageDialog.this.dismiss();
		    }
	    });
    }


    public static class MessageDialogBuilder {

        private MessageDialog dialog;

        /**
         * Each builder owns exactly one dialog, so calling build twice returns the same object.
         */
        public MessageDialogBuilder(Context context) {
            dialog = new MessageDialog(context);
        }


        public MessageDialogBuilder setTitle(int resId) {
            dialog.titleView.setText(resId);
            return this;
        }

        public MessageDialogBuilder setMessage(String message) {
	        dialog.messageView.setText(message);
            return this;
        }

        public MessageDialogBuilder setConfirmButton(int resId,final View.OnClickListener listener) {
	        dialog.confirmButton.setText(resId);
	        dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
			        // The dialog is dismissed before the caller's listener runs, and the view
			        // passed on is the confirm button.
			        dialog.dismiss();
			        listener.onClick(v);
		        }
	        });
            return this;
        }


        public MessageDialog build() {
            return dialog;
        }

    }


}
