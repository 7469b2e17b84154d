/*
 * Shows a full-width, titleless message dialog in one of two modes: a single OK button, or a
 * yes/no pair reported through a listener. Constructors only store the message, button texts,
 * listeners and mode. The views are looked up, filled and wired in onCreate, which the platform
 * runs when the dialog is first shown. Any button click goes to the matching listener, if one was
 * given, and then always dismisses the dialog.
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
public class AsianPaintDialog extends Dialog implements View.OnClickListener
{
    private Context mContext;
    private String mMessage;
    private TextView text_message;
    private Button button_ok, button_yes, button_no;
    private String okText = "OK", yesText = "YES", noText = "NO";
    AsianPaintOkDialogListener okListener;
    AsianPaintDialogListener mListener;
    /**
     * True keeps only the OK button visible; the two constructors taking an
     * AsianPaintDialogListener set it to false, so only YES and NO show.
     */
    boolean mDoneMode = true;

    public AsianPaintDialog(Context context, String message)
    {
        // The layout is set here, but its views are only searched for in onCreate.
        super(context, R.style.RenviVanDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.view_dialog);

        mContext = context;
        mMessage = message;
    }

    public AsianPaintDialog(Context context, String message, String okText)
    {
        this(context, message);
        this.okText = okText;
    }

    /**
     * Stays in OK mode and tells okListener of the press. For example, new AsianPaintDialog(ctx,
     * "Saved", "Done", l) shows one Done button that calls l.onButtonPress() and then closes.
     */
    public AsianPaintDialog(Context context, String message, String okText, AsianPaintOkDialogListener okListener)
    {
        this(context, message);
        this.okText = okText;
        this.okListener = okListener;
    }

    public AsianPaintDialog(Context context, String message, AsianPaintDialogListener listener)
    {
        this(context, message);
        this.mListener = listener;
        mDoneMode = false;
    }

    public AsianPaintDialog(Context context, String message, String yesText, String noText, AsianPaintDialogListener listener)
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

        // The current window attributes are copied so only the size changes: the dialog spans the
        // screen width and is as tall as its content.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        dialogParams.copyFrom(layoutParams);
        dialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getWindow().setAttributes(dialogParams);

        // Order matters: the views must be found before they are configured and given click
        // handlers.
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
        // All three texts are set, even though each mode hides some of the buttons.
        button_ok.setText(okText);
        button_yes.setText(yesText);
        button_no.setText(noText);

        if (mDoneMode)
        {
            button_yes.setVisibility(View.GONE);
            button_no.setVisibility(View.GONE);
        }
        else
        {
            button_ok.setVisibility(View.GONE);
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
            case R.id.button_ok:
                if (okListener != null)
                {
                    okListener.onButtonPress();
                }
                break;
        }
        // Runs for every click, so the dialog closes whether or not a listener exists.
        dismiss();
    }

    public interface AsianPaintDialogListener
    {
        void onPositiveAction();
        void onNegativeAction();
    }

    public interface AsianPaintOkDialogListener
    {
        void onButtonPress();

    }

}
