// Stand-in for LeanCloud's instant-messaging SDK: an image message made from a local file (no
// upload: its URL is the file's own URI).
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AVIMImageMessage extends AVIMMessage {
    private final String localFilePath;
    private final long size;

    public AVIMImageMessage(String localPath) throws IOException {
        File file = new File(localPath);
        if (!file.isFile()) {
            throw new FileNotFoundException(localPath);
        }
        localFilePath = file.getAbsolutePath();
        size = file.length();
        content = "[image]";
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public String getFileUrl() {
        return new File(localFilePath).toURI().toString();
    }

    public long getSize() {
        return size;
    }
}
