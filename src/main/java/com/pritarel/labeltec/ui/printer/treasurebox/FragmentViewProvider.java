/*
 * Gives the activity the view of a page that save and print capture.
 */
package com.pritarel.labeltec.ui.printer.treasurebox;

import android.view.View;

public interface FragmentViewProvider {
    View getCurrentView();
}
