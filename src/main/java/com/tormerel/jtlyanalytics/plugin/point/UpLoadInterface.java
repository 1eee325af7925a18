package com.tormerel.jtlyanalytics.plugin.point;

import android.content.Context;

import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;
import com.tormerel.jtlyanalytics.plugin.point.entity.UserExtraData;

import java.util.HashMap;

/**
 * The contract every analytics plugin implements. Implementations may leave methods empty, so no
 * event is guaranteed to reach every backend. Parameter meaning varies by plugin: GoogleAnalytics
 * reads loginPoint's string as a nick name, while registPoint's string is a channel id.
 */
public interface UpLoadInterface {

    /**
     * 执行初始化的操作
     */
    void init(Context context);

    /**
     * 上传登录数据
     *
     * @param context
     * @param servicePoint
     */
    void loginPoint(Context context, String servicePoint);


    /**
     * 上传注册数据
     *
     * @param context
     * @param channelId
     */
    void registPoint(Context context, String channelId);

    /**
     * 上传用户行为信息
     *
     * @param context appContext
     * @param data    ActionData entity
     */
    void preOrder(Context context, ActionData data);

    /**
     * 上传用户行为信息
     *
     * @param context appContext
     * @param data    ActionData entity
     */
    void payPoint(Context context, ActionData data);

    /**
     * 上传角色相关的事件数据
     *
     * @param context
     * @param data
     */
    void doPointRole(Context context, UserExtraData data);


    /**
     * 自定义埋点
     *
     * @param context         上下文信息
     * @param customEventName 自定义事件名
     * @param event           key value 数据信息
     */
    void doCustomizeEvent(Context context, String customEventName, HashMap<String, Object> event);
}
