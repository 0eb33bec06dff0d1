package com.pelsatra.reader.view.listener;

import android.widget.SeekBar;

/**
 * A seek bar listener whose callbacks do nothing until overridden.
 */
public class SimpleSeekListener implements SeekBar.OnSeekBarChangeListener {

    /**
     * fromUser is false when progress was set in code, true when the user dragged.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
