/*
 * Receives the result of the advert request, merges it with the stored list and caches each advert
 * image on disk. success turns the response data into AdvertInfo objects; onLoadAdvert carries
 * over local paths and show dates from stored entries with the same id and saves the new list; a
 * background thread then downloads missing images and saves the list again with their paths.
 * Failures and errors only show a toast with the message.
 */
package com.pelrito.uav.advert.web;

import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrito.uav.UavApplication;
import com.pelrito.uav.advert.AdvertInfoUtils;
import com.pelrito.uav.advert.model.AdvertInfo;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.network.NetWorkCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.xutils.common.util.IOUtil;

public class AdvertCallBackView implements NetWorkCallBack {

    public static final String REQUEST_LOAD_ADVERT = "Load_Advert";

    @SuppressWarnings("unchecked")
    @Override
    public void success(String action, BaseRequestBean data) {
        // Actions other than REQUEST_LOAD_ADVERT are ignored.
        switch (action) {
            case REQUEST_LOAD_ADVERT:
                Gson gson = new Gson();
                // The payload arrives as a generic object, so it is written back to JSON and
                // parsed again with an explicit List<AdvertInfo> type to get typed elements.
                String jsonListString = gson.toJson(data.getData());
                Type listType = TypeToken.getParameterized(List.class, AdvertInfo.class).getType();
                List<AdvertInfo> result = gson.fromJson(jsonListString, listType);
                onLoadAdvert(result);
                break;
        }
    }

    @Override
    public void fail(String action, BaseRequestBean data) {
        Toast.makeText(UavApplication.getCurrentContext(), data.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void error(String action, String errorMessage) {
        Toast.makeText(UavApplication.getCurrentContext(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * The server list becomes the stored list, so adverts the server no longer sends are dropped
     * locally, while kept ones retain their image path and show date. It is saved before the
     * thread starts, so the stored list is current even if every download fails.
     */
    private void onLoadAdvert(List<AdvertInfo> advertInfoList) {
        // 获取所有的广告信息
        List<AdvertInfo> currentAdvert = AdvertInfoUtils.getAdvertList();

        // 如果本地存在图片则不需要重新下载
        for (AdvertInfo advert : advertInfoList) {
            // indexOf uses AdvertInfo.equals, which compares ids only.
            int index = currentAdvert.indexOf(advert);
            if (index >= 0) {
                AdvertInfo currentAdvertInfo = currentAdvert.get(index);
                advert.imgLocalPath = currentAdvertInfo.imgLocalPath;
                advert.lastShowDate = currentAdvertInfo.lastShowDate;
            }
        }

        // 先更新本地广告信息
        AdvertInfoUtils.updateAdvertList(advertInfoList);

        // 缓存广告图片
        new DownloadImageThread(advertInfoList).start();
    }

    /**
     * Runs on its own thread, sets paths on the same AdvertInfo objects that onLoadAdvert saved,
     * then saves them again.
     */
    private class DownloadImageThread extends Thread {

        private List<AdvertInfo> infoList;

        DownloadImageThread(List<AdvertInfo> infoList) {
            this.infoList = infoList;
        }

        @Override
        public void run() {
            boolean downloadFinish = false;

            for (AdvertInfo advert : infoList) {
                Log.i("DownloadImageThread", "Get image of advert: " + advert.id);

                // 本地文件名
                String[] urlParts = advert.imgUrl.split("\\.");
                // The name is the absolute hash of imgUrl plus the text after its last dot, so an
                // imgUrl ending in banner.jpg becomes <hash>.jpg and the same URL always maps to
                // the same file.
                String localFileName = Math.abs(advert.imgUrl.hashCode()) + "." + urlParts[urlParts.length - 1];

                // 设置广告图片的内存存储目录
                File localPath = new File(UavApplication.getCurrentContext().getFilesDir(), "advert");
                if (!localPath.exists()) {
                    localPath.mkdir();
                }
                File localFile = new File(localPath, localFileName);

                // 查看图片是否已经存在
                if (localFile.exists()) {
                    // An existing file for the same URL is reused without contacting the server,
                    // so a changed image under an unchanged URL is not fetched again.
                    Log.i("DownloadImageThread", "Found local image");
                    advert.imgLocalPath = localFile.getAbsolutePath();
                    downloadFinish = true;
                    continue;
                }

                // 下载图片
                Log.i("DownloadImageThread", "Downloading image...");
                byte[] buf = new byte[16384];
                int ch;
                OutputStream outputStream = null;
                InputStream inputStream = null;
                try {
                    outputStream = new FileOutputStream(localFile);
                    URL url = new URL(advert.imgUrl);
                    URLConnection urlConnection = url.openConnection();
                    urlConnection.connect();
                    inputStream = urlConnection.getInputStream();
                    // read returns -1 at the end of the stream, so copying in 16 KB chunks stops
                    // there.
                    while ((ch = inputStream.read(buf)) > 0) {
                        outputStream.write(buf, 0, ch);
                    }
                    outputStream.close();
                    inputStream.close();
                } catch (IOException e) {
                    Log.e("DownloadImageThread", "Download failed, skip", e);
                    // 删除未下载完整的文件，避免下次被当作本地图片
                    localFile.delete();
                    // A failed advert keeps whatever imgLocalPath it inherited from the stored
                    // list, and the loop moves on to the next advert.
                    continue;
                } finally {
                    // On success the explicit closes in the try have already run; these quietly
                    // close whatever is still open after an exception.
                    IOUtil.closeQuietly(outputStream);
                    IOUtil.closeQuietly(inputStream);
                }

                Log.i("DownloadImageThread", "Download succeed");
                advert.imgLocalPath = localFile.getAbsolutePath();
                downloadFinish = true;
            }

            // The list is saved again only if at least one advert got a local path; otherwise the
            // copy saved by onLoadAdvert stays.
            if (downloadFinish) {
                // 缓存图片后更新本地广告信息
                AdvertInfoUtils.updateAdvertList(infoList);
            }
        }
    }
}
