/*
 * Copies the shared text model and one voice model from assets/baiduTTS into files/baiduTTS when
 * they are missing. It then exposes their absolute paths through the two getters. All the work
 * happens in the constructor, so a failure surfaces there as IOException and no object is created.
 */
package cn.lanmeto.assistant.baiduvoice;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 百度离线语音模型文件：从 assets/baiduTTS 拷贝到应用私有目录，供离线引擎读取。
 * 文本模型共用，声学模型按发音人类型（F 女声，M 男声）选择。
 */
public class OfflineResource {
    private static final String ASSET_DIR = "baiduTTS";

    private final String textFilename;
    private final String modelFilename;

    public OfflineResource(Context context, String voiceType) throws IOException {
        File dir = new File(context.getFilesDir(), ASSET_DIR);
        // A directory that already exists is reused. If it is missing and mkdirs fails,
        // construction stops with IOException.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        AssetManager assets = context.getAssets();
        textFilename = copyAsset(assets, dir, "text.dat");
        // The voice type is lowercased, so "F" selects speech_f.dat. A null voiceType throws
        // NullPointerException.
        modelFilename = copyAsset(assets, dir, "speech_" + voiceType.toLowerCase() + ".dat");
    }

    private static String copyAsset(AssetManager assets, File dir, String name) throws IOException {
        File dest = new File(dir, name);
        // Copies only when the file is missing, so the existing copy is kept on later launches.
        if (!dest.isFile()) {
            InputStream in = assets.open(ASSET_DIR + "/" + name);
            try {
                OutputStream out = new FileOutputStream(dest);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    // read returns -1 at end of stream, which ends the loop.
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    // The nested finally blocks close the output before the input, even if the
                    // copy throws.
                    out.close();
                }
            } finally {
                in.close();
            }
        }
        return dest.getAbsolutePath();
    }

    public String getTextFilename() {
        return textFilename;
    }

    public String getModelFilename() {
        return modelFilename;
    }
}
