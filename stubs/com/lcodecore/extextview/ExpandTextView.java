// Stand-in for ExpandTextView (com.lcodecore.extextview), which no registry serves: a text that shows a few lines and
// opens to its full length, or closes again, on a tap.
package com.lcodecore.extextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ExpandTextView extends TextView implements View.OnClickListener {

    private static final int COLLAPSED_LINES = 3;

    private boolean expanded;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }
}
