package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A merchant's details. */
public class MchtInfo implements Serializable {
}
