/*
 * Callback that is handed the position of the item that was long-clicked.
 */
package com.pelsatra.reader.view.listener;

public interface OnItemLongClickListener {

    void onItemLongClick(int position);
}
