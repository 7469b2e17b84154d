/*
 * Wraps a Dialog built from a caller-supplied layout with a title, a message and positive/negative
 * buttons whose clicks go to an OnCustomDialogActionListener. show creates and displays a new
 * Dialog on each call and keeps it in mDialog. onClick notifies the listener, then dismisses and
 * clears that Dialog.
 */
package com.fr.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvivan.mycolourproject.R;
import com.fr.font.FontUtils;

public class CustomDialog implements View.OnClickListener
{
    private Dialog mDialog;
    private Button button_positive, button_negative;
    private OnCustomDialogActionListener mCustomDialogActionListener;
    private Context mContext;
    private int mLayout;

    /**
     * The layout must contain text_title, text_message, button_positive and button_negative. The
     * listener must be non-null, because onClick calls it without a check.
     */
    public CustomDialog(Context context, int layout, OnCustomDialogActionListener onCustomDialogActionListener)
    {
        mContext = context;
        mLayout = layout;
        mCustomDialogActionListener = onCustomDialogActionListener;
    }

    public Dialog show(String title, String message, boolean shouldCancellable)
    {
        mDialog = new Dialog(mContext, R.style.CustomDialogTheme);
        View view = LayoutInflater.from(mContext).inflate(mLayout, null, false);
        FontUtils.setDefaultFont(mContext, view);

        // Set the text when available
        ((TextView)view.findViewById(R.id.text_title)).setText(title);

        ((TextView)view.findViewById(R.id.text_message)).setText(message);

        // button actions
        button_positive = (Button)view.findViewById(R.id.button_positive);
        button_positive.setOnClickListener(this);

        button_negative = (Button)view.findViewById(R.id.button_negative);
        button_negative.setOnClickListener(this);

        // A non-cancellable dialog hides the negative button but keeps its space (INVISIBLE, not
        // GONE) and ignores cancelling by back press or outside touch, so the positive button is
        // the only way out.
        if (! shouldCancellable)
        {
            button_negative.setVisibility(View.INVISIBLE);
            mDialog.setCancelable(false);
        }

        // set the content view and show it
        mDialog.setTitle(null);
        mDialog.setContentView(view);
        mDialog.show();

        return mDialog;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The listener is notified before dismissal, so it runs while the dialog is still on
            // screen.
            case R.id.button_positive:
                // tell the action listener
                mCustomDialogActionListener.onPositiveAction();

                // destroy the dialog
                mDialog.dismiss();
                mDialog = null;
                break;
            case R.id.button_negative:
                // tell the action listener
                mCustomDialogActionListener.onNegativeAction();

                // destroy the dialog
                mDialog.dismiss();
                mDialog = null;
                break;
        }
    }

    public interface OnCustomDialogActionListener
    {
        void onPositiveAction();

        void onNegativeAction();
    }
}
