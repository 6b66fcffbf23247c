package com.evvavia.android.shorealnotes.async.bus;

import com.blankj.utilcode.util.s_2;

/**
 * Event telling the receiver to switch fragments toward CHILDREN or PARENT.
 */
public class SwitchFragmentEvent {

    public enum Direction {
        CHILDREN, PARENT
    }

    public Direction direction;

    public SwitchFragmentEvent(Direction direction) {
        s_2.j(getClass().getName());
        this.direction = direction;
    }
}
