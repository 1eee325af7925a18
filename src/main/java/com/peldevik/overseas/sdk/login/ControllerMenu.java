/*
 * Shows a horizontally scrolling strip of menu items as a floating window through WindowManager.
 * init inflates the layout and wires each item to onClick. doMeasure decides whether the bind item
 * is visible, hides the forum item and records the strip's natural pixel size. addToWindow and
 * removeFromWindow add and remove the view, guarded by the static isShow flag that every instance
 * shares. A click closes the menu and either opens ManagementCenterActivity with an mc_view_id
 * page code or, for the service item with a configured email, starts a mail app.
 */
package com.peldevik.overseas.sdk.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.DimensionUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.StringUtils;
import com.peldevik.overseas.sdk.common.utils.SystemUtil;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.Locale;

public class ControllerMenu extends HorizontalScrollView implements
        View.OnClickListener {

    /**
     * Reused by addToWindow and replaced by setWMParams, so it always describes the current window
     * layout.
     */
    private WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    /**
     * Strip height in dip; it is static, so changing it affects menus initialized afterwards.
     */
    public static int ControllerMenuHeightInDip = 40;
    /**
     * Set by doMeasure to the measured pixel height of mainView.
     */
    public int height;
    public int width;
    ImageView acctImg, bindImg, bbsImg, servicesImg, moreGameImg;
    TextView acctTxt, bindTxt, bbsTxt, servicesTxt, moreGameTxt;
    WindowManager wm;
    public LinearLayout mainView;
    LinearLayout acctView, bindView, bbsView, servicesView, moreGameView;
    Context mContext;
    /**
     * Static, so while one menu is shown, addToWindow on any instance returns without adding a
     * second one.
     */
    public static boolean isShow = false;
    /**
     * When set before addToWindow, the window becomes a panel bound to this activity's window
     * token.
     */
    public Activity mActivity = null;
    /**
     * Only filled by the View constructor when that view is a FloatControlView; onClick uses it to
     * close the menu.
     */
    private FloatControlView fView = null;

    public ControllerMenu(Context context,
                          WindowManager wm, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        this.wm = wm;
        init();
    }

    public ControllerMenu(View view, WindowManager wm) {
        super(view.getContext());
        if (view instanceof FloatControlView) {
            fView = (FloatControlView) view;
        }
        this.mContext = view.getContext();
        this.wm = wm;
        init();
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * 初始化UI
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so the strip's size comes from hsvParams below: content width
        // and ControllerMenuHeightInDip converted to pixels.
        mainView = (LinearLayout) inflater.inflate(ResUtil.getLayoutId(mContext, "cmge_dragon_menu"), null);
        acctView = mainView.findViewById(ResUtil.getId(mContext, "cmge_dragon_item_account"));
        acctView.setOnClickListener(this);
        acctImg = mainView.findViewById(ResUtil.getId(mContext, "cmge_dragon_item_account_img"));
        acctTxt = mainView.findViewById(ResUtil.getId(mContext, "cmge_dragon_item_account_text"));

        bindView = mainView.findViewById(ResUtil.getId(mContext, "cmge_dragon_item_bind"));
        bindView.setOnClickListener(this);
        bindImg = mainView.findViewById(ResUtil.getId(mContext, "cmge_dragon_item_bind_img"));
        bindTxt = mainView.findViewById(ResUtil.getId(mContext, "cmge_dragon_item_bind_text"));

        bbsView = mainView.findViewById(ResUtil.getId(mContext, "cmge_dragon_item_bbs"));
        bbsView.setOnClickListener(this);
        bbsImg = mainView.findViewById(ResUtil.getId(mContext, "cmge_dragon_item_bbs_img"));
        bbsTxt = mainView.findViewById(ResUtil.getId(mContext, "cmge_dragon_item_bbs_text"));
        servicesView = mainView.findViewById(ResUtil
                .getId(mContext, "cmge_dragon_item_services"));
        servicesView.setOnClickListener(this);
        servicesImg = mainView.findViewById(ResUtil.getId(mContext,
                "cmge_dragon_item_services_img"));
        servicesTxt = mainView.findViewById(ResUtil.getId(mContext,
                "cmge_dragon_item_services_text"));

        moreGameView = mainView.findViewById(ResUtil.getId(mContext,
                "cmge_dragon_item_moregame"));
        moreGameView.setOnClickListener(this);
        moreGameImg = mainView.findViewById(ResUtil.getId(mContext,
                "cmge_dragon_item_moregame_img"));
        moreGameTxt = mainView.findViewById(ResUtil.getId(mContext,
                "cmge_dragon_item_moregame_text"));
        FrameLayout.LayoutParams hsvParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DimensionUtil.dip2px(getContext(), ControllerMenuHeightInDip));
        addView(mainView, hsvParams);
        // Measured at once so height and width are ready before the first addToWindow.
        doMeasure();
    }

    /**
     * 测量
     */
    public void doMeasure() {
        Logger.print_red("doMeasure() is done");

        // The bind item shows only when the session email is null or blank and the last login type
        // is 1; any stored email hides it.
        if (Session.getEmail(mContext) == null || "".equals(Session.getEmail(mContext).trim())) {
            if (SdkBaseInfo.getLastLoginType(mContext) == 1) {
                bindView.setVisibility(VISIBLE);

            } else { //如果不是游戏账号登陆
                bindView.setVisibility(GONE);
            }
        } else //已经绑定过
            bindView.setVisibility(GONE);

        //首次第三方登陆
        if (LoginActivity.thirdLoginFist) {
            bindView.setVisibility(GONE);
        }
        //新对话框
        if (LoginActivity.isNewDialogMode) {
            bindView.setVisibility(View.GONE);
        }
        //隐藏社区
        bbsView.setVisibility(GONE);
        // UNSPECIFIED with size 0 lets mainView take its full content size; these locals shadow
        // the fields, and the results go to this.height and this.width.
        int width = View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mainView.measure(width, height);

        this.height = mainView.getMeasuredHeight();
        this.width = mainView.getMeasuredWidth();
        setHorizontalScrollBarEnabled(true);
        Logger.print_red("Dragon Menu height = " + this.height);
        Logger.print_red("Dragon Menu width = " + this.width);
    }

    /**
     * 显示菜单
     */
    public void addToWindow(int x, int y) {
        if (isShow)
            return;
        else
            isShow = true;
        this.setVisibility(VISIBLE);
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
        // On API 28 and above the window may extend into the display cutout on short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // Window type: API 26+ uses the application overlay; API 21 to 24 uses TYPE_PHONE if
        // SYSTEM_ALERT_WINDOW is granted, else TYPE_TOAST; every other level uses TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            // 判断WindoManager的权限
            int codeDraw = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.SYSTEM_ALERT_WINDOW);
            if (codeDraw == PackageManager.PERMISSION_GRANTED) {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_TOAST;
            }

        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // NOT_TOUCH_MODAL passes touches outside the strip to windows behind it; NOT_FOCUSABLE
        // leaves key focus with the app.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With top-left gravity, x and y are pixel offsets from the screen's top-left corner.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.format = PixelFormat.RGBA_8888;
        params.x = x;
        params.y = y;
        isShow = true;

        // An attached activity overrides the type chosen above.
        if (mActivity != null) {
            this.params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            this.params.token = mActivity.getWindow().getDecorView().getWindowToken();
        }
        this.wm.addView(this, params);
    }

    /**
     * 移除菜单
     */
    public void removeFromWindow() {
        // Does nothing when the shared flag says no menu is shown.
        if (!isShow)
            return;
        else
            isShow = false;
        this.setVisibility(GONE);

        if (wm != null)
            wm.removeView(this);
    }

    /**
     * 获取当前WMParams对象
     */
    public WindowManager.LayoutParams getWMParams() {
        return params;
    }

    /**
     * 设置当前WMParams对象
     */
    public void setWMParams(WindowManager.LayoutParams lp) {
        // Needs this view to be currently added to wm, since updateViewLayout is applied at once.
        this.params = lp;
        wm.updateViewLayout(this, lp);
    }

    @Override
    public void onClick(View v) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context.
        Intent dragonIntent = new Intent(getContext(),
                ManagementCenterActivity.class);
        dragonIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int vid = v.getId();
        if (null != fView) {
            fView.removeMenu();
        }
        setVisibility(View.GONE);
        // Page codes: account 1, bind 4, service 2 or 6; the more-games item adds no mc_view_id.
        if (vid == ResUtil.getId(mContext, "cmge_dragon_item_bind")) {
            dragonIntent.putExtra("mc_view_id", 4);
        } else if (vid == ResUtil.getId(mContext, "cmge_dragon_item_services")) {
            String serviceEmail = SdkBaseInfo.getServiceEmail(mContext);
            // A non-blank service email takes priority and returns before the controller is hidden
            // or the management page opens.
            if (!StringUtils.isEmpty(serviceEmail.trim())) {
                sendEmail();
                return;
            }
            String serviceUrl = SdkBaseInfo.getServiceUrl(mContext).trim();
            if (serviceUrl == null || serviceUrl.equals("") || !serviceUrl.startsWith("http")) {
                dragonIntent.putExtra("mc_view_id", 2);
            } else {
                dragonIntent.putExtra("mc_view_id", 6);
            }
        } else if (vid == ResUtil.getId(mContext, "cmge_dragon_item_account")) {
            dragonIntent.putExtra("mc_view_id", 1);
        }
        CmgeSdkManager.getInstance().hideDragonController(getContext());
        getContext().startActivity(dragonIntent);
    }

    private void sendEmail() {
        String email = SdkBaseInfo.getServiceEmail(mContext).trim();
        String content = SdkBaseInfo.getEmailContent(mContext).trim();
        String subject = SdkBaseInfo.getEmailSubject(mContext).trim();
        String tips = SdkBaseInfo.getEmailTips(mContext).trim();

        //邮件内容需要处理换行
        String emailContent = content.replace("\\n", "\n");
        //邮件标题带上游戏信息
        String titleExtra = "[" + getLocale() + "][" + getAppName(mContext) + "]" + getTime();
        subject = titleExtra + subject;

        // ACTION_SENDTO with a mailto URI limits handlers to mail apps.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.setData(Uri.parse("mailto:" + email));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailContent);

        // With no app able to take the mail intent, MultifunctionalActivity is opened with the
        // tips text instead.
        boolean isEmailAba = SystemUtil.isIntentAvailable(mContext, emailIntent);
        try {
            if (isEmailAba) {
                mContext.startActivity(emailIntent);
                // The floating controller is shown again at 300, 300 after the mail app starts.
                CmgeSdkManager.getInstance().showDragonController(getContext(), 300, 300);
            } else {
                MultifunctionalActivity.openActivity(mContext, tips);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 获取当前地区
     */
    private String getLocale() {
        Locale locale = Locale.getDefault();
        // For example "en-US"; a locale without a country gives "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * Reads the app label from its resource id; if the lookup throws, for example when labelRes is
     * 0, the stack trace is printed and null is returned.
     */
    public static String getAppName(Context context) {
        try {

            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            String name = context.getResources().getString(labelRes);
            return name;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public String getTime() {
        // Current epoch time in whole seconds, as a decimal string.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
