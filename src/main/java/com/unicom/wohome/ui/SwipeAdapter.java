/*
 * Lists recorded files as swipeable rows, each showing a name from data and a path from paths at
 * the same index, with a thumbnail and a delete action. getView wraps the item layout and a second
 * layout holding the delete button in a SwipeItemLayout. Both lists belong to the caller and must
 * stay the same length, since both are indexed by position and both are trimmed together on
 * delete.
 */
package com.unicom.wohome.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wohome.R;

import java.io.File;
import java.util.List;

public class SwipeAdapter extends BaseAdapter {
    private Context mContext = null;

    public SwipeAdapter(Context context, List<String> data, List<String> paths) {
        mContext = context;
        this.data = data;
        this.paths = paths;
    }

    private List<String> data;
    private List<String> paths;

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers must read data or paths themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder holder;
        if (contentView == null) {
            holder = new ViewHolder();
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_of_video_list, null);
            View view2 = LayoutInflater.from(mContext).inflate(R.layout.test2, null);
            holder.ll_delete = (LinearLayout) view2.findViewById(R.id.ll_delete);
            // The row is a SwipeItemLayout built from the item view and the delete view. The
            // holder is tagged on this wrapper so that a reused row can find it.
            contentView = new SwipeItemLayout(view, view2, null, null);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_info = (TextView) view.findViewById(R.id.tv_info);
            holder.iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        holder.tv_name.setText("" + data.get(position));
        holder.tv_info.setText("" + paths.get(position));

        File file = new File(paths.get(position));

        if (file.exists()) {
            // A .jpg path is decoded directly. For a .mp4 path, the last three characters are
            // replaced with jpg, so /x/clip.mp4 becomes /x/clip.jpg, and that file is decoded as
            // the thumbnail. Other files, or paths that do not exist, leave the image as it was.
            if (file.getName().endsWith(".jpg")) {
                Bitmap bm = BitmapFactory.decodeFile(paths.get(position));
                holder.iv_logo.setImageBitmap(bm);

            } else if (file.getName().toString().endsWith(".mp4")) {
                String pic = paths.get(position).toString().substring(0, paths.get(position).length() - 3).concat("jpg");
                Bitmap bm = BitmapFactory.decodeFile(pic);
                holder.iv_logo.setImageBitmap(bm);
            }

        }
        holder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

                File file = new File(paths.get(position));
                // The file, its path and its name are removed only when the file exists on disk.
                // The toast is shown either way.
                if (file.exists()) {
                    file.delete();
                    paths.remove(position);
                    data.remove(position);
                    notifyDataSetChanged();
                }
                Toast toast = Toast.makeText(mContext, "click", Toast.LENGTH_LONG);
                VdsAgent.showToast(toast);

            }
        });
        return contentView;


    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_info;
        ImageView iv_logo;
        LinearLayout ll_delete;
    }


}
