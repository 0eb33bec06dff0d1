/*
 * Routes the activity's content through a SlidingMenu built in onCreate. Both setContentView forms
 * put the view above the menu and make the menu the window's content, so they only work after
 * onCreate has run.
 */
package com.pelsatra.reader.lib.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.pelsatra.reader.lib.SlidingMenu;

/**
 * An activity whose content view sits above a SlidingMenu; the menu view is given with setBehindContentView.
 */
public class SlidingFragmentActivity extends AppCompatActivity {

    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before any setContentView, since each one uses it.
        slidingMenu = new SlidingMenu(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so the menu's content frame can take it as a child.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        slidingMenu.setContent(view);
        super.setContentView(slidingMenu);
    }

    public void setBehindContentView(View view) {
        slidingMenu.setMenu(view);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }
}
