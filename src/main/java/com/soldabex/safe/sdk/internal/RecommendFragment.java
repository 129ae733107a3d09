/*
 * Hosts the recommended-contacts screen, a RecommendView delegate driven by a RecommendModel.
 * Numbers to exclude arrive in the arguments bundle that newInstance builds. The host context must
 * implement OnRecommendItemClick. Once the view exists, the model starts loading and the host's
 * listener is attached to the list, and the load is cancelled when the fragment is destroyed.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment showing recommended contacts for heart connect.
 */
public final class RecommendFragment extends BaseToolbarFragment {
    private List<String> excludeList;
    private OnRecommendItemClick clickListener;

    /**
     * Called from the ModelDelegateFragment initializer, before this fragment's own fields are set.
     */
    @Override
    public Presenter createModel() {
        return createRecommendModel();
    }

    @Override
    protected Class<RecommendView> getDelegateClass() {
        return RecommendView.class;
    }

    public RecommendModel createRecommendModel() {
        return new RecommendModel();
    }

    @Override
    public Drawable getRightIcon() {
        return SdkCore.getInstance().getStorage().getDrawableValue("common_layout_bg");
    }

    public static RecommendFragment newInstance(List<String> excludeList) {
        RecommendFragment fragment = new RecommendFragment();
        Bundle args = new Bundle();
        if (excludeList != null) {
            // The list is copied into an ArrayList, as Bundle requires. With a null list the key
            // is absent and excludeList stays null in onCreate.
            args.putStringArrayList("exclude_heart_connect_list", new ArrayList<>(excludeList));
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            excludeList = getArguments().getStringArrayList("exclude_heart_connect_list");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // loadRecommendations must run before setClickListener because it installs the adapter
        // that setClickListener looks up; in the other order the listener would be dropped.
        super.onViewCreated(view, savedInstanceState);
        ((RecommendModel) model).loadRecommendations((RecommendView) delegate, excludeList);
        ((RecommendView) delegate).setClickListener(clickListener);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnRecommendItemClick) {
            clickListener = (OnRecommendItemClick) context;
        } else {
            // Attaching to a context that doesn't implement OnRecommendItemClick fails at once
            // with this exception.
            throw new RuntimeException(context.toString()
                    + " must implement OnRecommendItemClick");
        }
    }

    @Override
    public void onDestroy() {
        // The cancel must come before super.onDestroy, because ModelDelegateFragment.onDestroy
        // sets model to null.
        if (model != null) {
            ((RecommendModel) model).cancelLoad();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        clickListener = null;
    }

    public interface OnRecommendItemClick {
        void onItemClick(ContactInfo contact);
    }
}
