/*
 * Holds six shared string constants: three bare names or keys and three file paths under
 * /Android/data/code. Only ACCOUNTS_PASSWORDS_FILE is not final, so other code may reassign it.
 */
package com.peldevik.overseas.sdk.common.configs;

public class FileDir {

    public static final String XML_NAME_NEW = "cmge_ondq";

    public final static String AD_OPEN_DAY_KEY = "AD_OPEN_TIME";

    public static String ACCOUNTS_PASSWORDS_FILE = "/Android/data/code/OACTS.DAT";

    public static final String IMSI_FILE_NEW = "/Android/data/code/OIMSI.DAT";

    public final static String UUID_FILE_NEW = "/Android/data/code/cmge/UUID.DAT";


    public final static String XML_THIRD_PLUG_SWITCH = "THIRDSWITCH";

}
