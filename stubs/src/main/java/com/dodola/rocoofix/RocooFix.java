// Stand-in for the RocooFix hot-fix engine (com.dodola.rocoofix): this host cannot load patch
// classes, so it only keeps which patches the app asked it to apply.
package com.dodola.rocoofix;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RocooFix {
    private static final List<String> applied = new ArrayList<>();

    /** Readies the engine with its loader from the app's assets; nothing to load here. */
    public static void initPathFromAssets(Context context, String assetName) {
    }

    /** Records the patch file when it exists. */
    public static synchronized void applyPatch(Context context, String dexPath) {
        if (dexPath != null && new File(dexPath).isFile()) {
            applied.add(dexPath);
        }
    }

    public static synchronized List<String> getAppliedPatches() {
        return new ArrayList<>(applied);
    }
}
