package listeners;

/**
 * Told which flat rows need redrawing after check states changed.
 */
public interface OnChildrenCheckStateChangedListener {

    void onChildrenCheckStateChanged(int positionStart, int itemCount);
}
