/*
 * Wraps a file path in a content Uri from the app's FileProvider and opens a chooser that sends it
 * as an image to the app the user picks.
 */
package com.pritarel.labeltec.widget.customviews;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares one image file through the system's share sheet, titled with the given title.
 */
public class ShareDialog {

    private final Context context;
    private final String title;
    private final String path;

    public ShareDialog(Context context, String title, String path) {
        this.context = context;
        this.title = title;
        this.path = path;
    }

    public void show() {
        // The authority is the package name plus ".fileprovider"; FileProvider.getUriForFile
        // throws IllegalArgumentException for a file outside the provider's configured paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        // The read grant lets the receiving app open the content Uri, which it could not otherwise
        // read.
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(send, title));
    }
}
