/*
 * Single-method callback that an implementer supplies to open the main pane.
 */
package cn.lanmeto.assistant.interfaces;

public interface OnMainPaneListener {

    public void openPane();
}
