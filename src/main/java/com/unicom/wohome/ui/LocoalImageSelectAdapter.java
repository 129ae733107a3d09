/*
 * Adapts a list of image path strings for a photo-picking grid, in which a drawable placeholder
 * entry stands for adding a photo. The constructor inserts that placeholder when the list is empty
 * and configures the shared ImageLoader. getView loads each entry through that loader and shows a
 * delete button on real photos that calls deletePhoto. canAdd records whether the placeholder is
 * in the list, and deletePhoto and addPhoto swap the placeholder and a photo in and out, then
 * refresh the grid. The adapter edits the caller's list directly.
 */
package com.unicom.wohome.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.unicom.wohome.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class LocoalImageSelectAdapter extends ArrayAdapter<String> {

    public final String ADD_PHOTO = "drawable://" + R.drawable.take_photo;
    private ArrayList<String> uris;
    private Context context;
    /**
     * True while the placeholder is in the list, meaning a photo slot is free.
     */
    private boolean canAdd = true;
    private ImageLoader imageLoader;
    private com.nostra13.universalimageloader.core.DisplayImageOptions options;

    public LocoalImageSelectAdapter(Context context, ArrayList<String> objects) {
        super(context, 0, objects);
        this.uris = objects;
        this.context = context;
        // An empty list gets the placeholder as its only entry. A list that already has entries
        // starts with canAdd false and no placeholder.
        if (uris.size() < 1) {
            canAdd = true;
            uris.add(ADD_PHOTO);
        } else {
            canAdd = false;
        }

        imageLoader = ImageLoader.getInstance();

        File cacheDir = StorageUtils.getCacheDirectory(context);
        // Loads one image at a time with the newest request first, keeps weak references in the
        // memory cache and uses an unlimited disk cache in the app's cache directory. This
        // configuration is handed to the shared ImageLoader instance at the end of the
        // constructor.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration
            .Builder(context)
            .memoryCacheExtraOptions(1080, 1920) // 即保存的每个缓存文件的最大长宽
            .threadPoolSize(1) // 线程池内加载的数量
            .threadPriority(Thread.NORM_PRIORITY - 2)
            .denyCacheImageMultipleSizesInMemory()
            .memoryCache(new WeakMemoryCache())

            .tasksProcessingOrder(QueueProcessingType.LIFO)
            .diskCache(new UnlimitedDiskCache(cacheDir))
            .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout
            // (5 s),
            // readTimeout
            // (30
            // seconds)
            // 超时时间
            .build();

        // 使用DisplayImageOption.Builder()创建DisplayImageOptions
        options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.transparent) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.transparent) // 设置图片加载或解码过程中发生错误显示的图片
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

        // 全局初始化此配置
        ImageLoader.getInstance().init(config);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_locoal_image_select_grid, null);
            holder = new ViewHolder();
            holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (uris.get(position).startsWith("drawable://")) {

            imageLoader.displayImage(uris.get(position), holder.ivPhoto, options);

            holder.ivDelete.setVisibility(View.GONE);
        } else {
            imageLoader.displayImage("file://" + uris.get(position), holder.ivPhoto, options);
            holder.ivDelete.setVisibility(View.VISIBLE);
            // The listener captures the position of this bind, and a recycled row gets a fresh
            // listener each time it is bound.
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    deletePhoto(position);
                }
            });
        }
        return convertView;
    }

    /**
     * 加载本地图片
     */
    public static Bitmap getLoacalBitmap(String url) {
        // Decodes the file at the given path into a Bitmap and returns null when the file is
        // missing. The finally block closes the stream whether or not decoding succeeds.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis); /// 把流转化为Bitmap图片
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void deletePhoto(int position) {
        // Positions outside the list are ignored, with no refresh.
        if (position < 0 || position >= uris.size())
            return;

        uris.remove(position);
        // When a photo is removed from a list that had no placeholder and fewer than two entries
        // remain, the placeholder is appended and canAdd becomes true. For example, removing the
        // only photo leaves an empty list, which then gets the placeholder.
        if (!canAdd) {
            if (uris.size() < 2) {
                uris.add(ADD_PHOTO);
                canAdd = true;
            }
        }
        notifyDataSetChanged();
    }

    public void addPhoto(String uri) {
        if (uris.size() < 1) {
            uris.add(uris.size() - 1, uri);
        } else if (uris.size() == 1 && canAdd) {
            uris.remove(0);
            uris.add(uri);
            canAdd = false;
        } else {
            return;
        }
        notifyDataSetChanged();
    }

    public boolean canAdd() {
        return canAdd;
    }

    private class ViewHolder {
        ImageView ivPhoto, ivDelete;
    }
}
