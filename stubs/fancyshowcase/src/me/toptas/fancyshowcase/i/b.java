// Stand-in for the listener of the app's FancyShowCaseView fork (me.toptas.fancyshowcase), not served by any registry; named as the callers name it.
package me.toptas.fancyshowcase.i;

/** Hears a guide step's two buttons. */
public interface b {

    /** The "next" button was tapped; tag is the guide's tag, null as the builder sets none. */
    void a(String tag);

    /** The close button was tapped. */
    void b();
}
