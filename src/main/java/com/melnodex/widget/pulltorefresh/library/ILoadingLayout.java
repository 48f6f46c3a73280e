package com.melnodex.widget.pulltorefresh.library;

/**
 * 下拉/上拉提示文字
 */
public interface ILoadingLayout {

    /** 拉动但未到刷新距离时的提示 */
    public void setPullLabel(CharSequence pullLabel);

    /** 拉到刷新距离、松开即刷新时的提示 */
    public void setReleaseLabel(CharSequence releaseLabel);

    /** 刷新中的提示 */
    public void setRefreshingLabel(CharSequence refreshingLabel);
}
