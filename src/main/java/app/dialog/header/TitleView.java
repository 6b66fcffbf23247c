/*
 * Builds a dialog header from CircleParams, stacking vertically, in order, a title row, an
 * optional divider and an optional subtitle. The constructor copies the dialog, title and subtitle
 * params and calls setupViews at once, so dialogParams and titleParams must be non-null at
 * construction. When titleParams.icon is non-zero, the title and an icon go into a RelativeLayout
 * with the icon to the left of the centred title. Otherwise the title fills the row by itself. A
 * title or subtitle background colour of 0 falls back to the dialog colour. updateText later
 * refreshes both texts from the same params objects.
 */
package app.dialog.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mylhyl.circledialog.internal.CircleParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.SubTitleParams;
import com.mylhyl.circledialog.params.TitleParams;

import app.dialog.util.DialogStyler;
import app.dialog.util.DisplayUtils;

public final class TitleView extends LinearLayout {
    public DialogParams dialogParams;
    public TitleParams titleParams;
    public SubTitleParams subtitleParams;
    public TextView titleView;
    public TextView subtitleView;

    public TitleView(Context context, CircleParams params) {
        super(context);
        this.dialogParams = params.dialogParams;
        this.titleParams = params.titleParams;
        this.subtitleParams = params.subTitleParams;
        setupViews();
    }

    public final void addSubtitle() {
        // With no subtitle params, no view is built and subtitleView stays null, which updateText
        // checks for.
        if (subtitleParams == null) {
            return;
        }
        subtitleView = new TextView(getContext());
        subtitleView.setId(android.R.id.summary);
        addView(subtitleView);

        if (dialogParams.typeface != null) {
            subtitleView.setTypeface(dialogParams.typeface);
        }
        // This centre gravity is replaced by subtitleParams.gravity two lines below.
        subtitleView.setGravity(Gravity.CENTER);
        applyBackgroundColor(subtitleView, subtitleParams.backgroundColor, dialogParams.backgroundColor);
        subtitleView.setGravity(subtitleParams.gravity);
        // A height of 0 lets the view wrap its text; any other value is converted from dp to
        // pixels.
        if (subtitleParams.height != 0) {
            subtitleView.setHeight(DisplayUtils.dp2px(getContext(), subtitleParams.height));
        }
        subtitleView.setTextColor(subtitleParams.textColor);
        subtitleView.setTextSize(subtitleParams.textSize);
        subtitleView.setText(subtitleParams.text);
        subtitleView.setTypeface(subtitleView.getTypeface(), subtitleParams.styleText);
        final int[] padding = subtitleParams.padding;
        // With no padding array, the subtitle keeps its default padding and gets no divider, even
        // when isShowBottomDivider is set.
        if (padding == null) return;
        if (subtitleParams.isShowBottomDivider) {
            // A bottom padding of 0 takes the top value, and this writes back into
            // subtitleParams.padding itself. Example: {8, 12, 8, 0} becomes {8, 12, 8, 12}.
            padding[3] = padding[3] == 0 ? padding[1] : padding[3];
            // Added after subtitleView, so the divider sits below the subtitle.
            addView(new DividerView(getContext(), 0));
        }
        // Set the padding.
        subtitleView.setPadding(DisplayUtils.dp2px(getContext(), padding[0]),
                DisplayUtils.dp2px(getContext(), padding[1]),
                DisplayUtils.dp2px(getContext(), padding[2]),
                DisplayUtils.dp2px(getContext(), padding[3]));
    }

