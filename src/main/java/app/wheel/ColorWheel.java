package app.wheel;

import java.util.List;

import app.circle.CirclePoint;

/**
 * A colour wheel of the colour picker: draws its circles with the current style and keeps the
 * points it drew, so a touch can be matched to a colour.
 */
public interface ColorWheel {

    void drawCircles();

    void setStyle(PatternConfig config);

    PatternConfig getStyle();

    List<CirclePoint> getItems();
}
