/*
 * Builds a device ID string. An ID already saved in PrefsHelper is returned as is. Otherwise the
 * key and ANDROID_ID are joined and hashed with MD5 into 32 lowercase hex characters. If hashing
 * fails, the joined text itself is returned.
 */
package info.quanovan.musicdownload.util;

import android.provider.Settings;

import info.quanovan.musicdownload.util.storage.PrefsHelper;

import java.security.MessageDigest;

/**
 * 设备 ID: 已保存的优先, 否则由应用密钥和 ANDROID_ID 算出 MD5。
 */
public class DeviceIdGenerator {

    public static String generate(String key) {
        String saved = PrefsHelper.getDeviceId();
        // The saved value is checked first, so a stored ID wins over whatever ANDROID_ID is now.
        // This method does not save the computed value.
        if (StringUtils.isNotEmpty(saved)) return saved;
        String androidId = Settings.Secure.getString(RetrofitClient.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((key + androidId).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x on a Byte formats negative values as unsigned, so -1 gives "ff", and small
                // values are zero-padded, so 5 gives "05"; 16 bytes give 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Reached only if MD5 or UTF-8 is unavailable. The result is then the raw key plus
            // ANDROID_ID, not a hex digest.
            return key + androidId;
        }
    }
}
