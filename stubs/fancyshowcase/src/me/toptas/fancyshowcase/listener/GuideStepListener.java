// Stand-in for the listener of the app's FancyShowCaseView fork (me.toptas.fancyshowcase), not served by any registry.
package me.toptas.fancyshowcase.listener;

/** Hears a guide step's two buttons. */
public interface GuideStepListener {

    /** The "next" button was tapped; tag is the guide's tag, null as the builder sets none. */
    void onNext(String tag);

    /** The close button was tapped. */
    void onClose();
}
