/*
 * Binds a list of ProtectLog records to history rows, using a skin resource provider to inflate
 * the row layout and resolve ids, colours, strings and drawables by name. getView resets a
 * recycled row, then either shows a date header or colours the row by operatorType and hands it to
 * a binder chosen by protectType. Address rows use a cached map snapshot if there is one;
 * otherwise they embed a gesture-free Baidu MapView and schedule a snapshot into BitmapCache for
 * later binds. Call rows decrypt and play a local recording, or download it first. The map,
 * location client, play state and temp recording file are single fields shared by every row, and a
 * guide chain can start from the last row.
 */
package com.soldabex.safe.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.soldabex.safe.component.dialog.MaterialProgress;
import com.soldabex.safe.component.ui.RoundImageView;
import com.soldabex.safe.module.heartconnect.presenter.SearchAddressMainActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public final class ProtectHistoryListAdapter extends BaseAdapter {

    /**
     * Backing list; getCount reads its size directly, so it must not be null.
     */
    private List<ProtectLog> items;
    private LayoutInflater inflater;
    /**
     * Map of the most recently created MapView; updateLocation, animateToLatLng and the snapshot
     * message all act on whichever map showMapView made last.
     */
    private BaiduMap baiduMap;
    /**
     * Read without a null check for every non-header row (isGuideShown) and by the action buttons,
     * so it must be set before rows are bound.
     */
    private UserSettings protectInfo;
    /**
     * Last state reported by the player listener; playRecord checks it to decide between pausing
     * and starting playback, for all rows at once.
     */
    private AudioPlayer.PlayerState playState;
    private Activity activity;
    /**
     * Decrypted temp copy written by RecordCopyTask and deleted when playback reaches Finish.
     */
    private File recordFile;
    private Context context;
    private String recordDir;
    private String recordFileName;
    /**
     * Built on the application context, so it is not tied to the lifecycle of the activity passed
     * in.
     */
    public AudioPlayerClient audioPlayer;

    //用于地图快照
    private Handler snapshotHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            final String key = msg.getData().getString("address");
            // Messages without an address key are ignored, so no snapshot is cached under a null
            // key.
            if (key != null) {
                // msg.obj is the map shown for this address, not the latest one made.
                ((BaiduMap) msg.obj).snapshot(new BaiduMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(Bitmap bitmap) {
                        // key is non-null here, so the cache key equals record.address, which is
                        // the key showAddressItem later uses with BitmapCache.loadBitmap.
                        BitmapCache.saveBitmap("" + key, bitmap);
                    }
                });
            }
        }
    };

    private HeartProtectHistoryView owner;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * context is used for inflating views, dialogs and starting activities; the cancel button
     * casts it to Activity, so that click needs an Activity context.
     */
    public ProtectHistoryListAdapter(Activity activity, Context context, List<ProtectLog> items,
                                  UserSettings protectInfo) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.protectInfo = protectInfo;
        this.activity = activity;
        audioPlayer = new AudioPlayerClient(context.getApplicationContext());
    }

    public void setProtectInfo(UserSettings protectInfo) {
        this.protectInfo = protectInfo;
    }

    public void setOwner(HeartProtectHistoryView owner) {
        this.owner = owner;
    }

    /**
     * Swaps both the list and the settings, then notifyDataSetChanged makes the list rebind every
     * visible row with the new data.
     */
    public void updateData(List<ProtectLog> items, UserSettings protectInfo) {
        this.items = items;
        this.protectInfo = protectInfo;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns null outside 0..size-1; getView then returns the row with only its visibility reset.
     */
    public ProtectLog getItemAt(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // -1 is AdapterView.ITEM_VIEW_TYPE_IGNORE, so the list does not keep these rows in its
        // recycler.
        return -1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 0 lets getView start the guide chain; getView sets it to 1 when it starts, and showGuide's
     * dismiss callback puts it back to 0.
     */
    private int guideStep = 0; // 提示条

    /**
     * Chooses the first guide component getView shows; showNetGuide sets it to true once the net
     * guide has appeared.
     */
    private boolean netGuideShown = false;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        SkinResourceProvider storage = SdkCore.getInstance().getStorage();
        // The layout is inflated and its views looked up only once per row view; the holder is
        // stored as the tag and reused on later binds.
        if (convertView == null) {
            convertView = storage.inflateLayout("hc_protect_history_item_layout");
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(storage.getId("tv_item_title"));
            holder.itemTimeView = (TextView) convertView.findViewById(storage
                    .getId("tv_item_time"));
            holder.headerTimeView = (TextView) convertView.findViewById(storage.getId("tv_header_time"));
            holder.contentView = (TextView) convertView.findViewById(storage.getId("tv_item_content"));
            holder.volumeButton = (Button) convertView.findViewById(storage.getId("btn_audio_volume"));
            holder.durationView = (TextView) convertView.findViewById(storage.getId("tv_audio_duration"));
            holder.headerLayout = convertView.findViewById(storage.getId("ll_header"));
            holder.itemInfoLayout = convertView.findViewById(storage.getId("ll_item_info"));
            holder.markIcon = (ImageView) convertView.findViewById(storage.getId("img_item_mark"));
            holder.loadBar = (MaterialProgress) convertView.findViewById(storage.getId("load_bar"));
            holder.applyView = (TextView) convertView.findViewById(storage.getId("btn_apply"));
            holder.cancelView = (TextView) convertView.findViewById(storage.getId("cancel_action"));
            holder.addressImage = (ImageView) convertView.findViewById(storage.getId("iv_test_imageview"));
            holder.mapContainer = (LinearLayout) convertView.findViewById(storage.getId("ll_mapview_content"));
            holder.headerImage = (RoundImageView) convertView.findViewById(storage.getId("img_item_header"));
            holder.descView = (TextView) convertView.findViewById(storage.getId("tv_item_des"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A reused row still carries the previous record's visibilities, so these are reset first
        // and each binder turns on only what it needs.
        holder.volumeButton.setVisibility(View.GONE);
        holder.durationView.setVisibility(View.GONE);
        holder.markIcon.setVisibility(View.VISIBLE);
        holder.loadBar.setVisibility(View.GONE);
        holder.applyView.setVisibility(View.GONE);
        holder.cancelView.setVisibility(View.GONE);
        holder.mapContainer.setVisibility(View.GONE);
        final ProtectLog record = getItemAt(position);
        if (record == null)
            return convertView;

        // Checked records are date-header rows: only the MM_dd date is shown and the info block is
        // hidden.
        if (record.checked) {
            String dateStr = DateFormatter.format(DateFormatter.DateFormatPattern.MM_dd1, record.date);
            holder.headerTimeView.setText(dateStr);
            holder.headerLayout.setVisibility(View.VISIBLE);
            holder.itemInfoLayout.setVisibility(View.GONE);
        } else {
            holder.headerLayout.setVisibility(View.GONE);
            int bgColor = 0;
            // operatorType 1 selects the "ta" colour set; any other value, including 0, 2 and 3,
            // selects the "me" set.
            bgColor = record.operatorType == 1 ? storage.getColorValue("hc_protect_item_color_ta")
                    : storage.getColorValue("hc_protect_item_color_me");
            holder.itemInfoLayout.setBackgroundColor(bgColor);

            int contentTextColor = 0;
            int desTextColor = 0;
            if (record.operatorType == 1) {
                contentTextColor = storage.getColorValue("text_color_black");
                desTextColor = storage.getColorValue("hc_protext_item_des_color_ta");
            } else {
                contentTextColor = storage.getColorValue("hc_protect_item_content_color_white");
                desTextColor = storage.getColorValue("hc_protext_item_des_color_me");
            }
            holder.descView.setTextColor(desTextColor);
            holder.itemTimeView.setTextColor(desTextColor);
            holder.contentView.setTextColor(contentTextColor);
            holder.titleView.setTextColor(contentTextColor);

            // Only records with a protectType get content, header image, time, title and a type
            // binder.
            if (null != record.protectType) {
                holder.markIcon.setVisibility(View.GONE);
                holder.contentView.setText(record.content);
                Bitmap header = null;
                // The header image is looked up by connectNumber for operatorType 1, otherwise by
                // the user's own phone; the default drawable is used when no bitmap is found.
                if (record.operatorType == 1) {
                    header = ImageLoader.loadBitmap(record.connectNumber);
                } else {
                    header = ImageLoader.loadBitmap(UserSession.getInstance().getSelfPhone());
                }
                if (header != null) {
                    holder.headerImage.setImageBitmap(header);
                } else {
                    // set header to default.
                    holder.headerImage.setImageDrawable(storage.getDrawableValue("common_ic_default_header"));
                }

                holder.itemTimeView.setText(DateFormatter.format(DateFormatter.DateFormatPattern.hh_MM,
                        record.date));
                holder.titleView.setText(getTitle(record));
                // NETSAFE, NETPLAN and NETMEAL have titles in getTitle but no binder here, so
                // those rows show only the content, title and time set above.
                if (record.protectType == ProtectType.SAFEADDRESS) {
                    showAddressItem(holder, record);
                } else if (record.protectType == ProtectType.SWINDLECALL) {
                    showRecordItem(holder, record);
                } else if (record.protectType == ProtectType.HARASSCALL) {
                    showHarassCallItem(holder, record);
                } else if (record.protectType == ProtectType.SWINDLESMS || record.protectType
                        == ProtectType.SPAMSMS) {
                    showSmsItem(holder, record);
                } else if(record.protectType == ProtectType.SUBMITLOG) {
                    showSubmitLogItem(holder, record);
                }
            }
            final ViewHolder holderRef = holder;
            final View anchor = convertView;
            // The guide starts only when the settings flag is on, guideStep is 0 and the last
            // position is bound. For example, with 5 items, binding position 4 starts it and sets
            // guideStep to 1, so rebinding position 4 does not start it again until showGuide's
            // dismiss resets the step.
            if (protectInfo.isGuideShown() && 0 == guideStep && position == getCount() - 1) {
                guideStep ++;
                // Posting waits until the row has been laid out, so the guide can measure its
                // anchor view.
                convertView.post(new Runnable() {
                    @Override
                    public void run() {
                        // On the first run, UpGuideComponent is shown and its dismiss moves on to
                        // the volume-button guide, then to showNetGuide and the sample record.
                        // Once netGuideShown is true, the address guide is shown, then a simple
                        // guide on the owner's tv_set_net view, which requires setOwner to have
                        // been called.
                        GuideShower.show(anchor, netGuideShown ? new AddressGuideComponent() :
                                new UpGuideComponent(false), activity, 0, false, new GuideShower.DismissCallback() {
                            @Override
                            public void onFinish() {
                                if (!netGuideShown) {
                                    showGuide(holderRef.volumeButton, new LeftUpGuideComponent(),
                                            activity);
                                    netGuideShown = false;
                                }else{
                                    showSimpleGuide(owner.findView(owner.getResourceHelper()
                                            .getId("tv_set_net")), activity);
                                    netGuideShown = true;
                                }
                            }
                        });
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * The apply and cancel buttons appear only when settings exist and getUserPhone is not "1";
     * bindActionButtons then wires their clicks.
     */
    private void showSubmitLogItem(final ViewHolder holder, final ProtectLog record) {
        holder.contentView.setText(record.content);
        holder.markIcon.setVisibility(View.GONE);
        if(null != protectInfo && !protectInfo.getUserPhone().equals("1")){
            holder.cancelView.setVisibility(View.VISIBLE);
            holder.applyView.setVisibility(View.VISIBLE);
            if (!protectInfo.isGuideShown()) {
                boolean hasSms = UserSession.getInstance().getSmsFlag(protectInfo.getUserNickname());
                if (!hasSms) {
                    holder.applyView.setText("");
                } else {
                    holder.applyView.setText("");
                }
            }
            bindActionButtons(holder);
        }
    }

    /**
     * SPAMSMS shows the raw smsBody cut with an ellipsis at the end. SWINDLESMS replaces the
     * content with text whose trailing suffix is a link that opens the full message through
     * requestContent.
     */
    private void showSmsItem(final ViewHolder holder, final ProtectLog record) {
        if (record.protectType == ProtectType.SPAMSMS) {
            holder.contentView.setText(record.smsBody);
            holder.contentView.setEllipsize(TextUtils.TruncateAt.END);
        }

        if (record.protectType == ProtectType.SWINDLESMS) {
            holder.descView.setVisibility(View.VISIBLE);
            holder.descView.setText("");
            holder.descView.setTextColor(SdkCore.getInstance().getStorage().getColorValue("btn_orange"));
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    requestContent(record);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Now, here all the styling of span are done.
                    super.updateDrawState(ds);
                    ds.setColor(SdkCore.getInstance().getStorage().getColorValue("common_toolbar_color"));
                }
            };
            holder.contentView.setText(buildSpannable(record, span));
            // Without LinkMovementMethod, a ClickableSpan in a TextView receives no clicks.
            holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * A format string is chosen by operatorType (0 gives variant a, anything else gives b) and
     * filled with a caller label. The label is the hidden-number text when swindleNumber is empty,
     * the bare number when the contacts have no name for it, or "number(name)" when they do, for
     * example "123(name)".
     */
    private void showHarassCallItem(final ViewHolder holder, final ProtectLog record) {
        holder.markIcon.setImageDrawable(SdkCore.getInstance().getStorage().getDrawableValue("hc_log_call"));
        holder.volumeButton.setVisibility(View.GONE);
        holder.durationView.setVisibility(View.GONE);
        SkinResourceProvider storage = SdkCore.getInstance().getStorage();
        int id = 0;
        if (record.operatorType == 0) {
            id = storage.getResourceId(SkinResourceProvider.ResourceType.string,
                    "hc_log_harass_call_a");
        } else {
            id = storage.getResourceId(SkinResourceProvider.ResourceType.string,
                    "hc_log_harass_call_b");
        }
        String finalstr = null;
        if (EmptyUtils.isEmpty(record.swindleNumber)) {
            finalstr = context.getString(id, storage.getStringValue("hc_log_harass_call_hide_number"));
        } else {
            String str = ContactsReader.getInstance(context)
                    .getContactName(record.swindleNumber);
            if (EmptyUtils.isEmpty(str)) {
                finalstr = context.getString(id, record.swindleNumber);
            } else {
                finalstr = context.getString(id, record.swindleNumber + "(" + str + ")");
            }
        }
        holder.contentView.setText(finalstr);
    }

    /**
     * Shows a play button and duration for a swindle-call recording, wires playback or download to
     * the button, then replaces the content with the link text from showSwindleCallItem.
     */
    private void showRecordItem(final ViewHolder holder, final ProtectLog record) {
        holder.durationView.setVisibility(View.VISIBLE);
        holder.markIcon.setVisibility(View.GONE);
        holder.descView.setVisibility(View.VISIBLE);
        holder.descView.setText("");
        holder.descView.setTextColor(SdkCore.getInstance().getStorage().getColorValue("btn_orange"));
        // For operatorType 0 the recording must already be a local file: the button shows only if
        // recorderPath names an existing file and callDuration is non-zero.
        if (record.operatorType == 0) {
            boolean hasAudio = true;
            if (TextUtils.isEmpty(record.recorderPath)
                    || !new File(record.recorderPath).exists()) {
                hasAudio = false;
            }
            if (hasAudio && record.callDuration != 0) {
                holder.volumeButton.setVisibility(View.VISIBLE);
            } else {
                holder.volumeButton.setVisibility(View.GONE);
                holder.durationView.setVisibility(View.GONE);
            }
        } else {
            boolean hasAudio = true;
            // For other operators the file may still be downloadable: the button shows if the
            // duration is positive and the path is not the literal "null", which downloadRecord
            // stores when the server has no recording.
            if (record.callDuration <= 0 || "null".equals(record.recorderPath)) {
                hasAudio = false;
            }
            if (hasAudio) {
                holder.volumeButton.setVisibility(View.VISIBLE);
            } else {
                holder.volumeButton.setVisibility(View.GONE);
                holder.durationView.setVisibility(View.GONE);
            }
        }
        // callDuration is in seconds and formatDuration takes milliseconds, so 65 becomes 65000
        // ms.
        holder.durationView.setText(DateFormatter.formatDuration(record.callDuration * 1000L));
        holder.volumeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file on disk is checked again at click time; a missing file leads to a toast
                // for operatorType 0, and to a download for every other operator.
                if (!TextUtils.isEmpty(record.recorderPath)
                        && new File(record.recorderPath).exists()) {
                    playRecord(record.recorderPath, holder);
                } else {
                    if (record.operatorType == 0) {
                        Toaster.show(SdkCore.getInstance().getStorage().getStringValue("hc_no_recorder_or_has_delete"));
                    } else {
                        Toaster.show(SdkCore.getInstance().getStorage().getStringValue("hc_start_download_recorder"));
                        holder.volumeButton.setText("");
                        downloadRecord(record, holder.volumeButton);
                    }
                }
            }
        });
        showSwindleCallItem(holder, record);
    }

    /**
     * A single client is shared by all address rows; showMapView stops the previous one before
     * creating a replacement.
     */
    private LocationClient locationClient = null;

    public final class LocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            ProtectHistoryListAdapter.this.updateLocation(location);
        }
    }

    private double latitude;
    private double longitude;
    private String address;
    /**
     * Forwards each location fix to updateLocation on this adapter.
     */
    private BDLocationListener locationListener = new LocationListener();

    /**
     * Shows the fix as the my-location marker on the current baiduMap, with a fixed direction of
     * 100, and keeps the coordinates and address string in fields.
     */
    private void updateLocation(BDLocation location) {
        baiduMap.setMyLocationEnabled(true);
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .direction(100)
                .latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        baiduMap.setMyLocationData(locData);
        //存储当前的经纬度
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        address = location.getAddrStr();
    }

    /**
     * 显示位置记录item。
     */
    private void showAddressItem(final ViewHolder holder, final ProtectLog record) {
        SkinResourceProvider storage = SdkCore.getInstance().getStorage();
        holder.markIcon.setImageDrawable(storage.getDrawableValue("hc_log_address"));
        holder.descView.setVisibility(View.VISIBLE);
        holder.descView.setText(record.content);
        holder.contentView.setVisibility(View.GONE);
        if (record.operatorType == 3) {
            holder.loadBar.setBarWidth(2);
            holder.descView.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(record.content);
            holder.loadBar.setBarColor(storage.getColorValue("white"));
            holder.loadBar.setVisibility(View.VISIBLE);
            holder.mapContainer.setVisibility(View.GONE);
        }
        // An empty address hides the icon and adds no map. A non-empty address shows the map
        // container, even for operatorType 3, and uses the cached snapshot if there is one, or
        // else builds a live MapView.
        if ("".equals(record.address)) {
            holder.markIcon.setVisibility(View.GONE);
        } else {
            holder.mapContainer.setVisibility(View.VISIBLE);
            Bitmap myLoadBitmap = BitmapCache.loadBitmap(record.address);
            if (myLoadBitmap != null) {
                holder.addressImage.setVisibility(View.VISIBLE);
                holder.addressImage.setImageBitmap(myLoadBitmap);
            } else {
                holder.addressImage.setVisibility(View.GONE);
                showMapView(holder, record);
            }
        }

        // The extra holds the whole ProtectLog, so the record type must be Serializable or
        // Parcelable for putExtra to accept it.
        holder.addressImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(record.address)) {
                    Intent intent = new Intent(context, SearchAddressMainActivity.class);
                    intent.putExtra("address", record);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 地图跳转到该位置
     */
    private void animateToLatLng(double lat, double lon) {
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(lat, lon));
        baiduMap.animateMapStatus(update);
    }

    /**
     * Must run after locationClient is created, because it applies the options to that field:
     * high-accuracy mode with GPS, address, description and nearby-POI lookups.
     */
    private void configureLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("");
        //反编地址
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);// 可选，设置是否需要地址描述
        option.setIsNeedLocationPoiList(true);// 可选，设置是否需要设备周边POI信息
        option.setIgnoreKillProcess(false);// 设置是否在stop的时候杀死定位进程
        option.setEnableSimulateGps(false);// 不允许模拟GPS
        locationClient.setLocOption(option);
    }

    /**
     * 显示骗子电话的item
     */
    private void showSwindleCallItem(final ViewHolder holder, final ProtectLog record) {
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                dial("110");
            }
        };
        holder.contentView.setText(buildSpannable(record, span));
        holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // setMovementMethod makes the TextView focusable, and a focusable child stops the ListView
        // from receiving row clicks; clearing focusability keeps the row clickable.
        holder.contentView.setFocusable(false);
    }

    /**
     * Cancel needs a network: when offline it only shows a toast; when online it fires
     * sendListChanged, cancels the link and finishes the host activity. Apply follows
     * isGuideShown: when off, it dials the value from getUserNickname if an SMS flag is stored for
     * it, or else sends an invite SMS; when on, it calls submitLog.
     */
    private void bindActionButtons(final ViewHolder holder) {
        holder.cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isConnected = NetworkUtils.isNetworkConnected(SdkCore
                        .getInstance().getContext());
                if (!isConnected) {
                    showNoNetToast();
                } else {
                    sendListChanged();
                    HeartLinkStatusStore.getInstance()
                            .cancelHeartLink(protectInfo);
                    ((Activity) context).finish();
                }
            }
        });
        holder.applyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!protectInfo.isGuideShown()) {
                    boolean hasSms = UserSession.getInstance().getSmsFlag(protectInfo.getUserNickname());
                    if (hasSms) {
                        dial(protectInfo.getUserNickname());
                    } else {
                        InviteSmsSender.sendInviteSms(protectInfo.getUserNickname(), context);
                    }
                } else {
                    submitLog();
                }
            }
        });
    }

    private void showNoNetToast() {
        Toaster.show(SdkCore.getInstance().getStorage().getStringValue("common_no_net_remind"));
    }

    /**
     * Sends a follower query and, on any success, posts a "list_changed" event without reading the
     * reply; failures are dropped.
     */
    private void sendListChanged() {
        HttpClient.postJson(
                ConnectRequests.buildFollowerQueryRequest(protectInfo.getUserName(),
                        protectInfo.getUserNickname()),
                new TaskCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject result) {
                        Event e = new Event("list_changed");
                        EventBus.getInstance().post(e);
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }
                }, null);
    }

    /**
     * Checks the network first, then sends a follow request with code "06" plus the connect
     * setting and group key for the nickname; logging the request happens only after the server
     * succeeds.
     */
    private void submitLog() {
        boolean isConnected = NetworkUtils
                .isNetworkConnected(SdkCore.getInstance().getContext());
        if (!isConnected) {
            showNoNetToast();
        } else {
            // getGroup(...).getKey() is evaluated while the request is built, so a missing group
            // fails here before anything is sent.
            HttpClient.postJson(ConnectRequests.buildFollowRequest(protectInfo.getUserName(),
                    protectInfo.getUserNickname(), "06", ConnectSettingStore.getConnectSetting(protectInfo
                            .getUserNickname()), ConnectSettingStore.getGroup(protectInfo.getUserNickname()).getKey()),
                    new TaskCallback<JSONObject>() {

                        @Override
                        public void onSuccess(JSONObject result) {
                            HeartLinkStatusStore.getInstance()
                                    .sendRequestLog(protectInfo);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            e.printStackTrace();
                        }
                    }, null);
        }
    }

    /**
     * Works as a toggle. The button's left compound drawable must be an AnimationDrawable. When
     * playState is Playing, the click pauses, stops the animation and rebinds. Otherwise it pauses
     * any current playback, decrypts the file on a new thread, and plays the copy when a path
     * comes back.
     */
    private void playRecord(final String path, final ViewHolder holder) {
        final AnimationDrawable animation = (AnimationDrawable) holder.volumeButton
                .getCompoundDrawables()[0];
        if (playState == AudioPlayer.PlayerState.Playing) {
            audioPlayer.pause();
            animation.stop();
            // Clearing the state means the next click on any row starts playback instead of
            // pausing again.
            playState = null;
            holder.volumeButton.setText("");
            notifyDataSetChanged();
        } else {
            audioPlayer.pause();
            holder.volumeButton.setText("");

            RecordCopyTask task = new RecordCopyTask(path);
            task.setCallback(new TaskCallback<String>() {

                @Override
                public void onSuccess(String file) {
                    if (!TextUtils.isEmpty(file)) {
                        audioPlayer.play(file, new AudioPlayer.PlayerListener() {

                            @Override
                            public void onPlayerEvent(int currentTime, int totalTime,
                                                      AudioPlayer.PlayerState state) {
                                // Every player event overwrites the shared state; Finish deletes
                                // the temp copy and rebinds so the rows drop the playing text.
                                playState = state;
                                switch (state) {
                                    case Prepared:
                                        animation.start();
                                        holder.volumeButton.setText("");
                                        break;
                                    case Finish:
                                        animation.stop();
                                        FileUtils.deleteRecursively(recordFile);
                                        notifyDataSetChanged();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        // play registers the file and listener, and resume then starts the output.
                        audioPlayer.resume();
                    }
                }

                @Override
                public void onFailure(Throwable e) {

                }

            });
            TaskManager.getDefault().runInNewThread(task);

        }
    }

    /**
     * 将录音复制到临时文件以便播放
     */
    final class RecordCopyTask extends BackgroundTask {

        private String path;

        RecordCopyTask(String path) {
            this.path = path;
        }

        @Override
        protected Object doInBackground() throws Exception {
            return copyRecord();
        }

        /**
         * Returns null when the path is empty, the source file is missing, decryption throws
         * IOException, or no output file exists; playRecord treats a null result as empty and does
         * not play.
         */
        protected String copyRecord() throws Exception {
            String path = null;
            if (!TextUtils.isEmpty(this.path)) {
                File file = new File(this.path);
                if (file.exists()) {

                    try {
                        recordFile = new File(Constants.getRecordTempPath() + ".temp");
                        FileCrypto.decryptFile(file, recordFile);
                        if (null != recordFile && recordFile.exists()) {
                            path = recordFile.getAbsolutePath();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
            return path;
        }

    }

    /**
     * Builds the row title for each type. For example, SWINDLECALL with operatorType 0 formats
     * hc_log_swindle_call_a with swindleNumber. NETPLAN takes variant a when operatorType is 2,
     * while the other types switch on 0 or 1. SPAMSMS shows the contact name for the normalized
     * number, falling back to the number itself.
     */
    private String getTitle(ProtectLog record) {
        String title = "";
        SkinResourceProvider storage = SdkCore.getInstance().getStorage();
        if (record.protectType == ProtectType.SWINDLESMS) {
            int id = storage.getResourceId(SkinResourceProvider.ResourceType.string,
                    record.operatorType == 0 ? "hc_log_swindle_sms_a" : "hc_log_swindle_sms_b");
            title = storage.getString(id, record.swindleNumber);
        } else if (record.protectType == ProtectType.SWINDLECALL) {
            int id = storage.getResourceId(SkinResourceProvider.ResourceType.string, record.operatorType == 0 ? "hc_log_swindle_call_a" : "hc_log_swindle_call_b");
            title = storage.getString(id, record.swindleNumber);
        } else if (record.protectType == ProtectType.HARASSCALL) {
            title = storage.getStringValue("harass_title");
        } else if (record.protectType == ProtectType.SAFEADDRESS) {
            int id = storage.getResourceId(SkinResourceProvider.ResourceType.string,
                    record.operatorType == 1 ? "hc_log_get_address_b" : "hc_log_get_address_a");
            title = storage.getString(id);
        } else if (record.protectType == ProtectType.NETSAFE) {
            title = record.protectType.getDescription();
        } else if (record.protectType == ProtectType.NETPLAN) {
            int id = storage.getResourceId(SkinResourceProvider.ResourceType.string, record.operatorType == 2 ? "hc_log_plan_net_a" : "hc_log_plan_net_b");
            title = storage.getString(id);
        } else if (record.protectType == ProtectType.NETMEAL) {
            title = record.protectType.getDescription();
        } else if (record.protectType == ProtectType.SPAMSMS) {
            String phone = PhoneNumberHelper
                    .normalizePhoneNumber(record.swindleNumber);
            String str = ContactsReader.getInstance(context).getContactName(phone);
            if (str == null || "".equals(str)
                    || "".equals(str)) {
                str = phone;
            }
            title = str;
        } else if(record.protectType == ProtectType.SUBMITLOG) {
            title = "";
        }
        return title;
    }

    /**
     * Appends a type-specific suffix to the content and puts the span over the suffix only. For
     * SWINDLESMS, content longer than 20 characters is cut to its first 19 on the record itself,
     * so a 25-character text becomes 19 characters plus the 5-character suffix, with the span on
     * 19..24. Rebinding then sees the shortened content.
     */
    private SpannableString buildSpannable(final ProtectLog record, ClickableSpan span) {
        String msg = "";
        if (record.protectType == ProtectType.SWINDLECALL) {
            msg = "";
        } else if (record.protectType == ProtectType.SWINDLESMS) {
            msg = " 查看短信";
            if (record.content.length() > 20) {
                record.content = record.content.substring(0, 19);
            }
        }
        String content = record.content + msg;
        SpannableString spannable = new SpannableString(content);
        spannable.setSpan(span, spannable.length() - msg.length(),
                spannable.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * A locally stored smsBody is shown at once; otherwise the message is fetched by own phone,
     * connectNumber, type "2" and date. If the parsed user-phone field equals 2, fixed text is
     * shown instead of the email field, and a non-numeric value makes parseInt throw inside the
     * callback.
     */
    private void requestContent(final ProtectLog record) {
        if (!TextUtils.isEmpty(record.smsBody)) {
            showContentDialog(record.smsBody);
        } else {
            HttpClient.postJson(ConnectRequests.buildTargetRequest(UserSession.getInstance().getSelfPhone(), record.connectNumber, "2", record.date),
                    new TaskCallback<JSONObject>() {

                        @Override
                        public void onSuccess(JSONObject result) {
                            UserSettings setting = ConnectResponses.parseContact(result);
                            String content = Integer.parseInt(setting
                                    .getUserPhone()) == 2 ? "" : setting.getEmail();
                            showContentDialog(content);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            e.printStackTrace();
                        }
                    }, null);
        }
    }

    /**
     * A single-button dialog: the positive button dismisses it and the negative button is hidden
     * once the dialog is showing.
     */
    private void showContentDialog(final String content) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle("");
        dialog.setMessage(content);
        dialog.setPositiveButton(SdkCore.getInstance().getStorage().getStringValue("common_material_dialog_button_positive"),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
        dialog.getNegativeButton().setVisibility(View.GONE);
    }

    /**
     * Updates the record in memory and saves it, creating the table first if it does not exist
     * yet.
     */
    private void setRecordPath(ProtectLog record, String str) {
        record.recorderPath = str;
        ProtectLogDao.createTableIfMissing().updateEntity(record);
    }

    /**
     * 下载通话录音
     */
    private void downloadRecord(final ProtectLog record, final Button view) {
        view.setClickable(false);
        HttpClient.postJson(ConnectRequests.buildCreateTimeRequest(record.createTime), new TaskCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {
                FileInfo info = ConnectResponses.parseFileInfo(result);
                recordDir = Constants.getRecordDir();
                if (!TextUtils.isEmpty(info.value)) {
                    File file = new File(recordDir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    recordFileName = HashUtils.md5(info.value.getBytes());
                    // recordDir and recordFileName are shared fields that each download
                    // overwrites, so the callback receives its own copy of the full path.
                    HttpClient.downloadFile(info.value, info.timestamp, recordDir,
                            recordFileName, new DownloadCallback(recordDir + "/" + recordFileName, view, record, info.enabled));
                } else {
                    view.setClickable(true);
                    view.setText("");
                    setRecordPath(record, "null");
                    Toaster.show(SdkCore.getInstance().getStorage().getStringValue("hc_no_recorder_for_call"));
                }
            }

            @Override
            public void onFailure(Throwable e) {
                e.printStackTrace();
                view.setClickable(true);
                Toaster.show(SdkCore.getInstance().getStorage().getStringValue("hc_down_recorder_failed"));
            }
        }, null);

    }

    /**
     * Re-enables the button and, on success, saves the downloaded path on the record, so the next
     * click finds the file and plays it.
     */
    final class DownloadCallback implements FileCallback {

        String filePath; // 文件路径
        Button button;
        ProtectLog item;

        public DownloadCallback(String filePath, Button button,
                                ProtectLog item, boolean autoPlay) {
            this.filePath = filePath;
            this.button = button;
            this.item = item;
            this.playAfter = autoPlay;
        }

        private boolean playAfter = false;

        @Override
        public void onSuccess(Object t) {
            button.setClickable(true);
            setRecordPath(item, filePath);
            button.setText("");
            Logger.logError("dev", "down success");
        }

        @Override
        public void onFailure(Throwable e) {
            e.printStackTrace();
            button.setClickable(true);
            button.setText("");
            Toaster.show(SdkCore.getInstance().getStorage().getStringValue("hc_down_recorder_failed"));
        }

    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call-phone permission is
     * needed.
     */
    private void dial(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    /**
     * Caches one row's looked-up views and is stored as that row's tag.
     */
    static final class ViewHolder {

        public MaterialProgress loadBar;
        public Button volumeButton;
        public TextView durationView;
        public TextView cancelView;
        public TextView applyView;
        TextView titleView;
        View headerLayout;
        View itemInfoLayout;
        TextView headerTimeView;
        TextView itemTimeView;
        TextView contentView;
        ImageView markIcon;
        ImageView addressImage;
        LinearLayout mapContainer;
        RoundImageView headerImage;
        TextView descView;

        private ViewHolder() {}
    }

    /**
     * Each call builds a new MapView with all controls and gestures off, adds it to the row's
     * container and makes its map the shared baiduMap. It then zooms to level 17 and moves to the
     * record's coordinates.
     */
    private void showMapView(final ViewHolder holder, final ProtectLog record) {
        BaiduMapOptions options = new BaiduMapOptions();
        options.zoomControlsEnabled(false);
        options.scaleControlEnabled(false);
        options.overlookingGesturesEnabled(false);
        options.rotateGesturesEnabled(false);
        options.zoomGesturesEnabled(false);
        options.scrollGesturesEnabled(false);
        MapView mapView = new MapView(context, options);
        holder.mapContainer.addView(mapView);
        baiduMap = mapView.getMap();

        MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(17);
        baiduMap.setMapStatus(update);
        animateToLatLng(record.locationLat, record.locationLog);

        // Restarts location tracking for the new map. The order matters: stop the old client,
        // create a new one, register the listener, configure it, then start.
        if (locationClient != null) {
            locationClient.stop();
        }
        locationClient = new LocationClient(SdkCore.getInstance().getContext());
        //定义定位监听
        locationClient.registerLocationListener(locationListener);
        //配置定位
        configureLocation();
        locationClient.start();
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                //点击事件处理
                mapView.getMap().snapshot(new BaiduMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(Bitmap bitmap) {
                        BitmapCache.saveBitmap(record.address, bitmap);
                    }
                });

                if (!TextUtils.isEmpty(record.address)) {
                    Intent intent = new Intent(context, SearchAddressMainActivity.class);
                    intent.putExtra("address", record);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });

        // The map is snapshotted 2000 ms later so it has time to render. The message carries this
        // map rather than reading the field, so a later showMapView cannot redirect the snapshot.
        Message msg = Message.obtain();
        msg.obj = baiduMap;
        msg.getData().putString("address", record.address);
        snapshotHandler.sendMessageDelayed(msg, 2000);
    }

    /**
     * Shows one guide step offset by 10. Its dismiss resets guideStep so getView can start a guide
     * again, then continues to the net guide at the owner's address view.
     */
    private void showGuide(final View anchorView, GuideComponent guideComponent,
                           final Activity activity) {

        GuideShower.show(anchorView, guideComponent, activity, 10, false, new GuideShower.DismissCallback() {
            @Override
            public void onFinish() {
                ProtectHistoryListAdapter.this.guideStep  = 0;
                showNetGuide(owner.findAddressView, activity);
            }
        });
    }

    private DownGuideComponent guideView;

    /**
     * Sets netGuideShown before showing, so the next guide run from getView takes the address
     * branch. Dismissing this guide inserts the sample address record.
     */
    private void showNetGuide(final View anchorView, final Activity activity) {
        netGuideShown = true;
        guideView = new DownGuideComponent(true);
        GuideShower.show(anchorView, guideView, activity, 0, false, new GuideShower.DismissCallback() {
            @Override
            public void onFinish() {
                addSafeAddressRecord();
            }
        });
    }

    /**
     * Saves a sample SAFEADDRESS record with fixed coordinates and text and operatorType 2. It
     * then posts a "heart_address" event carrying the current settings, so listeners can reload
     * the history.
     */
    private void addSafeAddressRecord() {
        final ProtectLog ret = new ProtectLog();
        ret.protectType = ProtectType.SAFEADDRESS;
        ret.date = System.currentTimeMillis();
        ret.connectNumber = FraudTestDataGenerator.maskedNumberA;
        ret.operatorType = 2;
        ret.locationLat = 39.976562;
        ret.locationLog = 116.3451;
        ret.content = "示例市示例路1号";
        ret.address = "示例市示例路1号";
        ProtectLogDao.createTableIfMissing().updateEntity(ret);
        Event event = new Event("heart_address");
        event.setData(protectInfo);
        EventBus.getInstance().post(event);
    }

    /**
     * Shows the last guide of the chain; it has no dismiss callback, so nothing follows it.
     */
    private void showSimpleGuide(final View anchorView, final Activity activity) {
        GuideShower.show(anchorView, new DownGuideComponent(false), activity, 0, false, null);
    }
}
