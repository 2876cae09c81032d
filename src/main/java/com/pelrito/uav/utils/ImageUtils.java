/*
 * Static helpers for picked images. getRealPathFromUri turns a file, content or document Uri into
 * a filesystem path through queryDataColumn. decodeSampledBitmapFromDisk decodes a file at reduced
 * size in two passes: it reads the bounds first, then decodes the pixels with a sample size from
 * calculateInSampleSize.
 */
package com.pelrito.uav.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 图片工具：Uri 转文件路径、按尺寸采样解码图片
 */
public class ImageUtils {

    /**
     * 取相册或相机图片 Uri 对应的文件路径。file:// 直接取路径；content:// 查媒体库的 _data 列
     * （相册返回的文档 Uri 形如 image:编号，按编号查图片表）。取不到返回 null。
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated as a plain path.
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(scheme)) {
            return null;
        }
        // Document Uris exist only from API 19. On older systems every content Uri goes straight
        // to the plain query below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            // For example, document id image:42 splits into [image, 42], and 42 is matched against
            // the image table's _ID. Only the second piece is used.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if (split.length < 2) {
                return null;
            }
            return queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
        }
        return queryDataColumn(context, uri, null, null);
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Asks only for the _data column. The selection uses a ? placeholder that is filled
            // from selectionArgs.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex returns -1 when the column is absent, and that case falls through
                // to null.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException ignored) {
            // 提供者没有 _data 列
        } finally {
            // The cursor is closed on every path, including the early return that hands back the
            // found path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 按目标宽高采样解码本地图片，避免把大图整张读进内存；解码失败返回 null
     */
    public static Bitmap decodeSampledBitmapFromDisk(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and returns no
        // bitmap. An unreadable file leaves the sample size at 1, and the second pass then returns
        // null.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // This must be reset, or the second decode would again return only bounds.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // Zero or negative targets skip sampling, so the image decodes at full size.
        if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // 取 2 的幂，保证采样后两边都不小于目标尺寸
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                // For example, 4000x3000 to 1000x750 gives halves of 2000x1500. At sample size 1
                // both fit, so it becomes 2. At 2 the halves are 1000x750, which still fit, so it
                // becomes 4. At 4, 375 is less than 750 and the loop stops. The result is 4,
                // decoding to 1000x750.
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
