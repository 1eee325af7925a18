/*
 * Shows the username and password passed in after a one-key login and then completes that login.
 * The save button and the cancel icon both save a bitmap of this view through FileHelper before
 * calling notifyBack. The back path goes straight to notifyBack without saving. notifyBack marks
 * the LoginResult as a first third-party login and hands it to LoginActivity.
 */
package com.peldevik.overseas.sdk.login.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.configs.DevEnv;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.utils.FileHelper;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class OneKeyLoginView extends BaseView {

    /**
     * Must be non-null, because notifyBack calls methods on it.
     */
    private LoginResult loginResule = null;
    private ImageView imgeConcel = null;
    private RelativeLayout logeLayout = null;
    private LoginActivity lAct = null;

    private TextView userTextView = null;
    private TextView passTextView = null;

    private Button saveBtn = null;

    public OneKeyLoginView(LoginActivity context, String userName, String userPass, LoginResult result) {
        super(context, ResUtil.getLayoutId(context, "cmge_account_info_view"));
        this.lAct = context;

        imgeConcel = (ImageView) mainView.findViewById(ResUtil.getId(context, "cmge_account_info_cancel"));
        imgeConcel.setOnClickListener(this);

        logeLayout = (RelativeLayout) mainView.findViewById(ResUtil.getId(context, "cmge_account_info_logo_view"));
        // A LOGO value of 0 hides the logo block; any other value shows it.
        if (DevEnv.LOGO == 0) {
            logeLayout.setVisibility(View.GONE);
        } else {
            logeLayout.setVisibility(View.VISIBLE);
        }

        userTextView = (TextView) mainView.findViewById(ResUtil.getId(context, "cmge_account_info_account"));
        passTextView = (TextView) mainView.findViewById(ResUtil.getId(context, "cmge_account_info_password"));

        userTextView.setText(userName);
        passTextView.setText(userPass);

        this.loginResule = result;

        saveBtn = (Button) mainView.findViewById(ResUtil.getId(context, "cmge_user_account_info_btn"));
        saveBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both controls take the same path: screenshot first, then login completion.
        if (id == ResUtil.getId(getContext(), "cmge_user_account_info_btn") || id == ResUtil.getId(getContext(), "cmge_account_info_cancel")) {
            FileHelper.saveBitmap(lAct, this); //保存信息截图
            notifyBack();
        }
    }

    @Override
    public boolean canDoBack() {
        // Back completes the login without saving the screenshot and returns true.
        notifyBack();
        return true;
    }

    private void notifyBack() {
        // The flag is set on every exit path before LoginActivity is notified.
        loginResule.setFirstThirdLogin(true);
        lAct.notifyLoginSucceeded(loginResule);
    }
}
