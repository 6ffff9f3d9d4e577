/*
 * Loads the app asset named by a code plus ".xml" fully into memory and returns its bytes. A
 * missing asset surfaces as an IOException from open.
 */
package com.obvitra.karaoke.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Data {
    private Context mContext;

    public Data(Context context) {
        mContext = context;
    }

    public byte[] getData(String code) throws IOException {
        InputStream in = mContext.getAssets().open(code + ".xml");
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1. The finally block closes the stream
            // even when reading fails.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
