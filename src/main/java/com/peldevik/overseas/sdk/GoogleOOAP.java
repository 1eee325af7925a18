/*
 * Game callback, registered via CmgeSdkManager, receiving the fee point ids of Google one-time
 * products.
 */
package com.peldevik.overseas.sdk;

import java.util.List;

/**
 * Google平台一次性商品的回调，传入对应的计费点id列表
 */
public interface GoogleOOAP {
    void ooPSku(List<Integer> feePointIds);
}
