/*
 * Holds an immutable record of a third-party account linked to an SDK user, assembled through the
 * nested Builder. The Builder collects values field by field, and build() copies them into a new
 * instance that exposes only getters. The id, email and name setters ignore null or empty input,
 * so a blank value never replaces one set earlier.
 */
package com.peldevik.overseas.sdk;

import android.text.TextUtils;

public class CmgeThirdPartyUserInfo {
    private String cmgeUserId;
    private CmgeSdkApi.EnumThirdType thirdPartyType;
    private String openId;
    private String email;
    private String name;

    private CmgeThirdPartyUserInfo(Builder builder) {
        this.cmgeUserId = builder.cmgeUserId;
        this.email = builder.email;
        this.name = builder.name;
        this.openId = builder.openId;
        this.thirdPartyType = builder.thirdPartyType;
    }

    @Override
    public String toString() {
        // The output includes email and name, so logging this object writes them to the log.
        return "CmgeThirdPartyUserInfo{" +
                "cmgeUserId='" + cmgeUserId + '\'' +
                ", thirdPartyType=" + thirdPartyType +
                ", openId='" + openId + '\'' +
                ", email='" + email + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    public String getCmgeUserId() {
        return cmgeUserId;
    }

    public CmgeSdkApi.EnumThirdType getThirdPartyType() {
        return thirdPartyType;
    }

    public String getOpenId() {
        return openId;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public static class Builder {
        private String cmgeUserId;
        private CmgeSdkApi.EnumThirdType thirdPartyType;
        private String openId;
        private String email;
        private String name;

        public Builder setCmgeUserId(String cmgeUserId) {
            this.cmgeUserId = cmgeUserId;
            return this;
        }

        public Builder setThirdType(CmgeSdkApi.EnumThirdType type) {
            this.thirdPartyType = type;
            return this;
        }

        /**
         * Null or empty input leaves the previous value; for example, setThirdId("x") followed by
         * setThirdId("") keeps "x". setCmgeUserId and setThirdType make no such check and accept
         * null.
         */
        public Builder setThirdId(String open_id) {
            if (!TextUtils.isEmpty(open_id)) {
                this.openId = open_id;
            }
            return this;
        }

        public Builder setThirdEmail(String email) {
            if (!TextUtils.isEmpty(email)) {
                this.email = email;
            }
            return this;
        }

        public Builder setThirdName(String name) {
            if (!TextUtils.isEmpty(name)) {
                this.name = name;
            }
            return this;
        }

        /**
         * Each call builds a new instance from the builder's current state, so one builder can
         * produce several independent objects.
         */
        public CmgeThirdPartyUserInfo build() {
            return new CmgeThirdPartyUserInfo(this);
        }
    }

}
