/*
 * Event that carries a fragment-switch direction, CHILDREN or PARENT; the constructor logs the
 * class name.
 */
package com.evvavia.android.shorealnotes.async.bus;

import com.blankj.utilcode.util.LogUtils;

public class SwitchFragmentEvent {

    public enum Direction {
        CHILDREN, PARENT
    }

    public Direction direction;

    public SwitchFragmentEvent(Direction direction) {
        LogUtils.d(getClass().getName());
        this.direction = direction;
    }
}
