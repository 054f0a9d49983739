/*
 * Two stroke styles for a label line: solid or dotted.
 */
package com.pritarel.labeltec.widget.label;

public enum LabelLineStyle {
    solid,
    dotted
}
