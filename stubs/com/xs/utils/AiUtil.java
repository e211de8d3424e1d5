// Stand-in for the SingEngine SDK's AiUtil (com.xs.utils): the engine's files folder.
package com.xs.utils;

import android.content.Context;

import java.io.File;

public class AiUtil {
    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }
}
