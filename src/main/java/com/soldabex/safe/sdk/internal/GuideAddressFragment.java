/*
 * Shows a guide screen whose GuideView delegate is filled by a TestDataSeeder model once the view
 * exists. Clicking the view at index 1 of getClickViewIds() ends the guide and posts a click event
 * on the shared EventBus. The fragment's own receiver, registered in onCreate and unregistered in
 * onDestroy, picks up that event by name. It then submits the safe-address record at most once per
 * fragment instance, guarded by the addressGuideShown flag.
 */
package com.soldabex.safe.sdk.internal;

import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class GuideAddressFragment extends BaseToolbarFragment<GuideView, TestDataSeeder> {
    /**
     * One instance is kept, so onCreate and onDestroy register and unregister the same object.
     */
    private ClickGuideAddressReceiver clickReceiver = new ClickGuideAddressReceiver();

    @Override
    public TestDataSeeder createModel() {
        return newPresenter();
    }

    @Override
    protected Class<GuideView> getDelegateClass() {
        return GuideView.class;
    }


    public TestDataSeeder newPresenter() {
        return new TestDataSeeder();
    }

    @Override
    public String getTitle() {
        return "1500***0000";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(clickReceiver);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs before the model is handed the delegate in submitSeedRecords.
        delegate.initViews();
        model.submitSeedRecords(delegate);
    }

    @Override
    protected void onViewReady() {
        delegate.bindClickListeners(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Listeners are bound to every id in getClickViewIds(), but only the entry at
                // index 1 acts, and clicks on the others are ignored. The guide is told to finish
                // before the event is posted.
                if (v.getId() == delegate.getClickViewIds()[1]) {
                    GuideShower.guide.onFinish();
                    EventBus.getInstance().post(new Event(ClickGuideAddressReceiver.CLICK_GUIDE_ADDRESS));
                }
            }
        }, delegate.getClickViewIds());
    }

    /**
     * Set after the first safe-address submission and never reset, so later click events on this
     * instance do nothing.
     */
    private boolean addressGuideShown;

    final class ClickGuideAddressReceiver extends EventListener {
        private final static String CLICK_GUIDE_ADDRESS = "click_guide_address";

        private ClickGuideAddressReceiver() {
        }

        @Override
        public String getEventName() {
            return CLICK_GUIDE_ADDRESS;
        }

        @Override
        public void onEvent(Event event) {
            // Null events and a null model are skipped, and the flag is set only when a submission
            // actually happens.
            if (event != null) {
                if (model != null && !addressGuideShown) {
                    model.submitSafeAddressRecord(delegate);
                    addressGuideShown = true;
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        // The delegate is released before the base onDestroy runs, and the receiver is
        // unregistered last.
        delegate.release();
        super.onDestroy();
        EventBus.getInstance().unregister(clickReceiver);
    }


}
