/*
 * Registers a new account from a three-field form. A submit click trims the inputs and rejects any
 * empty field or a mismatch between the two password fields. Otherwise it sends the user name and
 * password to the register route through HttpClient. On success the name and an MD5 hex digest of
 * the password are written to the app's shared preferences file. Only if that write succeeds does
 * MainActivity open and this screen finish, and request errors are logged and shown as a toast.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.net.callback.EmptyCallback;
import app.binding.EditFormBinding;
import app.error2.ApiError;
import http.HttpClient;
import app.util.ApiRoutes;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.LogUtils;

import app.statusbar.StatusBarUtils;

public class UserRegisterActivity extends AppCompatActivity implements View.OnClickListener {

    public EditFormBinding binding;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    /**
     * Filled from the form on each click; the request callbacks read userName and password from
     * these fields.
     */
    public String userName,password,confirmPassword;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = EditFormBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        preferences = getSharedPreferences("com.evvavia.dalnovio_preferences", MODE_PRIVATE);
        StatusBarUtils.setColor(this, Color.WHITE, true);
        binding.iconView.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        // The submit button is the only view given this listener, so every onClick is a submit.
        binding.submitButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Trimming means a field holding only spaces counts as empty and "abc " matches "abc" in
        // the comparison below; the trimmed password is also what is sent and hashed.
        userName = binding.inputTwo.getText().toString().trim();
        password = binding.inputThree.getText().toString().trim();
        confirmPassword = binding.inputOne.getText().toString().trim();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
            ToastUtils.showShort("用户名或密码不能为空,请检查您的用户名或密码输入是否正确");
        }
        else{
            if (!TextUtils.equals(password,confirmPassword)){
                ToastUtils.showShort("两次密码不一致，请检查您的密码输入是否正确");
            }
            else{
                // Only the user name and password go to the server; the confirmation field is
                // checked only locally.
                HttpClient.request(ApiRoutes.getRegisterPath())
                        .param("userName",userName)
                        .param("password",password)
                        .setFlag(false)
                        .execute(new EmptyCallback<Object>() {
                            @Override
                            public void onSuccess(Object data) {
                                // The name and the MD5 hash of the password are stored
                                // together in one commit.
                                editor = preferences.edit();
                                editor.putString("userName",userName);
                                String encryptData = EncryptUtils.encryptMD5ToString(password); // 加密密码
                                editor.putString("encryptedPassword",encryptData);
                                // commit writes synchronously and returns false if the write
                                // fails, in which case a toast is shown and the screen stays open.
                                boolean isCommitSuccess = editor.commit(); // 同步提交
                                if (isCommitSuccess){
                                    Intent intent = new Intent(UserRegisterActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                                else runOnUiThread(() -> ToastUtils.showShort("保存密码到本地失败！"));
                            }
                            @Override
                            public void onError(ApiError error) {
                                // The full error goes to the log, while the user sees only its
                                // message.
                                LogUtils.e("请求URL异常： "+error.toString());
                                runOnUiThread(() -> ToastUtils.showShort(error.getMessage())); // 提示用户异常报错信息
                            }
                        });
            }
        }
    }
}
