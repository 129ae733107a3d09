/*
 * Fills a grid with local media entries (Localvideo), one cell each, showing a thumbnail, a time
 * text and a type icon. getView reuses cells through a Viewholder kept as the view's tag. It then
 * picks the type icon from the type string and a thumbnail loader from the local path. Paths
 * containing "mp4" are shown through Universal Image Loader as a file URI. jpeg or .jpg entries go
 * through the app's own ImageLoader, obtained with the arguments 3 and LIFO. The list is read here
 * but never modified.
 */
package com.unicom.wohome.device.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.unicom.wohome.R;
import com.unicom.wohome.device.bean.Localvideo;

import java.io.File;
import java.util.ArrayList;

public class GridlocalVideoAdapter extends BaseAdapter {
    private ArrayList<Localvideo> list;//数据源
    private Context context;//上下文

    public GridlocalVideoAdapter(ArrayList<Localvideo> list, Context context) {
        this.list = list;
        this.context = context;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id.
        return arg0;
    }

    @Override
    public View getView(final int arg0, View view, ViewGroup arg2) {
        Viewholder holder = null;

        if (view == null) {
            // 如果没有缓存的view，则新建
            holder = new Viewholder();
            view = LayoutInflater.from(context).inflate(R.layout.gridview_loacl, null);
            holder.iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.iv_type = (ImageView) view.findViewById(R.id.iv_type);
            // Set once at inflation because the scale type is the same for every cell.
            holder.iv_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);

            view.setTag(holder);
        } else {

            // 如果有缓存，则使用缓存的view
            holder = (Viewholder) view.getTag();


        }

        //配置图片加载及显示选项
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.load_view_img2)//图片加载等待时显示的图片
                .showImageOnFail(R.drawable.moren_xlt)//图片加载失败时显示的图片
                .cacheInMemory(true)//是否缓存
                .cacheOnDisk(true)//是否缓存到硬盘
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // "mp4" is tested first; a type matching neither branch leaves the icon of a recycled cell
        // unchanged.
        if (list.get(arg0).getType().contains("mp4")) {
            holder.iv_type.setImageResource(R.drawable.local_video_icon);
        } else if (list.get(arg0).getType().contains("jpeg") || list.get(arg0).getType().endsWith(".jpg")) {
            holder.iv_type.setImageResource(R.drawable.local_video_img);
        }
        holder.tv_time.setText(list.get(arg0).getTime());


        // The loader is chosen from the local path, except that the .jpg test reads the type
        // field; an item matching neither branch gets no new image, so a recycled cell keeps its
        // old thumbnail.
        if (list.get(arg0).getLocalurl().contains("mp4")) {
            // 视频缩略图通过本地文件的 URI 加载
            Uri uri = Uri.fromFile(new File(list.get(arg0).getLocalurl()));
            // displayImage takes a string, so the Uri is turned into its file-scheme text by
            // concatenation; the options show a placeholder while loading and a fallback image on
            // failure.
            ImageLoader.getInstance().displayImage(uri + "", holder.iv_bg, options);


        } else if (list.get(arg0).getLocalurl().contains("jpeg") || list.get(arg0).getType().endsWith(".jpg")) {
            //得到图片
            com.unicom.wohome.util.ImageLoader.getInstance(3, com.unicom.wohome.util.ImageLoader.Type.LIFO).loadImage(list.get(arg0).getLocalurl(), holder.iv_bg);


        }


        return view;
    }


    /**
     * Caches a cell's three child views so findViewById runs only when the cell is first inflated.
     */
    class Viewholder {
        private ImageView iv_bg;
        private TextView tv_time;
        private ImageView iv_type;
    }


}
