/*
 * Shows a one-button message popup whose text comes from the launch intent, or else just re-shows
 * the dragon controller and closes. openActivity starts it only with a non-empty message and only
 * when the intent resolves. onCreate branches on the MC_OPEN_FROM_DRAGONCONTROLVIEW extra, and the
 * confirm button re-shows the controller and finishes.
 */
package com.peldevik.overseas.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.common.utils.StringUtils;
import com.peldevik.overseas.sdk.common.utils.SystemUtil;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class MultifunctionalActivity extends Activity {

	public static final String MC_OPEN_FROM_DRAGONCONTROLVIEW = "open_by_dragon";
	public static final String SHOW_CONTENT_INFO = "show_info";
	private TextView tvTips = null;
	private Button btnComfirm = null;

	private String tips = null;

	/**
	 * A null context or an empty message does nothing, and any exception while starting the
	 * activity is swallowed.
	 */
	public static void openActivity(Context mContext, String mustPopInfo) {
		if (mContext != null && !StringUtils.isEmpty(mustPopInfo)) {
			try {
				Intent intent = new Intent(mContext, MultifunctionalActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(MC_OPEN_FROM_DRAGONCONTROLVIEW, true);
				intent.putExtra(SHOW_CONTENT_INFO, mustPopInfo);
				//检测跳转意图是否可以处理
				if (SystemUtil.isIntentAvailable(mContext, intent)) {
					mContext.startActivity(intent);
				}
			} catch (Exception e) {
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		tips = intent.getStringExtra(SHOW_CONTENT_INFO);
		// Without this flag no layout is set; the activity re-shows the controller and finishes at
		// once.
		if (intent.getBooleanExtra(MC_OPEN_FROM_DRAGONCONTROLVIEW, false)) {
			dailogView();
		} else {
			CmgeSdkManager.getInstance().showDragonController(this.getBaseContext(), 300, 300);
			finish();
		}
	}

	private void dailogView() {
		// The theme is set before setContentView so the inflated dialog uses it.
		setTheme(ResUtil.getStyleId(this.getBaseContext(), "cmge_login_activity"));
		setContentView(ResUtil.getLayoutId(getBaseContext(), "cmge_pay_success_dialog"));

		tvTips = (TextView) findViewById(ResUtil.getId(this.getBaseContext(), "cmge_paysuccess_des"));
		btnComfirm = (Button) findViewById(ResUtil.getId(this.getBaseContext(), "cmge_paysuccess_comfirm"));

		btnComfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CmgeSdkManager.getInstance().showDragonController(MultifunctionalActivity.this.getBaseContext(), 300, 300);
				finish();
			}

		});

		// A missing extra leaves tips null, which TextView shows as empty text.
		tvTips.setText(tips);
	}
}
