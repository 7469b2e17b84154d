/*
 * Builds a Dialog from a caller-supplied layout with a title, a message and a close button, and
 * lets the message change while it is open. show inflates the layout into mView and displays the
 * dialog unless showTip is false. Closing dismisses it and clears isActive, so callers can tell it
 * is gone.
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

public class TipsDialog implements View.OnClickListener
{
    private Dialog mDialog;
    boolean showTip = true;
    /**
     * Starts true and only turns false once the close button is pressed.
     */
    public boolean isActive = true;
    View mView;
    private Button button_close;
    private Context mContext;
    private int mLayout;

    public TipsDialog(Context context, int layout)
    {
        mContext = context;
        mLayout = layout;
    }

    public Dialog show(String title, String message)
    {
        mDialog = new Dialog(mContext, R.style.CustomDialogTheme);
        mView = LayoutInflater.from(mContext).inflate(mLayout, null, false);
        FontUtils.setDefaultFont(mContext, mView);

        // Set the text when available
        ((TextView) mView.findViewById(R.id.text_title)).setText(title);

        ((TextView) mView.findViewById(R.id.text_message)).setText(message);

        // button actions
        button_close = (Button) mView.findViewById(R.id.button_close);
        button_close.setOnClickListener(this);

        // set the content view and show it
        mDialog.setTitle(null);
        mDialog.setContentView(mView);
        // With showTip false the dialog is still built and returned, just not shown.
        if (showTip)
            mDialog.show();

        return mDialog;
    }

    public void updateText(String msg)
    {
        // mView is only set by show, so calls made before show do nothing.
        if (mView != null)
        {
            TextView text_message = (TextView) mView.findViewById(R.id.text_message);
            if (text_message != null)
                text_message.setText(msg);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.button_close:

                // destroy the dialog
                mDialog.dismiss();
                mDialog = null;
                isActive = false;
                break;
        }
    }
}
