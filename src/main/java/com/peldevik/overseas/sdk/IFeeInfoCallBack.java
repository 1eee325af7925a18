/*
 * Receives a product lookup: SUCCEEDED or FAILED, plus a ProductInfo list.
 */
package com.peldevik.overseas.sdk;

import java.util.List;

public interface IFeeInfoCallBack {
    int SUCCEEDED = 0;
    int FAILED = -1;

    void callback(int resultCode, List<ProductInfo> productInfoList);
}
