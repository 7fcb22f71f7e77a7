package com.lormelix.avchat.widgets;

/**
 * 开关状态
 */
public enum ToggleState {
    /**
     * 无效
     */
    DISABLE,
    /**
     * 关
     */
    OFF,
    /**
     * 开
     */
    ON
}
