package com.pritarel.labeltec.ui.printer.errors;

import com.pritarel.labeltec.widget.printeredit.crop.CropImageActivity;

/**
 * The wrong-question book's crop screen, with its own title (its label in the manifest). The
 * adding screen gets the cropped question as the result of its CropImage request.
 */
public class PrinterErrorImgCropActivity extends CropImageActivity {
}
