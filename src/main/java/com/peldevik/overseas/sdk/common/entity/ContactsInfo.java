/*
 * Holds phone, qq and email strings and converts them to and from one text line of the form
 * phone:…!qq:…!email:…, with parse acting as the inverse of toString.
 */
package com.peldevik.overseas.sdk.common.entity;

public class ContactsInfo {
    public String phone = "";     //　联系方式
    public String qq = "";       //　ＱＱ号码
    public String email = "";       //　电子邮件

    public ContactsInfo() {
    }

    public ContactsInfo(String phone, String qq, String email) {
        this.phone = phone;
        this.qq = qq;
        this.email = email;
    }

    public String toString() {
        return "phone:" + phone + "!qq:" + qq + "!email:" + email;
    }


    /**
     * 将string转成 ContactsInfo
     *
     * @param str
     * @return 格式不符时各字段为空字符串
     */
    public static ContactsInfo parse(String str) {

        ContactsInfo result = new ContactsInfo();

        if (str == null || str.equals("")) {
            return result;
        }

        // Empty fields still round-trip, because the labels keep each part non-empty. A value
        // containing ! yields more than three parts, and then every field stays empty.
        String[] split = str.split("!");

        if (split.length == 3) {
            result.phone = split[0].replace("phone:", "");
            result.qq = split[1].replace("qq:", "");
            result.email = split[2].replace("email:", "");
        }

        return result;
    }

}
