package com.altatro.ting.util;

import android.content.ContentProviderOperation;
import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Base class for builders of a batch of {@link ContentProviderOperation};
 * also provides a helper to read a raw resource as text.
 */
public abstract class ResourceBatchLoader {
	
    protected static Context context;

    protected ResourceBatchLoader(Context context) {
        // context is static, so each new instance replaces the context seen by every loader.
        this.context = context;
    }

    /**
     * Creates the batch of operations to execute.
     */
    public abstract ArrayList<ContentProviderOperation> createOperations();

    /**
     * Helper method to read the contents of a raw resource into a String.
     * @param resId The ID of the raw resource as per R.raw.* definitions.
     * @return A String with the contents of that file.
     */
    public static String loadRawResourceText(Context context, int resId) throws IOException {
        // Text is decoded as UTF-8. The finally block closes the input stream even when reading
        // throws.
        InputStream inputStream = context.getResources().openRawResource(resId);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } finally {
            inputStream.close();
        }
        return writer.toString();
    }
}
