/*
 * Shows a full-width, titleless message dialog with either one OK button or a yes/no pair, using
 * its own layout. Constructors store the message, texts, listener and mode. onCreate, which runs
 * when the dialog is first shown, finds the views, fills them and wires the clicks. YES and NO go
 * to the listener when one is given; OK has no listener and only closes the dialog, since every
 * click ends in dismiss.
 */
package com.fr.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.renvivan.mycolourproject.R;
import com.fr.font.FontUtils;

/**
 * Custom dialog showing a message with either an OK button or yes/no buttons
 */
public class MyAsianPaintDialog extends Dialog implements View.OnClickListener
{
    private Context mContext;
    private String mMessage;
    private TextView text_message;
    private Button button_ok, button_yes, button_no;
    private String okText = "OK", yesText = "YES", noText = "NO";
    AsianPaintDialogListener mListener;
    /**
     * Starts true (OK only); the constructors that take a listener switch to yes/no mode.
     */
    boolean mDoneMode = true;

    public MyAsianPaintDialog(Context context, String message)
    {
        super(context, R.style.RenviVanDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.view_dialog_myown);

        mContext = context;
        mMessage = message;
    }

    /**
     * okText only changes the OK label; with no listener the dialog stays in OK mode.
     */
    public MyAsianPaintDialog(Context context, String message, String okText)
    {
        this(context, message);
        this.okText = okText;
    }

    public MyAsianPaintDialog(Context context, String message, AsianPaintDialogListener listener)
    {
        this(context, message);
        this.mListener = listener;
        mDoneMode = false;
    }

    public MyAsianPaintDialog(Context context, String message, String yesText, String noText, AsianPaintDialogListener listener)
    {
        this(context, message);
        this.mListener = listener;
        this.yesText = yesText;
        this.noText = noText;
        mDoneMode = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Setting the dimension of dialog
        WindowManager.LayoutParams dialogParams = new WindowManager.LayoutParams();

        // Copied so only width and height change: the full screen width, and a height that fits
        // the content.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        dialogParams.copyFrom(layoutParams);
        dialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getWindow().setAttributes(dialogParams);

        // Views are found before they are filled and given click handlers; the reverse order would
        // use null fields.
        initializeViews();
        defaultConfiguration();
        setEventForViews();
    }

    private void initializeViews()
    {
        button_no = (Button)findViewById(R.id.button_no);
        button_ok = (Button)findViewById(R.id.button_ok);
        button_yes = (Button)findViewById(R.id.button_yes);
        text_message = (TextView)findViewById(R.id.text_message);
    }

    private void defaultConfiguration()
    {
        FontUtils.setDefaultFont(mContext, findViewById(android.R.id.content));
        text_message.setText(mMessage);

        // Only the visible buttons get their text, so in yes/no mode button_ok keeps whatever
        // label the layout gives it.
        if (mDoneMode)
        {
            button_yes.setVisibility(View.GONE);
            button_no.setVisibility(View.GONE);
            button_ok.setText(okText);
        }
        else
        {
            button_ok.setVisibility(View.GONE);
            button_yes.setText(yesText);
            button_no.setText(noText);
        }
    }

    private void setEventForViews()
    {
        button_no.setOnClickListener(this);
        button_ok.setOnClickListener(this);
        button_yes.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // button_ok matches no case, so pressing it only reaches dismiss.
        switch (v.getId())
        {
            case R.id.button_yes:
                if (mListener != null)
                    mListener.onPositiveAction();
                break;
            case R.id.button_no:
                if (mListener != null)
                    mListener.onNegativeAction();
                break;
        }
        dismiss();
    }

    public interface AsianPaintDialogListener
    {
        void onPositiveAction();
        void onNegativeAction();
    }

}
