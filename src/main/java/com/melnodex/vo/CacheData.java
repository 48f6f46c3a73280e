package com.melnodex.vo;

import java.io.Serializable;

/**
 * A stored cache validation entry; its md5 holds "key:webtime" as the server sent them.
 */
public class CacheData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String md5;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
