/*
 * Runnable that reports a LoopView's currently selected index, taken from the static
 * LoopView.getSelectedIndex, to that view's loopListener.
 */
package cn.lanmeto.assistant.view.timepicker;

final class LoopRunnable implements Runnable
{
	
	final LoopView loopView;
	
	//~ Constructors -----------------------------------------------------------------------------------------------------
	
	LoopRunnable(LoopView loopView)
	{
		super();
		this.loopView = loopView;
	}
	
	//~ Methods ----------------------------------------------------------------------------------------------------------
	
	@Override
	public final void run()
	{
		this.loopView.loopListener.onItemSelect(LoopView.getSelectedIndex(loopView));
	}
	
}
