/*
 * Backs a ListView of UAVs, showing each one's serial number, model and photo. Row views are
 * reused through a holder stored in each view's tag. Photos come from an AsyncImageLoader that
 * shares one LruCache per adapter, sized at a fifth of the maximum heap in bytes. A cached photo
 * is set at once. Otherwise a placeholder is shown while a download runs.
 */
package com.pelrito.uav.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrito.uav.R;
import com.pelrito.uav.model.UAVBean;
import com.pelrito.uav.utils.AsyncImageLoader;

import java.util.List;

public class MyUAVAdapter extends BaseAdapter {


    //创建LruCache缓存策略
    private final int maxMemory = (int) Runtime.getRuntime().maxMemory(); //获取最大的运行内存
    /**
     * Integer division of the heap limit. For example, a 268,435,456-byte limit gives a cache of
     * 53,687,091 bytes.
     */
    private final int cacheSize = maxMemory / 5; //缓存大小为最大运行内存的1/5
    private LruCache<String, Bitmap> mLruCache = new LruCache<String, Bitmap>(cacheSize) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Entries are weighed in bytes to match the byte-sized limit. For example, a 100×100
            // bitmap with 400 bytes per row counts as 40,000.
            return value.getRowBytes() * value.getHeight();
        }
    };
    private LayoutInflater mInflater;
    /**
     * The list is held by reference. Changes made by the caller appear after the ListView is told
     * the data changed.
     */
    private List<UAVBean> mDatas;

    public MyUAVAdapter(Context context, List<UAVBean> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just its position, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated only when the ListView has no view to reuse. A reused view brings its
        // holder back through its tag.
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.item_my_uav,viewGroup,false);
            holder = new ViewHolder();
            holder.text_uav_sn = (TextView) convertView.findViewById(R.id.text_uav_sn);
            holder.image_uav_photo = (ImageView) convertView.findViewById(R.id.image_uav_photo);
            holder.text_uav_name = (TextView) convertView.findViewById(R.id.text_uav_name);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        UAVBean item = mDatas.get(i);
        holder.text_uav_sn.setText(item.getSn());
        holder.text_uav_name.setText(item.getModel());
        // Called on every bind, so each reuse of a row starts a new lookup for the current item's
        // photo.
        loadBitmap(item.getImgUrl(), holder.image_uav_photo);

        return convertView;
    }


    private class ViewHolder{
        TextView text_uav_name;
        TextView text_uav_sn;
        ImageView image_uav_photo;
    }


    private void loadBitmap(String imgUrl, final ImageView imageView) {
        // A new loader is made for each request, because a loader task can be run only once; all
        // loaders share the same cache. The view keeps the loader of its latest bind, so an
        // earlier download finishing later does not set another item's picture on a reused row.
        AsyncImageLoader asyncImageLoader = new AsyncImageLoader(imageView, mLruCache) {
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (imageView.getTag() == this) {
                    super.onPostExecute(bitmap);
                }
            }
        };
        // Replaces the loader of any earlier bind, so that earlier loader's result is ignored by
        // the check in onPostExecute.
        imageView.setTag(asyncImageLoader);
        //从缓存中获取Bitmap
        Bitmap bitmap = asyncImageLoader.getBitmapFromMemoryCache(imgUrl);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // The placeholder covers the picture of the row's earlier item until the download
            // finishes.
            imageView.setImageResource(R.drawable.btn_ditu);
            asyncImageLoader.execute(imgUrl);
        }
    }
}
