/*
 * Presents a dialog-style guide with three swipeable images and two buttons. Skipping opens
 * GuideAddressFragment, while adding a contact goes through LoginGuard and then starts
 * SubmitHeartConnectActivity; both buttons dismiss the dialog. The layout, view ids and drawables
 * are all looked up by name through SdkCore's storage, so every lookup depends on that provider
 * resolving the names. showGuide displays the fragment. onCreateView wraps the inflated layout in
 * a FrameLayout, and onViewCreated wires up the pager, the indicator, the sizing and the click
 * listeners.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soldabex.safe.component.banner.IndicatorView;
import com.soldabex.safe.module.heartconnect.presenter.SubmitHeartConnectActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public final class HeartConnectGuideFragment extends ModelFragment {
    private ViewPager viewPager;
    private IndicatorView indicator;
    private GuidePagerAdapter adapter;

    public static HeartConnectGuideFragment newInstance() {
        return new HeartConnectGuideFragment();
    }

    public void showGuide(FragmentManager manager) {
        // Uses the fixed tag "HeartConnectGuideFragment" on both paths: through
        // VdsAgent.showDialogFragment when the instance is a DialogFragment, and through show
        // otherwise.
        if (!(this instanceof DialogFragment)) {
            show(manager, "HeartConnectGuideFragment");
        } else {
            VdsAgent.showDialogFragment((DialogFragment) this, manager, "HeartConnectGuideFragment");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE with theme 0 removes the dialog title and keeps the default theme.
        // setStyle only takes effect when called before the dialog is created, which is why it
        // sits in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        getDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout wrapper = new FrameLayout(getContext());
        // Inflating with a null root and attachToRoot false means the layout's own root params are
        // not applied; the FrameLayout wrapper gives it a parent before it is returned as the
        // fragment view.
        wrapper.addView(SdkCore.getInstance().getStorage().getLayoutInflater().inflate(SdkCore.getInstance().getStorage().getLayoutId("hc_guide_layout"), null, false));
        return wrapper;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(SdkCore.getInstance().getStorage().getId("vp_guide"));
        indicator = (IndicatorView) view.findViewById(SdkCore.getInstance().getStorage().getId("guide_indicator"));
        adapter = new GuidePagerAdapter();
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        // Sizes the guide view relative to the screen, at 75% of the width and 53.125% of the
        // height, with the (int) casts truncating. For example, a 1080 x 1920 screen gives 810 x
        // 1020 pixels. LinearLayout.LayoutParams are used for it.
        view.findViewById(SdkCore.getInstance().getStorage().getId("guide_view")).setLayoutParams(new LinearLayout.LayoutParams((int) (ScreenUtils.getScreenWidth() * 0.75), (int) (ScreenUtils.getScreenHeight() * 0.53125)));

        view.findViewById(SdkCore.getInstance().getStorage().getId(("overlook"))).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Skip launches GuideAddressFragment first, while getContext() still belongs to
                // the attached fragment, and then dismisses.
                FragmentLauncher.launch(getContext(), GuideAddressFragment.class);
                dismiss();
            }
        });//跳过

        view.findViewById(SdkCore.getInstance().getStorage().getId(("add_heart_friend"))).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The login callback starts SubmitHeartConnectActivity. dismiss() runs as soon as
                // LoginGuard.login returns, regardless of whether the callback has fired.
                LoginGuard.login(new LoginGuard.LoginListener() {
                    @Override
                    public void login(String tips) {
                        startActivity(new Intent(getActivity(), SubmitHeartConnectActivity.class));
                    }
                }, new LoginGuard.SessionSource() {
                });
                dismiss();
            }
        });//添加关注人
    }

    /**
     * Supplies one full-size ImageView per entry of drawableIds, so the page count follows the
     * array length: three pages here.
     */
    final class GuidePagerAdapter extends PagerAdapter {
        /**
         * Ids are resolved once, when the adapter is constructed, in page order: first, second,
         * third.
         */
        private int[] drawableIds = new int[]{
                SdkCore.getInstance().getStorage().getResourceId(SkinResourceProvider.ResourceType.drawable, "hc_bg_guide_first"),
                SdkCore.getInstance().getStorage().getResourceId(SkinResourceProvider.ResourceType.drawable, "hc_bg_guide_second"),
                SdkCore.getInstance().getStorage().getResourceId(SkinResourceProvider.ResourceType.drawable, "hc_bg_guide_third")
        };

        private GuidePagerAdapter() {
        }

        @Override
        public int getCount() {
            return drawableIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page key is the ImageView itself, so views are matched to keys by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView v = new ImageView(container.getContext());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            v.setLayoutParams(lp);
            // FIT_XY stretches each image to the page bounds without keeping its aspect ratio.
            v.setScaleType(ImageView.ScaleType.FIT_XY);
            v.setImageResource(drawableIds[position]);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The pager passes back the same object that instantiateItem returned, which is the
            // view added to the container.
            container.removeView((View) object);
        }
    }
}
