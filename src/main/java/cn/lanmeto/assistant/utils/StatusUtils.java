/*
 * Maps a numeric review status code to its display text, and returns a message pointing to the web
 * side for any code not listed.
 */
package cn.lanmeto.assistant.utils;

public class StatusUtils {
	public static String StatusOf(Short code) {
		String status;
		// The Short is unboxed for the switch, so a null code throws NullPointerException.
		switch (code) {
		case -1:
			status = "编辑做单";
			break;
		case 0:
			status = "待提交审核";
			break;
		case 1:
			status = "待审核";
			break;
		case 2:
			status = "正在审核";
			break;
		case 3:
			status = "审核通过";
			break;
		case 4:
			status = "审核驳回";
			break;
		case 5:
			status = "确认通过";
			break;
		case 6:
			status = "未确认";
			break;
		case 7:
			status = "确认未通过";
			break;
		case 8:
			status = "强制下线";
			break;
		case 100:
			status = "已删除";
			break;
		case -100:
			status = "已屏蔽";
			break;
		default:
			status = "无法识别的状态，请到web端查看";
			break;
		}
		return status;
	}
}
