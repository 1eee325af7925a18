/*
 * Holds the recipient, subject, body and footer tip of a service email, read from JSON keys "a" to
 * "d". parseJson fills all four fields and then sets isComplete. The flag stays false if the
 * object was null or reading failed, so callers check isComplete() before using the public fields.
 * buildJson and getShortName both return null, so this type is never sent out.
 */
package com.peldevik.overseas.sdk.login.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONObject;

public class ServiceEmailEntity implements JsonParseInterface {
    private final String _emailAddress = "a";
    /**
     * 邮件接收者
     */
    public String emailAddress = "";

    private final String _emailSubject = "b";
    /**
     * 邮件标题
     */
    public String emailSubject = "";

    private final String _emailContent = "c";
    /**
     * 邮件内容
     */
    public String emailContent = "";

    private final String _emailTips = "d";
    /**
     * 邮件下方提示
     */
    public String emailTips = "";

    /**
     * Becomes true only after parseJson has read all four fields; a later call with null leaves it
     * unchanged.
     */
    private boolean isComplete = false;
    public ServiceEmailEntity(){

    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return null;
    }

    @Override
    public void parseJson(JSONObject obj) {
        if (obj == null) {
            return;
        }

        try {
            // A default of "" means missing keys give empty strings rather than null, and the
            // entity still counts as complete.
            emailAddress = obj.optString(_emailAddress, "");
            emailSubject = obj.optString(_emailSubject, "");
            emailContent = obj.optString(_emailContent, "");
            emailTips = obj.optString(_emailTips, "");
        } catch (Exception e) {
            return;
        }
        isComplete = true;
    }

    public boolean isComplete() {
        return isComplete;
    }
}
