/*
 * Callback that is handed the position of the item that was checked.
 */
package com.pelsatra.reader.view.listener;

public interface OnItemCheckListener {

    void onItemCheck(int position);
}
