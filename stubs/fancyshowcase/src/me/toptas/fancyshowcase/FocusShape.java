// Stand-in for FancyShowCaseView's FocusShape (me.toptas.fancyshowcase), not served by any registry.
package me.toptas.fancyshowcase;

/** The shape of the clear hole around the focused view. */
public enum FocusShape {
    ROUNDED_RECTANGLE
}
