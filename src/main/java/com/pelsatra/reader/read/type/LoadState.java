package com.pelsatra.reader.read.type;

/**
 * description:章节加载状态
 */

public enum LoadState {
    LOADING,      // 正在加载章节
    SUCCESS,      // 加载章节成功
    FAILURE,      // 加载章节失败
    /**
     * State of the layout built when the chapter list fails; that layout has no chapter.
     */
    DIR_LOAD_FAIELD,      // 目录加载失败
}
