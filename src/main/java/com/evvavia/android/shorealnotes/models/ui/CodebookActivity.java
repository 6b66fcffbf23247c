/*
 * Shows stored accounts in a two-column grid. Each account's name, account, password, category and
 * remark are kept AES-encrypted with the key built in onCreate, and are decrypted only to fill the
 * edit dialog. Loading runs on one background thread, which seeds two sample accounts when the
 * repository reports none and then posts the grid setup back to the main thread. Tapping a card or
 * the header menu opens a shared edit dialog whose field edits are encrypted straight into the
 * account field and saved through NoteRepository. Adding a fifth or later account is gated by
 * install age, a stored unlock flag, an acorn payment or a membership check.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.TextParams;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.entity.GrapeAccount;

import app.dalnovio.adapters.AccountAdapter;
import app.dalnovio.adapters.FieldAdapter;
import app.binding.RecyclerBinding;
import app.data.NoteRepository;
import com.mylhyl.circledialog.BaseCircleDialog;
import com.mylhyl.circledialog.CircleDialog;
import app.ui.SpacingItemDecoration;
import app.util.AcornHelper;
import app.util.AppInfoHelper;
import app.util.CryptoUtils;
import app.util.MembershipHelper;
import app.notes.core.common.ui.listener.RecyclerItemClickListener;
import androidx.core.content.res.ResourcesCompat;
import app.statusbar.StatusBarUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 描述：主密码箱 修改页面
 */

public class CodebookActivity extends AppCompatActivity implements MembershipHelper.PurchaseCallback {
	public RecyclerBinding binding;
	public List<String> fieldValues;
	public AccountAdapter accountAdapter;
	public FieldAdapter detailAdapter;
	/**
	 * Loaded from the repository and also handed to AccountAdapter; the dialogs index it with the
	 * positions the grid reports.
	 */
	public List<GrapeAccount> accounts;
	/**
	 * Account open in the edit dialog; onFieldEdited writes encrypted values into it and
	 * onSaveClick persists it.
	 */
	public GrapeAccount account;
	public Drawable divider;
	public ExecutorService executor;

	/**
	 * Holds whichever confirm dialog is open, delete or unlock, so that dialog's button handlers
	 * can dismiss it.
	 */
	public BaseCircleDialog dialog;

	public SpacingItemDecoration itemDecoration;
	/**
	 * Key bytes for every encryptAes and decryptAes call in this activity.
	 */
	public byte[] key;
	public SharedPreferences preferences;
	/**
	 * Plain text of the first three fields, kept only for the save check; null means the field was
	 * not touched in an add dialog.
	 */
	public String inputName;
	public String inputAccount;
	public String inputPassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		binding = RecyclerBinding.inflate(getLayoutInflater());
		View view = binding.getRoot();
		setContentView(view);

