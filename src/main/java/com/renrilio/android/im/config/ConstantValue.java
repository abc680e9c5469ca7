package com.renrilio.android.im.config;

/**
 * @类型 : 业务接口
 * @作用 : 声明所有constnat常量接口
 */
public interface ConstantValue {
    //消息按钮显示状态
    static final int PROMPT_PROGRESS_SHOW = 0;
    /**
     * Paired with PROMPT_PROGRESS_SHOW; the two states must keep distinct values.
     */
    static final int PROMPT_PROGRESS_CLOSE = 1;
}
