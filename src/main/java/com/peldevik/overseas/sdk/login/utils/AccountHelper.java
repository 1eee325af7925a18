/*
 * Keeps saved login credentials in three places and reads them back for the login screen: a
 * database reached through DBHelper, a comma-separated accounts file on external storage whose
 * bytes pass through SE's encrypt and decrypt calls, and a single guest record held as JSON in
 * shared preferences with a Base64 copy on external storage. The init and lookup methods read the
 * database first, and only initAccount falls back to the accounts file. The update methods check
 * the inputs with Checker, then insert or update the database row and usually rewrite the accounts
 * file too. Some reads also set the static LoginView.auto_cancel flag and depend on
 * LoginActivity.isChangingAccount.
 */
package com.peldevik.overseas.sdk.login.utils;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.peldevik.overseas.sdk.common.configs.FileDir;
import com.peldevik.overseas.sdk.common.entity.Account;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.DevUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.SE;
import com.peldevik.overseas.sdk.common.utils.SharedPreferencesUtil;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.views.LoginView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountHelper {

    /**
     * Shared-preferences file name and key under which saveGuestAccount stores the guest JSON, and
     * from which getGuestAccount and clearGestAccount read or remove it.
     */
    public static final String GUEST_ACCOUNT_CACHE_SP_FILE = "guest_account_cache_sp_file";
    public static final String GUEST_ACCOUNT_INFO = "guest_account_info";

    /**
     * Value stored as is_valid or isValid for a usable account; getLocalAccountsAsArrayList with
     * onlyValid keeps only entries equal to it, while ACCOUNT_INVALID keeps the int default of 0.
     */
    public static int ACCOUNT_VALID = 1;
    public static int ACCOUNT_INVALID;

    /**
     * @return 仅仅从数据库缓存中找账号密码
     */
    public static Account initAccountOnlyFromDataBase(Context context) {
        // Takes only the first entry of getAllValidAccounts, whose order comes from DBHelper; an
        // empty list returns null with no fallback to the accounts file.
        DBHelper helper = DBHelper.getDatabaseInstance(context);
        ArrayList<DBHelper.SDK_ACCOUNT> accounts = helper.getAllValidAccounts();
        Account account = null;
        if (accounts.size() > 0) {
            Logger.print_red("Get Login Account from DB");
            DBHelper.SDK_ACCOUNT db_account = accounts.get(0);
            account = new Account();
            account.user_name = db_account.user_name;
            account.user_password = db_account.user_password;
            // 标记是否该执行自动登录
            if (db_account.auto_login == 1 && !"".equals(db_account.user_password.trim()) && !LoginActivity.isChangingAccount) {
                if (SdkBaseInfo.getLastLoginType(context) == 1) {
                    LoginView.auto_cancel = false;
                }
            }
            // Same condition checked again to set aotuLoging on the returned account, so this flag
            // does not depend on the last login type.
            if (db_account.auto_login == 1 && !"".equals(db_account.user_password.trim()) && !LoginActivity.isChangingAccount) {
                account.aotuLoging = true;
            }
        }
        return account;
    }

    /**
     * @return 根据 accountName 在数据库中查询是否存在
     */
    public static Account getAccountFromDataBaseByAccountName(Context context, String accountName) {
        // A null context or a blank name returns null before the database is opened.
        if (context == null || accountName == null || accountName.trim().equals("")) {
            return null;
        }
        DBHelper helper = DBHelper.getDatabaseInstance(context);
        ArrayList<DBHelper.SDK_ACCOUNT> accounts = helper.getAllValidAccounts();
        Account account = null;
        if (accounts.size() > 0) {
            Logger.print_red("Get Login Account from DB");

            for (DBHelper.SDK_ACCOUNT db_account : accounts) {
                // Only the stored name is trimmed and the match is case-sensitive, e.g. a query of
                // "bob" matches a stored "bob " but "Bob" does not; the first match wins and no
                // auto-login flags are set here.
                if (db_account.user_name != null && accountName.equals(db_account.user_name.trim())) {
                    account = new Account();
                    account.user_name = db_account.user_name;
                    account.user_password = db_account.user_password;
                    break;
                }
            }
        }
        return account;
    }

    /**
     * @return 初始化
     */
    public static Account initAccount(Context context) {
        // The database path is the same as in initAccountOnlyFromDataBase; only the else branch
        // differs.
        DBHelper helper = DBHelper.getDatabaseInstance(context);
        ArrayList<DBHelper.SDK_ACCOUNT> accounts = helper.getAllValidAccounts();
        Account account = null;
        if (accounts.size() > 0) {
            Logger.print_red("Get Login Account from DB");
            DBHelper.SDK_ACCOUNT db_account = accounts.get(0);
            account = new Account();
            account.user_name = db_account.user_name;
            account.user_password = db_account.user_password;
            // 标记是否该执行自动登录
            if (db_account.auto_login == 1 && !"".equals(db_account.user_password.trim()) && !LoginActivity.isChangingAccount) {
                if (SdkBaseInfo.getLastLoginType(context) == 1) {
                    LoginView.auto_cancel = false;
                }
            }
            if (db_account.auto_login == 1 && !"".equals(db_account.user_password.trim()) && !LoginActivity.isChangingAccount) {
                account.aotuLoging = true;
            }
        } else {
            // With no valid database rows, falls back to the accounts file and keeps only entries
            // marked valid.
            ArrayList<Local_Account> localAccounts = getLocalAccountsAsArrayList(context, true);
            if (localAccounts.size() > 0) {
                Logger.print_red("Get Login Account from Accounts file");
                // Takes the last element because updateLocalAccounts writes the file sorted by
                // ascending last_login_time, e.g. entries at 100, 250 and 300 yield the one at
                // 300; no auto-login flag is set on this path.
                Local_Account local_account = localAccounts.get(localAccounts.size() - 1);
                account = new Account();
                account.user_name = local_account.username;
                account.user_password = local_account.password;
            }
        }
        return account;
    }

    /**
     * @return 通过 userid 找到 账号密码
     */
    public static Account getAccountByUserid(Context context, int userId) {

        DBHelper helper = DBHelper.getDatabaseInstance(context);
        ArrayList<DBHelper.SDK_ACCOUNT> accounts = helper.getAllValidAccounts();
        Account account = null;
        if (accounts.size() > 0) {
            Logger.print_red("Get Login Account from DB");
            DBHelper.SDK_ACCOUNT db_account = null;
            // Linear search by user_id where the first match wins; no match returns null.
            for (DBHelper.SDK_ACCOUNT a : accounts) {
                if (a.user_id == userId) {
                    db_account = a;
                    break;
                }
            }
            if (db_account == null) {
                return account;
            }
            account = new Account();
            account.user_name = db_account.user_name;
            account.user_password = db_account.user_password;
            // 标记是否该执行自动登录
            if (db_account.auto_login == 1 && !"".equals(db_account.user_password.trim()) && !LoginActivity.isChangingAccount) {
                if (SdkBaseInfo.getLastLoginType(context) == 1) {
                    LoginView.auto_cancel = false;
                }
            }
            if (db_account.auto_login == 1 && !"".equals(db_account.user_password.trim()) && !LoginActivity.isChangingAccount) {
                account.aotuLoging = true;
            }
        }
        return account;
    }

    /**
     * 更新账户
     *
     * @param is_valid 账号是否有效，放在最后一个参数
     */
    public static void updateAccount(Context context, String username, String password, long last_login_time, int is_valid) {
        // Nothing is written unless both username and password pass Checker, meaning both are
        // non-null and non-empty; otherwise Checker returns an error message instead of IS_OK.
        if (Checker.checkUsername(username, context).equals(Checker.IS_OK) && Checker.checkPassword(password, context).equals(Checker.IS_OK)) {
            DBHelper helper = DBHelper.getDatabaseInstance(context);
            DBHelper.SDK_ACCOUNT db_account = new DBHelper.SDK_ACCOUNT();
            // Every saved row is marked for auto-login, and user_id comes from the current Session
            // rather than from a parameter.
            db_account.auto_login = 1;
            db_account.user_name = username;
            db_account.user_password = password;
            db_account.user_id = Session.getUserId(context);
            db_account.is_valid = is_valid;
            db_account.last_login_time = last_login_time;

            // Which DBHelper write runs, update or insert, depends on isAccountPresent.
            if (helper.isAccountPresent(db_account)) {
                helper.updateAccount(db_account);
            } else {
                helper.insertNewAccount(db_account);
            }
            // The accounts file is updated after the database, with the same name, password,
            // validity and time.
            updateLocalAccounts(context, new Local_Account(username, password, is_valid, last_login_time));
        }
    }

    /**
     * 更新账户，标记为有效
     */
    public static void updateAccount(Context context, String username, String password, long last_login_time) {
        // Same steps as the overload above, except that is_valid is always ACCOUNT_VALID.
        if (Checker.checkUsername(username, context).equals(Checker.IS_OK) && Checker.checkPassword(password, context).equals(Checker.IS_OK)) {
            DBHelper helper = DBHelper.getDatabaseInstance(context);
            DBHelper.SDK_ACCOUNT db_account = new DBHelper.SDK_ACCOUNT();
            db_account.auto_login = 1;
            db_account.user_name = username;
            db_account.user_password = password;
            db_account.user_id = Session.getUserId(context);
            db_account.is_valid = ACCOUNT_VALID;
            db_account.last_login_time = last_login_time;
            if (helper.isAccountPresent(db_account)) {
                helper.updateAccount(db_account);
            } else {
                helper.insertNewAccount(db_account);
            }
            updateLocalAccounts(context, new Local_Account(username, password, ACCOUNT_VALID, last_login_time));
        }
    }

    /**
     * 只更新数据库里面的账号密码
     */
    public static void updateAccountOnlyToDataBase(Context context, String username, String password, int userid, long lLastLoginTimeInSec) {
        // Writes the database only; the accounts file is left unchanged.
        updateAccountMethod(context, username, password, userid, lLastLoginTimeInSec, false);
    }

    /**
     * 更新数据库和本地文件里的账号密码
     */
    public static void updateAccount(Context context, String username, String password, int userid, long lLastLoginTimeInSec) {
        updateAccountMethod(context, username, password, userid, lLastLoginTimeInSec, true);
    }

    /**
     * @param inFile 是否同时更新本地账号文件
     */
    private static void updateAccountMethod(Context context, String username, String password, int userid, long lLastLoginTimeInSec, boolean inFile) {
        // Uses checkLoginUsername instead of checkUsername, and both reject only null or empty;
        // unlike the other updateAccount overloads, user_id comes from the argument.
        if (Checker.checkLoginUsername(username, context).equals(Checker.IS_OK) && Checker.checkPassword(password, context).equals(Checker.IS_OK)) {
            DBHelper helper = DBHelper.getDatabaseInstance(context);
            DBHelper.SDK_ACCOUNT db_account = new DBHelper.SDK_ACCOUNT();
            db_account.auto_login = 1;
            db_account.user_name = username;
            db_account.user_password = password;
            db_account.user_id = userid;
            db_account.is_valid = ACCOUNT_VALID;
            db_account.last_login_time = lLastLoginTimeInSec;
            if (helper.isAccountPresent(db_account)) {
                helper.updateAccount(db_account);
            } else {
                helper.insertNewAccount(db_account);
            }
            if (inFile) {
                updateLocalAccounts(context, new Local_Account(username, password, ACCOUNT_VALID, lLastLoginTimeInSec));
            }
        }

    }

    /**
     * @param context       用对象，更新到SDCArd上，保存这个配置文件
     * @param local_account 本地账号对象
     */
    public static void updateLocalAccounts(Context context, Local_Account local_account) {
        // Returns early only when the write permission is missing and external storage is not
        // mounted at the same time; if either one holds, it goes on.
        if (!DevUtil.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        // A null account, or one with an empty name or password, is ignored.
        if (local_account != null && !local_account.isEmpty()) {
            // Names are lowercased and compared without case, so the file holds one entry per name
            // regardless of case.
            String username = local_account.username.toLowerCase();
            String password = local_account.password;
            int isValid = local_account.isValid;
            long last_login_time = local_account.last_login_time;
            boolean found = false;
            // Reads every entry, valid or not, so that rewriting the file keeps the invalid ones.
            ArrayList<Local_Account> localAccounts = getLocalAccountsAsArrayList(context, false);
            for (int i = 0; i < localAccounts.size(); i++) {
                Local_Account lacc = localAccounts.get(i);
                if (lacc.username.equalsIgnoreCase(username)) {
                    lacc.isValid = isValid;
                    lacc.password = password;
                    // A time of 0 keeps the stored time, e.g. saving with 0 an entry stored at 500
                    // leaves it at 500; a new entry saved with 0 sorts to the front.
                    if (last_login_time != 0) {
                        lacc.last_login_time = last_login_time;
                    }
                    found = true;
                    break;
                }
            }
            if (!found) {
                localAccounts.add(new Local_Account(username, password, isValid, last_login_time));
            }
            // Sorts ascending through Local_Account.compareTo, which is the order initAccount
            // relies on when it picks the last entry as the newest.
            Collections.sort(localAccounts);

            String c = "";
            try {
                // The file is deleted, recreated and rewritten in full on every call.
                File accountsFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + FileDir.ACCOUNTS_PASSWORDS_FILE);
                File parentF = accountsFile.getParentFile();
                if (!parentF.exists()) {
                    parentF.mkdirs();
                }
                if (accountsFile.exists()) {
                    accountsFile.delete();
                }
                accountsFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(accountsFile);
                // Each entry is written as username:password:isValid:last_login_time, with entries
                // joined by commas and none after the last, e.g. "a:p1:1:100,b:p2:0:200".
                for (int i = 0; i < localAccounts.size(); i++) {
                    Local_Account lacc = localAccounts.get(i);
                    if (i == localAccounts.size() - 1) {
                        c += lacc.username + ":" + lacc.password + ":" + lacc.isValid + ":" + lacc.last_login_time;
                    } else {
                        c += lacc.username + ":" + lacc.password + ":" + lacc.isValid + ":" + lacc.last_login_time + ",";
                    }
                }
                // The UTF-8 bytes pass through SE.getInstance().encrypt before they are written;
                // getLocalAccountsAsArrayList applies the matching decrypt call.
                byte[] b_content = c.getBytes("utf-8");
                fos.write(SE.getInstance().encrypt(b_content));
                fos.flush();
                fos.close();
            } catch (Exception e) {
                // Any failure is only logged, and a database write made earlier by the caller
                // stays in place.
                Logger.print_red(e.getLocalizedMessage());
            }
        }
    }

    /**
     * @param context
     * @param onlyValid 只提供有效的账号
     * @return
     */
    public static ArrayList<Local_Account> getLocalAccountsAsArrayList(Context context, boolean onlyValid) {
        // Always returns a list, never null, which is empty on every early exit or failure.
        ArrayList<Local_Account> localAccounts = new ArrayList<Local_Account>();
        // Skips reading only when write permission is granted and storage is not mounted; without
        // the permission it still tries the file.
        if (DevUtil.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
                return localAccounts;
        }
        File accountsFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + FileDir.ACCOUNTS_PASSWORDS_FILE);
        if (accountsFile.exists()) {
            // The file length is cast to int, and an empty file returns an empty list; ten spare
            // bytes are then added to the buffer size.
            int len = (int) accountsFile.length();
            if (len == 0) {
                return localAccounts;
            }
            len += 10;
            byte[] buffer = new byte[len];
            int rlen;
            FileInputStream is;
            try {
                is = new FileInputStream(accountsFile);
                // A single read call fills the buffer, and only the rlen bytes actually read are
                // handed to decrypt.
                if ((rlen = is.read(buffer, 0, buffer.length)) != -1) {
                    byte[] dd = SE.getInstance().decrypt(buffer, 0, rlen);
                    String content = new String(dd, "utf-8");
                    if (!"".equals(content)) {
                        // Parses the format that updateLocalAccounts writes: split on commas into
                        // entries, then each entry on colons into name, password, isValid and
                        // last_login_time.
                        String arrays[] = content.split(",");
                        if (arrays != null && arrays.length > 0) {
                            for (int i = 0; i < arrays.length; i++) {
                                String tempArr[] = arrays[i].split(":");
                                Local_Account acc = new Local_Account();
                                acc.username = tempArr[0];
                                acc.password = tempArr[1];
                                // A stored password of "null", which is the text Java writes when
                                // a null password is concatenated, becomes empty.
                                if (acc.password.trim().equals("null")) {
                                    acc.password = "";
                                }
                                // A non-numeric field throws and is logged by the catch below, so
                                // the returned list keeps only the entries parsed before it.
                                acc.isValid = Integer.parseInt(tempArr[2]);
                                acc.last_login_time = Long.parseLong(tempArr[3]);
                                // With onlyValid set, only entries whose isValid equals
                                // ACCOUNT_VALID are kept.
                                if (onlyValid) {
                                    if (acc.isValid == ACCOUNT_VALID) {
                                        localAccounts.add(acc);
                                    }
                                } else {
                                    localAccounts.add(acc);
                                }
                            }
                        }
                    }
                }
                is.close();
            } catch (Exception e) {
                Logger.print_red("getLocalAccountsAsArrayList(\u3002\u3002\u3002\u3002)- ", e.getLocalizedMessage());
            }
        }
        return localAccounts;
    }


    /**
     * 保存游客账号缓存
     *
     * @param context
     */
    public static void saveGuestAccount(Context context, String username, String password, long last_login_time) {
        // Guest entries are saved with isValid set to 1, and the constructor lowercases the name.
        saveGuestAccount(context, new Local_Account(username, password, 1, last_login_time));
    }


    /**
     * Stores one guest record in two places: as JSON under GUEST_ACCOUNT_INFO, and as Base64 of
     * the encrypted JSON at getUserIdSdcardCachePath; a null account throws at the first put.
     */
    public static void saveGuestAccount(Context context, Local_Account local_account) {
        JSONObject json = new JSONObject();
        try {
            Logger.print_red("saveGuestAccount = " + (local_account == null ? null : local_account.username));
            json.put("username", local_account.username);
            json.put("password", local_account.password);
            json.put("isValid", local_account.isValid);
            json.put("last_login_time", local_account.last_login_time);
            SharedPreferencesUtil.saveValueToXML(context, GUEST_ACCOUNT_CACHE_SP_FILE, GUEST_ACCOUNT_INFO, json.toString());
            byte[] b_content = json.toString().getBytes("utf-8");
            // This sdcard copy is what getGuestAccount reads when the preference value is empty.
            FileHelper.write(context, Base64.encode(SE.getInstance().encrypt(b_content), Base64.DEFAULT), getUserIdSdcardCachePath(context));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
             e.printStackTrace();
        }
    }


    public static Local_Account getGuestAccount(Context context) {
        String cacheInfo = null;
        Local_Account local_account;
        // Shared preferences are read first, and the sdcard copy is read only when that value is
        // empty.
        cacheInfo = SharedPreferencesUtil.getStringValueFormXML(context, GUEST_ACCOUNT_CACHE_SP_FILE, GUEST_ACCOUNT_INFO);    //get from sp file
        if (TextUtils.isEmpty(cacheInfo)) {
            cacheInfo = FileHelper.readFiledecrypted(getUserIdSdcardCachePath(context));  // get from sdcard file
        }

        // Returns null when neither source has data; createAccountbyJsonStr also returns null on
        // malformed JSON.
        if (!TextUtils.isEmpty(cacheInfo)) {
            local_account = createAccountbyJsonStr(cacheInfo);
        } else {
            local_account = null;
        }
        Logger.print_red("getGuestAccount = " + (local_account == null ? null : local_account.username));
        return local_account;
    }


    public static void clearGestAccount(Context context) {
        // Removal happens only when the preference holds a value; in that case both the preference
        // and the sdcard file are cleared, and any exception is swallowed.
        String cacheInfo = SharedPreferencesUtil.getStringValueFormXML(context, GUEST_ACCOUNT_CACHE_SP_FILE, GUEST_ACCOUNT_INFO);
        if (!TextUtils.isEmpty(cacheInfo)) {
            try {
                SharedPreferencesUtil.removeValueFromXML(context, GUEST_ACCOUNT_CACHE_SP_FILE, GUEST_ACCOUNT_INFO);
                File accountsFile = new File(getUserIdSdcardCachePath(context));
                if (accountsFile.exists()) {
                    accountsFile.delete();
                }
            } catch (Exception e) {

            }
        }
    }


    private static Local_Account createAccountbyJsonStr(String jsonString) {
        Local_Account local_account = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            // The opt getters give "", 0 and 0 for missing keys, so a partial JSON object still
            // yields an account.
            local_account = new Local_Account(jsonObj.optString("username"), jsonObj.optString("password"), jsonObj.optInt("isValid"), jsonObj.optLong("last_login_time"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return local_account;
    }


    /**
     * The same path built from the external storage root and the package name is used to write,
     * read and delete the guest copy.
     */
    private static String getUserIdSdcardCachePath(Context context) {
        return Environment.getExternalStorageDirectory() + "/Android/data/code/" + context.getPackageName() + "/account";
    }



    /**
     * One entry of the accounts file or of the guest cache; the constructors that take a name
     * lowercase it, so a null name throws, while the no-arg one leaves empty strings for the
     * parser to fill.
     */
    public static class Local_Account implements Comparable<Local_Account> {
        public String username = "";

        public String password = "";

        public int isValid = 1;// 账号是否有效

        /**
         * Sort key for compareTo, where 0 means the time was not set.
         */
        public long last_login_time = 0;

        public Local_Account() {
        }

        public Local_Account(String username, String password) {
            this.username = username.toLowerCase();
            this.password = password;
        }

        public Local_Account(String username, String password, int isValid) {
            this.username = username.toLowerCase();
            this.password = password;
            this.isValid = isValid;
        }

        public Local_Account(String username, String password, int isValid, long last_login_time) {
            this.username = username.toLowerCase();
            this.password = password;
            this.isValid = isValid;
            this.last_login_time = last_login_time;
        }

        @Override
        public String toString() {
            return "username=" + username + ",password=" + password + ",valid=" + isValid + ",last_login_time=" + last_login_time;
        }

        @Override
        public int compareTo(Local_Account local_account) {
            if (last_login_time < local_account.last_login_time) {
                return -1;
            } else if (last_login_time == local_account.last_login_time) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * True when either the name or the password is the empty string; null fields do not count
         * as empty.
         */
        public boolean isEmpty() {
            return ("".equals(username) || "".equals(password));
        }
    }

}
