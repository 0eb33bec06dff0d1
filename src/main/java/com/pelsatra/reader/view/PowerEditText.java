/*
 * Lets a caller set the text watcher through one method, which swaps out the watcher set before
 * it.
 */
package com.pelsatra.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.pelsatra.reader.view.listener.SimpleTextWatcher;

/**
 * An EditText that reports its text changes to one watcher at a time.
 */
public class PowerEditText extends EditText {

    private SimpleTextWatcher textWatcher;

    public PowerEditText(Context context) {
        this(context, null);
    }

    public PowerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTextChangeListener(SimpleTextWatcher watcher) {
        // The earlier watcher is removed first, so setting a new one never leaves two watchers
        // firing on each edit.
        if (textWatcher != null) removeTextChangedListener(textWatcher);
        textWatcher = watcher;
        addTextChangedListener(watcher);
    }
}
