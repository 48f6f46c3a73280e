/*
 * Callback receiving the index of the item a LoopView selects.
 */
package cn.lanmeto.assistant.view.timepicker;

public interface LoopListener
{
	void onItemSelect(int index);
}
