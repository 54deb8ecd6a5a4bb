/*
 * Backs a text entry screen with a separate Android activity and a JGTextView, and keeps the text
 * within a maximum length. show starts LcduiActivity for a result under a fresh request code
 * registered in ScreenRegistry, and hide finishes the activity under that code and removes the
 * entry. getString hands a TextFieldAction to the view's thread and blocks until editDone turns
 * true. As a TextWatcher, it undoes any edit that would make the text longer than maxSize.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TextKeyListener;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.evsazo.android.microedition.lcdui.JGTextView;
import com.evsazo.android.microedition.lcdui.JGViewGroup;
import com.evsazo.android.microedition.lcdui.LcduiActivity;

public final class TextBox extends OverlayPresenter implements TextWatcher {
    private int activityRequestCode;
    private JGTextView textView;
    private CharSequence pendingText;
    private boolean replacingText;
    /**
     * Volatile, so a write from another thread is seen by the waiting loop in postAndWait.
     */
    private volatile boolean editDone;
    private String text;
    private volatile int maxSize;
    private int inputType;
    public TransformationMethod transformationMethod;
    public KeyListener keyListener;

    public TextBox(String place, String value, int length, int flags) {
        // maxSize must be positive and any initial text must fit within it; null text is allowed.
        if (length <= 0 || value != null && value.length() > length) {
            throw new IllegalArgumentException(
                    "Illegal maxSize and/or text length");
        }
        this.text = value;
        this.name = place;
        this.maxSize = length;
        this.inputType = flags;
        new StringBuilder();
        Log.d("TextBox", place + ": " + value);
        ScreenReferenceTracker.track(this);
    }

    public static JGTextView getTextView(TextBox textBox) {
        return textBox.textView;
    }

    public static String setText(TextBox textBox, String value) {
        textBox.text = value;
        return value;
    }

    /**
     * editDone is cleared before posting so that an earlier true cannot end the wait early. The
     * loop waits on runner's monitor and rechecks the flag after each wake-up or ignored
     * interrupt, so it returns only once editDone is true; called on the thread that runs the
     * view's posted tasks, it would block that thread before the task could run.
     */
    private void postAndWait(TextFieldAction action, View view) {
        this.editDone = false;
        final TaskRunner runner = new TaskRunner(this, action);
        view.post(runner);
        synchronized(runner) {
            while(!this.editDone) {
                try {
                    runner.wait();
                } catch (InterruptedException e) {
                    ;
                }
            }

        }
    }

    public static boolean setEditDone(TextBox textBox, boolean value) {
        textBox.editDone = value;
        return value;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        Log.d("TextBox", "afterTextChanged called");
        // Replaces the spanned range, which now holds the new text, with the saved old text, so
        // the over-long edit is undone; in the example, "abcdef" becomes "abcde" again.
        if (this.replacingText) {
            this.replacingText = false;
            editable.replace(editable.getSpanStart(this), editable.getSpanEnd(this),
                    pendingText);
            this.pendingText = null;
        }

        Log.d("TextBox", "afterTextChanged done");
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count,
            int after) {
        Log.d("TextBox", "beforeTextChanged called");
        // An edit replaces count chars at start with after new ones, so the new length is length -
        // count + after. If that exceeds maxSize, the replaced text is saved and the range is
        // marked with this object as a span; because the span is inclusive at both ends, it grows
        // over the inserted text. For example, with maxSize 5 and "abcde", typing at 5 gives 5 - 0
        // + 1 = 6 and saves the empty range 5..5.
        if (sequence.length() - count + after > this.maxSize) {
            this.replacingText = true;
            this.pendingText = sequence.subSequence(start, start + count);
            ((Spannable) sequence).setSpan(this, start, start + count,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        Log.d("TextBox", "beforeTextChanged done");
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before,
            int count) {
    }

    public final synchronized String getString() {
        Log.d("TextBox", "getString");
        // Before a view exists, this returns the stored text without syncing it from a view.
        if (this.textView != null) {
            this.postAndWait(new TextFieldAction(this), this.textView);
        }

        Log.d("TextBox", "getString done");
        return this.text;
    }

    @Override
    public final synchronized void setView(View view) {
        if (!(view instanceof JGTextView)) {
            throw new RuntimeException(
                    "Expected an instance of TextView, received " + view);
        }
        this.textView = (JGTextView) view;
    }

    @Override
    public final synchronized void setViewGroup(ViewGroup group) {
        if (!(group instanceof JGViewGroup)) {
            throw new RuntimeException(
                    "Expected an instance of JGViewGroup, received " + group);
        }
    }

    @Override
    public final synchronized void show() {
        Log.d("TextBox", "show");
        final Activity activity = ScreenReferenceTracker.getActivity();
        final Intent intent = new Intent();
        intent.setClass(activity, LcduiActivity.class);
        this.activityRequestCode = IdGenerator.getInstance().next();
        ScreenRegistry.put(this.activityRequestCode, this);
        intent.putExtra(ScreenRegistry.ACTIVITY_REQUEST_CODE,
                this.activityRequestCode);
        Log.d("TextBox", "activityRequestCode: " + this.activityRequestCode);
        activity.startActivityForResult(intent, this.activityRequestCode);
    }

    @Override
    public final synchronized void hide() {
        Log.d("TextBox", "hide");
        Log.d("TextBox", "activityRequestCode: " + this.activityRequestCode);
        ScreenReferenceTracker.getActivity()
                .finishActivity(this.activityRequestCode);
        ScreenRegistry.remove(this.activityRequestCode);
    }

    /**
     * Rebuilds both from inputType: bit 65536 adds password masking, bit 131072 leaves keyListener
     * null, and 2097152 and 1048576 set sentence and word capitalization, with word capitalization
     * winning when both are set. The low 16 bits pick the listener: 1 and 4 give plain text, 2
     * signed integers, 3 dialer, 5 signed decimals, and anything else gives text with the chosen
     * capitalization and autotext unless bit 524288 is set.
     */
    public final void applyInputType() {
        TextKeyListener.Capitalize capitalize = TextKeyListener.Capitalize.NONE;
        this.keyListener = null;
        this.transformationMethod = null;
        if ((this.inputType & 65536) == 65536) {
            this.transformationMethod = new PasswordTransformationMethod();
        }

        final boolean editable = (this.inputType & 131072) != 131072;
        final boolean nonPredictive = (this.inputType & 524288) == 524288;
        if ((this.inputType & 2097152) == 2097152) {
            capitalize = TextKeyListener.Capitalize.SENTENCES;
        }

        if ((this.inputType & 1048576) == 1048576) {
            capitalize = TextKeyListener.Capitalize.WORDS;
        }

        if (editable) {
            switch (this.inputType & 65535) {
                case 1:
                case 4:
                    this.keyListener = new TextKeyListener(
                            TextKeyListener.Capitalize.NONE, false);
                    break;
                case 2:
                    this.keyListener = new DigitsKeyListener(true, false);
                    break;
                case 3:
                    this.keyListener = new DialerKeyListener();
                    break;
                case 5:
                    this.keyListener = new DigitsKeyListener(true, true);
                    break;
                default:
                    this.keyListener = new TextKeyListener(capitalize, !nonPredictive);
                    break;
            }
        }
    }
}
