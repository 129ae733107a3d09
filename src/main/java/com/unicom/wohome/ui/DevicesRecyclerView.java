/*
 * Shows a list of Device objects as a three-column grid with drawn divider lines, and swaps in a
 * separate empty view whenever the list has no items. The constructor installs a GridLayoutManager
 * and a DividerDecoration. Callers then hand a DevicesAdapter and an empty view to
 * setAdapterWithEmptyView, which registers mObserver so that every data change re-runs the
 * visibility check. DevicesAdapter picks one of two item layouts per device from its style string
 * and binds it through NormalHolder or WenshiduHolder. The listener setters on this view only
 * forward to the adapter, so an adapter must be set before they are called.
 */
package com.unicom.wohome.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.app.bean.Device;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wohome.R;

import java.util.ArrayList;

public class DevicesRecyclerView extends RecyclerView {

    /**
     * Shown in place of this view whenever the adapter reports zero items. It is set only by
     * setAdapterWithEmptyView and must be non-null before mObserver runs, because onChanged calls
     * setVisibility on it.
     */
    private View emptyView;
    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_WENSHIDU = 2;
    /**
     * getItemViewType returns only VIEW_TYPE_WENSHIDU or VIEW_TYPE_NORMAL. Wherever this type is
     * handled, it shares the normal layout and binding.
     */
    private static final int VIEW_TYPE_ADD = 3;


    /**
     * Forwards to the current adapter, so it must be called after setAdapterWithEmptyView; until
     * an adapter is set, getAdapter() returns null.
     */
    public void setOnItemClickListener(OnDevicesItemOnClickListener onItemClickListener) {
        getAdapter().setOnItemClickListener(onItemClickListener);
    }

    public void setOnDeleteClickListener(OnDeviceDeleteClickListener onDeviceDeleteClickListener) {
        getAdapter().setOnDeviceDeleteClickListener(onDeviceDeleteClickListener);
    }

    /**
     * The parameter type differs from View.setOnLongClickListener, so this overloads that method
     * rather than overriding it. The listener fires only for the rows where onBindViewHolder
     * enables long press.
     */
    public void setOnLongClickListener(OnXiaoMiDeviceLongClickListener onXiaoMiDeviceLongClickListener) {
        getAdapter().setOnXiaoMiDeviceLongClickListener(onXiaoMiDeviceLongClickListener);
    }

    /**
     * Paints grid lines over the list: a border on all four edges, two column lines that split the
     * width into thirds, and row lines under the items. space serves both as the stroke width in
     * pixels and as twice the inset of the border lines.
     */
    public class DividerDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public DividerDecoration(int space) {
            this.space = space;
        }


