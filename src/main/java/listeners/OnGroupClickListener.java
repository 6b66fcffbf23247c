package listeners;

/**
 * Told the flat position of a clicked group row.
 */
public interface OnGroupClickListener {

    boolean onGroupClick(int flatPosition);
}