		binding.headerIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
		StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.yellow_md_100, null), true);

		// The key is a fixed prefix, a string resource and a fixed suffix encoded as UTF-8, so
		// changing that resource changes the key for every stored value.
		key = ("b8buc7d" + getString(R.string.grape_account_key) + "i9t5").getBytes(StandardCharsets.UTF_8);
		executor = Executors.newSingleThreadExecutor();
		executor.execute(this::loadAccounts);
		// shutdown() accepts no further tasks but lets the queued loadAccounts finish, so the
		// thread ends once loading is done.
		executor.shutdown();

		setupItemTouch();

		preferences = getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);

		binding.headerIcon.setOnClickListener(this::onBackClick);

		binding.headerMenu.setOnClickListener(this::onAddClick);
	}

	// At least two of name, account and password must be set
	public final boolean hasAnyCredential(String name, String account, String password) {
		return !((name == null || account == null) && (name == null || password == null) && (account == null || password == null));
	}

	public final void setupItemTouch() {
		binding.listRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, binding.listRecycler, new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				showAccountDialog(false, position);
			}

			@Override
			public boolean onItemLongClick(View view, int position) {
				return false;
			}
		}));
	}

	public final void loadAccounts() {
		accounts = new ArrayList<>();
		// When the repository reports no accounts, two sample accounts are saved through
		// initAccount with every field encrypted.
		if (!NoteRepository.getInstance().isAccountExist()) {
			GrapeAccount account1 = new GrapeAccount();
			account1.setName(CryptoUtils.encryptAes(key, "哔哩哔哩"));
			account1.setAccount(CryptoUtils.encryptAes(key, "funingna"));
			account1.setPassword(CryptoUtils.encryptAes(key, "123456"));
			account1.setCategory(CryptoUtils.encryptAes(key, "社交"));
			account1.setRemark(CryptoUtils.encryptAes(key, "2023年8月注册"));

			GrapeAccount account2 = new GrapeAccount();
			account2.setName(CryptoUtils.encryptAes(key, "原神"));
			account2.setAccount(CryptoUtils.encryptAes(key, "creek"));
			account2.setPassword(CryptoUtils.encryptAes(key, "123456"));
			account2.setCategory(CryptoUtils.encryptAes(key, "游戏"));
			account2.setRemark(CryptoUtils.encryptAes(key, "2023年8月注册"));
			accounts.add(account1);
			accounts.add(account2);
			NoteRepository.getInstance().initAccount(accounts);
		}

		// The list is always read back from the repository, replacing the seed list built above.
		accounts = NoteRepository.getInstance().getGrapeAccounts();
		accountAdapter = new AccountAdapter(this, accounts, key);
		// The adapter is built off the main thread, but attaching it to the RecyclerView has to
		// happen on the main thread, hence the post.
		new Handler(Looper.getMainLooper()).post(this::setupRecyclerView);
	}

	private void setupRecyclerView() {

		// GridLayoutManager is a LinearLayoutManager, here with two spans scrolling vertically.
		LinearLayoutManager layoutManager = new GridLayoutManager(this, 2);
		layoutManager.setOrientation(RecyclerView.VERTICAL);

		binding.listRecycler.setLayoutManager(layoutManager);
		binding.listRecycler.setAdapter(accountAdapter);

		itemDecoration = new SpacingItemDecoration(binding.listRecycler.getContext());
		divider = ResourcesCompat.getDrawable(getResources(), R.drawable.drawable_divider_tran10, null);
		itemDecoration.setDrawable(divider);
		// The count check keeps the spacing decoration from stacking if setup runs again.
		if (binding.listRecycler.getItemDecorationCount() == 0) {
			binding.listRecycler.addItemDecoration(itemDecoration);
		}
	}


	private void onBackClick(View view) {
		onBackPressed();
	}

	private void onAddClick(View view) {
		// Reads as (list loaded and under five accounts) or installed more than 240 days or
		// unlocked earlier; for example, five accounts, 30 days and the flag unset fall to the
		// else branch.
		if (accounts != null && accounts.size() < 5 || AppInfoHelper.getAppInstallDays(this) > 240 || preferences.getBoolean("enable_add_new_account", false)) {
			// Add mode always passes position 0, so refreshItem inserts the new account at the
			// top.
			showAccountDialog(true, 0);
		} else {
			showUnlockDialog();
			// Also starts the membership check with this activity as the callback, whose
			// onPurchaseVerified opens the add dialog.
			MembershipHelper.checkHuaweiAccount(this, this, 0);
		}
	}

	private boolean onDeleteCancelClick(View view) {
		dialog.dialogDismiss();
		return false;
	}

	public static void styleDeleteDialog(DialogParams params) {
		// Width is a screen fraction: 0.7 below 1300 pixels wide, 0.6 otherwise; a 1080-pixel
		// screen gets 0.7.
		if (ScreenUtils.getScreenWidth() < 1300) {
			params.width = 0.7f;
		} else {
			params.width = 0.6f;
		}
	}

	public static void styleDeleteText(TextParams params) {
		params.gravity = Gravity.START;
		params.padding = new int[]{20, 10, 20, 10};
	}

	@SuppressLint("NotifyDataSetChanged")
	public final void showDeleteDialog(GrapeAccount account, int position) {
		// Assigned to the shared dialog field, so the cancel and confirm handlers dismiss this
		// dialog.
		dialog = new CircleDialog.Builder()
				.setCanceledOnTouchOutside(true)
				.setCancelable(false)
				.configDialog(CodebookActivity::styleDeleteDialog)
				.setText("确定要删除当前账户吗？")
				.setTextColor(Color.BLACK)
				.configText(CodebookActivity::styleDeleteText)
				.setPositive(getString(R.string.ag_retreat), v -> onDeleteConfirmClick(account, position, v))
				.setNegative(getString(R.string.cancel), this::onDeleteCancelClick)
				.show(getSupportFragmentManager());
	}

	private boolean onDeleteConfirmClick(GrapeAccount account, int position, View view) {
		// The repository is updated first, then the card at the same position is dropped from the
		// adapter and the whole list is redrawn.
		NoteRepository.getInstance().deleteAccount(account);
		accountAdapter.removeAccount(position);
		accountAdapter.notifyDataSetChanged();

		dialog.dialogDismiss();
		return false;
	}

	@SuppressLint("NotifyDataSetChanged")
	public final void showAccountDialog(boolean isAdd, int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setView(R.layout.account_layout);
		AlertDialog dialog = builder.create();
		// The custom layout is installed only when the dialog is shown, so views are looked up
		// after show(); clearing the two window flags lets the soft keyboard open for the list's
		// text fields, which AlertDialog blocks when its view has no editor at creation.
		dialog.show();
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		RecyclerView mRecyclerView = dialog.getWindow().findViewById(R.id.detail_layout);
		TextView confirmButton = dialog.getWindow().findViewById(R.id.positive_button);
		TextView removeButton = dialog.getWindow().findViewById(R.id.negative_button);

		// Five values in fixed order (name, account, password, category, remark), matching the
		// indexes onFieldEdited handles; in add mode each starts empty.
		fieldValues = new ArrayList<>();
		fieldValues.add(isAdd ? "" : CryptoUtils.decryptAes(key, accounts.get(position).getName()));
		fieldValues.add(isAdd ? "" : CryptoUtils.decryptAes(key, accounts.get(position).getAccount()));
		fieldValues.add(isAdd ? "" : CryptoUtils.decryptAes(key, accounts.get(position).getPassword()));
		fieldValues.add(isAdd ? "" : CryptoUtils.decryptAes(key, accounts.get(position).getCategory()));
		fieldValues.add(isAdd ? "" : CryptoUtils.decryptAes(key, accounts.get(position).getRemark()));
		// Editing starts from the decrypted values so an unchanged save passes; adding starts from
		// null, so at least two of the first three fields must be typed.
		inputName = isAdd ? null : fieldValues.get(0);
		inputAccount = isAdd ? null : fieldValues.get(1);
		inputPassword = isAdd ? null : fieldValues.get(2);

		detailAdapter = new FieldAdapter(this, fieldValues);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(RecyclerView.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setAdapter(detailAdapter);

		// In edit mode the list's own object is edited in place as the user types; otherwise a new
		// account collects the input.
		if (!isAdd && accounts.get(position) != null) {
			account = accounts.get(position);
		} else {
			account = new GrapeAccount();
		}

		detailAdapter.setListener(this::onFieldEdited);

		confirmButton.setText(isAdd ? getString(R.string.ag_retreat) : getString(R.string.report_submit_text));
		removeButton.setText(isAdd ? getString(R.string.cancel_text) : getString(R.string.delete_action));
		confirmButton.setOnClickListener(v -> onSaveClick(dialog, isAdd, position, v));

		removeButton.setOnClickListener(v -> onRemoveClick(isAdd, position, dialog, v));
	}

	private void onSaveClick(AlertDialog dialog, boolean isAdd, int position, View view) {
		// Only null counts as missing, so a field typed and then cleared to "" still counts; for
		// example, account and password typed with name untouched passes. On failure the dialog
		// closes and the input is dropped.
		if (!hasAnyCredential(inputName, inputAccount, inputPassword)) {
			ToastUtils.showShort("输入的名称、账号、密码中至少有两个不为空");
			dialog.dismiss();
			return;
		}

		// The same repository call stores both new and edited accounts.
		NoteRepository.getInstance().updateGrapeAccount(account);
		if (isAdd) {
			// New accounts are inserted into the adapter at the given position; edits replace the
			// card in place.
			runOnUiThread(() -> refreshItem(position));
		} else {
			accountAdapter.updateAccount(position, account);
		}

		dialog.dismiss();
	}

	private void onRemoveClick(boolean isAdd, int position, AlertDialog dialog, View view) {
		// In add mode this button only cancels; in edit mode it opens the delete confirmation, and
		// the edit dialog closes either way.
		if (!isAdd) {
			showDeleteDialog(accounts.get(position), position);
		}
		dialog.dismiss();
	}

	/**
	 * Runs on each text change with the field index and re-encrypts the whole current text into
	 * the account; indexes 0 to 2 also keep the plain text for the save check, and other indexes
	 * are ignored.
	 */
	private void onFieldEdited(Editable s, int position) {
		switch (position) {
			case 0: {
				account.setName(CryptoUtils.encryptAes(key, s.toString()));
				inputName = s.toString();
			}
			break;
			case 1: {
				account.setAccount(CryptoUtils.encryptAes(key, s.toString()));
				inputAccount = s.toString();
			}
			break;
			case 2: {
				account.setPassword(CryptoUtils.encryptAes(key, s.toString()));
				inputPassword = s.toString();
			}
			break;
			case 3: {
				account.setCategory(CryptoUtils.encryptAes(key, s.toString()));
			}
			break;
			case 4: {
				account.setRemark(CryptoUtils.encryptAes(key, s.toString()));
			}
			break;
		}

	}

	private void refreshItem(int position) {
		// Inserts, then redraws the whole list.
		accountAdapter.addAccount(position, account);
		accountAdapter.notifyDataSetChanged();
	}

	/**
	 * Shown when adding is blocked; it offers to spend 2000 acorns and shares the dialog field
	 * with the delete dialog.
	 */
	public final void showUnlockDialog() {
		dialog = new CircleDialog.Builder()
				.setCanceledOnTouchOutside(true)
				.setCancelable(false)
				.configDialog(CodebookActivity::styleLimitDialog)
				.setText("您当前添加的账户数量已达上限，是否消耗2000橡果以支持添加更多账号")
				.setTextColor(Color.BLACK)
				.configText(CodebookActivity::styleLimitText)
				.setPositive(getString(R.string.ag_retreat), this::onUnlockClick)
				.setNegative(getString(R.string.cancel), this::onLimitCancelClick)
				.show(getSupportFragmentManager());
	}

	public static void styleLimitDialog(DialogParams params) {
		if (ScreenUtils.getScreenWidth() < 1300) {
			params.width = 0.7f;
		} else {
			params.width = 0.6f;
		}
	}

	public static void styleLimitText(TextParams params) {
		params.gravity = Gravity.START;
		params.padding = new int[]{20, 10, 20, 10};
	}

	@Override
	public void onPurchaseVerified(int errorCode, InAppPurchaseData inAppPurchaseData) {
		// Opens the add dialog at position 0 whatever errorCode or purchase data arrive.
		showAccountDialog(true, 0);
	}

	private boolean onUnlockClick(View view) {
		// With fewer than 2000 acorns only a toast shows. Otherwise 2000 is deducted, the unlock
		// flag is saved so onAddClick skips the limit from then on, and the add dialog opens. The
		// confirm dialog closes in both cases.
		if (AcornHelper.getTotalAcorns() < 2000) {
			ToastUtils.showShort("您的橡果余额不足，暂无法执行下一步操作");
		} else {
			AcornHelper.addAcorn(-2000, "解锁功能");
			preferences.edit().putBoolean("enable_add_new_account", true).apply();
			showAccountDialog(true, 0);
		}

		dialog.dialogDismiss();

		return false;
	}

	private boolean onLimitCancelClick(View view) {
		dialog.dialogDismiss();
		return false;
	}
}
