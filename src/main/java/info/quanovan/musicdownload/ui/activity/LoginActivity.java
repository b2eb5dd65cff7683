/*
 * Shows one screen that switches between sign-in and sign-up and passes checked form input to
 * LoginPresenter. The current mode lives only in the nickname layout's visibility: isLogin reads
 * it, switchOperate flips it and relabels the toolbar, buttons and hint, and login and
 * retrievePassword branch on it. Dagger injection in setupActivityComponent fills the presenter
 * and loadingDialog before they are used. ButterKnife fills the view fields and routes the three
 * text-view clicks to their handlers. Dialogs are built on first use, reused afterwards, and
 * dismissed together in onDestroy.
 */
package info.quanovan.musicdownload.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valberex.dddm.R;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;

import info.quanovan.musicdownload.dagger.component.DaggerLoginComponent;
import info.quanovan.musicdownload.di.module.LoginModule;
import info.quanovan.musicdownload.mvp.contract.LoginContract;
import info.quanovan.musicdownload.mvp.presenter.LoginPresenter;
import info.quanovan.musicdownload.ui.view.LoadingDialog;
import info.quanovan.musicdownload.util.DialogUtils;
import info.quanovan.musicdownload.util.StringUtils;

import javax.inject.Inject;

/**
 * 登录注册
 */

