package com.pritarel.labeltec.widget.printeredit.crop;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a crop screen ({@link CropImageActivity} or a subclass): it takes a photo, lets the user
 * set the crop window and answers request {@link #CROP_IMAGE_ACTIVITY_REQUEST_CODE} with the
 * cropped picture's file Uri as the result's data.
 */
public class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    static final String EXTRA_GUIDELINES = "crop_guidelines";
    static final String EXTRA_SHAPE = "crop_shape";
    static final String EXTRA_ROTATION_DEGREES = "crop_rotation_degrees";
    static final String EXTRA_PADDING_RATIO = "crop_padding_ratio";

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The crop screen's options. */
    public static final class ActivityBuilder {
        private final Intent intent = new Intent();

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            intent.putExtra(EXTRA_GUIDELINES, guidelines);
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape shape) {
            intent.putExtra(EXTRA_SHAPE, shape);
            return this;
        }

        /** The degrees the rotate button turns the picture by. */
        public ActivityBuilder setRotationDegrees(int rotationDegrees) {
            intent.putExtra(EXTRA_ROTATION_DEGREES, rotationDegrees);
            return this;
        }

        /** The first crop window's distance from the picture's edges, as a part of its size (0 to 0.5). */
        public ActivityBuilder setInitialCropWindowPaddingRatio(float paddingRatio) {
            intent.putExtra(EXTRA_PADDING_RATIO, paddingRatio);
            return this;
        }

        public void start(Activity activity, Class<?> cls) {
            activity.startActivityForResult(new Intent(intent).setClass(activity, cls), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
