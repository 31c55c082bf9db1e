package com.renmetia.pencilsketchportrait;

/**
 * Receives ToolbarFragment's clicks: an item's index, or the apply button.
 */
public interface ProgressCallback {
    void onItemSelected(int index);
    void onApply();
}
