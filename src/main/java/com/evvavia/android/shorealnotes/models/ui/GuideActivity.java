/*
 * Runs the first-launch guide screen: two image banners, plus, on first use, an agreement dialog
 * whose text carries tappable service and privacy links. onCreate reads the isFirstUse flag from a
 * private preferences file to decide whether to show the dialog. Only the dialog's positive button
 * clears that flag, records consent and stores the app version code. The enter/skip control on the
 * secondary banner opens MainActivity and closes this screen. initViews must run before
 * setupSkipButton and setupBannerData, because both use the banner fields it fills.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.blankj.utilcode.util.AppUtils;

import com.evvavia.android.shorealnotes.R;

import app.statusbar.StatusBarUtils;

import app.ui.TextActionSpan;

import consent.PrivacyConsent;

import app.toast.MessageToast;

import app.compat.ContextResources;

import app.ui.dialog.MessageDialog;

public class GuideActivity extends Activity {

  /**
   * Both stay null until initViews runs; onResume and the two setup methods dereference them.
   */
  public BGABanner bannerPrimary, bannerSecondary;

  /**
   * Built once in onCreate and reused by the skip delegate.
   */
  public Intent mainIntent;
  public SharedPreferences appPreferences;
  /**
   * Defaults to true when the key is absent, so a fresh install shows the dialog.
   */
  public boolean isFirstUse;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The dialog's positive button writes to this same file, so the key names here and there must
    // match.
    appPreferences = getSharedPreferences("com.evvavia.dalnovio_preferences", MODE_PRIVATE);
    isFirstUse = appPreferences.getBoolean("isFirstUse", true);
    mainIntent = new Intent(GuideActivity.this, MainActivity.class);

    // Declining never writes false, so the dialog comes back each time onCreate runs until the
    // user agrees.
    if (isFirstUse) {
      showAgreementDialog();
    }

    StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.guideWindowColor, null), true);

    // Must precede the two setup calls, which use the banners found by findViewById.
    initViews();
    setupSkipButton();
    setupBannerData();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reapplied on every resume, not only at creation.
    bannerPrimary.setBackgroundResource(android.R.color.white);
  }

  /**
   * Scans the message for each occurrence of the service hint, then of the privacy hint. Each
   * match gets a span that opens UserAgreementActivity with a bundled HTML page and a title.
   */
  public final SpannableString makeLinkedText(String message) {
    String serviceHint = getString(R.string.service_hint);
    String privacyHint = getString(R.string.privacy_title);
    SpannableString spannableStringBuilder = new SpannableString(message);
    String serviceTitle = getString(R.string.service_title);
    String privacyTitle = getString(2131887288);

    // linkIndex is the search start and, after a match, the end of that match. A failed indexOf
    // leaves -1 here, and String.indexOf treats a negative start as 0, so the privacy scan covers
    // the whole message.
    int linkIndex = 0;
    while ((linkIndex = message.indexOf(serviceHint, linkIndex)) > -1) {
      // Intercept click event
      TextActionSpan clickableSpan1 =
          new TextActionSpan(
              ContextResources.getColor(GuideActivity.this, R.color.linkSpanNormalTextColor),
              ContextResources.getColor(GuideActivity.this, R.color.linkSpanNormalTextColor),
              ContextResources.getColor(GuideActivity.this, R.color.linkSpanPressedTextColor),
              ContextResources.getColor(GuideActivity.this, R.color.linkSpanPressedTextColor)) {

            @Override
            public void onSpanClick(View view) {
              Intent serviceAgreementIntent =
                  new Intent(DalnovioNotes.getAppContext(), UserAgreementActivity.class);
              // Passed as extras under load_web_url and web_view_title: the bundled asset page and
              // the captured title.
              serviceAgreementIntent.putExtra("load_web_url", "file:///android_asset/web/useragreement.html");
              serviceAgreementIntent.putExtra("web_view_title", serviceTitle);
              startActivity(serviceAgreementIntent);
            }
          };

      // Stepping past the match keeps the next indexOf from finding the same occurrence again.
      linkIndex += serviceHint.length();

      // The span range is rebuilt from the advanced index. For example, a 5-character hint found
      // at 10 moves linkIndex to 15, so the span covers [10, 15).
      spannableStringBuilder.setSpan(
          clickableSpan1, (linkIndex - serviceHint.length()), linkIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    // The privacy link is searched from where the last service link ended
    while ((linkIndex = message.indexOf(privacyHint, linkIndex)) > -1) {

      TextActionSpan clickableSpan2 =
          new TextActionSpan(
              ContextResources.getColor(GuideActivity.this, R.color.linkSpanNormalTextColor),
              ContextResources.getColor(GuideActivity.this, R.color.linkSpanNormalTextColor),
              ContextResources.getColor(GuideActivity.this, R.color.linkSpanPressedTextColor),
              ContextResources.getColor(GuideActivity.this, R.color.linkSpanPressedTextColor)) {

            @Override
            public void onSpanClick(View view) {
              Intent privacyPolicyIntent =
                  new Intent(DalnovioNotes.getAppContext(), UserAgreementActivity.class);
              privacyPolicyIntent.putExtra("load_web_url", "file:///android_asset/web/privacyPolicy.html");
              privacyPolicyIntent.putExtra("web_view_title", privacyTitle);
              startActivity(privacyPolicyIntent);
            }
          };

      // Same advance as in the service loop, so each privacy occurrence is linked once.
      linkIndex += privacyHint.length();

      spannableStringBuilder.setSpan(
          clickableSpan2, (linkIndex - privacyHint.length()), linkIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    return spannableStringBuilder;
  }

  public final void initViews() {
    // Must come before findViewById, or the lookups return null.
    setContentView(R.layout.activity_guide);
    bannerPrimary = findViewById(R.id.banner_guide_primary_title);
    bannerSecondary = findViewById(R.id.banner_guide_secondary_title);
  }

  public final void setupBannerData() {
    // bga-banner 2.1.7 (the served version) loads the pages from their resource ids only; it has
    // no size limits or scale type to pass.
    bannerPrimary.setData(
        R.drawable.guide_banner_primary_title_one,
        R.drawable.guide_banner_primary_title_two,
        R.drawable.guide_banner_primary_title_there);

    // Each banner shows three pages, in the order given.
    bannerSecondary.setData(
        R.drawable.guide_banner_secondary_title_one,
        R.drawable.guide_banner_secondary_title_two,
        R.drawable.guide_banner_secondary_title_three);
  }

  public final void setupSkipButton() {
    bannerSecondary.setEnterSkipViewIdAndDelegate(
        2131296539,
        R.id.img_start_now,
        new BGABanner.GuideDelegate() {
          @Override
          public void onClickEnterOrSkip() {
            // finish removes this screen from the back stack, so Back from MainActivity does not
            // return here.
            startActivity(mainIntent);
            finish();
          }
        });
  }

  public final void showAgreementDialog() {
    // Embeds the exact service_hint and privacy_title strings so makeLinkedText can find and link
    // them.
    String linkedMessage =
        this.getString(R.string.app_agreement_dialog_title)
            + this.getString(R.string.app_agreement_dialog_message)
            + this.getString(R.string.service_hint)
            + this.getString(R.string.service_agreement_text_union)
            + this.getString(R.string.privacy_title)
            + this.getString(R.string.user_agreement_compact);
    // Same text without the title, shown as a toast when the user declines.
    String tipsMessage =
        this.getString(R.string.app_agreement_dialog_message)
            + this.getString(R.string.service_hint)
            + this.getString(R.string.service_agreement_text_union)
            + this.getString(R.string.privacy_title)
            + this.getString(R.string.user_agreement_compact);
    MessageDialog messageDialogBuilder =
        new MessageDialog(
            GuideActivity.this,
            makeLinkedText(linkedMessage),
            null,
            getString(R.string.service_agreement_dialog_positive_hint));
    messageDialogBuilder
        .setButtonTexts(
            this.getString(R.string.agree_text),
            this.getString(R.string.cancel_text))
        .setListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                // Clicks are dispatched by view id; any id other than the two buttons does
                // nothing.
                switch (view.getId()) {
                  case R.id.negative_button:
                    // Declining only shows the toast; nothing is stored.
                    MessageToast.show(DalnovioNotes.getAppContext(), tipsMessage, Toast.LENGTH_SHORT, 4);
                    break;
                  case R.id.positive_button:
                    // Consent is recorded first. The three preference writes then go through one
                    // editor, and apply saves them asynchronously.
                    PrivacyConsent.setAccepted(GuideActivity.this,true);
                    SharedPreferences.Editor spEditor = appPreferences.edit();
                    spEditor.putBoolean("isFirstUse", false);
                    spEditor.putBoolean("isUpdateVersion", true);
                    spEditor.putInt("currentAppVersion", AppUtils.getAppVersionCode());
                    spEditor.apply();
                    break;
                  default:
                    break;
                }
              }
            })
        .show();
  }
}
