/*
 * Holds the settings for one fragment navigation: the target container, the page id, an optional
 * fragment instance, and the arguments, callback, back-stack and transaction options. An instance
 * is built with one of the constructors and adjusted through setters before it is handed over. The
 * constructor that takes hideId also switches to transaction mode 1.
 */
package com.melvitia.ibeautystore.view.page;

import android.os.Bundle;

import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.callback.ValueCallback;
import com.melvitia.ibeautystore.view.style.TouchTarget;

/**
 * One navigation for MelvitiaFragmentActivity.registerTarget: the fragment (or the page id it is
 * registered under), the container it goes into and how. Transaction mode 0 replaces the
 * container's content; any other mode adds the fragment and hides the page under hideId.
 */
public class FragmentPage {
    private int containerId;
    private int pageId;
    private MelvitiaFragment fragment;
    /**
     * Boxed so that null means no page is to be hidden; only the hideId constructor sets it.
     */
    private Integer hideId;
    private String title;
    private Bundle arguments;
    private ValueCallback callback;
    private TouchTarget target;
    private boolean loading;
    /**
     * True unless cleared with setAddToBackStack, so pages go on the back stack by default.
     */
    private boolean addToBackStack = true;
    /**
     * 0 until set; the hideId constructor sets it to 1.
     */
    private int transactionMode;
    private int animation;
    private int headerType;
    private boolean addNew;
    private boolean cacheable;
    private boolean hideTabs;

    public FragmentPage(int containerId, int pageId) {
        this.containerId = containerId;
        this.pageId = pageId;
    }

    public FragmentPage(int containerId, int pageId, MelvitiaFragment fragment) {
        // Chains to the two-id constructor, so the field defaults above still apply.
        this(containerId, pageId);
        this.fragment = fragment;
    }

    /**
     * Adds the page over hideId, which is hidden and kept rather than replaced.
     */
    public FragmentPage(int containerId, int pageId, int hideId) {
        this(containerId, pageId);
        this.hideId = hideId;
        this.transactionMode = 1;
    }

    public int getContainerId() {
        return containerId;
    }

    public int getPageId() {
        return pageId;
    }

    public MelvitiaFragment getFragment() {
        return fragment;
    }

    public Integer getHideId() {
        return hideId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public ValueCallback getCallback() {
        return callback;
    }

    public void setCallback(ValueCallback callback) {
        this.callback = callback;
    }

    public TouchTarget getTarget() {
        return target;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isAddToBackStack() {
        return addToBackStack;
    }

    public void setAddToBackStack(boolean addToBackStack) {
        this.addToBackStack = addToBackStack;
    }

    public String getBackStackName() {
        // The back-stack entry is named after the page id: page 42 gives "42", so two entries for
        // the same page share a name.
        return String.valueOf(pageId);
    }

    public int getTransactionMode() {
        return transactionMode;
    }

    public void setTransactionMode(int transactionMode) {
        this.transactionMode = transactionMode;
    }

    public void setAnimation(int animation) {
        this.animation = animation;
    }

    public void setHeaderType(int headerType) {
        this.headerType = headerType;
    }

    public void setAddNew(boolean addNew) {
        this.addNew = addNew;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public void setHideTabs(boolean hideTabs) {
        this.hideTabs = hideTabs;
    }
}
