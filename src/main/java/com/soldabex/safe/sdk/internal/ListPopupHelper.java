package com.soldabex.safe.sdk.internal;

import android.content.Context;
import android.support.v7.widget.ListPopupWindow;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public final class ListPopupHelper {

    /**
     * Holds only the popup from the latest show call. The click listener dismisses whatever this
     * field holds at click time.
     */
    private static ListPopupWindow popupWindow;

    /**
     * Measures every item with unbounded specs and returns the widest, so a WRAP_CONTENT popup
     * fits its longest entry. An empty adapter gives 0.
     */
    private static int measureContentWidth(ListAdapter listAdapter, Context context) {

        final int widthMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        final int count = listAdapter.getCount();
        // A throwaway parent so the adapter can inflate items with proper layout params.
        FrameLayout measureParent = new FrameLayout(context);
        int maxWidth = 0;
        View itemView = null;
        for (int i = 0; i < count; i++) {
            // The previous view goes back in as convertView, so one view is reused for all items.
            // Each width is read before the next reuse.
            itemView = listAdapter.getView(i, itemView, measureParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            final int itemWidth = itemView.getMeasuredWidth();

            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }

        return maxWidth;
    }

    /**
     * 显示popup window
     *
     * @param anchor       : view to pin
     * @param datas        : data to be displayed
     * @param itemSelected : callback when data item is selected
     */
    public static <T> void show(
            View anchor, List<T> datas, final OnItemSelectedListener<T> itemSelected, int width) {

        popupWindow = new ListPopupWindow(SdkCore.getInstance().getContext());
        PopupListAdapter<T> adapter = new PopupListAdapter<>(datas);

        popupWindow.setAdapter(adapter);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reports the click to the GrowingIO agent before handling it.
                VdsAgent.onItemClick(this, parent, view, position, id);

                // The adapter holds the List<T> passed to show, so this cast matches.
                T selectedData = (T) parent.getAdapter().getItem(position);
                if (itemSelected != null) {
                    itemSelected.onItemSelected(selectedData);
                }
                // Dismisses after the callback, also when no listener was given.
                popupWindow.dismiss();
            }
        });

        // WRAP_CONTENT is resolved to the widest item, and any other value is used as the content
        // width in pixels.
        if (width == ListPopupWindow.WRAP_CONTENT) {
            popupWindow.setContentWidth(
                    measureContentWidth(adapter, anchor.getContext())
            );
        } else {
            popupWindow.setContentWidth(width);
        }
        popupWindow.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
        popupWindow.setModal(true);
        popupWindow.setAnchorView(anchor);
        // Shifts the popup 13 dp along the anchor's horizontal axis.
        popupWindow.setHorizontalOffset(ScreenUtils.dp2px(13.0F));
        popupWindow.setForceIgnoreOutsideTouch(true);
        popupWindow.show();
    }

    public interface OnItemSelectedListener<T> {
        void onItemSelected(T selectedItem);
    }
}
