/*
 * A fragment base for pages whose visibility is reported through setUserVisibleHint, so data is
 * loaded when a page is first shown and later changes are passed on. hasLoaded lets lazyLoad run
 * at most once per instance. isViewCreated decides whether a hint acts at once or waits for
 * onActivityCreated. The handler is created on demand, and its pending work is cleared whenever
 * the page is hidden or its view destroyed.
 */
package com.zentevel.lxm.atp9101.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zentevel.lxm.atp9101.utils.LogUtils;

/**
 * 支持懒加载方式的Fragment
 */
public abstract class LazyLoadBaseAdapterFragment extends Fragment {
    public Handler handler;
    Unbinder unbinder;
    /**
     * 标签
     */
    public String tag = LazyLoadBaseAdapterFragment.class.getName();

    /**
     * 根视图
     */
    public View rootView;

    /**
     * 该Fragment视图是否已经创建
     */
    public boolean isViewCreated = false;

    /**
     * 是否已经执行过懒加载
     */
    public boolean hasLoaded = false;

    /**
     * 该Fragment是否对用户可见
     */
    public boolean isVisibleToUser;

    /**
     * 获取布局 ID
     *
     * @return 布局 ID
     */
    protected abstract int getLayoutId();
    public void logDebug(String message) {
        LogUtils.logError(tag, message + "");
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.logInfo(tag, "onActivityCreated");
        LogUtils.logInfo(tag, "isVisible " + isVisibleToUser);
        LogUtils.logInfo(tag, "fristVisible " + hasLoaded);
        // Covers a hint that arrived before the view existed: visible and not yet loaded runs
        // lazyLoad, and every other case, including a page that is not visible, calls onVisible.
        if ( handler == null ) {
            handler = new Handler();
        }
        if (isVisibleToUser && !hasLoaded) {
            hasLoaded = true;
            LogUtils.logInfo(tag, "onActivityCreated fristVisible");
            lazyLoad();
        } else {
            LogUtils.logInfo(tag, "onActivityCreated onVisible");
            onVisible();
        }
    }

    /**
     * 在这里实现Fragment数据的懒加载
     */
    protected abstract void lazyLoad();

    /**
     * 不可见
     */
    protected abstract void onInvisible();

    /**
     * 可见
     */
    protected abstract void onVisible();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.logInfo(tag, "onCreateView: ");
        isViewCreated = true;
        // rootView survives onDestroyView, so it is inflated once and reused; a layout id of 0
        // throws NullPointerException.
        if (rootView == null) {
            if (getLayoutId() != 0) {
                rootView = inflater.inflate(getLayoutId(), null);
            } else {
                throw new NullPointerException();
            }
        }
        // A new binding is made each time the view is created and released in onDestroyView.
        unbinder=ButterKnife.bind(this,rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logInfo(tag, "onDestroy");
     }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        LogUtils.logInfo(tag, "onDestroyView");
        isViewCreated = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Setting the handler to null lets setUserVisibleHint or onActivityCreated create a fresh
        // one.
        handler = null;

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logInfo(tag, "onResume: ");
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        LogUtils.logInfo(tag, "setUserVisibleHint: " + getUserVisibleHint());
        // 视图已创建时，根据可见状态触发懒加载或可见/不可见回调
        if (getUserVisibleHint()) {
            isVisibleToUser = true;
        } else {
            isVisibleToUser = false;
        }
        if ( handler == null ) {
            handler = new Handler();
        }

        // Before the view exists, only isVisibleToUser is recorded, and onActivityCreated acts on
        // it later.
        if (isViewCreated) {
            if (isVisibleToUser) {
                if (!hasLoaded) {
                    hasLoaded = true;
                    LogUtils.logInfo(tag, "fristVisible");
                    lazyLoad();
                } else {
                    LogUtils.logInfo(tag, "onVisible");
                    onVisible();
                }
            } else {
                LogUtils.logInfo(tag, "onInvisible");

                // Hiding the page also drops every pending message and callback on its handler.
                onInvisible();
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
            }
        }
    }
}
