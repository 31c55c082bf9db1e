package com.renmetia.pencilsketchportrait;

/**
 * Reports progress as a percentage, then a single completion notice.
 */
public interface ProgressCallback {
    void onProgress(int percentage);
    void onFinished();
}
