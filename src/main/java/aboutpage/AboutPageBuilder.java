package aboutpage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvavia.android.shorealnotes.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the about page (layout about_page): an image, a description (R.id.description) and one
 * row per item, in the order they were added. A website row opens its address in a browser.
 */
public class AboutPageBuilder {

    private final Context context;

    private final List<AboutItem> items = new ArrayList<>();

    private int imageRes;

    private CharSequence description;

    private boolean rightToLeft;

    private boolean darkMode;

    public AboutPageBuilder(Context context) {
        this.context = context;
    }

    public AboutPageBuilder setRightToLeft(boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
        return this;
    }

    public AboutPageBuilder setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
        return this;
    }

    public AboutPageBuilder setImage(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    public AboutPageBuilder setDescription(CharSequence description) {
        this.description = description;
        return this;
    }

    public AboutPageBuilder addItem(AboutItem item) {
        items.add(item);
        return this;
    }

    public AboutPageBuilder addWebsite(String url, String title) {
        final String address = url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url;
        items.add(new AboutItem().setTitle(title).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            v.getContext().startActivity(intent);
        }));
        return this;
    }

    public View create() {
        View page = LayoutInflater.from(context).inflate(R.layout.about_page, null);
        int textColor = darkMode ? Color.WHITE : Color.BLACK;
        page.setBackgroundColor(darkMode ? Color.BLACK : Color.WHITE);
        page.setLayoutDirection(rightToLeft ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        ImageView image = page.findViewById(R.id.image);
        if (imageRes != 0) {
            image.setImageResource(imageRes);
        } else {
            image.setVisibility(View.GONE);
        }
        TextView descriptionView = page.findViewById(R.id.description);
        descriptionView.setText(description);
        descriptionView.setTextColor(textColor);
        LinearLayout itemList = page.findViewById(R.id.about_items);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        for (AboutItem item : items) {
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setTextColor(textColor);
            row.setTextSize(16);
            row.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            row.setPadding(padding, padding, padding, padding);
            if (item.getOnClickListener() != null) {
                row.setOnClickListener(item.getOnClickListener());
            }
            itemList.addView(row, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        return page;
    }
}
