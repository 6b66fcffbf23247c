/*
 * Sells a monthly or yearly membership through the in-app purchase client. onCreate sets up two
 * plan tabs, queries product info and builds the renewal notice. The action button gets its
 * listener only after that query succeeds; the listener either asks the user to choose a plan or
 * opens an agreement dialog. Agreeing in the dialog calls startPurchase, which launches the
 * purchase screen with request code 608912. onActivityResult parses that result and, on success,
 * stores "subscribed_number" as true and finishes. selectedIndex and productId, which the tab
 * listener changes, carry the user's choice into the dialog and the purchase request.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.binding.TabLayoutBinding;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.support.api.client.Status;
import com.evvavia.android.shorealnotes.R;

import app.compat.ContextResources;
import app.ui.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;

import app.ui.TextActionSpan;
import app.statusbar.StatusBarUtils;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import app.util.CircleDialogHelper;

public class PurchaseMemberActivity extends AppCompatActivity {
    public TabLayoutBinding binding;
    /**
     * Self reference for the anonymous listeners that need the activity; onCreate assigns it
     * before setupTabs reads it.
     */
    public PurchaseMemberActivity activity;
    public SharedPreferences preferences;
    /**
     * -1 means no tab has been chosen; 0 is the monthly tab and 1 the yearly tab.
     */
    public int selectedIndex = -1;
    /**
     * Starts as the id used for tab 0 and is replaced on every tab selection.
     */
    public String productId = "805234";
    public int priceType = 2;

    private void onBackClicked(View view) {
        finish();
    }

    private void onDialogButtonClicked(View view) {
        int id = view.getId();
        // Only the positive button starts a purchase; any other button id does nothing here.
        if (id == R.id.positive_button) {
            startPurchase();
        }
    }

    public final void showAgreementDialog() {
        // Index 0 picks the monthly names and any other value picks the yearly ones; the only
        // caller opens this dialog only when selectedIndex is not -1.
        String productName = getString(selectedIndex == 0 ? R.string.dalnovio_plus_monthly_title : R.string.dalnovio_plus_yearly_title);
        // The text embeds both agreement names so buildAgreementText can find and link them. The
        // service agreement name comes first, which that method's second search relies on.
        String str = getString(R.string.read_text1) + getString(R.string.member_service_agreement)
                + getString(R.string.read_text2) + getString(R.string.auto_renewal_agreement) + "," + productName;
        String actionText = getString(selectedIndex == 0 ? R.string.agree_and_subscription_monthly : R.string.agree_and_subscription_yearly);
        new MessageDialog(this,
                buildAgreementText(str),
                null,
                actionText)
                .setButtonTexts(getString(R.string.dont_agree), getString(R.string.dont_subscription))
                .setListener(this::onDialogButtonClicked)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 608909 only logs the account response code parsed from the intent.
        if (requestCode == 608909 && data != null) {
            int resultLoginCode = IapClientHelper.parseRespCodeFromIntent(data);
            com.blankj.utilcode.util.LogUtils.d("您的账号已登录成功:" + resultLoginCode);
        }
        // 608912 is the code startPurchase passes, so this branch receives the purchase outcome; a
        // null intent is ignored.
        if (requestCode == 608912) {
            if (data == null) {
                return;
            }
            PurchaseResultInfo result = Iap.getIapClient(this).parsePurchaseResultInfoFromIntent(data);
            switch (result.getReturnCode()) {
                case OrderStatusCode.ORDER_STATE_FAILED:
                    com.blankj.utilcode.util.LogUtils.d("会员订阅失败！");
                    break;
                // Success records the subscription and closes the screen; failure is only logged,
                // and any other return code is ignored.
                case OrderStatusCode.ORDER_STATE_SUCCESS:
                    preferences.edit().putBoolean("subscribed_number", true).apply();
                    finish();
                    com.blankj.utilcode.util.LogUtils.d("会员订阅成功！");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = TabLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // activity and preferences must be set before setupTabs and queryProductInfo, whose color
        // lookups and callbacks use them.
        activity = this;
        int color = getResources().getColor(R.color.transparent, null);
        StatusBarUtils.setStatusBarColor(this, color, true);
        preferences = getSharedPreferences("com.evvavia.dalnovio_preferences", MODE_PRIVATE);
        setupTabs();
        queryProductInfo();
        setupRenewalNotice();
        binding.iconView.setOnClickListener(this::onBackClicked);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void startPurchase() {
        // The request is built from the current productId and priceType, so the tab tapped last
        // decides what is bought.
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(productId);
        req.setPriceType(priceType);
        req.setDeveloperPayload("dalnovio");
        Iap.getIapClient(this).createPurchaseIntent(req)
                .addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                    @Override
                    public void onSuccess(PurchaseIntentResult result) {
                        Status status = result.getStatus();
                        // Only a status with a resolution launches the purchase screen, started
                        // for result with 608912 so onActivityResult handles it; without a
                        // resolution nothing visible happens.
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(activity, 608912);
                            } catch (IntentSender.SendIntentException e) {
                                ToastUtils.showLong(getString(R.string.network_unavailable));
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Every failure, whether an API exception or not, ends in the same
                        // network-unavailable toast.
                        if (e instanceof IapApiException) {
                            IapApiException apiException = (IapApiException) e;
                            Status status = apiException.getStatus();
                            int returnCode = apiException.getStatusCode();
                            ToastUtils.showLong(getString(R.string.network_unavailable));
                        } else {
                            ToastUtils.showLong(getString(R.string.network_unavailable));
                        }
                    }
                });
    }

    /**
     * Returns source with each occurrence of the service agreement name, and then each later
     * occurrence of the auto-renewal agreement name, made into a span. Tapping a span opens
     * UserAgreementActivity on the matching bundled HTML page.
     */
    public final SpannableString buildAgreementText(String source) {
        String monthlyText = getString(R.string.member_service_agreement);
        String autoRenewalText = getString(R.string.auto_renewal_agreement);
        SpannableString spannableString = new SpannableString(source);
        String monthlyTitle = getString(R.string.service_agreement);
        String autoRenewalTitle = getString(R.string.auto_renewal_service_agreement);
        int index2 = 0;
        while (true) {
            // Each search starts at the end of the previous match, so repeated names get separate
            // spans that do not overlap. Example: a name of length 6 found at index 10 sets index2
            // to 16, and the next search starts there.
            int index1 = source.indexOf(monthlyText, index2);
            if (index1 <= -1) {
                break;
            }
            index2 = index1 + monthlyText.length();
            spannableString.setSpan(new TextActionSpan(ContextResources.getColor(this, R.color.colorPrimaryInverse),
                            ContextResources.getColor(this, R.color.colorPrimaryInverse),
                            ContextResources.getColor(this, R.color.colorPrimary),
                            ContextResources.getColor(this, R.color.colorPrimary)) {
                        @Override
                        public void onSpanClick(View view) {
                            Intent intent = new Intent(DalnovioNotes.getAppContext(), UserAgreementActivity.class);
                            intent.putExtra("load_web_url", "file:///android_asset/web/member_service_agreement.html");
                            intent.putExtra("web_view_title", monthlyTitle);
                            startActivity(intent);
                        }
                    }, index1, index2,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // The search continues after the last service agreement match.
        while (true) {
            int index1 = source.indexOf(autoRenewalText, index2);
            if (index1 <= -1) {
                // The method returns only from here, once no further auto-renewal match remains.
                return spannableString;
            }
            index2 = index1 + autoRenewalText.length();
            spannableString.setSpan(new TextActionSpan(ContextResources.getColor(this, R.color.colorPrimaryInverse),
                            ContextResources.getColor(this, R.color.colorPrimaryInverse),
                            ContextResources.getColor(this, R.color.colorPrimary),
                            ContextResources.getColor(this, R.color.colorPrimary)) {
                        @Override
                        public void onSpanClick(View view) {
                            Intent intent = new Intent(DalnovioNotes.getAppContext(), UserAgreementActivity.class);
                            intent.putExtra("load_web_url", "file:///android_asset/web/auto_renewal_agreement.html");
                            intent.putExtra("web_view_title", autoRenewalTitle);
                            startActivity(intent);
                        }
                    }, index1, index2,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    public final void setupTabs() {
        // Tab order fixes the index mapping: position 0 is the monthly plan and 1 the yearly plan.
        String[] titles = {"连续包月会员10元/月", "连续包年会员99元/年",};
        for (String str : titles) {
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(str));
        }
        // The TabLayout's first child is the strip that holds the tab views; zero weight plus an
        // end margin gives a tab its own width instead of an equal share.
        ViewGroup slidingTabStrip = (ViewGroup) binding.tabLayout.getChildAt(0);
        for (int i = 0; i < slidingTabStrip.getChildCount() - 1; i++) {
            View rootView = slidingTabStrip.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.weight = 0;
            layoutParams.setMarginEnd(20);
            layoutParams.setMarginEnd(20);
            rootView.setLayoutParams(layoutParams);
            binding.tabLayout.requestLayout();
        }
        // Clearing the selection keeps selectedIndex at -1, so the action button asks for a choice
        // until the user taps a tab.
        binding.tabLayout.selectTab(null);
        binding.tabLayout.setTabTextColors(ContextResources.getColorStateList(activity, R.color.tab_selector2));
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 1 maps to the yearly id and anything else to the monthly id;
                // reselection applies the same mapping, so tapping an already selected tab still
                // sets both fields.
                selectedIndex = tab.getPosition();
                if (selectedIndex == 1) {
                    productId = "805239";
                } else {
                    productId = "805234";
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                selectedIndex = tab.getPosition();
                if (selectedIndex == 1) {
                    productId = "805239";
                } else {
                    productId = "805234";
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }

    public final void queryProductInfo() {
        // Runs from onCreate before any tab is chosen, so the request carries the default
        // productId.
        List<String> productList = new ArrayList<String>();
        productList.add(productId);
        ProductInfoReq productInfoReq = new ProductInfoReq();
        productInfoReq.setPriceType(priceType);
        productInfoReq.setProductIds(productList);
        Iap.getIapClient(this).obtainProductInfo(productInfoReq)
                .addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
                    @Override
                    public void onSuccess(ProductInfoResult result) {
                        // Only this success path gives the action button its click handler.
                        bindProductInfo(result);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof IapApiException) {
                            IapApiException iapApiException = (IapApiException) e;
                            iapApiException.getStatusCode();
                            // Any failure shows the network-unavailable toast, and this class then
                            // sets no handler on the action button.
                            ToastUtils.showLong(getString(R.string.network_unavailable));
                        } else {
                            ToastUtils.showLong(getString(R.string.network_unavailable));
                        }
                    }
                });
    }

    public final void setupRenewalNotice() {
        String autoRenewalTitle = getString(R.string.auto_renewal_service_agreement);
        // The keyword below is searched for in this notice, so both strings must stay identical or
        // the link is lost.
        String notice = "使用须知：即日起至2025年9月30日，订阅连续包月会员即可享受八折优惠，自动续期可随时取消，详情参见《自动续费服务协议》";
        SpannableString spannableString = new SpannableString(notice);
        int index2 = 0;
        while (true) {
            String keyword = "《自动续费服务协议》";
            int index1 = notice.indexOf(keyword, index2);
            if (index1 <= -1) {
                break;
            }
            index2 = index1 + keyword.length();
            // Same kind of span as the dialog's auto-renewal link, but with transparent last two
            // colors; it opens the same bundled page.
            spannableString.setSpan(new TextActionSpan(ContextResources.getColor(this, R.color.colorPrimaryInverse),
                            ContextResources.getColor(this, R.color.colorPrimaryInverse),
                            ContextResources.getColor(this, R.color.transparent),
                            ContextResources.getColor(this, R.color.transparent)) {
                        @Override
                        public void onSpanClick(View view) {
                            Intent intent = new Intent(activity, UserAgreementActivity.class);
                            intent.putExtra("load_web_url", "file:///android_asset/web/auto_renewal_agreement.html");
                            intent.putExtra("web_view_title", autoRenewalTitle);
                            startActivity(intent);
                        }
                    }, index1, index2,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        binding.titleView.setText(spannableString);
        // LinkMovementMethod routes taps on the title text to its spans; without it the link would
        // not respond.
        binding.titleView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @SuppressLint("SetTextI18n")
    public final void bindProductInfo(ProductInfoResult response) {
        // Each successful query resets the stored subscription flag to false; only a successful
        // purchase result sets it back to true.
        preferences.edit().putBoolean("subscribed_number", false).apply();
        List<ProductInfo> productInfoList = response.getProductInfoList();
        binding.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no tab chosen, a dialog asks for a plan type; otherwise the agreement
                // dialog opens.
                if (selectedIndex == -1) {
                    CircleDialogHelper.showCircleDialog(activity,
                            "请选择您要订购的会员类型后再执行下一步操作");
                } else {
                    showAgreementDialog();
                }
            }
        });
    }
}
