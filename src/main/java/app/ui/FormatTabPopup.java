/*
 * Shows a bottom-anchored popup with a TabLayout of eight icon-and-label tabs, and reports tab
 * choices to a TabSelectListener. The constructor stores the context and the guide flag, opens
 * shared preferences, and calls initView. initView builds the PopupWindow, optionally attaches a
 * guide overlay to the content, and adds the tabs. Selecting a tab reports it and closes the
 * popup, while reselecting only reports it. show anchors the popup at the bottom with a bounce
 * animation, and any dismissal restores the window alpha to 1. The context must be an Activity,
 * and it must be a FragmentActivity when the guide is requested.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.tabs.TabLayout;
import com.evvavia.android.shorealnotes.R;

import java.util.HashMap;
import java.util.Map;

import app.guide.GuideBuilder;
import app.guide.GuideController;
import app.highlight.HighlightShape;

public class FormatTabPopup {

	public View contentView;
	public PopupWindow popupWindow;
	public TabLayout tabLayout;

	public String tag = FormatTabPopup.class.getSimpleName();
	public Context context;
	public TabSelectListener listener;
	public Map<Integer, String> labelMap = new HashMap<Integer, String>();
	public boolean showGuide = false;
	public int selectedIndex = 0;
	public SharedPreferences preferences;

	public FormatTabPopup(Context context, boolean showGuide) {
		this.context = context;
		this.showGuide = showGuide;
		this.preferences = context.getSharedPreferences("com.evvavia.dalnovio_preferences", Activity.MODE_PRIVATE);
		initView();
	}

	/**
	 * Returning false leaves touches on the content view unconsumed, so they continue to normal
	 * handling. ColorPickerPopup does the opposite and consumes them.
	 */
	public static boolean ignoreTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Click handler for the guide's got-it button. It removes the overlay through the controller,
	 * and the view argument is not used.
	 */
	public static void dismissGuide(View view, GuideController controller) {
		controller.remove();
	}


	/**
	 * Alters the hosting activity's whole window, and the dismiss listener uses it to restore an
	 * alpha of 1f.
	 */
	public void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		lp.alpha = alpha;
		((Activity) context).getWindow().setAttributes(lp);
	}

	public void dismissPopup() {
		if (this.popupWindow != null) {
			this.popupWindow.dismiss();
		}
	}

	public void initView() {
		// Calling this again dismisses the old popup before re-inflating the layout and creating a
		// new window and TabLayout.
		if (this.contentView != null) {
			this.popupWindow.dismiss();
		}
		this.contentView = LayoutInflater.from(context).inflate(R.layout.view_tab_layout_popup, null);
		this.tabLayout = this.contentView.findViewById(R.id.tab_layout);
		// 设置 popupWindow
		this.popupWindow = new PopupWindow(this.contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// With outside touches enabled, a background drawable set and the window focusable, a tap
		// outside the popup can dismiss it.
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The guide is built during construction, before show has ever displayed the popup, and it
		// targets the whole content view.
		if (showGuide) {
			showGuide(this.contentView);
		}
		this.popupWindow.setOnDismissListener(new FormatPopupDismissListener());
		this.contentView.setOnTouchListener((v, event) -> ignoreTouch(v, event));
		setupTabs();
	}

	/**
	 * labels and icons are parallel arrays: labels[i] names the tab for icons[i]. labels must be
	 * at least as long as icons, or the first loop throws ArrayIndexOutOfBoundsException. labelMap
	 * is keyed by icon resource id, so two equal icon ids would leave only the later label for
	 * both tabs.
	 */
	public final void setupTabs() {
		String[] labels = new String[]{
				context.getString(R.string.origin),
				context.getString(R.string.raw),
				context.getString(R.string.image_lg),
				context.getString(R.string.video_2),
				context.getString(R.string.single_message_yu),
				context.getString(R.string.watermark_img),
				"PDF",
				"GIF"
		};
		int[] icons = new int[]{
				R.drawable.ic_image,
				R.drawable.ic_saran_wrap,
				R.drawable.ic_photo_library,
				R.drawable.ic_film_roll,
				R.drawable.ic_open_book,
				R.drawable.ic_watermark,
				R.drawable.ic_pdf_filetype,
				R.drawable.ic_asterisk_24px
		};

		for (int i = 0; i < icons.length; i++) {
			labelMap.put(icons[i], labels[i]);
		}
		for (int i = 0; i < icons.length; i++) {
			int icon = icons[i];
			tabLayout.addTab(tabLayout.newTab().setIcon(icon).setText(labelMap.get(icon)));
		}
		// The listener is attached after the tabs are added, so the TabLayout's automatic
		// selection of the first tab produces no callback. Tapping that first tab later counts as
		// a reselection, which reports the tab but leaves the popup open. Selecting any other tab
		// reports it and then dismisses the popup.
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				if (listener != null) {
					listener.onTabSelected(tab);
				}
			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				if (listener != null) {
					listener.onTabSelected(tab);
				}
				dismissPopup();
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}
		});
	}

	/**
	 * 监听
	 */
	public interface TabSelectListener {
		void onTabSelected(TabLayout.Tab tab);
	}

	public class FormatPopupDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			setWindowAlpha(1f);
		}
	}


	public void setListener(TabSelectListener listener) {
		this.listener = listener;
	}

	public void show() {
		if (this.popupWindow != null && !this.popupWindow.isShowing()) {
			this.popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			YoYo.with(Techniques.BounceInUp).duration(500).repeat(0).playOn(contentView);
			this.contentView.setAlpha(1f);
		}
	}

	/**
	 * Casts the context to FragmentActivity, highlights the target view, and closes the guide
	 * either automatically or through the got-it button via dismissGuide.
	 */
	public final void showGuide(View targetView) {
		new GuideBuilder((FragmentActivity) this.context)
				.setTargetView(targetView)
				.setHighlightParams(targetView, new HighlightShape(12f))
				.setLayoutRes(R.layout.view_guide_popup)
				.setAutoDismiss(true)
				.setOnViewClick(R.id.btn_got_it, (view, controller) -> dismissGuide(view, controller))
				.setGuideListener(new GuideBuilder.GuideListener() {
					@Override
					public void onShown(GuideController controller) {
						new StringBuilder().append("on guide show: ").append(controller.getTargetView()).append("\n and size is").append(controller.getTargetView().getWidth()).append(" ").append(controller.getTargetView().getHeight());
					}

					@Override
					public void onDismiss(GuideController controller) {

					}
				})
				.show();
	}
}
