package cn.lanmeto.assistant.bean;

import java.util.ArrayList;

/**
 * 每日播报数据结构
 */

public class BroadCastBusinessObj extends ArrayList<BroadCastInfo> {
}
