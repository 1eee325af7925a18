/*
 * Shows a draggable floating icon as its own window through the WindowManager, as a single shared
 * instance, and opens a ControllerMenu window beside it when tapped. Callers get the instance with
 * getInstance, attach it with showDragon (only when a user account exists and the global ready
 * flag is set) and detach it with hideDragon. The icon window and the menu placement share the
 * same LayoutParams, and the isShowing, isExist and hideDragon flags decide how touches are
 * handled. A 5-second CountDownTimer tucks the idle icon against a screen edge, and an optional
 * accelerometer listener toggles visibility on a shake.
 */
package com.peldevik.overseas.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.DimensionUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class DragonControllerView extends FrameLayout {
	
	/**
	 * Created on the first getInstance call; the Context of any later call only rebinds mActivity.
	 */
	private static DragonControllerView instance;


	FrameLayout mainView;
	ImageView dragonImg,dragonHideImg;

	WindowManager wm;
	//此处的宽高度单位必须是dip
	private int vWidthInDip = 40;
	private int vHeightInDip = 40;

	/**
	 * Top of the visible display frame, subtracted from raw Y so touch coordinates line up with
	 * the window position.
	 */
	private int tool_bar_high = 0;
	private int x,y;



	/**
	 * Layout params of the icon window; addMenuView and the edge-collapse timer also move the icon
	 * through this object.
	 */
	private WindowManager.LayoutParams params = null;

	private int window_width, window_height;
	private int startX = 0, startY = 0;

	
	/**
	 * True while the menu window is shown.
	 */
	private boolean isShowing = false;

	/**
	 * True while the icon is attached to the window manager.
	 */
	private boolean isExist = false;
	
	private int orignalX;
	private int orignalY;
	/**
	 * False while a finger is down; the collapse timer only acts when this is true.
	 */
	private boolean isHide = true;
	/**
	 * True while the icon is tucked against an edge; dragging is ignored and a tap restores it.
	 */
	private boolean hideDragon = false;
	private CountDownTimer countDownTimer;

	ControllerMenu controllerMenu;

	private DragonControllerView(Context context){
		super(context);
		mContext = context;
		Logger.print_red("DragonControllerView is Created.");
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		params = new WindowManager.LayoutParams();
		// MIN_VALUE marks the position as unset, so addToWindow uses its arguments only the first
		// time and keeps the last position afterwards.
		params.x = Integer.MIN_VALUE;
		params.y = Integer.MIN_VALUE;

		controllerMenu = new ControllerMenu(this,wm);
		Logger.print_red("ControllerMenu instance is Created.");
		if(context instanceof  Activity){
			mActivity = (Activity)context;
			controllerMenu.mActivity = mActivity;
		}

		init();

	}

	/**
	 * A call with an Activity always replaces mActivity, also on the menu, so windows attach to
	 * the newest Activity.
	 */
	public static synchronized DragonControllerView getInstance(Context ctx){
		if(instance == null){
			instance = new DragonControllerView(ctx);

		}
		if(ctx instanceof  Activity) {
			instance.mActivity = (Activity) ctx;
			instance.controllerMenu.mActivity = instance.mActivity;
		}
		return instance;

	}
	


	/**
	 * 初始化窗口宽高
	 */
	private void initWindowWidth() {
		// Called again in addMenuView, so the menu placement uses the current display size.
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		window_width = dm.widthPixels;
		window_height = dm.heightPixels;


	}
	
	private void init() {

		initWindowWidth();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflated without a root; its size comes from the WRAP_CONTENT params given to addView.
		mainView = (FrameLayout)inflater.inflate(
				ResUtil.getLayoutId(mContext, "cmge_dragon_controller"),
				null);
		dragonImg = (ImageView)mainView.findViewById(ResUtil.getId(mContext, "cmge_dragon_icon"));
		dragonHideImg = (ImageView)mainView.findViewById(ResUtil.getId(mContext,"cmge_dragon_icon_hide"));
		addView(mainView, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		
	}
	
	/**
	 * Window type depends on the API level: O and above use the overlay type; 21 to 24 use
	 * TYPE_PHONE when SYSTEM_ALERT_WINDOW is granted, else TYPE_TOAST; any other level uses
	 * TYPE_PHONE. A known Activity later overrides this with an application panel bound to its
	 * decor view token.
	 */
	public void addToWindow(int posX, int posY) {
		Logger.print_red("DragonControllerView - addToWindow(" + posX +"," + posY + ") called");
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		Logger.print_red("DragonControllerView - 1");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
				if(ActivityCompat.checkSelfPermission(getContext(),"android.permission.SYSTEM_ALERT_WINDOW") == PackageManager.PERMISSION_GRANTED){
					params.type = WindowManager.LayoutParams.TYPE_PHONE;
				}else{
					params.type = WindowManager.LayoutParams.TYPE_TOAST;
				}
			}else{
				params.type = WindowManager.LayoutParams.TYPE_PHONE;
			}

		}
		// NOT_TOUCH_MODAL passes touches outside the icon to windows below; NOT_FOCUSABLE leaves
		// key input with the app.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		Logger.print_red("DragonControllerView - 2");
		
		// 以屏幕左上角为坐标原点
		params.gravity =  Gravity.TOP | Gravity.LEFT;	
		// The window keeps per-pixel alpha.
		params.format = PixelFormat.RGBA_8888;
		Logger.print_red("DragonControllerView - 3");
		// 仅在尚未设置过坐标时使用传入的位置
		if (params.x == Integer.MIN_VALUE)
			params.x = posX;
		if (params.y == Integer.MIN_VALUE)
			params.y = posY;

		Logger.print_red("DragonControllerView - 4");
		try {
			if(mActivity!= null) {
				params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
				params.token = mActivity.getWindow().getDecorView().getWindowToken();
			}
			// isExist is still false here, so removeControllerView only removes the menu that
			// addMenuView just added, and the icon stays attached.
			wm.addView(this, params);
			controllerMenu.setVisibility(View.GONE);
			addMenuView(mContext);
			removeControllerView();
			controllerMenu.setVisibility(View.VISIBLE);
			
		} catch (Exception e) {
			e.printStackTrace();
			// If attaching itself failed the view has no parent, so isExist stays false and no
			// timer starts.
			if (getParent() == null)
				return;
		}
		// This is set once the icon is attached, even when a later step threw.
		isExist = true;
		Logger.print_red("isExist is now equals to true");
		
		
		showhideDragon();


	}
	
	


	
	/**
	 * Removes the menu, then the icon, each only if its flag is set; removeView errors are ignored
	 * and the flag is cleared anyway, so repeated calls do nothing.
	 */
	public void removeControllerView() {
		
		
		if(isShowing){
			Logger.print_red("removeControllerView()- now remove menu");
			controllerMenu.removeFromWindow();
			isShowing = false;
		}
		if(isExist){
			Logger.print_red("removeControllerView()- now remove dragon");
			try {
				wm.removeView(this);
			} catch (Exception e) {
				
			}
			isExist = false;
		}
	}

	/**
	 * Places the menu beside the icon on the side facing the screen centre. With a 40dip icon at
	 * density 2 (80px), 0.2 gives 16px and 0.7 gives 56px; on a 1080px screen with a 500px menu,
	 * an icon at x=900 gets menuX=900-500+16=416, and an icon at x=100 gets menuX=156.
	 */
	protected void addMenuView(final Context context) {
		// 计算所有参数
		initWindowWidth();

		int menuX = 0;
		WindowManager.LayoutParams wmParams = getWMParams();
		Logger.print_red("addMenuView()- 1");

		if (wmParams.x > getWindow_width() / 2) {
			controllerMenu.mainView.setBackgroundResource(ResUtil.getDrawableId(mContext, "cmge_dragon_right"));
			controllerMenu.doMeasure();
			if (wmParams.x - (controllerMenu.width - (int)(DimensionUtil.dip2px(getContext(), vWidthInDip) * 0.2)) < 0) {// menu显示的部分不能超出左边界
				// The icon is pushed right so the menu fits, then clamped so the icon stays on
				// screen; menuX stays 0.
				wmParams.x = controllerMenu.width - (int)(DimensionUtil.dip2px(getContext(), vWidthInDip) * 0.2);
				if (wmParams.x > getWindow_width() - DimensionUtil.dip2px(getContext(), vWidthInDip))
					wmParams.x = getWindow_width() - DimensionUtil.dip2px(getContext(), vWidthInDip);
			} else
				menuX = wmParams.x - controllerMenu.width + (int)(DimensionUtil.dip2px(getContext(), vWidthInDip) * 0.2);


		} else {
			controllerMenu.mainView.setBackgroundResource(ResUtil.getDrawableId(mContext,"cmge_dragon_left"));
			controllerMenu.doMeasure();
			if (wmParams.x < 0)
				wmParams.x = 0;
			if (wmParams.x + (int)(DimensionUtil.dip2px(getContext(), vWidthInDip) * 0.7) > getWindow_width() - controllerMenu.width) {// 右边界
				// The menu is pinned to the right edge and the icon moved left to overlap it by
				// 0.7 icon widths; on a screen too narrow for both, the icon goes to 0.
				menuX = getWindow_width() - controllerMenu.width;
				wmParams.x = getWindow_width() - controllerMenu.width - (int)(DimensionUtil.dip2px(getContext(), vWidthInDip) * 0.7);
				if (wmParams.x < 0) {
					wmParams.x = 0;
					menuX = (int)(DimensionUtil.dip2px(getContext(), vWidthInDip) * 0.7);
				}
			}else
				menuX = wmParams.x + (int)(DimensionUtil.dip2px(getContext(), vWidthInDip) * 0.7);

		}
		Logger.print_red("addMenuView()- 2");
		// Applies any shift of the icon before the menu is placed.
		setWMParams(wmParams);

		// Centres the menu vertically on the icon by adding half the height difference to the
		// icon's y.
		int menuY = wmParams.y + (DimensionUtil.dip2px(getContext(), vHeightInDip) - DimensionUtil.dip2px(getContext(), ControllerMenu.ControllerMenuHeightInDip)) / 2;
		Logger.print_red("addMenuView()- 3");
		
		controllerMenu.addToWindow(menuX,menuY);
		Logger.print_red("addMenuView()- 4");
		isShowing = true;
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Rect frame = new Rect();
		getWindowVisibleDisplayFrame(frame);
		tool_bar_high = frame.top;
		// 获取相对屏幕的坐标，即以屏幕左上角为原点
		x = (int) event.getRawX();
		y = (int) (event.getRawY() - tool_bar_high);

		int action = event.getAction();
		switch (action) {
                case MotionEvent.ACTION_DOWN:
                	// Stops a pending collapse so the icon does not tuck away while touched.
                	if(null != countDownTimer){
                		countDownTimer.cancel();
                	}
                	isHide = false;
                    orignalX = (int) event.getRawX();
                    orignalY =(int) (event.getRawY() - tool_bar_high);
                    // Offset of the touch inside the view, so a drag keeps the grabbed point under
                    // the finger.
                    startX = (int) event.getX();                    
                    startY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                	if (isShowing || hideDragon)
                    	break;
                	
           			updatePosition();
                    break;
                case MotionEvent.ACTION_UP:
                	// Less than 10px of movement on both axes counts as a tap, e.g. down at
                	// (200,300) and up at (205,308).
                	if (Math.abs(orignalX - x) < 10 && Math.abs(orignalY - y) < 10) {
                		//click
                		if (hideDragon) {
							dragonImg.setVisibility(View.VISIBLE);
							dragonHideImg.setVisibility(View.GONE);
							wm.updateViewLayout(DragonControllerView.this, params);
							hideDragon = false;
						} else if (!isShowing) {
                    		isShowing = true;
							wm.updateViewLayout(DragonControllerView.this, params);
                			addMenuView(getContext());
                		} else {
                			isShowing = false;
							controllerMenu.removeFromWindow();
                		}
                		x = orignalX;
                		y = orignalY;
                	} else if (!isShowing && !hideDragon) {
                		// After a drag the icon snaps to the nearer side edge: on a 1080px screen
                		// with an 80px icon, release at x=700 gives params.x=1000; y keeps the
                		// finger position minus the grab offset.
                		int tempX = x < window_width/2 ? 0 : window_width - DimensionUtil.dip2px(getContext(), vWidthInDip);
                		int tempY = y - startY;
                		
                		params.x = tempX;
            			params.y = tempY;
            			wm.updateViewLayout(DragonControllerView.this, params);
                    }
                	orignalX = 0;
                	orignalY = 0;
                	startY = 0;
                    startX = 0;
                    // Lets the restarted timer collapse the icon again.
                    isHide = true;

                	showhideDragon();
                    
                    break;
                }
		// Every touch is consumed, so none reach views below the icon.
		return true;
	}
	
	public void updatePosition() {
		params.x = x - startX;
		params.y = y - startY;
		wm.updateViewLayout(this, params);
	}

	public WindowManager.LayoutParams getWMParams() {
		return params;
	}

	/**
	 * Replaces the shared params and reapplies them; the icon must already be attached.
	 */
	public void setWMParams(WindowManager.LayoutParams params) {
		this.params = params;
		wm.updateViewLayout(this, params);
	}

	/**
	 * Returns without attaching when the stored account is null or empty, and attaches only if not
	 * already attached and the global flag allows it. The accelerometer listener is registered
	 * only on that attach and only when shake mode is on.
	 */
	public synchronized void showDragon(int x, int y){
		dragonImg.setBackgroundResource(ResUtil.getDrawableId(mContext, "cmge_dragon_img"));
		String userID = Session.getUserAccount(mContext);
		Logger.print_red("check userAccount for show Dragon");
		if(null == userID || "".equals(userID)){
			Logger.print_red("show Dragon fail because userAccount empty");
			return;
		}
		if(!isExist && Global.DRAGON_IS_READY_TO_SHOW){
			Logger.print_red("Dragon is going to be attached to window");
			addToWindow(x,y);
			if(isshake) {
				sm = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
				int type = Sensor.TYPE_ACCELEROMETER;
				Logger.print_red("==================" + sm.registerListener(mySensorEventListener, sm.getDefaultSensor(type), SensorManager.SENSOR_DELAY_FASTEST));
			}
		}
	}
	/**
	 * Unregisters the sensor before removing the menu and icon windows.
	 */
	public synchronized void hideDragon() {
		if(isExist){
			Logger.print_red("Dragon is going to be detached from window");
			if(sm!=null){
				sm.unregisterListener(mySensorEventListener);
			}
			removeControllerView();
		}
	}

	/**
	 * Changes only the flag; no window is added or removed.
	 */
	public void setShow(boolean isShowing) {
		this.isShowing = isShowing;
	}

	public boolean isShow() {
		return isShowing;
	}

	public int getWindow_width() {
		return window_width;
	}
	
	



	/**
	 * Starts only while the menu is closed; onTouchEvent cancels it on each press.
	 */
	private void showhideDragon() {
		// 5秒无操作后将悬浮图标收起到屏幕边缘
		if (!isShowing) {
		 countDownTimer = new CountDownTimer(1000 * 5, 1000) {

				@Override
				public void onFinish() {
					try{
						// Checked when the timer ends, so a press, a detach or an open menu in the
						// meantime stops the collapse.
						if (isHide && isExist && !isShowing) {
							hideDragon = true;
							dragonImg.setVisibility(View.GONE);
							dragonHideImg.setVisibility(View.VISIBLE);
							// An icon in the right half moves to x=window_width, otherwise to 0,
							// with the matching half image.
							if(params.x > window_width/2){
								dragonHideImg.setBackgroundResource(ResUtil.getDrawableId(mContext,"cmge_dragon_img_hide_left"));
								params.x = window_width;
							}else{
								dragonHideImg.setBackgroundResource(ResUtil.getDrawableId(mContext,"cmge_dragon_img_hide_right"));
								params.x = 0;
							}
							
							wm.updateViewLayout(DragonControllerView.this, params);
							
						}
					}catch (Exception e){
						e.printStackTrace();
						// Any failure while collapsing detaches the icon and menu entirely.
						hideDragon();
					}
					
				}

				@Override
				public void onTick(long arg0) {

				}
			};
			countDownTimer.start();

		}
		
	}


	public Activity mActivity = null;

	/**
	 * Shared across instances; enforces at least 2 seconds between shake toggles.
	 */
	static long lastShakeTime = 0;
	/**
	 * Read only when showDragon attaches the icon, so a change takes effect on the next attach.
	 */
	private static boolean isshake = false;

	Context mContext;

	public static void setIsshake(boolean isshake) {
		DragonControllerView.isshake = isshake;
	}

	private SensorManager sm;


	/**
	 * Samples at most every 500ms and sums the absolute change on each axis; the first sample,
	 * with all previous values at zero, scores 0. E.g. (0.5,9.8,0.2) then (12,3,1) gives
	 * 11.5+6.8+0.8=19.1, above 15.
	 */
	public final SensorEventListener mySensorEventListener = new SensorEventListener(){
			long curTime = 0;
			long lastTime = 0;

			float last_x = 0, last_y = 0, last_z = 0;
			float shake = 0;


			@Override
			public void onSensorChanged(SensorEvent event) {
				if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
					float x = event.values[SensorManager.DATA_X];
					float y = event.values[SensorManager.DATA_Y];
					float z = event.values[SensorManager.DATA_Z];

					curTime = System.currentTimeMillis();
					//每500ms检测一次
					if ((curTime - lastTime) > 500) {
						if (last_x == 0 && last_y == 0 && last_z == 0) {
							shake = 0;
						} else {
							shake = Math.abs(x - last_x) + Math.abs(y - last_y)
									+ Math.abs(z - last_z);
						}

						if (shake > 15 && curTime - lastShakeTime > 2000 && !ControllerMenu.isShow) {
							// 触发事件
							if(getInstance(getContext()).getVisibility() == View.GONE){
								getInstance(getContext()).setVisibility(View.VISIBLE);
							} else {
								getInstance(getContext()).setVisibility(View.GONE);
							}

							lastShakeTime = curTime;
						}
						// Previous values are updated only on sampled events, so each delta spans
						// at least 500ms.
						last_x = x;
						last_y = y;
						last_z = z;
						lastTime = curTime;
					}
				}
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {

			}
		};

}
