package app.model;

/**
 * What the flip-card screen keeps between flips: the chosen card style, whether the card shows
 * its cover or its face, and how often the next spin repeats.
 */
public class CardState {
    public String style = "今天晚上吃什么";
    public boolean flipped;
    public int repeatCount;

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }
}
