/*
 * Declares DBUtils, an empty class with no fields or methods.
 */
package cn.lanmeto.assistant.utils;

public class DBUtils {
}
