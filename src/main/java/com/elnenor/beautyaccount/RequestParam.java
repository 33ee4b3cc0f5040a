/*
 * Builds the JSON request bodies for account operations such as login, registration, SMS checks,
 * phone binding, profile updates and token refresh. The request builders put their fields into a
 * TreeMap ordered by MyComparator. When they are non-empty, phone numbers and account ids go
 * through AES.Encrypt and most passwords go through UrlEncryption.Encrypt. The resulting
 * JSONObject is handed to encryptJson, which wraps it in an envelope with app metadata, one
 * timestamp and a signature from UrlEncryption.getUrl. uploadPicParam sends the same envelope
 * fields as multipart form parts next to the image. convertSortedJsonString and encrypt give a
 * recursively sorted text form for UrlEncryption.getUrlInMapOrder.
 */
package com.elnenor.beautyaccount;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestParam {
    /**
     * Password and phone are transformed only when non-empty, so empty or null values reach the
     * map unchanged; zoneNum is parsed to an Integer only when present, so an empty zone simply
     * leaves the key out instead of making Integer.valueOf throw.
     */
    public static String loginParam(String zoneNum, String phone, String password) {
        if (!TextUtils.isEmpty(password)) {
            password = UrlEncryption.Encrypt(password);
        }
        if (!TextUtils.isEmpty(phone)) phone = AES.Encrypt(phone, "AES_KEY_PLACEHOLDER");
        // The TreeMap keeps keys in ascending String order, so the param text built later lists
        // "password", "phone", "zoneNum" in that order whatever order they are put in.
        Map<String, Object> request_map = new TreeMap<String, Object>(new MyComparator());
        request_map.put("phone", phone);
        request_map.put("password", password);
        if (!TextUtils.isEmpty(zoneNum)) request_map.put("zoneNum", Integer.valueOf(zoneNum));
        JSONObject requestJson = new JSONObject(request_map);
        // encryptJson replaces the flat object with the signed envelope, so the returned string
        // has the fields nested under "param".
        requestJson = encryptJson(requestJson);
        return requestJson.toString();
    }

    public static String checkDefaultUserParams(long userId) {
        Map<String, Object> request_map = new TreeMap<String, Object>(new MyComparator());
        // userId is sent as a decimal string here, while most other builders put it as a number.
        request_map.put("userId", String.valueOf(userId));
        JSONObject requestJson = new JSONObject(request_map);
        requestJson = encryptJson(requestJson);
        return requestJson.toString();
    }


    /**
     * Each field is added only when non-empty, so an empty username gives a request with no
     * "username" key rather than an encrypted empty value.
     */
    public static String checkMobileExistsParams(@NonNull String username, @NonNull String zoneNum) {
        Map<String, Object> request_map = new TreeMap<String, Object>(new MyComparator());
        if (!TextUtils.isEmpty(username))
            request_map.put("username", AES.Encrypt(username, "AES_KEY_PLACEHOLDER"));
        if (!TextUtils.isEmpty(zoneNum)) request_map.put("zoneNum", zoneNum);
        JSONObject requestJson = new JSONObject(request_map);
        requestJson = encryptJson(requestJson);
        return requestJson.toString();
    }

    /**
     * The id is encrypted and placed only when both id and type are non-empty; type then selects
     * the key: "name" gives username, "id" gives pocoId, "mobile" gives phone plus zoneNum,
     * "email" gives email, and any other type sends no id at all. The password is AES-encrypted
     * here, not passed through UrlEncryption.
     */
    public static String doPoCoLoginParams(@NonNull String id, @NonNull String password, @NonNull String zoneNum, @NonNull String type) {
        Map<String, Object> map = new TreeMap<String, Object>(new MyComparator());
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)) {
            id = AES.Encrypt(id, "AES_KEY_PLACEHOLDER");
            switch (type) {
                case "name":
                    map.put("username", id);
                    break;
                case "id":
                    map.put("pocoId", id);
                    break;
                case "mobile":
                    map.put("phone", id);
                    map.put("zoneNum", zoneNum);
                    break;
                case "email":
                    map.put("email", id);
                    break;
                default:
                    break;
            }
            map.put("type", type);
        }
        if (!TextUtils.isEmpty(password))
            map.put("password", AES.Encrypt(password, "AES_KEY_PLACEHOLDER"));
        // The "type" key is written whatever branch ran above, even when it is empty or null.
        map.put("type", type);
        JSONObject requestJson = new JSONObject(map);
        requestJson = encryptJson(requestJson);
        return requestJson.toString();
    }


    public static String yiXunParams(String token) {
        Map<String, Object> map = new TreeMap<String, Object>(new MyComparator());
        map.put("token", token);
        JSONObject requestJson = new JSONObject(map);
        requestJson = encryptJson(requestJson);
        return requestJson.toString();
    }


    public static String checkAccountStatus(long objId, String accessToken) {
        Map<String, Object> map = new TreeMap<String, Object>(new MyComparator());
        map.put("userId", objId);
        map.put("accessToken", accessToken);
        JSONObject requestJson = new JSONObject(map);
        requestJson = encryptJson(requestJson);
        return requestJson.toString();
    }


    public static String getPhoneByChinaMobileParams(String token) {
        Map<String, Object> map = new TreeMap<String, Object>(new MyComparator());
        map.put("token", token);
        JSONObject requestJson = new JSONObject(map);
        requestJson = encryptJson(requestJson);
        return requestJson.toString();
    }


    public static String loginChinaMobileParams(String unionid, String openid) {
        Map<String, Object> map = new TreeMap<String, Object>(new MyComparator());
        // The unionid argument is sent under the key "token", not "unionid".
        map.put("token", unionid);
        map.put("openid", openid);
        JSONObject requestJson = new JSONObject(map);
        requestJson = encryptJson(requestJson);
        return requestJson.toString();
    }


    public static String registerParam(String zoneNum, String phone, String password, String smsCode) {
        // Delegates with needPwdType false, so no "needType" key is sent.
        return RequestParam.registerParam(zoneNum, phone, password, smsCode, false);
    }

    public static String changePassword(Long userId, String accessToken, String oldPwd, String newPwd) {
        if (!TextUtils.isEmpty(oldPwd))
            oldPwd = UrlEncryption.Encrypt(oldPwd);
        if (!TextUtils.isEmpty(newPwd))
            newPwd = UrlEncryption.Encrypt(newPwd);


        Map<String, Object> request_map = new TreeMap<String, Object>(new MyComparator());
        request_map.put("userId", userId);
        request_map.put("accessToken", accessToken);
        request_map.put("oldPwd", oldPwd);
        request_map.put("newPwd", newPwd);
        JSONObject requestJson = new JSONObject(request_map);
        requestJson = encryptJson(requestJson);

        return requestJson.toString();

    }

    /**
     * Returns null unless all seven string arguments are non-empty; the boolean is always written
     * as bCheckMobileOld once that check passes.
     */
    public static String changeBindPhone(@NonNull String userId, @NonNull String accessToken, @NonNull String oldZoneNum, @NonNull String oldPhone,
                                         @NonNull String newZoneNum, @NonNull String newPhone, @NonNull boolean checkOldMobile, @NonNull String verifyCode) {
        Map<String, Object> request_map = new TreeMap<String, Object>(new MyComparator());
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(oldZoneNum) && !TextUtils.isEmpty(oldPhone)
                && !TextUtils.isEmpty(newPhone) && !TextUtils.isEmpty(newZoneNum) && !TextUtils.isEmpty(verifyCode)) {
            request_map.put("userId", userId);
            request_map.put("accessToken", accessToken);
            request_map.put("oldZoneNum", oldZoneNum);
            request_map.put("oldPhone", AES.Encrypt(oldPhone, "AES_KEY_PLACEHOLDER"));
            request_map.put("newZoneNum", newZoneNum);
            request_map.put("newPhone", AES.Encrypt(newPhone, "AES_KEY_PLACEHOLDER"));
            request_map.put("bCheckMobileOld", checkOldMobile);
            request_map.put("verifyCode", verifyCode);
            JSONObject requestJson = new JSONObject(request_map);
            requestJson = encryptJson(requestJson);
            return requestJson.toString();
        }
        return null;
    }

    public static String registerParam(String zoneNum, String phone, String password, String verifyCode, boolean needPwdType) {
        if (!TextUtils.isEmpty(phone)) phone = AES.Encrypt(phone, "AES_KEY_PLACEHOLDER");
        if (!TextUtils.isEmpty(password))
            password = UrlEncryption.Encrypt(password);
        Map<String, Object> request_map = new TreeMap<String, Object>(new MyComparator());
        request_map.put("phone", phone);
        if (!TextUtils.isEmpty(password))
            request_map.put("pwd", password);
        // Integer.valueOf has no empty check here, so a null or non-numeric zoneNum throws
        // NumberFormatException; the same holds in the other builders that parse zoneNum without a
        // guard.
        request_map.put("zoneNum", Integer.valueOf(zoneNum));
        request_map.put("verifyCode", verifyCode);
        // With needPwdType true the request carries needType "pwd"; otherwise the key is absent.
        if (needPwdType) request_map.put("needType", "pwd");
        JSONObject requestJson = new JSONObject(request_map);
        requestJson = encryptJson(requestJson);
        return requestJson.toString();
    }


    public static String sendSmsParam(String zoneNum, String phone, String type) {
        if (!TextUtils.isEmpty(phone)) phone = AES.Encrypt(phone, "AES_KEY_PLACEHOLDER");
        Map<String, Object> request_map = new TreeMap<String, Object>(new MyComparator());
        request_map.put("phone", phone);
        request_map.put("type", type);
        request_map.put("zoneNum", Integer.valueOf(zoneNum));
        JSONObject requestJson = new JSONObject(request_map);
        requestJson = encryptJson(requestJson);
        return requestJson.toString();
    }

    public static String thirdLoginParam(String openid, String accessToken, String refreshToken, Long expiresIn, String unionid, String partner) {
        // Passes null display name and photo URL, which the full overload skips because they test
        // as empty.
        return thirdLoginParam(openid, accessToken, refreshToken, expiresIn, unionid, partner, null, null);
    }

    public static String thirdLoginParam(String openid, String accessToken, String refreshToken, Long expiresIn, String unionid, String partner, String disPlayName, String photoUrl) {
        Map<String, Object> request_map = new TreeMap<String, Object>(new MyComparator());
        request_map.put("openid", openid);
        request_map.put("accessToken", accessToken);
        if (!TextUtils.isEmpty(refreshToken))
            request_map.put("refreshToken", refreshToken);
        request_map.put("expiresIn", expiresIn);
        if (!TextUtils.isEmpty(unionid))
            request_map.put("unionid", unionid);
        request_map.put("partner", partner);
        if (!TextUtils.isEmpty(disPlayName))
            request_map.put("disPlayName", disPlayName);
        if (!TextUtils.isEmpty(photoUrl))
            request_map.put("photoUrl", photoUrl);
        JSONObject requestJson = new JSONObject(request_map);
        requestJson = encryptJson(requestJson);
        return requestJson.toString();
    }

    private static boolean isContainChinese(String str) {
        boolean bCh = false;
        // The character class covers code points U+4E00 to U+9FA5; find succeeds on the first such
        // character anywhere in the string.
        Pattern chinesePattern = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = chinesePattern.matcher(str);
        if (m.find()) {
            bCh = true;
        }
        return bCh;
    }

    /**
     * Checks run in a fixed order and the first failure wins: empty gives -1, any character in
     * that range gives -2, and a length outside 8 to 20 inclusive gives -3. For example, "abc"
     * gives -3, "abcdefgh" gives 1, and a three-character string of ideographs gives -2, not -3.
     */
    public static int isRightPassword(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            return -1;
        }
        if (isContainChinese(pwd)) {
            return -2;
        }
        if (pwd.length() < 8 || pwd.length() > 20) {
            return -3;
        }
        return 1;
    }


    public static String resetPwdParam(String zoneNum, java.lang.String phone, String verificationCode, String newPwd) {
        if (!TextUtils.isEmpty(phone)) phone = AES.Encrypt(phone, "AES_KEY_PLACEHOLDER");
        if (!TextUtils.isEmpty(newPwd))
            newPwd = UrlEncryption.Encrypt(newPwd);
        Map<String, Object> request_map = new TreeMap<String, Object>(new MyComparator());
        request_map.put("phone", phone);
        request_map.put("password", newPwd);
        request_map.put("zoneNum", Integer.valueOf(zoneNum));
        request_map.put("verifyCode", verificationCode);
        JSONObject requestJson = new JSONObject(request_map);
        requestJson = encryptJson(requestJson);
        return requestJson.toString();
    }


    public static String bindPhoneParam(String zoneNum, java.lang.String phone, String verificationCode, String userId, String password) {
        if (!TextUtils.isEmpty(phone)) phone = AES.Encrypt(phone, "AES_KEY_PLACEHOLDER");
        if (!TextUtils.isEmpty(password))
            password = UrlEncryption.Encrypt(password);
        Map<String, Object> request_map = new TreeMap<String, Object>(new MyComparator());
        request_map.put("zoneNum", Integer.valueOf(zoneNum));
        request_map.put("phone", phone);
        request_map.put("verifyCode", verificationCode);
        // Long.valueOf throws NumberFormatException if userId is null or not numeric.
        request_map.put("userId", Long.valueOf(userId));
        request_map.put("password", password);
        JSONObject requestJson = new JSONObject(request_map);
        requestJson = encryptJson(requestJson);
        return requestJson.toString();
    }

    public static String bindPhoneSendSmsParam(String zoneNum, java.lang.String phone, String type, long userId) {
        if (!TextUtils.isEmpty(phone)) phone = AES.Encrypt(phone, "AES_KEY_PLACEHOLDER");
        Map<String, Object> request_map = new TreeMap<String, Object>(new MyComparator());
        request_map.put("phone", phone);
        request_map.put("type", type);
        request_map.put("zoneNum", Integer.valueOf(zoneNum));
        request_map.put("userId", userId);
        JSONObject requestJson = new JSONObject(request_map);
        requestJson = encryptJson(requestJson);
        return requestJson.toString();
    }

    public static String checkSmsParam(String zoneNum, String phone, String verificationCode, String type) {
        if (!TextUtils.isEmpty(phone)) phone = AES.Encrypt(phone, "AES_KEY_PLACEHOLDER");
        Map<String, Object> request_map = new TreeMap<String, Object>(new MyComparator());
        request_map.put("phone", phone);
        request_map.put("type", type);
        request_map.put("zoneNum", Integer.valueOf(zoneNum));
        request_map.put("verifyCode", verificationCode);
        JSONObject requestJson = new JSONObject(request_map);
        requestJson = encryptJson(requestJson);
        return requestJson.toString();
    }

    public static String getUserInfoParam(Long userId, String accessToken) {
        Map<String, Object> request_map = new TreeMap<String, Object>(new MyComparator());
        request_map.put("userId", userId);
        request_map.put("accessToken", accessToken);
        JSONObject requestJson = new JSONObject(request_map);
        requestJson = encryptJson(requestJson);
        return requestJson.toString();
    }

    public static String getUserInfoByPhoneParam(String zoneNum, String phone, Long userId, String accessToken) {
        if (!TextUtils.isEmpty(phone)) phone = AES.Encrypt(phone, "AES_KEY_PLACEHOLDER");
        Map<String, Object> request_map = new TreeMap<String, Object>(new MyComparator());
        request_map.put("zoneNum", Integer.valueOf(zoneNum));
        request_map.put("phone", phone);
        request_map.put("userId", userId);
        request_map.put("accessToken", accessToken);
        JSONObject requestJson = new JSONObject(request_map);
        requestJson = encryptJson(requestJson);
        return requestJson.toString();
    }


    /**
     * The pwd key is written only when a non-empty password was given, so a profile update without
     * a password leaves the stored one out of the request.
     */
    public static String userInfoParam(long userId, String accessToken, String userIcon, String nikeName, String pwd) {
        if (!TextUtils.isEmpty(pwd)) {
            pwd = UrlEncryption.Encrypt(pwd);
        }

        Map<String, Object> request_map = new TreeMap<String, Object>(new MyComparator());
        request_map.put("userId", userId);
        request_map.put("accessToken", accessToken);
        request_map.put("userIcon", userIcon);
        request_map.put("nickName", nikeName);
        if (!TextUtils.isEmpty(pwd))
            request_map.put("pwd", pwd);
        JSONObject requestJson = new JSONObject(request_map);
        requestJson = encryptJson(requestJson);
        return requestJson.toString();
    }


    /**
     * The four optional fields are each written only when non-empty; userIcon and nickName are
     * always put, even when null.
     */
    public static String userInfoParam(long userId, String accessToken, String userIcon, String nikeName, String sex, String year, String month, String day) {

        Map<String, Object> request_map = new TreeMap<String, Object>(new MyComparator());
        request_map.put("userId", userId);
        request_map.put("accessToken", accessToken);
        request_map.put("userIcon", userIcon);
        request_map.put("nickName", nikeName);
        if (!TextUtils.isEmpty(sex))
            request_map.put("sex", sex);
        if (!TextUtils.isEmpty(year))
            request_map.put("birthdayYear", year);
        if (!TextUtils.isEmpty(month))
            request_map.put("birthdayMonth", month);
        if (!TextUtils.isEmpty(day))
            request_map.put("birthdayDay", day);
        JSONObject requestJson = new JSONObject(request_map);
        requestJson = encryptJson(requestJson);
        return requestJson.toString();

    }


    /**
     * A null map gives null at once. A non-null pwdHash is converted with String.valueOf and
     * encrypted, then written back into the caller's map, so the caller sees the changed value
     * after the call.
     */
    public static String updateUserInfoParam(Map<String, Object> map) {
        if (map == null)
            return null;
        if (map.containsKey("pwdHash") && map.get("pwdHash") != null) {
            String pwd = String.valueOf(map.get("pwdHash"));
            if (!TextUtils.isEmpty(pwd)) {
                pwd = UrlEncryption.Encrypt(pwd);
                map.put("pwdHash", pwd);
            }
        }
        // sortMapByKeyAsc returns null for an empty map, so an empty input ends in the null return
        // below rather than an envelope with an empty param.
        map = sortMapByKeyAsc(map);
        if (map != null && !map.isEmpty()) {
            JSONObject requestJson = new JSONObject(map);
            requestJson = encryptJson(requestJson);
            return requestJson.toString();
        }


        return null;
    }


    /**
     * Returns null unless userId, pwd and accessToken are all non-empty; only pwd is transformed.
     */
    public static String verifyPassWord(@NonNull String userId, @NonNull String pwd, @NonNull String accessToken) {
        Map<String, Object> map = new TreeMap<String, Object>(new MyComparator());
        if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(userId)) {
            map.put("userId", userId);
            map.put("pwd", UrlEncryption.Encrypt(pwd));
            map.put("accessToken", accessToken);
            JSONObject requestJson = new JSONObject(map);
            requestJson = encryptJson(requestJson);
            return requestJson.toString();
        }
        return null;
    }


    public static MultipartBody uploadPicParam(long userId, String accessToken, File file) {
        Map<String, Object> tree = new TreeMap<String, Object>(new MyComparator());
        tree.put("userId", userId);
        tree.put("accessToken", accessToken);
        JSONObject requestJson = new JSONObject(tree);
        // One timestamp is used both in the signed map and in the ctime form part, so the sign
        // part matches the ctime sent.
        long time = System.currentTimeMillis();
        HashMap<String, Object> sign = new HashMap<>();
        sign.put("param", requestJson.toString());
        sign.put("appName", LoginConstant.appName);
        // Unlike encryptJson, deviceMark is always sent here, as an empty string when no device id
        // is set, and it is signed with that same value.
        String deviceMark = LoginConstant.deviceId;
        if (TextUtils.isEmpty(deviceMark))
            deviceMark = "";
        sign.put("deviceMark", deviceMark);
        sign.put("version", LoginConstant.version);
        sign.put("osType", "android");
        sign.put("ctime", time);
        sign.put("isEnc", "0");
        String signature = UrlEncryption.getUrl(sign);
        // The image part's media type comes from getImageType; the other parts repeat the signed
        // values as plain strings, with ctime turned into its decimal text.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("userIcon", file.getName(), RequestBody.create(MediaType.parse(getImageType(file.getAbsolutePath())), file))
                .addFormDataPart("param", requestJson.toString())
                .addFormDataPart("appName", LoginConstant.appName)
                .addFormDataPart("deviceMark", deviceMark)
                .addFormDataPart("version", LoginConstant.version)
                .addFormDataPart("osType", "android")
                .addFormDataPart("ctime", String.valueOf(time))
                .addFormDataPart("isEnc", "0")
                .addFormDataPart("sign", signature)
                .build();
        return body;
    }

    private static String getImageType(String path) {
        String type = "image/*";
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        if (options.outMimeType != null && !options.outMimeType.equals("")) {
            System.out.println(options.outMimeType);
            type = options.outMimeType;
        }

        return type;
    }

    public static String collectPhoneNumber(long userId, String token, String zoneNum, String mobile) {
        if (!TextUtils.isEmpty(mobile))
            mobile = AES.Encrypt(mobile, "AES_KEY_PLACEHOLDER");
        Map<String, Object> map = new TreeMap<String, Object>(new MyComparator());
        map.put("userId", userId);
        map.put("accessToken", token);
        map.put("zoneNum", Integer.valueOf(zoneNum));
        map.put("phone", mobile);
        JSONObject requestJson = new JSONObject(map);
        requestJson = encryptJson(requestJson);
        return requestJson.toString();
    }


    public static String refreshTokenParam(Long userId, String refreshToken) {
        Map<String, Object> map = new TreeMap<String, Object>(new MyComparator());
        map.put("userId", userId);
        map.put("refreshToken", refreshToken);
        JSONObject requestJson = new JSONObject(map);
        requestJson = encryptJson(requestJson);
        return requestJson.toString();
    }


    /**
     * The device id is written into the param only when set; encryptJson adds it to the envelope
     * under the same condition.
     */
    public static String openAppRecord(Long userId, String token, String day) {

        Map<String, Object> map = new TreeMap<String, Object>(new MyComparator());
        map.put("userId", userId);
        if (!TextUtils.isEmpty(LoginConstant.deviceId))
            map.put("deviceMark", LoginConstant.deviceId);
        map.put("accessToken", token);
        map.put("dayFirst", day);
        JSONObject requestJson = new JSONObject(map);
        requestJson = encryptJson(requestJson);
        return requestJson.toString();
    }


    public static String delAccount(long objId, String accessToken, String desc, String status) {
        Map<String, Object> map = new TreeMap<String, Object>(new MyComparator());
        map.put("userId", objId);
        map.put("accessToken", accessToken);
        map.put("details", desc);
        map.put("status", status);
        JSONObject requestJson = new JSONObject(map);
        requestJson = encryptJson(requestJson);
        return requestJson.toString();
    }


    /**
     * Orders keys by String.compareTo, the natural order; a null key would throw from compareTo
     * when put into a TreeMap using it.
     */
    private static class MyComparator implements Comparator<String> {
        @Override
        public int compare(String lhs, String rhs) {
            return lhs.compareTo(rhs);
        }
    }


    /**
     * The signature covers the param text plus version, osType, ctime, appName, isEnc and, when
     * set, deviceMark. The returned envelope carries the same values with param as a nested
     * object, so a receiver can rebuild the signed map from it. ctime is read once so both maps
     * hold the same time.
     */
    private static JSONObject encryptJson(JSONObject item) {
        long time = System.currentTimeMillis();
        HashMap<String, Object> sign = new HashMap<>();
        sign.put("param", item.toString());
        sign.put("version", LoginConstant.version);
        sign.put("osType", "android");
        sign.put("ctime", time);
        sign.put("appName", LoginConstant.appName);
        sign.put("isEnc", "0");
        if (!TextUtils.isEmpty(LoginConstant.deviceId))
            sign.put("deviceMark", LoginConstant.deviceId);
        // getUrl gets an unordered HashMap, so any ordering the signature needs has to come from
        // inside UrlEncryption.getUrl.
        String signature = UrlEncryption.getUrl(sign);
        JSONObject requestJson = new JSONObject();
        requestJson.put("param", item);
        requestJson.put("version", LoginConstant.version);
        requestJson.put("osType", "android");
        requestJson.put("ctime", time);
        requestJson.put("appName", LoginConstant.appName);
        requestJson.put("isEnc", "0");
        if (!TextUtils.isEmpty(LoginConstant.deviceId))
            requestJson.put("deviceMark", LoginConstant.deviceId);
        requestJson.put("sign", signature);
        return requestJson;
    }

    /**
     * Builds the same envelope as encryptJson but leaves version and deviceMark out of both the
     * signed map and the returned object.
     */
    private static JSONObject encryptJsonWithOutVersion(JSONObject item) {
        long time = System.currentTimeMillis();
        HashMap<String, Object> sign = new HashMap<>();
        sign.put("param", item.toString());
        sign.put("osType", "android");
        sign.put("ctime", time);
        sign.put("appName", LoginConstant.appName);
        sign.put("isEnc", "0");
        String signature = UrlEncryption.getUrl(sign);
        JSONObject requestJson = new JSONObject();
        requestJson.put("param", item);
        requestJson.put("osType", "android");
        requestJson.put("ctime", time);
        requestJson.put("appName", LoginConstant.appName);
        requestJson.put("isEnc", "0");
        requestJson.put("sign", signature);
        return requestJson;
    }

    /**
     * Returns null for null or empty input, otherwise a new TreeMap holding the entries in
     * ascending key order; the input map is not changed.
     */
    private static Map<String, Object> sortMapByKeyAsc(Map<String, Object> oriMap) {
        if (oriMap == null || oriMap.isEmpty()) {
            return null;
        }
        Map<String, Object> sortedMap = new TreeMap<String, Object>(new MyComparator());
        sortedMap.putAll(oriMap);
        return sortedMap;
    }

    /**
     * Objects become a JSON object whose keys are sorted and whose values are each converted to a
     * string. Arrays become a JSON array of element strings sorted lexicographically, so element
     * order is lost. null becomes "", and anything else uses toString. For example,
     * {"b":1,"a":[3,1]} gives {"a":"[\"1\",\"3\"]","b":"1"}.
     */
    public static String convertSortedJsonString(Object item) {
        if (item instanceof JSONObject) {
            SortedMap<Object, Object> pairs = new TreeMap<>();
            JSONObject json_obj = (JSONObject) item;
            for (Map.Entry entry : json_obj.entrySet()) {
                pairs.put(entry.getKey(), convertSortedJsonString(entry.getValue()));
            }
            return JSON.toJSONString(pairs);
        } else if (item instanceof JSONArray) {
            JSONArray ary = (JSONArray) item;
            List<String> strs = new ArrayList<>();
            for (Object object : ary) {
                strs.add(convertSortedJsonString(object));
            }
            String[] ss = new String[strs.size()];
            strs.toArray(ss);
            // Sorting the element strings makes two arrays holding the same elements in different
            // orders give the same text.
            Arrays.sort(ss);
            return JSON.toJSONString(ss);
        } else if (item == null) {
            return "";
        } else {
            return item.toString();
        }
    }

    /**
     * Canonicalises the object, then reads it back into an insertion-ordered string map before
     * passing it to getUrlInMapOrder.
     */
    public static String  encrypt(JSONObject jsonObject) {
        // Every top-level value in the canonical text is a string, so it parses into a String map.
        // The LinkedHashMap keeps the ascending key order written by the TreeMap, and
        // getUrlInMapOrder receives the entries in that order. An empty object gives an empty map.
        String sJson = convertSortedJsonString(jsonObject);
        LinkedHashMap<String, String> map = JSON.parseObject(sJson, new TypeReference<LinkedHashMap<String, String>>() {
        });
        return UrlEncryption.getUrlInMapOrder(map);
    }

}
