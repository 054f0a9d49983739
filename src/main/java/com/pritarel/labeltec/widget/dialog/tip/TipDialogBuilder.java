/*
 * Builds a confirm-layout dialog from values set through chained setters and routes its three
 * clickable views to a TipDialogListener. show() fills in the icon, title, message, link and
 * button texts, wires the clicks, then shows the dialog and returns it.
 */
package com.pritarel.labeltec.widget.dialog.tip;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.DialogBuilder;

/**
 * A tip with an icon, a title, a message, a link line and confirm/cancel buttons. The link line
 * shows the link text, or the address when there is none.
 */
public class TipDialogBuilder {

    private final Activity activity;
    private String title;
    private String message;
    private String linkUrl;
    private String linkText;
    /**
     * 0 means no icon; show() reveals the icon view only for a non-zero resource id.
     */
    private int icon;
    private String positiveText;
    private String negativeText;
    /**
     * Must be set before the user taps the link, confirm or cancel view, because their handlers
     * call it directly.
     */
    private TipDialogListener listener;

    public TipDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public TipDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public TipDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public TipDialogBuilder setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
        return this;
    }

    public TipDialogBuilder setLinkText(String linkText) {
        this.linkText = linkText;
        return this;
    }

    public TipDialogBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public TipDialogBuilder setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public TipDialogBuilder setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public TipDialogBuilder setListener(TipDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public Dialog show() {
        Dialog dialog = new DialogBuilder.Builder<>(activity).setLayoutId(R.layout.dialog_confirm)
                .setCancelable(false).build();
        if (icon != 0) {
            ImageView iconView = dialog.findViewById(R.id.iv_dialog_icon);
            iconView.setImageResource(icon);
            iconView.setVisibility(android.view.View.VISIBLE);
        }
        ((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText(message);
        TextView link = dialog.findViewById(R.id.tv_dialog_link);
        // Non-empty link text wins. For example, null linkText with a set linkUrl shows the URL
        // itself, and when both are empty the text is empty.
        link.setText(TextUtils.isEmpty(linkText) ? linkUrl : linkText);
        // Reads back the text just set, so the link line is hidden only when both linkText and
        // linkUrl are empty.
        link.setVisibility(TextUtils.isEmpty(link.getText()) ? android.view.View.GONE : android.view.View.VISIBLE);
        // onLinkClick receives no URL, so the listener must already know which address to open.
        link.setOnClickListener(v -> listener.onLinkClick());
        ((TextView) dialog.findViewById(R.id.tv_dialog_confirm)).setText(positiveText);
        ((TextView) dialog.findViewById(R.id.tv_dialog_cancel)).setText(negativeText);
        // Confirm leaves the dialog open and passes it to the listener, which decides when to
        // dismiss it.
        dialog.findViewById(R.id.tv_dialog_confirm).setOnClickListener(v -> listener.onConfirm(dialog));
        dialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(v -> {
            // Cancel dismisses first and only then tells the listener.
            dialog.dismiss();
            listener.onCancel();
        });
        dialog.show();
        return dialog;
    }
}
