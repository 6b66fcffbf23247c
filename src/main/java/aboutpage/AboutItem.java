package aboutpage;

import android.view.View;

/**
 * One row of the about page: its title and what a tap on it does (nothing when no listener is
 * set).
 */
public class AboutItem {

    private String title;

    private View.OnClickListener onClickListener;

    public AboutItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public AboutItem setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
