/*
 * Builds request ids from a random UUID with its dashes removed, which leaves 32 hex characters.
 */
package com.peldevik.overseas.sdk.common.utils;

import java.util.UUID;

/**
 * 生成本地请求Id请求类
 *
 */
public class UniRequestId {

    /**
     * 获取请求Id
     *
     * @return 返回UUID
     */
    public static String get(){
        return UUID.randomUUID().toString().replace("-", "");
    }
}