        @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, State state) {
            Paint paint = new Paint();
            paint.setColor(parent.getContext().getResources().getColor(R.color.divideColor));
            paint.setStrokeWidth(space);

            int childCount = parent.getChildCount();
            float parentWidth = parent.getMeasuredWidth();
            float parentHeight = parent.getMeasuredHeight();
            // Half the stroke width, by integer division, so each border line is centred just
            // inside its edge. With space 3 the offset is 1, so most of the 3 px stroke lies
            // inside the view.
            int offSet = space / 2;
            canvas.drawLine(offSet, 0, offSet, parentHeight, paint);
            canvas.drawLine(0, offSet, parentWidth, offSet, paint);

            canvas.drawLine(parentWidth - offSet, 0, parentWidth - offSet, parentHeight, paint);
            canvas.drawLine(0, parentHeight - offSet, parentWidth, parentHeight - offSet, paint);

            // The column lines assume the three columns set in the constructor. For a list 1080 px
            // wide they fall at 360 and 720.
            float itemWidth = parentWidth / 3;

            // Every row is treated as being as tall as the first visible child. With no children
            // the height is 0.
            float itemHeight = childCount > 0 ? parent.getChildAt(0).getHeight() : 0;

            canvas.drawLine(itemWidth, 0, itemWidth, parentHeight, paint);
            canvas.drawLine(itemWidth * 2, 0, itemWidth * 2, parentHeight, paint);


            // Visits children 0, 2, 4 and so on. For each one it draws a full-width line at the
            // child's getY plus itemHeight, so the lines move with scrolled rows.
            for (int i = 0; i < childCount; i += 2) {
                View childView = parent.getChildAt(i);
                float y = childView.getY();
                canvas.drawLine(0, y + itemHeight, parentWidth, y + itemHeight, paint);
            }
            super.onDraw(canvas, parent, state);
        }


    }

    /**
     * Narrows the return type so callers reach the listener setters without casting. A different
     * adapter class set through setAdapter makes this cast throw ClassCastException.
     */
    @Override
    public DevicesAdapter getAdapter() {
        return (DevicesAdapter) super.getAdapter();
    }

    /**
     * After registering mObserver, it calls onChanged once so that the empty view and this view
     * start with the right visibility before any data change is reported.
     */
    public void setAdapterWithEmptyView(DevicesAdapter adapter, View emptyView) {
        super.setAdapter(adapter);
        this.emptyView = emptyView;
        adapter.registerAdapterDataObserver(mObserver);
        mObserver.onChanged();
    }

    public DevicesRecyclerView(Context context) {
        this(context, null);
    }

    public DevicesRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here, so each instance gets a three-column GridLayoutManager
     * and a DividerDecoration with a 3 px stroke. DividerDecoration's column lines depend on that
     * column count.
     */
    public DevicesRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new GridLayoutManager(context, 3));
        addItemDecoration(new DividerDecoration(3));
    }


    /**
     * Holds the device list by reference and chooses the layout and click behaviour for each
     * device. The three listener fields are read only when a click happens, so a listener set
     * after binding still takes effect.
     */
    public class DevicesAdapter extends Adapter<RecyclerView.ViewHolder> {
        private ArrayList<Device> mList;
        OnDevicesItemOnClickListener onItemClickListener;
        OnDeviceDeleteClickListener onDeviceDeleteClickListener;
        OnXiaoMiDeviceLongClickListener onXiaoMiDeviceLongClickListener;

        public void setOnItemClickListener(OnDevicesItemOnClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        public void setOnDeviceDeleteClickListener(OnDeviceDeleteClickListener onDeviceDeleteClickListener) {
            this.onDeviceDeleteClickListener = onDeviceDeleteClickListener;
        }

        public void setOnXiaoMiDeviceLongClickListener(OnXiaoMiDeviceLongClickListener onXiaoMiDeviceLongClickListener) {
            this.onXiaoMiDeviceLongClickListener = onXiaoMiDeviceLongClickListener;
        }

        public DevicesAdapter(ArrayList<Device> devicesList) {
            mList = devicesList;
        }

        /**
         * Stores the caller's list itself, not a copy, and rebinds every item. The resulting
         * notification makes mObserver re-check the empty state.
         */
        public void notifyDataChanged(ArrayList<Device> devices) {
            mList = devices;
            this.notifyDataSetChanged();

        }

        /**
         * 返回View类型，返回viewType的作用是创建相应的ViewHolder,见onCreateViewHolder（）;
         */
        @Override
        public int getItemViewType(int position) {
            // A device gets the WENSHIDU layout only if its style equals the string checked here
            // and it is not an add entry. A null style or isForAdd falls back to VIEW_TYPE_NORMAL.
            Device device = mList.get(position);
            return device.getDevStyle() != null && !device.isForAdd && device.getDevStyle().equals("sjsm.humiture.01") ? VIEW_TYPE_WENSHIDU : VIEW_TYPE_NORMAL;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;

            // VIEW_TYPE_NORMAL, VIEW_TYPE_ADD and any unknown type all inflate the same item
            // layout into a NormalHolder.
            switch (viewType) {
                case VIEW_TYPE_NORMAL:
                case VIEW_TYPE_ADD:
                    View normalView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.device_item_for_recycleview, parent, false);

                    holder = new NormalHolder(normalView);
                    break;
                case VIEW_TYPE_WENSHIDU:
                    View wenshiduView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.device_item_for_recycleview_wenshidu, parent, false);
                    holder = new WenshiduHolder(wenshiduView);
                    break;
                default:
                    View defaultView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.device_item_for_recycleview, parent, false);
                    holder = new NormalHolder(defaultView);
                    break;
            }

            return holder;

        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // With a null list nothing is bound, and the holder keeps whatever it showed before.
            if (mList != null) {
                final Device device = mList.get(position);

                // Read on every bind, but used only by the offline branch of the WENSHIDU case.
                int colorOffline = ContextCompat.getColor(getContext(), R.color.colorOffline);

                switch (holder.getItemViewType()) {
                    case VIEW_TYPE_NORMAL:
                    case VIEW_TYPE_ADD: {
                        NormalHolder nHolder = (NormalHolder) holder;
                        // A device with a null or empty style is drawn as a blank cell. It is made
                        // non-clickable and loses its long-press handler, alarm dot, icon and
                        // name. Binding then returns early, so no new click listener is attached
                        // for it.
                        if (TextUtils.isEmpty(device.getDevStyle())) {
                            ((NormalHolder) holder).rootView.setClickable(false);
                            ((NormalHolder) holder).rootView.setOnLongClickListener(null);
                            nHolder.tvAlarmDot.setVisibility(View.GONE);
                            nHolder.ivStatusIcon.setBackground(null);
                            nHolder.tvName.setText("");
                            return;
                        }

                        //Set icon
                        int resId = device.getIcon();
                        // A resource id of zero leaves the icon's current background unchanged.
                        if (resId != 0) {
                            nHolder.ivStatusIcon.setBackgroundResource(resId);
                        }

                        nHolder.tvName.setText(device.getDevName());

                        // For example, 3 alarms shows the dot with the text "3", while 0 or fewer
                        // hides the dot.
                        if (device.getAlarmTimes() > 0) {
                            nHolder.tvAlarmDot.setVisibility(View.VISIBLE);
                            nHolder.tvAlarmDot.setText(String.valueOf(device.getAlarmTimes()));
                        } else {
                            nHolder.tvAlarmDot.setVisibility(View.GONE);
                        }

                        ((NormalHolder) holder).rootView.setOnClickListener(new OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                if (onItemClickListener != null) {
                                    onItemClickListener.onDevicesItemClicked(device);
                                }

                            }
                        });
                        // Long press is enabled only for a device that is not an add entry and
                        // reports isXiaoMiDevice. Every other bind clears the handler, so a
                        // recycled row does not keep an old one.
                        if (device.isForAdd || !device.isXiaoMiDevice()) {
                            ((NormalHolder) holder).rootView.setOnLongClickListener(null);
                        } else {
                            ((NormalHolder) holder).rootView.setOnLongClickListener(new OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    if (onXiaoMiDeviceLongClickListener != null) {
                                        onXiaoMiDeviceLongClickListener.onXiaoMiDeviceLongClick(device);
                                    }
                                    // Returns true even when no listener is set, so the long press
                                    // is consumed and the normal click does not fire as well.
                                    return true;
                                }
                            });
                        }


                        break;
                    }
                    case VIEW_TYPE_WENSHIDU: {
                        WenshiduHolder wHolder = (WenshiduHolder) holder;
                        if (device.getAlarmTimes() > 0) {
                            wHolder.tvAlarmDot.setVisibility(View.VISIBLE);
                            wHolder.tvAlarmDot.setText(String.valueOf(device.getAlarmTimes()));
                        } else {
                            wHolder.tvAlarmDot.setVisibility(View.GONE);
                        }


                        String wenduStr, shiduStr;
                        // An online device starts from "_ _" placeholders and shows values only
                        // when it has at least two datapoints. An offline device always shows "_
                        // _" in colorOffline.
                        if (device.isOnline()) {
                            wenduStr = "_ _";
                            shiduStr = "_ _";
                            if (device.getDatapoints() != null && device.getDatapoints().length > 1) {
                                try {
                                    // Each value string is parsed as a float and rounded to the
                                    // nearest whole number, so "23.6" becomes "24". If either
                                    // parse throws NumberFormatException, both readings go back to
                                    // "_ _".
                                    wenduStr = "" + Math.round(Float.parseFloat(device.getDatapoints()[0].getV()));
                                    shiduStr = "" + Math.round(Float.parseFloat(device.getDatapoints()[1].getV()));
                                } catch (NumberFormatException e) {
                                    wenduStr = "_ _";
                                    shiduStr = "_ _";
                                }
                            }
                            // Alarm colouring needs at least two datapoints and a non-null type on
                            // the first one. Otherwise both readings and both hints use their
                            // normal colours.
                            if (device.getDatapoints() != null && device.getDatapoints().length > 1 && device.getDatapoints()[0].getType() != null) {

                                int colorAlarm = ContextCompat.getColor(getContext(), R.color.coloralarm);
                                int colorWenDu = ContextCompat.getColor(getContext(), R.color.colorWenDu);
                                int colorShiDu = ContextCompat.getColor(getContext(), R.color.colorShiDu);

                                //0是正常，1是报警
                                if (device.getDatapoints()[0].getState().equals("1")) {
                                    wHolder.tvWenDu.setTextColor(colorAlarm);
                                } else {
                                    wHolder.tvWenDu.setTextColor(colorWenDu);
                                }
                                if (device.getDatapoints()[1].getState().equals("1")) {
                                    wHolder.tvShidu.setTextColor(colorAlarm);
                                } else {
                                    wHolder.tvShidu.setTextColor(colorShiDu);
                                }
                                // Removes any colour filter from the divider image's background
                                // drawable. This branch is the only place that clears it.
                                wHolder.imgDivider.getBackground().clearColorFilter();

                                wHolder.tvShiDuHint.setTextColor(colorShiDu);
                                wHolder.tvWenDuHint.setTextColor(colorWenDu);
                            } else {
                                int colorWenDu = ContextCompat.getColor(getContext(), R.color.colorWenDu);
                                int colorShiDu = ContextCompat.getColor(getContext(), R.color.colorShiDu);
                                wHolder.tvWenDu.setTextColor(colorWenDu);
                                wHolder.tvShidu.setTextColor(colorShiDu);
                                wHolder.tvShiDuHint.setTextColor(colorShiDu);
                                wHolder.tvWenDuHint.setTextColor(colorWenDu);
                            }


                        } else {

                            wHolder.tvShiDuHint.setTextColor(colorOffline);
                            wHolder.tvWenDuHint.setTextColor(colorOffline);

                            wHolder.tvShidu.setTextColor(colorOffline);
                            wHolder.tvWenDu.setTextColor(colorOffline);

                            wenduStr = "_ _";
                            shiduStr = "_ _";
                        }

                        wHolder.tvWenDu.setText(wenduStr);
                        wHolder.tvShidu.setText(shiduStr);

                        wHolder.tvName.setText(device.getDevName());
                        // This layout gets a click handler but no long-press handler.
                        wHolder.rootView.setOnClickListener(new OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                if (onItemClickListener != null) {
                                    onItemClickListener.onDevicesItemClicked(device);
                                }

                            }
                        });
                        break;
                    }
                    default:
                        break;
                }


            }


        }

        /**
         * 返回item个数
         */
        @Override
        public int getItemCount() {
            return mList.size();
        }


        /**
         * Caches the views of the normal item layout. rootView is the whole item, and it carries
         * the click and long-press handlers.
         */
        public class NormalHolder extends RecyclerView.ViewHolder {
            private ImageView ivStatusIcon;
            private TextView tvName, tvAlarmDot;

            private View rootView;

            public NormalHolder(View itemView) {
                super(itemView);

                ivStatusIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
                tvName = (TextView) itemView.findViewById(R.id.tv_device_name);
                tvAlarmDot = (TextView) itemView.findViewById(R.id.tv_alarm_dot);
                rootView = itemView;


            }
        }

        /**
         * Caches the views of the WENSHIDU item layout, including the divider image whose
         * background colour filter onBindViewHolder clears.
         */
        public class WenshiduHolder extends RecyclerView.ViewHolder {
            private TextView tvWenDu, tvShidu, tvName, tvAlarmDot, tvWenDuHint, tvShiDuHint;
            private ImageView imgDivider;
            private View rootView;


            public WenshiduHolder(View itemView) {
                super(itemView);

                tvWenDu = (TextView) itemView.findViewById(R.id.tv_wendu);
                tvShidu = (TextView) itemView.findViewById(R.id.tv_shidu);
                tvName = (TextView) itemView.findViewById(R.id.tv_device_name);
                tvAlarmDot = (TextView) itemView.findViewById(R.id.tv_alarm_dot);
                tvWenDuHint = (TextView) itemView.findViewById(R.id.tv_wendu_hint);
                tvShiDuHint = (TextView) itemView.findViewById(R.id.tv_shidu_hint);
                imgDivider = (ImageView) itemView.findViewById(R.id.iv_img_divider);
                rootView = itemView;

            }

        }

    }


    /**
     * Keeps the empty view and this list mutually exclusive. Every range callback falls back to
     * onChanged, which checks only the total item count. For example, removing the last item
     * leaves a count of 0, so emptyView becomes VISIBLE and this view becomes GONE.
     */
    private android.support.v7.widget.RecyclerView.AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {

            Adapter adapter = getAdapter();

            if (adapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    /**
     * Receives the Device bound to the tapped row, in both layouts.
     */
    public interface OnDevicesItemOnClickListener {
        void onDevicesItemClicked(Device device);
    }

    public interface OnDeviceDeleteClickListener {
        void onDevicesDeleteClicked(Device device);
    }

    /**
     * Called with the Device on a long press, which onBindViewHolder enables only in the normal
     * layout, for devices that are not add entries and report isXiaoMiDevice.
     */
    public interface OnXiaoMiDeviceLongClickListener {
        void onXiaoMiDeviceLongClick(Device device);
    }
}
