/*
 * Shows an AlertDialog with the InfoStyle theme, built from the info_dialog layout, with a title,
 * a message, OK and cancel buttons and a frame for a custom view. onCreate looks up every view, so
 * the text setters only work after it has run. The hide methods and setCustomView catch any
 * exception instead. Taps on OK and cancel are passed to whichever ButtonListener was last set
 * through setButtonListener.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class InfoDialog extends AlertDialog implements View.OnClickListener {
    private Context context;
    private Button okButton, cancelButton;
    private TextView messageView, titleView;
    private FrameLayout container;
    private ButtonListener listener;

    public InfoDialog(Context context) {
        // The context is kept so that setMessageResource can resolve string ids.
        super(context, R.style.InfoStyle);
        this.context = context;
    }

    /**
     * Removes whatever the container frame holds, then adds v. Before onCreate the container is
     * null, and the exception that follows is caught and printed.
     */
    public void setCustomView(View v) {
        try {
            container.removeAllViews();
            container.addView(v);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The hide methods swallow every exception, including the one thrown when the view has not
     * been looked up yet.
     */
    public void hideMessage() {
        try {
            messageView.setVisibility(View.GONE);
        } catch (Throwable e) {
        }

    }

    public void hideCancelButton() {
        try {
            cancelButton.setVisibility(View.GONE);
        } catch (Exception e) {
        }

    }

    public void hideOkButton() {
        try {
            okButton.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    public void hideTitle() {
        try {
            titleView.setVisibility(View.GONE);
        } catch (Throwable e) {
        }

    }

    @Override
    public void onClick(View v) {

        // Views are told apart by id. The title also uses this listener, but its id matches
        // neither case, so taps on it do nothing. A ButtonListener must be set before either
        // button is tapped.
        switch (v.getId()) {
            case R.id.btnInfoOk:
                listener.onOkClick();
                break;
            case R.id.btnInfoCancle:
                listener.onCancelClick();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent background leaves only the layout's own drawing visible. Clearing the
        // two flags lets the window take focus and show the soft keyboard for input views, such as
        // ones inside a custom view.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        setContentView(R.layout.info_dialog);
        // These lookups only succeed after setContentView. Until then, every view field is null.
        okButton = findViewById(R.id.btnInfoOk);
        cancelButton = findViewById(R.id.btnInfoCancle);

        messageView = findViewById(R.id.tvInfoMessage);
        titleView = findViewById(R.id.tvInfoTitle);
        container = findViewById(R.id.flContainer);

        titleView.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setButtonListener(ButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Resolves the id through the stored context, then shows the text the same way setMessageText
     * does.
     */
    public void setMessageResource(int resid) {
        setMessageText(context.getString(resid));
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setOkText(String text) {
        okButton.setText(text);
    }

    public void setMessageText(String text) {
        messageView.setText(text);
        // Makes the message visible again, which undoes hideMessage.
        messageView.setVisibility(View.VISIBLE);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public static interface ButtonListener {
        void onCancelClick();
        void onOkClick();
    }
}