public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginContract.View {
    /**
     * Filled by the Dagger component built in setupActivityComponent and driven through the
     * showLoading and hideLoading view callbacks.
     */
    @Inject
    LoadingDialog loadingDialog;
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.et_nickname)
    TextInputEditText et_nickname;
    @BindView(R.id.et_password)
    TextInputEditText et_password;
    @BindView(R.id.et_email)
    TextInputEditText et_email;
    @BindView(R.id.et_invite_code)
    TextInputEditText et_invite_code;
    @BindView(R.id.tl_nickname)
    TextInputLayout tl_nickname;
    @BindView(R.id.tl_email)
    TextInputLayout tl_email;
    @BindView(R.id.tl_password)
    TextInputLayout tl_password;
    @BindView(R.id.tl_invite_code)
    TextInputLayout tl_invite_code;
    @BindView(R.id.tv_switch)
    TextView tv_switch;
    @BindView(R.id.tv_hint)
    TextView tv_hint;
    @BindView(R.id.tv_login)
    TextView tv_login;
    @BindView(R.id.tv_create_email)
    TextView tv_create_email;

    // Login mode hides the nickname field; register mode shows it
    private boolean isLogin() {
        return tl_nickname.getVisibility() == View.GONE;
    }
    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        // LoginModule receives this activity as the view, and the app-wide component supplies
        // shared dependencies. inject then fills the @Inject fields, so it has to finish before
        // login or the loading callbacks run.
        DaggerLoginComponent
                .builder()
                .loginModule(new LoginModule(this))
                .appComponent(appComponent)
                .build()
                .inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_login;
    }

    /**
     * Stays null until the first tap on tv_create_email, then holds the same dialog for every
     * later tap.
     */
    MaterialDialog createEmailDialog;
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setSupportActionBar(mToolBar);
        // getSupportActionBar returns the toolbar installed on the line above, so this call must
        // follow setSupportActionBar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener(view -> finish());
        tv_create_email.setOnClickListener(v -> {
            if (createEmailDialog==null) {
                createEmailDialog=new MaterialDialog.Builder(this)
                        .title("输入QQ号，获取您的QQ邮箱")
                        .inputType(InputType.TYPE_CLASS_NUMBER)
                        .input("qq号", "", false, (dialog, input) -> {

                        })
                        .inputRange(5,20)
                        .positiveText("确定")
                        .onPositive((dialog, which) -> {
                            dialog.cancel();
                            String s = dialog.getInputEditText().getText().toString();
                            et_email.setText(s+"@qq.com");

                        })
                        .build();
            }
            createEmailDialog.show();
        });
    }

    @OnClick(R.id.tv_login)
    void login() {
        // Checks run in a fixed order and stop at the first failure, so each tap sets at most one
        // new error. The nickname is required only in register mode; in login mode isLogin() is
        // true and an empty nickname is ignored.
        if (StringUtils.isEmpty(et_nickname.getText().toString()) && !isLogin()) {
            tl_nickname.setError("请输入昵称");
        } else if (StringUtils.isEmpty(et_email.getText().toString())) {
            // Each later branch switches off the errors of the fields that were already checked
            // and passed.
            tl_nickname.setErrorEnabled(false);
            tl_email.setError("请输入邮箱");
        } else if (StringUtils.isEmpty(et_password.getText().toString())) {
            tl_nickname.setErrorEnabled(false);
            tl_email.setErrorEnabled(false);
            tl_password.setError("请输入密码");
        } else if (et_password.getText().toString().length() < 6) {
            tl_nickname.setErrorEnabled(false);
            tl_email.setErrorEnabled(false);
            tl_password.setError("密码不能少于6个字符");
        } else {
            tl_nickname.setErrorEnabled(false);
            tl_email.setErrorEnabled(false);
            tl_password.setErrorEnabled(false);

            // Login sends only email and password. Register also sends the nickname and the invite
            // code; the invite code is never checked, so it may be empty.
            if (isLogin()) {
                mPresenter.login(et_email.getText().toString(), et_password.getText().toString());
            } else {
                mPresenter.register(et_nickname.getText().toString(), et_email.getText().toString(), et_password.getText().toString(), et_invite_code.getText().toString());
            }
        }
    }

    @OnClick(R.id.tv_hint)
    void retrievePassword() {
        // In register mode tv_hint shows explanatory text instead of the recovery link, so taps on
        // it are ignored.
        if (!isLogin()) {
            return;
        }
        // Built once and reused. On confirm it closes the dialog and passes the typed email to the
        // presenter, with no check beyond the 0 to 50 character range.
        if (signDialog==null) {
            final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title("找回密码");
            builder.input("请输入邮箱", "", false, (dialog, input) -> {
            });
            builder.inputRange(0, 50);
            builder.positiveText("确认");
            builder.onPositive((dialog, which) -> {
                dialog.cancel();
                mPresenter.retrievePassword(dialog.getInputEditText().getText().toString());
            });
            signDialog = builder.build();
        }
        signDialog.show();

    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.hide();
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    /**
     * Built by retrievePassword and null until the hint is first tapped in login mode.
     */
    MaterialDialog signDialog;

    @Override
    protected void onDestroy() {
        // The dialogs are dismissed before super.onDestroy so none outlives the activity window.
        // createEmailDialog and signDialog are still null here if they were never opened.
        DialogUtils.dismiss(loadingDialog,signDialog,createEmailDialog);
        super.onDestroy();
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {

    }

    @Override
    public void killMyself() {

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @OnClick(R.id.tv_switch)
    void switchOperate() {
        // Entering register mode reveals and focuses the nickname field and shows the QQ email
        // helper. It also turns tv_hint into an explanation, which retrievePassword then ignores.
        if (isLogin()) {
            tl_nickname.setVisibility(View.VISIBLE);
            getSupportActionBar().setTitle("注册");
            et_nickname.setFocusable(true);
            et_nickname.requestFocus();
            tv_switch.setText("切换登录");
            tv_login.setText("注册");
            tv_create_email.setVisibility(View.VISIBLE);
            tv_hint.setText("邮箱将用于找回密码和接收激活邮件\n没有邮箱的可使用QQ号+@qq.com");
        } else {
            // Hiding the nickname layout is what makes isLogin() true again. Any nickname text
            // already typed is left in the field.
            tl_nickname.setVisibility(View.GONE);
            tv_create_email.setVisibility(View.GONE);
            tv_hint.setText("找回密码");
            getSupportActionBar().setTitle("登录");
            tv_switch.setText("切换注册");
            tv_login.setText("登录");
        }
    }
}
