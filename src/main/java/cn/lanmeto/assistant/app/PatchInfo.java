/*
 * Keeps the hot-fix patch metadata (file name, MD5, target app version, owning mobile number,
 * applied flag) in shared preferences and decides at startup whether to load a patch. getInstance
 * builds an instance and runs initPatch once when MyApplication holds none. initPatch drops the
 * patch and clears every stored value when the stored target version no longer matches the running
 * app version. Otherwise it applies the patch file from the app's private "patch" directory, but
 * only when the flag or mobile check passes and the file's MD5 equals the stored one. Each setter
 * writes both the field and its preference key, so the in-memory value and the stored value change
 * together.
 */
package cn.lanmeto.assistant.app;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.lanmeto.assistant.utils.SPUtil;

import com.dodola.rocoofix.RocooFix;
import com.melnodex.utils.DigestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;

public class PatchInfo implements Serializable {
    private static final long serialVersionUID = 3730300193409416627L;
    private String patchMobile;
    private String patchMD5;
    private String patchVersion;
    private String patchMappingAppVersion;
    private String patchName;
    /**
     * Not used as a cache: isIfpatch overwrites it from preferences on every call, so only the
     * stored value decides.
     */
    private boolean ifpatch = false;
    /**
     * Set only by getInstance, just before initPatch runs; initPatch needs it for getDir and for
     * both RocooFix calls.
     */
    private Context context;
    private static String SP_DATA_PATCH_FILE_MD5 = "sp.pref.patch.file.md5";
    private static String SP_DATA_PATCH_FILE_NAME = "sp.pref.patch.file.name";
    private static String SP_DATA_PATCH_IFPATCH = "sp.pref.patch.ifpatch";
    private static String SP_DATA_PATCH_MOBILE = "sp.pref.patch.mobile";
    private static String SP_DATA_PATCH_VERSION = "sp.pref.patch.version";
    private static String SP_DATA_PATCH_MAPPING_APP_VERSION = "sp.pref.patch.app.version";

    private PatchInfo() {
        super();
    }

    /**
     * A new instance is built and runs initPatch only when MyApplication has none, so the patch
     * check and apply happen on that path alone. When MyApplication already holds one, it is
     * returned as is and initPatch does not run again.
     */
    public static PatchInfo getInstance(Context context) {
        PatchInfo patchInfo = null;
        if (MyApplication.getPatchInfo() == null) {
            patchInfo = new PatchInfo();
            patchInfo.context = context;
            patchInfo.initPatch();
            return patchInfo;
        } else {
            patchInfo = MyApplication.getPatchInfo();
        }

        return patchInfo;
    }

    /**
     * Lazy load: null means not read yet. Once a value is read or set, even "", it is kept and
     * preferences are not read again. The other string getters in this class follow the same
     * pattern.
     */
    public String getPatchName() {
        if (patchName == null) {
            patchName = (String) SPUtil.query(SP_DATA_PATCH_FILE_NAME, String.class, "");
        }
        return patchName;
    }

    public void setPatchName(String patchName) {
        this.patchName = patchName;
        SPUtil.update(SP_DATA_PATCH_FILE_NAME, patchName);
    }

    /**
     * Unlike the other getters, this reads preferences on every call, with false when the key is
     * absent.
     */
    public boolean isIfpatch() {
        ifpatch =  (boolean) SPUtil.query(SP_DATA_PATCH_IFPATCH, Boolean.class, false);
        return ifpatch;
    }

    public void setIfpatch(boolean ifpatch) {
        this.ifpatch = ifpatch;
        SPUtil.update(SP_DATA_PATCH_IFPATCH, ifpatch);
    }

    public String getPatchMobile() {
        if (patchMobile == null) {
            patchMobile = (String) SPUtil.query(SP_DATA_PATCH_MOBILE, String.class, "");
        }
        return patchMobile;
    }

    public void setPatchMobile(String patchMobile) {
        this.patchMobile = patchMobile;
        SPUtil.update(SP_DATA_PATCH_MOBILE, patchMobile);
    }

    public String getPatchMD5() {
        if (patchMD5 == null) {
            patchMD5 = (String) SPUtil.query(SP_DATA_PATCH_FILE_MD5, String.class, "");
        }
        return patchMD5;
    }

    public void setPatchMD5(String patchMD5) {
        this.patchMD5 = patchMD5;
        SPUtil.update(SP_DATA_PATCH_FILE_MD5, patchMD5);
    }

