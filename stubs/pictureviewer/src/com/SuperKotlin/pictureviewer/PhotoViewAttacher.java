// Stand-in for SuperKotlin PictureViewer's PhotoViewAttacher (com.SuperKotlin.pictureviewer), not served by any registry.
package com.SuperKotlin.pictureviewer;

import android.view.View;

/** Holds PhotoView's listener type; PhotoView itself handles the gestures. */
public final class PhotoViewAttacher {

    private PhotoViewAttacher() {
    }

    public interface OnPhotoTapListener {

        /** x and y are where the image was tapped, as fractions (0 to 1) of its shown width and height. */
        void onPhotoTap(View view, float x, float y);
    }
}
