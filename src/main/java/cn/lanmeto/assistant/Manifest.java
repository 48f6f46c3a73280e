/*
 * Holds permission name strings as constants in the nested permission class. Two use the
 * platform's android.permission prefix and the other three are app-specific names.
 */
package cn.lanmeto.assistant;

public final class Manifest {
  public static final class permission {
    public static final String CHANGE_CONFIGURATION = "android.permission.CHANGE_CONFIGURATION";
    public static final String MOUNT_UNMOUNT_FILESYSTEMS = "android.permission.MOUNT_UNMOUNT_FILESYSTEMS";
    public static final String ACCS = "cn.lanmeto.assistant.ACCS";
    public static final String AGOO = "cn.lanmeto.assistant.AGOO";
    public static final String assistant = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.cn.lanmeto.assistant";
  }
}
