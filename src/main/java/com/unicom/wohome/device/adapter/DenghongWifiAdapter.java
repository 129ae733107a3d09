/*
 * Supplies the rows of a list of Wi-Fi networks held as DenghongWifiinfo items. Each row shows the
 * SSID, a selection mark when the item's connected flag is 1, a signal icon chosen from its signal
 * level, and a lock icon unless its encryption text contains "OPEN". getView reuses row views
 * through a ViewHolder kept as the view's tag. refresh sets connected to 1 on one position and 0
 * on every other, then asks the list to redraw, which calls getView again with the new flags.
 */
package com.unicom.wohome.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wohome.R;
import com.unicom.wohome.device.bean.DenghongWifiinfo;

import java.util.List;

public class DenghongWifiAdapter extends BaseAdapter {
    private Context context;
    /**
     * The same list object passed to the constructor; getCount, getItem and getView read it and
     * refresh writes into its items, so the caller sees those flag changes.
     */
    private List<DenghongWifiinfo> wifiAccountList;

    public DenghongWifiAdapter(Context context, List<DenghongWifiinfo> wifiAccountList) {
        this.context = context;
        this.wifiAccountList = wifiAccountList;
    }

    @Override
    public int getCount() {
        return wifiAccountList.size();
    }

    @Override
    public Object getItem(int i) {
        return wifiAccountList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order rather than the network.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewholder = null;
        if (view == null) {
            viewholder = new ViewHolder();
            // A row is inflated only when no recycled view is passed in; storing the holder as the
            // tag lets the else branch skip the findViewById lookups.
            view = LayoutInflater.from(context).inflate(R.layout.adapter_denghongwifi, null);
            viewholder.iv_choise = (ImageView) view.findViewById(R.id.iv_choise);
            viewholder.tv_wifiname = (TextView) view.findViewById(R.id.tv_wifiname);
            viewholder.iv_wifi = (ImageView) view.findViewById(R.id.iv_wifi);
            viewholder.iv_lock = (ImageView) view.findViewById(R.id.iv_lock);
            view.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) view.getTag();
        }
        viewholder.tv_wifiname.setText(wifiAccountList.get(i).getSsid());
        if (wifiAccountList.get(i).getConnected() == 1) {
            viewholder.iv_choise.setBackgroundResource(R.drawable.wifi_select);
        } else {
            // Resource 0 clears the background, needed because a recycled row may still carry the
            // mark from another network.
            viewholder.iv_choise.setBackgroundResource(0);
        }
        // Example mapping: signal 0 or 1 gives the first icon, 2 or 3 the second, 4 the third, 5
        // the fourth; any other value runs no branch and leaves whatever icon the row already had.
        if (wifiAccountList.get(i).getSignal() == 0 || wifiAccountList.get(i).getSignal() == 1) {
            viewholder.iv_wifi.setBackgroundResource(R.drawable.selectwifi_one);
        } else if (wifiAccountList.get(i).getSignal() == 2 || wifiAccountList.get(i).getSignal() == 3) {
            viewholder.iv_wifi.setBackgroundResource(R.drawable.selectwifi_two);
        } else if (wifiAccountList.get(i).getSignal() == 4) {
            viewholder.iv_wifi.setBackgroundResource(R.drawable.selectwifi_three);
        } else if (wifiAccountList.get(i).getSignal() == 5) {
            viewholder.iv_wifi.setBackgroundResource(R.drawable.selectwifi_four);
        }
        // Substring test on the encryption text, so a null encryption throws NullPointerException
        // here.
        if (wifiAccountList.get(i).getEncryption().contains("OPEN")) {
            viewholder.iv_lock.setBackgroundResource(0);
        } else {
            viewholder.iv_lock.setBackgroundResource(R.drawable.selectwifi_lock);
        }
        return view;
    }

    public class ViewHolder {
        private ImageView iv_choise;//选中框
        private TextView tv_wifiname;//wifi名字
        private ImageView iv_wifi;//wifi信号强弱
        private ImageView iv_lock;//wifi是否具备锁
    }

    /**
     * Example: with three items and position 1 the flags become 0, 1, 0; a position outside
     * 0..size-1 sets every flag to 0, so no row shows the mark.
     */
    public void refresh(int position) {
        for (int i = 0; i < wifiAccountList.size(); i++) {
            if (i == position) {
                wifiAccountList.get(i).setConnected(1);
            } else {
                wifiAccountList.get(i).setConnected(0);
            }
        }
        notifyDataSetChanged();
    }

}
