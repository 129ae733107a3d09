/*
 * Picks the branch that MultipartRequest.writeFileParts takes: a single file or a map of named
 * bitmaps.
 */
package com.soldabex.safe.sdk.internal;

enum UploadMode {
    FILE, BITMAP
}
