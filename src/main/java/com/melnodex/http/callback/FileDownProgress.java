package com.melnodex.http.callback;

/**
 * One progress report of a download, handed to the listener in place of the file.
 */
public class FileDownProgress {
    private boolean loading;
    private long now;
    private long total;

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public long getNow() {
        return now;
    }

    public void setNow(long now) {
        this.now = now;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
