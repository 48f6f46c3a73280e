/*
 * Helpers for the POS payment flow: they map POS payment state codes to enum entries and display
 * texts, compare a POS state with the local order status, and turn Bundles into log strings or
 * JSON. They also install the POS plugin APK packed in assets. That install path starts from a
 * confirmation dialog, checks that the asset exists, and copies it into the app's files directory.
 * It then builds a URI for the installer (FileProvider on N and later, a file URI before) and
 * launches the installer.
 */
package cn.lanmeto.assistant.pos;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.utils.LogUtils;
import cn.lanmeto.assistant.utils.OrderConstants;
import cn.lanmeto.assistant.view.CommonDialog;

import com.alibaba.fastjson.JSONObject;
import com.melnodex.utils.ShowMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MPosUtils {

    /**
     * Static, so each call of showConfirmInstallPosPluginApk replaces the dialog held here.
     */
    private static CommonDialog commonDialog;

    /**
     * Codes run 0 to 46, but 20, 24 and 25 have no entry, so lookups of those codes fall through
     * to each lookup's default. Some codes share a text: 11 and 12, 14 and 17, 16 and 19.
     */
    enum PosStateEnum {
        PAY_STATE_0(0, "未支付"),
        PAY_STATE_1(1, "支付成功"),
        PAY_STATE_2(2, "支付失败"),
        PAY_STATE_3(3, "支付中"),
        PAY_STATE_4(4, "确认中"),
        PAY_STATE_5(5, "已经确认"),
        PAY_STATE_6(6, "已经冲正"),
        PAY_STATE_7(7, "账单已经提交"),
        PAY_STATE_8(8, "冲正失败"),
        PAY_STATE_9(9, "账单生成中"),
        PAY_STATE_10(10, "冲正中"),
        PAY_STATE_11(11, "交易超时无应答"),
        PAY_STATE_12(12, "交易超时无应答"),
        PAY_STATE_13(13, "确认失败"),
        PAY_STATE_14(14, "退款中"),
        PAY_STATE_15(15, "已退款"),
        PAY_STATE_16(16, "退款失败"),
        PAY_STATE_17(17, "退款中"),
        PAY_STATE_18(18, "已退货"),
        PAY_STATE_19(19, "退款失败"),
        PAY_STATE_21(21, "锁票中"),
        PAY_STATE_22(22, "锁票成功"),
        PAY_STATE_23(23, "锁票失败"),
        PAY_STATE_26(26, "取消锁票中"),
        PAY_STATE_27(27, "取消锁票成功"),
        PAY_STATE_28(28, "取消锁票失败"),
        PAY_STATE_29(29, "签名中"),
        PAY_STATE_30(30, "签名成功"),
        PAY_STATE_31(31, "签名失败"),
        PAY_STATE_32(32, "支付准备中"),
        PAY_STATE_33(33, "支付准备失败"),
        PAY_STATE_34(34, "支付准备成功"),
        PAY_STATE_35(35, "预授权中"),
        PAY_STATE_36(36, "预授权成功"),
        PAY_STATE_37(37, "预授权失败"),
        PAY_STATE_38(38, "预授权撤销中"),
        PAY_STATE_39(39, "预授权撤销成功"),
        PAY_STATE_40(40, "预授权撤销失败"),
        PAY_STATE_41(41, "预授权完成中"),
        PAY_STATE_42(42, "预授权完成成功"),
        PAY_STATE_43(43, "预授权完成失败"),
        PAY_STATE_44(44, "预授权完成撤销中"),
        PAY_STATE_45(45, "预授权完成撤销成功"),
        PAY_STATE_46(46, "预授权完成撤销失败");

        public int payStateCode;
        public String payState;

        PosStateEnum(int payStateCode, String payState) {
            this.payStateCode = payStateCode;
            this.payState = payState;
        }
    }


    /**
     * Linear scan over values(); an unknown code such as 20 or -1 returns null, so callers must
     * null-check.
     */
    public static PosStateEnum getPosEnumByCode(int posCode) {
        PosStateEnum enumState = null;
        for (PosStateEnum posState : PosStateEnum.values()) {
            if (posState.payStateCode == posCode) {
                enumState = posState;
                break;
            }
        }
        return enumState;
    }


    public static String getPosStateByPayCode(int code) {
        // Generic label returned when no enum entry matches the code.
        String payState = "POS支付状态";
        for (PosStateEnum posState : PosStateEnum.values()) {
            if (posState.payStateCode == code) {
                payState = posState.payState;
                break;
            }
        }
        return payState;
    }


    /**
     * 根据POS状态返回差异状态，无差异时返回 -1
     */
    public static int getPosDiffStatus(int status, int posState) {
        // Only POS states 1 and 15 can give a difference. Example: posState 1 with a status other
        // than ORDER_TYPE_PAID returns ORDER_TYPE_PAID. posState 15 with a status already
        // ORDER_TYPE_REFUNDED returns -1. Any other state, e.g. 3, returns -1.
        int ret = -1;
        PosStateEnum posStateEnum = MPosUtils.getPosEnumByCode(posState);
        // Switching on a null enum throws NullPointerException, so unknown codes return here
        // first.
        if (posStateEnum == null) return ret;
        switch (posStateEnum) {
            case PAY_STATE_1:
                if (status != OrderConstants.ORDER_TYPE_PAID) ret = OrderConstants.ORDER_TYPE_PAID;
                break;
            case PAY_STATE_15:
                if (status != OrderConstants.ORDER_TYPE_REFUNDED) ret = OrderConstants.ORDER_TYPE_REFUNDED;
                break;
        }
        return ret;
    }

    /**
     * Produces "key:value;" for each key in keySet iteration order; null values print as "null".
     */
    public static String printBundle(Bundle bundle) {
        StringBuilder buffer = new StringBuilder("");
        for (String key : bundle.keySet()) {
            buffer.append(key).append(":").append(bundle.get(key)).append(";");
        }
        return buffer.toString();
    }


    public static String convertBundleToJsonString(Bundle origin) {
        JSONObject target = new JSONObject();
        for (String key : origin.keySet()) {
            // Keys whose value is null are left out of the JSON entirely.
            if (origin.get(key) != null) target.put(key, origin.get(key));
        }
        LogUtils.i(target.toString());
        return target.toString();
    }


    /**
     * 判断手机上是否安装了此apk.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        // A null or empty package name returns false without asking PackageManager.
        if (TextUtils.isEmpty(packageName)) return false;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            // GET_UNINSTALLED_PACKAGES also matches packages uninstalled with their data kept; a
            // missing package throws NameNotFoundException and yields false.
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Returns a directory path, not a boolean. The external storage path is used only when the
     * state is exactly MEDIA_MOUNTED; otherwise the fixed internal path is returned.
     */
    public static String hasSdCard() {
        String fileDirectory;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            fileDirectory = Environment.getExternalStorageDirectory() + "/mpos/tmp/";
        } else {
            fileDirectory = "/data/data/com.chinaums.mpos/files/";
        }

        return fileDirectory;
    }


    public static void installApk(Context context, Uri uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The APK MIME type routes the intent to the system package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The grant lets the installer read a FileProvider content URI it does not own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }


    /**
     * 检查assets目录下是否存在指定文件
     */
    public static boolean checkAssetsExits(Context mContext, String assetsName) {
        boolean flag = true;
        try {
            // Opening and closing the stream is the existence test; an IOException means the asset
            // is missing and the result is false.
            InputStream is = mContext.getAssets().open(assetsName);
            is.close();
        } catch (IOException e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }


    /**
     * 拷贝assets目录下的指定文件到用户目录下指定位置
     */
    public static boolean copyApkFromAssets(Context context, String fileName, String path) {
        boolean copyIsFinish = false;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(fileName);
            File file = new File(path);
            if (!file.exists()) {
                // The result of mkdirs is not checked; if the directory can't be made,
                // FileOutputStream throws and the method returns false.
                file.mkdirs();
            }
            File stutterFile = new File(file, fileName);
            fos = new FileOutputStream(stutterFile);
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            byte[] temp = new byte[1024];
            int i;
            while ((i = is.read(temp)) > 0) {
                fos.write(temp, 0, i);
            }
            fos.close();
            is.close();
            // Set only after the whole copy and both closes succeed. An existing file is
            // overwritten because FileOutputStream truncates it.
            copyIsFinish = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closes again in case an exception skipped the closes above; closing an already
                // closed stream does nothing.
                if (fos != null) fos.close();
            } catch (IOException ignored) {
            }
            try {
                if (is != null) is.close();
            } catch (IOException ignored) {
            }
        }
        return copyIsFinish;
    }


    /**
     * 安装POS驱动apk
     */
    public static void showConfirmInstallPosPluginApk(final Context context) {
        String msg = context.getResources().getString(R.string.install_pos_warn);
        String appName = context.getResources().getString(R.string.app_name);
        // The resource text is a format string that takes the app name.
        commonDialog = new CommonDialog(context, "未安装POS支付插件",
                String.format(msg, appName), "安装", "取消", new CommonDialog.OnDialogListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which) {
                if (!checkAssetsExits(context, "mposplugin_phone_release_2.4.7.apk"))
                    ShowMessage.ShowToast(context, "未找到assets目录下POS支付插件的apk");
                else if (copyApkFromAssets(context, "mposplugin_phone_release_2.4.7.apk",
                        context.getFilesDir().getPath())) {
                    // copied where only this app can write, so no other app can swap the package
                    File apk = new File(context.getFilesDir(),
                            "mposplugin_phone_release_2.4.7.apk");
                    Uri uri;
                    // From N on, handing a file URI to another app throws FileUriExposedException.
                    // The authority must match the provider declared in the manifest.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(context,
                                context.getPackageName() + ".fileProvider", apk);
                    } else {
                        // the installer of these versions reads file URIs only
                        apk.setReadable(true, false);
                        uri = Uri.fromFile(apk);
                    }
                    // The copy replaced any earlier file of the same name, so the installer always
                    // gets the fresh asset.
                    installApk(context, uri);
                } else
                    ShowMessage.ShowToast(context, "从assets目录拷贝POS支付插件失败");
            }

        });
        commonDialog.show();
    }

}