    public String getPatchVersion() {
        if (patchVersion == null) {
            patchVersion = (String) SPUtil.query(SP_DATA_PATCH_VERSION, String.class, "");
        }
        return patchVersion;
    }

    public void setPatchVersion(String patchVersion) {
        this.patchVersion = patchVersion;
        SPUtil.update(SP_DATA_PATCH_VERSION, patchVersion);
    }

    public String getPatchMappingAppVersion() {
        if (patchMappingAppVersion == null) {
            patchMappingAppVersion = (String) SPUtil.query(SP_DATA_PATCH_MAPPING_APP_VERSION, String.class, "");
        }
        return patchMappingAppVersion;
    }

    public void setPatchMappingAppVersion(String patchMappingAppVersion) {
        this.patchMappingAppVersion = patchMappingAppVersion;
        SPUtil.update(SP_DATA_PATCH_MAPPING_APP_VERSION, patchMappingAppVersion);
    }

    /**
     * Needs MyApplication.getUserInfo() and getAppInfo() to return objects, and context to be set,
     * because all three are used before any check.
     */
    public void initPatch() {
        final String accountMobile = MyApplication.getUserInfo().getMobileNumer();
        final String appVersion = MyApplication.getAppInfo().getVersionName();
        // The library is set up from the bundled asset before any applyPatch call below.
        RocooFix.initPathFromAssets(context, "rocoo.apk");
        Log.i("test", "RocooFix.init(this)");
        String patchAppVersion = getPatchMappingAppVersion();
        String sdCardPath = context.getDir("patch", Context.MODE_PRIVATE).getAbsolutePath();
        //1.判断MAPPING版本号是否和当前版本一致,如果一致,就判断补丁是否生效,如果版本号不一致,就删除补丁文件,重置所有SP
        String patchMobile = getPatchMobile();
        // Example: stored "2.1" and app "2.2" means the old patch file is deleted and all keys are
        // reset. Stored "" means there is nothing to remove, so the method just ends. Only equal
        // versions reach the apply branch.
        if (TextUtils.isEmpty(patchAppVersion) || !patchAppVersion.equals(appVersion)) {
            if (!TextUtils.isEmpty(patchAppVersion)) {
                //删除补丁,重置SP
                String patchName = getPatchName();
                if (!TextUtils.isEmpty(patchName)) {
                    File olfPatchFile = new File(sdCardPath + "/" + patchName);
                    if (olfPatchFile.exists()) {
                        olfPatchFile.delete();
                    }
                }
                clearPatchData();
            }
        } else if (isIfpatch() || (!isIfpatch() && !TextUtils.isEmpty(accountMobile) && !TextUtils.isEmpty(patchMobile) && patchMobile.equals(accountMobile))) {
            //补丁已生效  用户未变更
            //局部唯一  匹配手机号
            String patchName = getPatchName();
            // Reached when the versions match and either the applied flag is stored true, or both
            // mobile numbers are non-empty and equal. An empty stored name ends the method without
            // applying anything.
            if (!TextUtils.isEmpty(patchName)) {
                File patchFile = new File(sdCardPath + "/" + patchName);
                //判断文件是否存在
                String patchMD5 = getPatchMD5();
                // Without a file or a reference MD5 there is nothing to verify, so nothing is
                // applied.
                if (!patchFile.exists() || TextUtils.isEmpty(patchMD5)) {
                    return;
                }
                Log.i("test", "补丁存在 准备验证md5");
                //2.比较补丁文件一致性校验
                String md5 = "";
                FileInputStream in = null;
                // If reading fails, md5 stays "". It then can never equal the non-empty stored
                // MD5, so the check below rejects the patch. The stream is closed in finally on
                // both paths.
                try {
                    in = new FileInputStream(patchFile);
                    md5 = DigestUtils.md5Hex(in);
                } catch (IOException e) {
                    e.printStackTrace();
                    md5 = "";
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                Log.i("test", "本地MD5***" + md5);
                // The comparison uses String.equals, so case matters, and any mismatch skips
                // applyPatch.
                if (!md5.equals(patchMD5)) {
                    return;
                }
                Log.i("test", "一致性校验成功应用补丁包");
                RocooFix.applyPatch(context, sdCardPath + "/" + patchName);
            }
        }
    }

    /**
     * Goes through the setters so that both the cached fields and the preference keys are reset to
     * false and "".
     */
    private void clearPatchData() {
        setIfpatch(false);
        setPatchMobile("");
        setPatchMappingAppVersion("");
        setPatchName("");
        setPatchVersion("");
        setPatchMD5("");
    }

}
