package com.cyratix.utils.net.download;

import android.net.Uri;

/**
 * The download provider's addresses, as DownLoadMain and DownloadStatusManager use them.
 */
public final class Downloads {
    public static final Uri CONTENT_URI = TransplantConstants.CONTENT_URI;

    public static final class Impl {
        public static final Uri CONTENT_URI = TransplantConstants.CONTENT_URI;
    }
}
