/*
 * Checks whether the signed-in account holds a valid membership subscription through the HMS
 * in-app purchase client, then reacts with a callback, the purchase screen, a dialog or a toast.
 * checkHuaweiAccount first asks the client whether the purchase environment is ready and only then
 * calls checkOwnedPurchases. That method queries owned subscriptions, verifies each entry's RSA
 * signature with verifySignatureSha256, parses it and checks product, currency, payload and price
 * before deciding. The static purchaseDialog is shared state: showMembershipDialog stores it and
 * the two button handlers dismiss it, so they depend on it having been shown first.
 */
package app.util;

import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.support.api.client.Status;
import com.mylhyl.circledialog.BaseCircleDialog;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.TextParams;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.ui.PurchaseMemberActivity;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONException;

/**
 * 签名
 */
public class MembershipHelper {
    /**
     * Holds the dialog most recently built by showMembershipDialog; it is null until that method
     * first runs, and both button handlers dismiss whatever it refers to.
     */
    public static BaseCircleDialog purchaseDialog;

    /**
     * Passes the default algorithm name to verifySignature and returns its result, so it gives
     * false on any empty argument or caught error.
     */
    public static boolean verifySignatureSha256(String content, String sign, String publicKey) {
        return verifySignature(content, sign, publicKey, "SHA256WithRSA");
    }
    /**
     * Returns true only when the Base64 signature verifies against the UTF-8 bytes of content
     * under the given public key. An empty content or sign returns false before any key work, and
     * an empty key does the same.
     */
    public static boolean verifySignature(String content, String sign, String publicKey, String method) {
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(sign)) {
            if (TextUtils.isEmpty(publicKey)) {
                return false;
            } else {
                // An empty or null method name falls back to the same algorithm that
                // verifySignatureSha256 uses, so callers may pass null.
                if (TextUtils.isEmpty(method)) {
                    method = "SHA256WithRSA";
                }

                try {
                    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                    // Flag 0 is Base64.DEFAULT. The decoded bytes must form an X.509
                    // SubjectPublicKeyInfo structure; otherwise generatePublic throws
                    // InvalidKeySpecException and the method returns false.
                    byte[] encodedKey = Base64.decode(publicKey, 0);
                    PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
                    // The Signature API requires initVerify before update and verify, so these
                    // three calls must stay in this order.
                    Signature signature = Signature.getInstance(method);
                    signature.initVerify(pubKey);
                    // The signature covers exact bytes, so content is encoded as UTF-8; a
                    // different charset would change non-ASCII content and verification would
                    // fail.
                    signature.update(content.getBytes("utf-8"));
                    // Decoding uses the same default flag as the key. Only the checked exceptions
                    // listed below are caught, so an IllegalArgumentException from malformed
                    // Base64 propagates to the caller.
                    boolean bVerify = signature.verify(Base64.decode(sign, 0));
                    return bVerify;
                } catch (NoSuchAlgorithmException e) {
                    // Every caught failure ends in false, so a caller cannot tell a bad key from a
                    // bad signature or an unknown algorithm.
                    StringBuilder sbContent = new StringBuilder();
                    sbContent.append("NoSuchAlgorithmException");
                    sbContent.append(e);
                    return false;
                } catch (InvalidKeySpecException e) {
                    StringBuilder sbContent = new StringBuilder();
                    sbContent.append("InvalidKeySpecException");
                    sbContent.append(e);
                    return false;
                } catch (InvalidKeyException e) {
                    StringBuilder sbContent = new StringBuilder();
                    sbContent.append("InvalidKeyException");
                    sbContent.append(e);
                    return false;
                } catch (SignatureException e) {
                    StringBuilder sbContent = new StringBuilder();
                    sbContent.append("SignatureException");
                    sbContent.append(e);
                    return false;
                } catch (UnsupportedEncodingException e) {
                    StringBuilder sbContent = new StringBuilder();
                    sbContent.append("UnsupportedEncodingException");
                    sbContent.append(e);
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Receives each purchase entry that passes the signature, product and state checks, along with
     * the request code given to checkOwnedPurchases. One query can therefore call it several times
     * if several entries qualify.
     */
    public interface PurchaseCallback {
        void onPurchaseVerified(int requestCode, InAppPurchaseData purchaseData);
    }
    /**
     * Sets dialog width as a fraction of the screen. Below 1300 px wide it uses 0.7, so a 1080 px
     * screen gives about 756 px; wider screens get 0.6.
     */
    public static void styleDialogParams(DialogParams params) {
        if (com.blankj.utilcode.util.ScreenUtils.getScreenWidth() < 1300) {
            params.width = 0.7f;
        } else {
            params.width = 0.6f;
        }
    }

    /**
     * START aligns text to the leading edge, so it follows right-to-left layouts as well as
     * left-to-right ones.
     */
    public static void styleTextParams(TextParams params) {
        params.gravity = Gravity.START;
        // 上下左右留白
        params.padding = new int[]{20, 10, 20, 10};
    }

    /**
     * 具体点击回调
     */
    public static boolean openMembershipPage(AppCompatActivity activity, View view) {
        // Opens the membership purchase screen, then closes the dialog stored in purchaseDialog.
        // It expects showMembershipDialog to have run so that field is set.
        Intent intent = new Intent(activity, PurchaseMemberActivity.class);
        activity.startActivity(intent);
        purchaseDialog.dialogDismiss();
        return false;
    }
    /**
     * Closes the dialog last stored by showMembershipDialog and returns false, as
     * openMembershipPage does.
     */
    public static boolean dismissPurchaseDialog(View view) {
        purchaseDialog.dialogDismiss();
        return false;
    }

    /**
     * Shows a toast saying that fetching subscription info failed. Both branches show the same
     * text, so an IapApiException and any other exception look alike to the user.
     */
    public static void showQueryError(Exception exception) {
        if (exception instanceof IapApiException) {
            IapApiException iapApiException = (IapApiException) exception;
            Status status = iapApiException.getStatus();
            int returnCode = iapApiException.getStatusCode();
            ToastUtils.showLong("获取订阅信息失败");
        } else {
            ToastUtils.showLong("获取订阅信息失败");
        }
    }
    /**
     * Builds and shows a dialog with the given message and replaces purchaseDialog with it. The
     * confirm button leads to the purchase screen through openMembershipPage, and the cancel
     * button closes the dialog through dismissPurchaseDialog.
     */
    public static void showMembershipDialog(AppCompatActivity activity, String message) {
        purchaseDialog = new CircleDialog.Builder()
                .setCanceledOnTouchOutside(true)
                .setCancelable(false)
                .configDialog(params -> styleDialogParams(params))
                .setText(message)
                .setTextColor(Color.BLACK)
                .configText(params -> styleTextParams(params))
                .setPositive(activity.getString(R.string.confirm),// 按钮文字
                        v -> openMembershipPage(activity, v))
                .setNegative(activity.getString(R.string.cancel), // 取消按钮文字
                        v -> dismissPurchaseDialog(v))
                .show(activity.getSupportFragmentManager());
    }
    /**
     * Queries the account's owned subscriptions. On success, a null result or list gives a failure
     * toast, an empty list opens the purchase screen, and otherwise each entry is handled in turn.
     * Query errors go to showQueryError.
     */
    public static void checkOwnedPurchases(AppCompatActivity activity, PurchaseCallback callback, int requestCode) {
        //查询会员
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(2); // 设置商品类型为2，表示订阅
        Iap.getIapClient(activity).obtainOwnedPurchases(ownedPurchasesReq).addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // Both the result and its data list must be non-null. An empty list means nothing
                // is owned, so the user is sent to the purchase screen.
                if (null != result && null != result.getInAppPurchaseDataList()) {
                    if (result.getInAppPurchaseDataList().size() < 1) {
                        Intent intent = new Intent(activity, PurchaseMemberActivity.class);
                        activity.startActivity(intent);
                    } else {
                        for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                            String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                            // The signature list is read at the same index as the data list, so
                            // the two lists are paired by position and must have the same length.
                            String inAppSignature = result.getInAppSignature().get(i);
                            if (verifySignatureSha256(inAppPurchaseData,inAppSignature,"MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAwx116kNhxJd3lTpmmm6hGTCJojdamFH/6IRNJu822kNbwoDyy5t/aTNuCsD4UYjMoSEQ8y9k8i1o0eph/t4NEKekzzxVAQ6hBIfSnGgQ2MRd+k7Fw3x03LE+Cmbkf8lGN48yinCwmrJ+coZ0x/zsA0mHfXoFY6W45CVndQmB9waa77iRwX5T+kdKaamu8VwcrjK/DlpGuU2iimbcB5AbjqVDsVmrEBnvv30erMl16HYztxadhjFCkYO3mpIozb9vmpD9bd4f9XDAcZeGoEsIwPqA8H/rd2AJS4Y+UKA9YDiS3TJlSHundzv29ChHmortxcs+MGDT2GCSUQi9gc8KEYZaqzOWv5D9ppQ36I7F2JlpaRGWQX8nI98gY2RIxC7mtx4zaGNVx2GNZf4XVwrLb6l4b2PAJK0lX/vOC12CzR023UB37I3Su0lABBt+O3NZ6QnqybMnr1PqDftmWZUMPJwmfjDS9p0jWkHQcUYrMkcJlhqgHpfJ0QMPv8ezByylAgMBAAE=")) {
                                try {
                                    // Parsing the entry's JSON can throw JSONException, which is
                                    // handled below with a toast and a rethrow.
                                    InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                                    boolean isSubValid = inAppPurchaseDataBean.isSubValid();
                                    // An entry counts only with developer payload "dalnovio" and
                                    // one of these: product 805234 in CNY at 800 or more, product
                                    // 805239 in CNY at 9900 or more, or product 805234 in any
                                    // other currency above 30.
                                    boolean bmember = inAppPurchaseDataBean.getProductId().equals("805234") && inAppPurchaseDataBean.getCurrency().equals("CNY") && inAppPurchaseDataBean.getDeveloperPayload().equals("dalnovio") && inAppPurchaseDataBean.getPrice() >= 800;
                                    boolean ymember = inAppPurchaseDataBean.getProductId().equals("805239") && inAppPurchaseDataBean.getCurrency().equals("CNY") && inAppPurchaseDataBean.getDeveloperPayload().equals("dalnovio") && inAppPurchaseDataBean.getPrice() >= 9900;
                                    boolean bmemberhw = inAppPurchaseDataBean.getProductId().equals("805234") && !inAppPurchaseDataBean.getCurrency().equals("CNY") && inAppPurchaseDataBean.getDeveloperPayload().equals("dalnovio") && inAppPurchaseDataBean.getPrice() > 30;

                                    if (bmember || ymember || bmemberhw) {
                                        // Purchase state 0 with a valid subscription is the only
                                        // case that reaches the callback. A non-zero state opens
                                        // the purchase screen, and state 0 with an invalid
                                        // subscription shows the expiry dialog.
                                        if (inAppPurchaseDataBean.getPurchaseState() == 0 && isSubValid) {
                                            com.blankj.utilcode.util.LogUtils.d("您已购买会员");
                                            // 数据已验证，执行回调
                                            callback.onPurchaseVerified(requestCode, inAppPurchaseDataBean);
                                        } else if (inAppPurchaseDataBean.getPurchaseState() != 0) {
                                            Intent intent = new Intent(activity, PurchaseMemberActivity.class);
                                            activity.startActivity(intent);
                                        } else if (!isSubValid) {
                                            showMembershipDialog(activity, "您的小软笔记会员已过期");
                                        } else {
                                            showMembershipDialog(activity, "您尚未订阅笔记会员或者您的订阅已过期");
                                        }


                                    } else {
                                        // A correctly signed entry that matches none of the three
                                        // product rules shows the failure toast. The loop then
                                        // continues with the next entry, so one query can show
                                        // several toasts.
                                        ToastUtils.showLong( "获取订阅信息失败");
                                    }

                                } catch (JSONException e) {
                                    ToastUtils.showLong( "获取订阅信息失败");
                                    // After the toast, the parse error is rethrown unchecked. This
                                    // leaves the success listener and skips any remaining entries.
                                    throw new RuntimeException(e);
                                }

                            } else {
                                // An entry whose signature fails verification shows a toast saying
                                // membership verification failed, and the loop moves on to the
                                // next entry.
                                ToastUtils.showLong( "会员信息验证失败");
                            }

                        }
                    }
                } else {
                    ToastUtils.showLong("获取订阅信息失败");
                }
            }
        }).addOnFailureListener(e -> showQueryError(e));
    }
    /**
     * Checks that the in-app purchase environment is ready before querying purchases. Only the
     * success path calls checkOwnedPurchases, so no purchase query runs when this check fails.
     */
    public static void checkHuaweiAccount(AppCompatActivity activity, PurchaseCallback callback, int requestCode) {
        Iap.getIapClient(activity).isEnvReady().addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                // The carrier ID read here is only logged and does not affect the purchase query.
                String country = result.getCarrierId();
                checkOwnedPurchases(activity,callback,requestCode);
                com.blankj.utilcode.util.LogUtils.d( "当前华为账号处于登录状态：" + country);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    Status status = ((IapApiException) e).getStatus();
                    // For status 60050, when the status offers a resolution, it is launched with
                    // request code 608909. The outcome arrives in the activity's result callback
                    // rather than here, and this code does not retry the purchase query.
                    if (status.getStatusCode() == 60050) {
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(activity,608909);
                            } catch (IntentSender.SendIntentException exp) {
                                ToastUtils.showLong("您的华为账号信息验证失败");
                            }
                        }
                    } else if (status.getStatusCode() == 60054) {
                        // For status 60054 the toast says the account's service region is outside
                        // the countries where in-app billing is supported. Any other status code
                        // shows nothing.
                        ToastUtils.showLong("抱歉，前登录的华为帐号所在的服务地不在华为IAP支持结算的国家/地区中");
                    }
                } else {
                    // Any failure that is not an IapApiException shows a toast saying account
                    // verification failed.
                    ToastUtils.showLong("您的华为账号信息验证失败");
                }
            }
        });
    }

}
