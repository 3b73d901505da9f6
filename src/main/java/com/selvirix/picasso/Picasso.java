package com.selvirix.picasso;

import android.content.Context;
import android.net.Uri;

import com.selvirix.common.HttpsUtil;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The served Picasso (com.squareup.picasso 2.5.2) with the one entry the app calls on top of it:
 * with(Context, String), where the string is the source about to be loaded. Sources starting with
 * "https" get an instance whose downloader opens connections through HttpsUtil, as the app's
 * other resource downloads do; all others get the library's default instance.
 */
public final class Picasso {

    private static volatile com.squareup.picasso.Picasso httpsInstance;

    private Picasso() {
    }

    public static com.squareup.picasso.Picasso with(Context context, String source) {
        if (source == null || !source.startsWith("https")) {
            return com.squareup.picasso.Picasso.with(context);
        }
        if (httpsInstance == null) {
            // Double-checked on the volatile field, so only one https instance is built.
            synchronized (Picasso.class) {
                if (httpsInstance == null) {
                    // The application context keeps the singleton from holding the first caller's
                    // activity.
                    Context app = context.getApplicationContext();
                    httpsInstance = new com.squareup.picasso.Picasso.Builder(app)
                            .downloader(new UrlConnectionDownloader(app) {
                                @Override
                                protected HttpURLConnection openConnection(Uri path) throws IOException {
                                    return HttpsUtil.getConnection(new URL(path.toString()));
                                }
                            }).build();
                }
            }
        }
        return httpsInstance;
    }
}
