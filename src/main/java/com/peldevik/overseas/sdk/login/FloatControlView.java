/*
 * Shows a draggable floating icon that snaps to the left or right screen edge and can collapse
 * into a smaller edge image. The view holds one movable container with the inflated control
 * layout, and moves it by changing the container's x and y layout params. Touches on the icon are
 * split into taps (under 10 px of movement on both axes), which open or close a menu beside the
 * icon, and drags, which move the icon and then snap it to an edge. Each snap starts a 5-second
 * timer that swaps the full icon for the collapsed image pinned to that edge, and tapping the
 * collapsed image brings the icon back and snaps it again. The most recently constructed view is
 * kept in a static field that addToWindow and removeFromWindow use to show or hide it.
 */
package com.peldevik.overseas.sdk.login;

import android.content.Context;
import android.graphics.Canvas;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class FloatControlView extends AbsoluteLayout {
    /**
     * Movable container for the control view and, while open, the menu; its layout params x and y
     * are the icon's position inside this view.
     */
    private AbsoluteLayout linearLayout;
    /**
     * Null when there is no menu; removeMenu sets it back to null, and every tap that opens the
     * menu replaces it with a new object.
     */
    private ControllerMenu menue;
    /**
     * Collapse timer started by showhideDragon; it is cancelled on touch down, in initControlMenue
     * and in addToWindow so the icon does not collapse during a gesture or while the menu is open.
     */
    private CountDownTimer countDownTimer;
    private LayoutInflater inflater;
    private ImageView imageView, hideImgView;
    /**
     * topTitleHeight is read once in initDragonControl and subtracted from every raw Y; orignalX
     * and orignalY hold the touch-down point for the tap test and go back to 0 after each release.
     */
    private int topTitleHeight = 0, windowWidth = 0, windowHeight = 0, orignalX = 0, orignalY = 0, initX = 0, initY = 0;
    /**
     * Set by init, so it always refers to the view whose constructor ran last.
     */
    private static FloatControlView instance = null;
    private View controlView;
    /**
     * Shared, reassigned params: sometimes the container's own object, sometimes a new one built
     * in showhideDragon; moveViewByLayout and the timer write x and y into whatever object it
     * holds at that moment.
     */
    AbsoluteLayout.LayoutParams layoutParams;

    public FloatControlView(Context context) {
        super(context);
        init();
    }

    public FloatControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    /**
     * Returns null until some constructor has run.
     */
    public static FloatControlView getInstance() {
        return instance;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public FloatControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public FloatControlView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Moves the container to x, y; it only shows the view if the static instance exists and the
     * global ready flag is set.
     */
    public void addToWindow(int x, int y) {
        layoutParams = (AbsoluteLayout.LayoutParams) linearLayout.getLayoutParams();
        layoutParams.x = x;
        layoutParams.y = y;
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.invalidate();
        Logger.e("postion is ================> x=" + layoutParams.x + "; y=" + layoutParams.y);
        initWindowWidth();
        if (instance != null && Global.DRAGON_IS_READY_TO_SHOW) {
            if (instance.getVisibility() != View.VISIBLE) {
                // The view was hidden, so any collapse timer from before is dropped; a snap is
                // then scheduled only if the full icon, not the collapsed image, is showing.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                if (imageView.getVisibility() == View.VISIBLE) {
                    // The snap reads the screen location, so it waits until the requested x and
                    // y are laid out.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showhideDragon();
                        }
                    });
                }
            }
            // Visibility is changed on the static instance, not on this.
            instance.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes the menu first, so the container goes back to an edge and the menu is detached before
     * the view is set to GONE.
     */
    public void removeFromWindow() {
        if (instance != null) {
            if (menue != null) {
                removeMenu();
            }
            instance.setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Refreshes the screen size before the first layout so the edge tests use the current
        // display.
        initWindowWidth();
        super.onAttachedToWindow();
    }

    /**
     * Reads the default display's pixel size into windowWidth and windowHeight; it is called again
     * before each half-screen test and on every draw, so a change in size is picked up.
     */
    private void initWindowWidth() {
        DisplayMetrics metric = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metric);
        windowWidth = metric.widthPixels;
        windowHeight = metric.heightPixels;
    }

    /**
     * The view starts INVISIBLE and only addToWindow makes it visible. The inflater must be set
     * before initDragonControl, and the container is added before the control view is put into it.
     */
    private void init() {
        instance = this;
        setVisibility(INVISIBLE);
        inflater = LayoutInflater.from(getContext());
        initWindowWidth();
        linearLayout = new AbsoluteLayout(getContext());
        layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
        linearLayout.setLayoutParams(layoutParams);
        this.addView(linearLayout);
        initDragonControl();
        initControlMenue();
    }

    /**
     * Chooses the edge from the control view's screen x: with windowWidth 1080, x 700 gives 1080
     * minus the icon width and x 300 gives 0. Only the container's x changes; its y stays the
     * same.
     */
    public void removeMenu() {
        if (menue == null || linearLayout == null) {
            return;
        }
        int x = 0;
        int[] location = new int[2];
        controlView.getLocationOnScreen(location);
        if (location[0] > windowWidth / 2) {
            x = windowWidth - imageView.getWidth();
        } else {
            x = 0;
        }
        menue.setVisibility(GONE);
        linearLayout.removeView(menue);
        // A right-side open moved the control view by the menu width inside the container, and
        // this puts it back at 0, 0.
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, layoutParams.height, 0, 0);
        linearLayout.updateViewLayout(controlView, lp);
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) linearLayout.getLayoutParams();
        layoutParams.x = x;
        linearLayout.setLayoutParams(layoutParams);
        menue = null;

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Refreshes the screen size on every draw pass.
        initWindowWidth();
        super.dispatchDraw(canvas);
    }

    private void initDragonControl() {
        controlView = inflater.inflate(ResUtil.getLayoutId(getContext(), "cmge_dragon_controller"), null);
        controlView.setVisibility(VISIBLE);
        int[] location3 = new int[2];
        // The view is not attached yet when its location is read, and the result is kept as the Y
        // offset for all touch math.
        controlView.getLocationInWindow(location3);
        topTitleHeight = location3[1];
        imageView = (ImageView) (controlView.findViewById(ResUtil.getId(getContext(), "cmge_dragon_icon")));
        imageView.setBackgroundResource(ResUtil.getDrawableId(getContext(), "cmge_dragon_img"));
        imageView.setVisibility(VISIBLE);

        // The collapsed image starts INVISIBLE; while it is visible, showhideDragon returns early
        // and does nothing.
        hideImgView = (ImageView) (controlView.findViewById(ResUtil.getId(getContext(), "cmge_dragon_icon_hide")));
        hideImgView.setBackgroundResource(ResUtil.getDrawableId(getContext(), "cmge_dragon_img_hide_right"));
        hideImgView.setVisibility(INVISIBLE);
        hideImgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int[] location = new int[2];
                controlView.getLocationInWindow(location);
                // The collapsed image has to be hidden before showhideDragon runs, or its early
                // return would stop the snap and the new timer.
                imageView.setVisibility(VISIBLE);
                hideImgView.setVisibility(INVISIBLE);
                showhideDragon();
            }
        });

        imageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int rawX = (int) event.getRawX();
                // The same offset is taken from orignalY, so both points of the tap test use the
                // same Y frame.
                int rawY = (int) (event.getRawY() - topTitleHeight);
                initWindowWidth();
                switch (event.getAction()) {
                    // 按下时记录初始坐标
                    case MotionEvent.ACTION_DOWN:
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        orignalX = (int) event.getRawX();
                        orignalY = (int) (event.getRawY() - topTitleHeight);
                        layoutParams = (AbsoluteLayout.LayoutParams) linearLayout.getLayoutParams();
                        Logger.e("postion is ================> x=" + layoutParams.x + "; y=" + layoutParams.y);
                        break;
                    // 如果手指离开屏幕所触发事件
                    case MotionEvent.ACTION_UP:
                        // 初始坐标计算
                        if (Math.abs(orignalX - rawX) < 10 && Math.abs(orignalY - rawY) < 10) {
                            // Reached only for a tap, for example down at (500, 800) and up at
                            // (506, 795): dx 6 and dy 5 are both under 10. If the menu is open it
                            // is closed and the icon snaps back.
                            if (menue != null && menue.getVisibility() == VISIBLE) {
                                // 隐藏菜单

                                if (menue != null) {
                                    removeMenu();
                                } else
                                    moveViewByLayout(linearLayout, (int) event.getRawX(), (int) event.getRawY());
                                // Snaps to the nearest edge and restarts the collapse timer after
                                // the menu closes.
                                showhideDragon();
                            } else {
                                // Makes a new menu, which also cancels the collapse timer, so the
                                // icon stays expanded while the menu is open.
                                initControlMenue();
                                menue.setVisibility(VISIBLE);
                                int[] location = new int[2];
                                controlView.getLocationInWindow(location);
                                layoutParams = (AbsoluteLayout.LayoutParams) linearLayout.getLayoutParams();
                                // Left half: the menu starts two thirds of an icon width into the
                                // container (60 for a 90 px icon), so it overlaps the icon's right
                                // third while the control view stays at 0.
                                if (location[0] < windowWidth / 2) {
                                    menue.mainView.setBackgroundResource(ResUtil.getDrawableId(getContext(), "cmge_dragon_left"));
                                    AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, layoutParams.height, imageView.getWidth() * 2 / 3, 0);
                                    menue.setLayoutParams(lp);
                                    linearLayout.addView(menue);
                                } else {
                                    menue.mainView.setBackgroundResource(ResUtil.getDrawableId(getContext(), "cmge_dragon_right"));
                                    AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, layoutParams.height, 0, 0);
                                    linearLayout.addView(menue);
                                    // The menu is measured first so its width can be used for the
                                    // offsets that follow.
                                    menue.doMeasure();
                                    lp.x = menue.width - imageView.getWidth() / 3;
                                    lp.y = 0;
                                    linearLayout.updateViewLayout(controlView, lp);
                                    AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) linearLayout.getLayoutParams();
                                    // Right half example: window 1080, menu 400, icon 90 puts the
                                    // control view at 370 and the container at 1080 − 400 − 60 =
                                    // 620, so the icon's right side ends at 620 + 370 + 90 = 1080.
                                    layoutParams.x = windowWidth - menue.width - imageView.getWidth() * 2 / 3;
                                    linearLayout.setLayoutParams(layoutParams);
                                }
                            }
                        } else {
                            // A drag ends with a snap only when no menu is open.
                            if (menue == null || menue.getVisibility() != VISIBLE) {
                                showhideDragon();
                            }
                        }
                        // Points the shared field back at the container's current params so later
                        // moves change the object that is actually applied.
                        layoutParams = (AbsoluteLayout.LayoutParams) linearLayout.getLayoutParams();

                        orignalX = orignalY = 0;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // The icon can't be dragged while the menu is open.
                        if (menue == null || menue.getVisibility() != VISIBLE) {
                            moveViewByLayout(linearLayout, (int) event.getRawX(), (int) event.getRawY());
                            layoutParams = (AbsoluteLayout.LayoutParams) linearLayout.getLayoutParams();
                            Logger.e("postion is ================> x=" + layoutParams.x + "; y=" + layoutParams.y);
                        }
                        break;

                }
                // Consuming every event keeps the rest of the gesture coming to the icon.
                return true;
            }
        });
        linearLayout.addView(controlView);
    }

    /**
     * The new menu is made invisible and not yet added; the tap handler adds it to the container
     * when it opens it.
     */
    private void initControlMenue() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        menue = new ControllerMenu(this, null);
        menue.setVisibility(INVISIBLE);
    }

    private void moveViewByLayout(View view, int abscissa, int ordinate, int blank) {
        int x = abscissa - imageView.getWidth() / 2;
        int y = ordinate - topTitleHeight - imageView.getHeight() / 2;
        view.layout(x, y, x + view.getWidth() + blank, y + view.getHeight() + blank);
    }

    /**
     * Centres the control view on the finger only if it would fit on screen. With a 120 px view
     * and width 1080, abscissa must be from 60 to 1020, and outside that range the move is
     * dropped. The collapsed image is also set to face the half of the screen the finger is in.
     */
    private void moveViewByLayout(View view, int abscissa, int ordinate) {
        if ((abscissa + controlView.getWidth() / 2) <= windowWidth && (abscissa - controlView.getWidth() / 2) >= 0 && (ordinate + controlView.getHeight() / 2) <= windowHeight && (ordinate - controlView.getHeight() / 2) >= 0) {
            if (abscissa > windowWidth / 2) {
                hideImgView.setBackgroundResource(ResUtil.getDrawableId(getContext(), "cmge_dragon_img_hide_left"));
            } else {
                hideImgView.setBackgroundResource(ResUtil.getDrawableId(getContext(), "cmge_dragon_img_hide_right"));
            }
            linearLayout.invalidate();
            int x = abscissa - controlView.getWidth() / 2;
            int y = ordinate - topTitleHeight - controlView.getHeight() / 2;
            int width = view.getWidth();
            int height = view.getHeight();
            layoutParams.x = x;
            layoutParams.y = y;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Snaps the expanded icon to the left or right edge at its current screen y, then starts the
     * 5-second collapse timer; the 1-second ticks do nothing.
     */
    private void showhideDragon() {
        if ((hideImgView != null && hideImgView.getVisibility() == VISIBLE)) {
            return;
        }
        controlView.setVisibility(VISIBLE);
        imageView.setVisibility(VISIBLE);
        int[] location2 = new int[2];
        controlView.getLocationOnScreen(location2);
        final int top = location2[1];
        initWindowWidth();
        final int left;
        // Example: width 1080, icon 90, control view at screen x 700 gives left = 990; at x 300 it
        // gives left = 0.
        if (location2[0] > windowWidth / 2) {
            hideImgView.setBackgroundResource(ResUtil.getDrawableId(getContext(), "cmge_dragon_img_hide_left"));
            left = windowWidth - imageView.getWidth();
        } else {
            hideImgView.setBackgroundResource(ResUtil.getDrawableId(getContext(), "cmge_dragon_img_hide_right"));
            left = 0;
        }
        // The new params keep the old height, use the screen y as the top, and are set on this
        // view, so the shared field now holds this new object.
        layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, layoutParams.height, left, top);
        Logger.e("postion is ================> x=" + layoutParams.x + "; y=" + layoutParams.y);
        updateViewLayout(linearLayout, layoutParams);
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // After 5 seconds the collapsed image replaces the icon; with left 990 > 540 and a
                // 40 px hide image, x becomes 1040, and otherwise it becomes 0.
                hideImgView.setVisibility(VISIBLE);
                imageView.setVisibility(INVISIBLE);
                int filedX = 0;
                if (left > windowWidth / 2) {
                    filedX = windowWidth - hideImgView.getWidth();
                } else {
                    filedX = 0;
                }
                layoutParams.x = filedX;
                layoutParams.y = top;
                linearLayout.setLayoutParams(layoutParams);
                Logger.e("postion is ================> x=" + layoutParams.x + "; y=" + layoutParams.y);
                linearLayout.invalidate();
            }
        }.start();
    }
}
