/*
 * Builds an Android TextView for a TextBox presenter, and returns null for any other
 * OverlayPresenter. The peer's input type is applied before its key listener, transformation
 * method and text are copied onto the view.
 */
package unnamed;

import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.evsazo.android.microedition.lcdui.JGTextView;

public final class ViewFactory {

    public static View createView(OverlayPresenter overlayPresenter) {
        return overlayPresenter instanceof TextBox ? createTextView((TextBox) overlayPresenter) : null;
    }

    private static TextView createTextView(final TextBox peer) {
        final TextView textView = new JGTextView(ScreenReferenceTracker.getActivity(), peer);
        peer.applyInputType();
        textView.setKeyListener(peer.keyListener);
        TransformationMethod transformationMethod = peer.transformationMethod;
        if (transformationMethod != null) {
            textView.setTransformationMethod(transformationMethod);
        }
        textView.setText(peer.getString());
        // The peer is registered last, so setting the initial text does not reach it as a change.
        textView.addTextChangedListener(peer);
        return textView;
    }

}
