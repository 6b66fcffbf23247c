/*
 * Shows a bottom-anchored popup holding a horizontal list of colour swatches plus confirm and
 * cancel texts, and reports choices to a ColorSelectListener. The constructor calls initViews,
 * which inflates the layout, builds the PopupWindow, wires the two texts and fills the list
 * through setupColorList. show places the popup at the bottom of the activity's decor view with a
 * bounce-in animation. Cancel dismisses the popup, while confirm and swatch clicks are only passed
 * to the listener. Any dismissal restores the window alpha to 1. The context must be an Activity,
 * because setWindowAlpha and show cast it to one.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.evvavia.android.shorealnotes.R;

import java.util.HashMap;
import java.util.Map;

import app.dalnovio.adapters.ColorPickerAdapter;

public class ColorPickerPopup implements ColorPickerAdapter.OnColorClickListener {
	public View contentView;
	public PopupWindow popupWindow;
	public RecyclerView colorList;
	public String tag = ColorPickerPopup.class.getSimpleName();
	public Context context;
	public TextView primaryText;
	public TextView secondaryText;
	public ColorSelectListener listener;
	public Map<Integer, String> labelMap = new HashMap<Integer, String>();

	public ColorPickerPopup(Context context) {
		this.context = context;
		initViews();
	}

	/**
	 * This only notifies the listener; the popup itself stays open here.
	 */
	private void onConfirmClicked(View view) {
		if (this.listener != null) {
			this.listener.onConfirm();
		}
	}

	private void onCancelClicked(View view) {
		dismissPopup();
	}

	@Override
	public void onColorClick(int color) {
		// The swatch's colour is passed straight through with no null check, so setListener must
		// have been called before any swatch can be clicked.
		this.listener.onColorSelected(color);
	}

	/**
	 * Changes the alpha of the whole hosting activity window, not just the popup. The dismiss
	 * listener calls this with 1f to bring the window back to full opacity.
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

	/**
	 * Two colour arrays of equal length (53 each) are given to ColorPickerAdapter together. How
	 * the two arrays are paired and shown is decided by the adapter.
	 */
	public final void setupColorList(){
		String[] colors1 = new String[]{
				"#ff9a9e", "#a18cd1", "#fad0c4",
				"#ffecd2", "#ff9a9e", "#f6d365",
				"#fbc2eb", "#fdcbf1", "#a1c4fd",
				"#d4fc79", "#84fab0", "#a6c0fe",
				"#fccb90", "#e0c3fc", "#f093fb",
				"#4facfe", "#43e97b", "#fa709a",
				"#a8edea", "#5ee7df", "#d299c2",
				"#f5f7fa", "#fdfcfb", "#89f7fe",
				"#fddb92", "#9890e3", "#ebc0fd",
				"#96fbc4", "#2af598", "#cd9cf2",
				"#6a11cb", "#37ecba", "#ebbba7",
				"#fff1eb", "#c471f5", "#48c6ef",
				"#feada6", "#e6e9f0", "#accbee",
				"#e9defa", "#c1dfc4", "#0ba360",
				"#00c6fb", "#74ebd5", "#6a85b6",
				"#a3bded", "#9795f0", "#a7a6cb",
				"#88d3ce", "#d9afd9", "#7028e4",
				"#13547a", "#ff0844"};

		String[] colors2 = new String[]{
				"#fad0c4", "#fbc2eb", "#ffd1ff",
				"#fcb69f", "#fecfef", "#fda085",
				"#a6c1ee", "#e6dee9", "#c2e9fb",
				"#96e6a1", "#8fd3f4", "#f68084",
				"#d57eeb", "#8ec5fc", "#f5576c",
				"#00f2fe", "#38f9d7", "#fee140",
				"#fed6e3", "#b490ca", "#fef9d7",
				"#c3cfe2", "#e2d1c3", "#66a6ff",
				"#d1fdff", "#b1f4cf", "#d9ded8",
				"#f9f586", "#009efd", "#f6f3ff",
				"#2575fc", "#72afd3", "#cfc7f8",
				"#ace0f9", "#fa71cd", "#6f86d6",
				"#f5efef", "#eef1f5", "#e7f0fd",
				"#fbfcdb", "#deecdd", "#3cba92",
				"#005bea", "#9face6", "#bac8e0",
				"#6991c7", "#fbc8d4", "#8989ba",
				"#6e45e2", "#97d9e1", "#e5b2ca",
				"#80d0c7",  "#ffb199"};

		ColorPickerAdapter adapter = new ColorPickerAdapter(context, colors1, colors2);
		// Registers the popup itself, so swatch clicks come back through onColorClick.
		adapter.setOnColorClickListener(this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(RecyclerView.HORIZONTAL);
		colorList.setAdapter(adapter);
		colorList.setLayoutManager(layoutManager);
	}

	/**
	 * A second call dismisses the current popup and then rebuilds every view, the PopupWindow and
	 * the list adapter from scratch.
	 */
	public void initViews() {
		if (this.contentView != null) {
			this.popupWindow.dismiss();
		}
		this.contentView = LayoutInflater.from(context).inflate(R.layout.view_color_picker_popup, null);
		this.colorList = this.contentView.findViewById(R.id.color_list);
		this.primaryText = this.contentView.findViewById(R.id.primaryText);
		this.secondaryText = this.contentView.findViewById(R.id.secondary_text);
		// 设置 popupWindow
		this.popupWindow = new PopupWindow(this.contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.popupWindow.setOutsideTouchable(false);
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.popupWindow.setOnDismissListener(new ColorPopupDismissListener());
		this.popupWindow.setFocusable(false);
		// Consumes any touch that reaches the root content view so it goes no further. Child views
		// such as the two texts still receive their own clicks first.
		this.contentView.setOnTouchListener(new android.view.View.OnTouchListener() {
			@Override
			public boolean onTouch(android.view.View v, MotionEvent event) {
				return true; // 返回 true 表示消费了点击事件
			}
		});
		// primaryText acts as confirm and secondaryText acts as cancel.
		this.primaryText.setOnClickListener((view) -> onConfirmClicked(view));
		this.secondaryText.setOnClickListener((view) -> onCancelClicked(view));
		setupColorList();
	}

	/**
	 * 监听
	 */
	public interface ColorSelectListener {
		void onColorSelected(int color);
		void onConfirm();
	}

	/**
	 * Runs on every dismissal, whether it comes from cancel or from the listener closing the
	 * popup, and resets the window alpha.
	 */
	public class ColorPopupDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			setWindowAlpha(1f);
		}
	}

	public void setListener(ColorSelectListener listener){
		this.listener = listener;
	}

	public void show(){
		// Does nothing if the window is missing or already showing, so repeated calls do not stack
		// popups or replay the animation.
		if (this.popupWindow != null && !this.popupWindow.isShowing()) {
			this.popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			YoYo.with(Techniques.BounceInUp).duration(500).repeat(0).playOn(contentView);
			this.contentView.setAlpha(1f);
		}
	}
}