    public final TextView createTitle() {
        TextView titleView = new TextView(getContext());
        if (dialogParams.typeface != null) {
            titleView.setTypeface(dialogParams.typeface);
        }
        titleView.setGravity(Gravity.CENTER);
        // createIcon's LEFT_OF rule points at this id to place the icon beside the title.
        titleView.setId(android.R.id.title);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // These RelativeLayout params take effect only in the icon case; setupViews replaces them
        // otherwise.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleView.setLayoutParams(params);
        if (titleParams.height != 0) {
            titleView.setHeight(DisplayUtils.dp2px(getContext(), titleParams.height));
        }

        titleView.setTextColor(titleParams.textColor);
        titleView.setTextSize(titleParams.textSize);
        titleView.setText(titleParams.text);
        titleView.setTypeface(titleView.getTypeface(), titleParams.styleText);
        final int[] padding = titleParams.padding;
        // Returns with the default padding, and setupViews then skips the divider as well.
        if (padding == null) return titleView;
        // The divider is added to this layout by setupViews after the title row, so it sits
        // below the title.
        if (titleParams.isShowBottomDivider) {
            // Same fallback as the subtitle: a zero bottom padding takes the top value, written
            // into titleParams.padding.
            padding[3] = padding[3] == 0 ? padding[1] : padding[3];
        }
        // Set the padding.
        titleView.setPadding(DisplayUtils.dp2px(getContext(), padding[0]),
                DisplayUtils.dp2px(getContext(), padding[1]),
                DisplayUtils.dp2px(getContext(), padding[2]),
                DisplayUtils.dp2px(getContext(), padding[3]));
        return titleView;
    }

    public final ImageView createIcon() {
        ImageView iconView = new ImageView(getContext());
        iconView.setId(android.R.id.icon);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.LEFT_OF, android.R.id.title);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconView.setLayoutParams(iconParams);
        // setImageResource takes a resource id; setupViews calls this only when the id is
        // non-zero.
        iconView.setImageResource(titleParams.icon);
        iconView.setVisibility(View.VISIBLE);
        return iconView;
    }

    public final RelativeLayout createContainer() {
        RelativeLayout buttonPanelContainer = new RelativeLayout(getContext());
        buttonPanelContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        buttonPanelContainer.setGravity(titleParams.gravity);
        // These 50s are raw pixels, unlike the dp-converted paddings elsewhere in this class.
        buttonPanelContainer.setPadding(50, 0, 50, 0);
        applyBackground(buttonPanelContainer);
        return buttonPanelContainer;
    }

    public final void applyBackground(View buttonPanelContainer) {
        // A title colour of 0 falls back to the dialog colour before DialogStyler applies it.
        int bgColor = titleParams.backgroundColor == 0 ? dialogParams.backgroundColor : titleParams.backgroundColor;
        DialogStyler.applyBackground(buttonPanelContainer, bgColor, dialogParams);
    }

    public final void setupViews() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);

        titleView = createTitle();
        // If there is an icon set, add the icon to the view.
        if (titleParams.icon != 0) {
            RelativeLayout buttonPanelContainer = createContainer();
            // The container fills the width and holds both views, so the title's RelativeLayout
            // params from createTitle apply inside it.
            addView(buttonPanelContainer);
            // Insert the icon first.

            buttonPanelContainer.addView(createIcon());
            // Add text.
            buttonPanelContainer.addView(titleView);

        } else {

            // Add a layout param.
            titleView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // Set the gravity.
            titleView.setGravity(titleParams.gravity);
            // In this case the title view itself carries the background; in the icon case the
            // container does.
            applyBackground(titleView);
            addView(titleView);
        }
        // The padding check is repeated here because createTitle returns early without handling
        // the divider flag when padding is null.
        if (titleParams.padding != null && titleParams.isShowBottomDivider) {
            addView(new DividerView(getContext(), 0));
        }
        // Called last, so the subtitle and its own divider come below the title and the title's
        // divider.
        addSubtitle();
    }

    public void updateText() {
        // Guards against views not yet built; subtitleView is null whenever there was no subtitle.
        if (titleParams != null && titleView != null) {
            titleView.setText(titleParams.text);
            if (subtitleView != null) {
                subtitleView.setText(subtitleParams.text);
            }
        }
    }

    public final void applyBackgroundColor(TextView tv, int bgColor, int backgroundColor) {
        // Same zero-means-unset fallback as applyBackground, but the colour is set directly
        // without DialogStyler.
        bgColor = bgColor == 0 ? backgroundColor : bgColor;
        tv.setBackgroundColor(bgColor);
    }
}
