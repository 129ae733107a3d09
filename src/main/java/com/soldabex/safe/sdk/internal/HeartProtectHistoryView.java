/*
 * Shows the protect-log history for one connection as a paged, date-grouped list, with the toolbar
 * title and a "protected for" footer taken from a UserSettings. init binds the views, then starts
 * loadRecords for page 0. loadRecords reads five rows per page on a BackgroundTask; its callback
 * on success merges them into allRecords, rebuilds recordItems in reverse order with date headers,
 * and pushes them to ProtectHistoryListAdapter. Pull-to-refresh moves pageIndex forward and loads
 * the next page. A static addressRecord held by HeartProtectHistoryActivity is prepended to a
 * fetched page, guarded by headerAdded under a lock on this view so the UI thread and the worker
 * agree on it.
 */
package com.soldabex.safe.sdk.internal;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldabex.safe.component.SwipeRefreshLayoutAndLoad;
import com.soldabex.safe.component.ui.ToolBar;
import com.soldabex.safe.module.heartconnect.presenter.HeartProtectHistoryActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HeartProtectHistoryView extends BaseViewDelegate implements SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshLayoutAndLoad.LoadMoreListener {

    @Override
    public int getLayoutId() {
        return SdkCore.getInstance().getStorage().getLayoutId("hc_protect_history_layout");
    }

    private ProtectHistoryListAdapter historyAdapter;
    public TextView findAddressView;
    private ToolBar toolBar;
    private TextView userInfoView;
    private ListView listView;
    /**
     * Display list, rebuilt after each successful load: allRecords reversed, with a header entry
     * (checked set to true, only date filled) before each record whose day differs from the one
     * before it.
     */
    private List<ProtectLog> recordItems;
    private boolean isPullRefresh;
    private RelativeLayout noContentLayout;
    private SwipeRefreshLayoutAndLoad refreshLayout;
    /**
     * Page last requested; a page is 5 rows starting at pageIndex * 5, and a failed load steps
     * this back by one.
     */
    private int pageIndex = 0;
    /**
     * Set after each load from the size of the returned page; while false, a pull only stops the
     * spinner and starts no load.
     */
    private boolean hasMore = true;
    private UserSettings connectInfo;
    private Activity hostActivity;
    private View tipView;
    private View footerView;
    private TextView footerTimeView;

    /**
     * Called from init so a reused view starts again at page 0, with more pages assumed and no
     * pull in progress.
     */
    private void resetPaging() {
        this.isPullRefresh = false;
        this.pageIndex = 0;
        this.hasMore = true;
    }

    /**
     * The views must already be inflated, because every view here is looked up through findView.
     * The footer is inflated and footerTimeView is bound even when showFooter is false, so
     * refreshInfo can always write to it.
     */
    public void init(final Activity activity, UserSettings connectInfo, boolean showFooter) {
        this.connectInfo = connectInfo;
        this.hostActivity = activity;
        resetPaging();
        final SkinResourceProvider storage = SdkCore.getInstance().getStorage();
        tipView = findView(storage.getId("ll_tip"));
        recordItems = new ArrayList<>();
        toolBar = (ToolBar) findView(storage.getId("toolbar_protect_history"));
        userInfoView = (TextView) findView(storage.getId("tv_protect_user_info"));
        listView = (ListView) findView(storage.getId("lv_protect_history"));
        findAddressView = (TextView) findView(storage.getId("tv_find_address"));
        refreshLayout = (SwipeRefreshLayoutAndLoad) findView(storage.getId("sw_rl_load"));
        noContentLayout = (RelativeLayout) findView(storage.getId("ll_no_content"));
        footerView = storage.inflateLayout("protect_history_list_foot");
        if (showFooter) {
            listView.addFooterView(footerView);
        }
        footerTimeView = (TextView) footerView.findViewById(storage.getId("tv_foot_time"));
        refreshLayout.setColorSchemeColors(storage.getColorValue("common_swipe_refresh"));
        listView.setAdapter(historyAdapter);
        //首次加载记录
        loadRecords(activity, connectInfo, 0);

        bindRefreshListeners();

        refreshInfo();
        updateTipVisibility(connectInfo);
    }

    /**
     * 更新顶部信息
     */
    public void refreshInfo() {
        // Stores the current time as the sub time only when userPhone is not "1" and no value is
        // stored yet (0), so later calls keep the first timestamp.
        if (!connectInfo.getUserPhone().equals("1")){
            if(UserSession.getInstance().getSubTime(connectInfo.getUserNickname()) == 0) {
                long time = System.currentTimeMillis();
                UserSession.getInstance().setSubTime(connectInfo.getUserNickname(), time);
            }
        }

        String nickname = ConnectSettingStore.getConnectSetting(connectInfo.getUserNickname());
        //无备注或陌生号码时显示号码
        if(!"".equals(nickname) && nickname != null) {
            if (!"陌生号码".equals(nickname)) {
                toolBar.setTitle(nickname);
            } else {
                toolBar.setTitle(connectInfo.getUserNickname());
            }
        }else{
            toolBar.setTitle(connectInfo.getUserNickname());
        }
        this.footerTimeView.setText("已防护"+getProtectedDuration());
    }

    @NonNull
    private String getProtectedDuration() {
        // Start time is expireTime, or updateTime when that is 0. If both are 0 the current time
        // is used, so the span is 0 and the text reads "不足一小时".
        long expireTime = connectInfo.getExpireTime();
        if (expireTime == 0) {
            expireTime = connectInfo.getUpdateTime();
        }
        long daySpan = System.currentTimeMillis()-
                (expireTime!=0?expireTime:System.currentTimeMillis());
        String result;
        // Whole days come first, then whole hours. For example, 90,000,000 ms gives "1天",
        // 7,200,000 ms gives "2小时", and 1,800,000 ms falls through to "不足一小时".
        if(daySpan>=24*3600*1000) {
            result = daySpan / (24 * 3600 * 1000)+"天";
        }else {
            if(daySpan>=3600*1000) {
                result = daySpan / (1000 * 3600) + "小时";
            }else{
                result = "不足一小时";
            }
        }
        return result;
    }

    public void updateTipVisibility(UserSettings connectInfo) {
        if (!connectInfo.getUserPhone().equals("1")) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
        }
        tipView.setVisibility(View.GONE);
    }

    /**
     * For any page other than 0, the edited log is saved, the pending addressRecord is cleared and
     * headerAdded is reset, all under the view's lock. The list is then reloaded from page 0 in
     * every case.
     */
    public void onRecordChanged(Activity activity, int page, ProtectLog protectLog, UserSettings connectInfo) {
        if (page != 0) {
            ProtectLogDao dao = ProtectLogDao.createTableIfMissing();
            dao.updateEntity(protectLog);
            synchronized (this) {
                HeartProtectHistoryActivity.addressRecord = null;
                headerAdded = false;
            }
        }
        loadRecords(activity, connectInfo, 0);

    }

    /**
     * True once the static addressRecord has been prepended to a fetched page, which stops it
     * being added twice. Reads and writes happen only while holding the lock on this view.
     */
    private boolean headerAdded;
    public void resetSubmitFlag() {
        synchronized (this) {
            headerAdded = false;
        }
    }

    /**
     * 加载防护日志
     */
    public void loadRecords(final Activity activity, final UserSettings connectInfo, final int page) {
        // Stored before the task runs so that onFailure can roll it back to the previous page.
        this.pageIndex = page;
        TaskCallback<List<ProtectLog>> callback = new TaskCallback<List<ProtectLog>>() {
            @Override
            public void onSuccess(List<ProtectLog> records) {
                // A page-0 result replaces everything loaded so far; results for later pages are
                // appended to the rows already held.
                if (page == 0) {
                    allRecords.clear();
                }

                lastDateText = null;
                allRecords.addAll(records);

                // The copy is reversed so the view shows allRecords in the opposite order to the
                // fetch, while allRecords itself keeps fetch order for later appends.
                List<ProtectLog> reverseRecords = new ArrayList<>();
                reverseRecords.addAll(allRecords);
                Collections.reverse(reverseRecords);
                recordItems.clear();

                for (int i = 0; i < reverseRecords.size(); i++) {
                    ProtectLog record = reverseRecords.get(i);
                    String currentDate = DateFormatter.format(DateFormatter.DateFormatPattern.yyyy_MM_dd, record.date);

                    // Example: reversed rows dated D1, D2, D2 produce header(D1), row, header(D2),
                    // row, row. lastDateText is cleared before the loop, so the first row always
                    // gets a header.
                    if (!currentDate.equals(lastDateText)) {
                        lastDateText = currentDate;
                        ProtectLog header = new ProtectLog();
                        header.date = record.date;
                        header.checked = true;
                        recordItems.add(header);
                    }

                    recordItems.add(record);
                }

                noContentLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                // The adapter is created on the first successful load. Later loads hand it the new
                // list and connectInfo through updateData.
                if (historyAdapter == null) {
                    historyAdapter = new ProtectHistoryListAdapter(activity, getContext(), recordItems, connectInfo);

                } else {
                    historyAdapter.updateData(recordItems, connectInfo);
                }

                historyAdapter.setOwner(HeartProtectHistoryView.this);
                listView.setAdapter(historyAdapter);
                if (page > 0) {
                    listView.setSelection(listView.getBottom());
                }

                historyAdapter.notifyDataSetChanged();
                Log.d("HeartProtectHistoryView", "onSuccess() called with: bottom = [" + listView.getBottom() + "]count  " + historyAdapter.getCount());
                // A pull-to-refresh load scrolls to the top. Any other load scrolls to the last
                // item.
                if (isPullRefresh) {
                    listView.setSelection(0);
                } else {
                    listView.setSelection(historyAdapter.getCount());
                }

                // A page returning 5 or more rows (5 from the query, or 6 with the prepended
                // addressRecord) is taken to mean another page may exist.
                if (records.size() > 4) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }

                refreshLayout.setRefreshing(false);

                isPullRefresh = false;
                // When nothing at all is loaded, the list is hidden and the empty-state layout is
                // shown instead, and paging stops.
                if (recordItems.size() == 0) {
                    hasMore = false;
                    refreshLayout.setVisibility(View.GONE);
                    noContentLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                refreshLayout.setRefreshing(false);
                isPullRefresh = false;
                // Undoing the increment from onRefresh means the next pull requests the same page
                // again.
                if (page > 0) {
                    pageIndex = page - 1;
                }
            }
        };
        BackgroundTask<List<ProtectLog>> task = new BackgroundTask<List<ProtectLog>>() {
            @Override
            protected List<ProtectLog> doInBackground() throws Exception {
                // Runs off the UI thread. Limit 5, offset page * 5; for example, page 2 reads rows
                // 10 to 14 for this connection number.
                List<ProtectLog> result = ProtectLogDao.createTableIfMissing().queryByConnectNumber(connectInfo.getUserNickname(), 5, page * 5);
                synchronized (HeartProtectHistoryView.this) {
                    ProtectLog addressRecord = HeartProtectHistoryActivity.addressRecord;
                    // The shared record is prepended at most once per reset, and only when its
                    // connectNumber matches this connection's userNickname.
                    if (addressRecord != null && !headerAdded) {
                        if (addressRecord.connectNumber.equals(connectInfo.getUserNickname())) {
                            result.add(0, addressRecord);
                            headerAdded = true;
                        }
                    }
                }

                return result;
            }
        };
        task.setCallback(callback);
        TaskManager.getDefault().execute(task);
    }

    /**
     * Every row fetched since the last page-0 load, kept in fetch order.
     */
    private ArrayList<ProtectLog> allRecords = new ArrayList<>();
    String lastDateText = null;

    public ProtectHistoryListAdapter getAdapter() {
        return historyAdapter;
    }

    @Override
    public void clearViews() {
        // Releases the adapter's audio player when the views are torn down; this is skipped if no
        // load has succeeded yet.
        if(null!=historyAdapter)
             historyAdapter.audioPlayer.release();
    }

    /**
     * 绑定刷新事件
     */
    private void bindRefreshListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    /**
     * scroll list to bottom
     */
    public void scrollToBottom() {
        listView.setSelection(historyAdapter.getCount());
    }

    @Override
    public void onRefresh() {
        // Flag read by the load callback to scroll to the top; the callback or onFailure clears it
        // afterwards.
        isPullRefresh = true;
        // Posted with a zero delay, so the work runs after the current gesture handling completes
        // rather than inside it.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasMore) {
                    if (connectInfo != null) {
                        // Each pull moves to the next page; for example, pageIndex 0 becomes 1 and
                        // rows 5 to 9 are requested.
                        pageIndex++;
                        loadRecords(hostActivity, connectInfo, pageIndex);
                        refreshLayout.setRefreshing(true);
                        refreshLayout.setFooterVisible(false);
                    }
                } else {
                    refreshLayout.setFooterVisible(false);
                    refreshLayout.setRefreshing(false);
                }
            }
        }, 0);
    }

    @Override
    public void onLoadMore() {
        // Load-more starts no fetch. It only hides the footer on the next pass of the message
        // loop.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setFooterVisible(false);
            }
        }, 0);
    }
}
