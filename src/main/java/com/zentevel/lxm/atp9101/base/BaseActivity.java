/*
 * Base class for every screen. onCreate makes the window full screen and keeps it awake. It fills
 * the shared context fields and handlers, adds the activity to AppManager and calls initData
 * before any layout exists. It then sets and binds the layout when getLayoutId is non-zero, calls
 * initViews last and registers with EventBus; onDestroy undoes the EventBus registration and the
 * AppManager entry. showLoading and showCancelableLoading share one lazily built loading dialog
 * and a delayed task that reveals its cancel view. A language-change event updates the shared
 * resources and recreates every open screen.
 */
package com.zentevel.lxm.atp9101.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.kongzue.dialog.util.TextInfo;
import com.kongzue.dialog.v2.DialogSettings;
import com.kongzue.dialog.v2.InputDialog;
import com.kongzue.dialog.v2.SelectDialog;
import com.kongzue.dialog.v2.TipDialog;
import com.kongzue.dialog.v2.WaitDialog;
import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.utils.AppManager;
import com.zentevel.lxm.atp9101.utils.ConfigUtils;
import com.zentevel.lxm.atp9101.utils.LogUtils;
import com.zentevel.lxm.atp9101.utils.StringUtils;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


/**
 * Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity  {

    /**
     * Created while the activity is constructed on the main thread; it only runs
     * showCancelRunnable.
     */
    private Handler delayHandler = new Handler();

    /**
     * Built the first time either loading method is called and reused for the rest of this
     * activity's life; both methods fill loadingMessageView and cancelView from the same inflated
     * layout.
     */
    public AlertDialog loadingDialog;

    private TextView loadingMessageView;

    private TextView cancelView;

    /**
     * Posted with a 5000 ms delay by showCancelableLoading. hideLoading and both show methods
     * remove any pending copy first, so it cannot reveal the cancel view of a later plain loading
     * dialog.
     */
    private Runnable showCancelRunnable = new Runnable() {
        @Override
        public void run() {
          cancelView.setVisibility(View.VISIBLE);
        }
    };
    public void showMaterialDialog(String message){
      // Uses the activity field, which is only set in onCreate.
      new MaterialDialog.Builder(activity).content(message).show();

    }
    /**
     * Activity标签
     */
    protected String tag = getClass().getSimpleName();

    /**
     * 上下文
     */
    protected Context context;

    /**
     * activity
     */
    protected Activity activity;

    /**
     * AppContext
     */
    protected AppContext appContext;

    public Handler uiHandler;

    public Handler backgroundHandler;

    public void showTip(String message) {
        // DialogSettings fields are static and shared by all dialogs, so each call resets blur and
        // style before showing.
        DialogSettings.useBlur = false;
        DialogSettings.style = 0;
        TipDialog.show(context, message, TipDialog.SHOW_TIME_SHORT, TipDialog.TYPE_FINISH);
    }

    /**
     * 设置内容视图
     */
    protected void setContentLayout() {
        setContentView(getLayoutId());
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        // 交给子类去实现
    }

    /**
     * 记录生命周期日志
     *
     * @param message     消息
     */
    public void logLifecycle(String message) {
        LogUtils.logInfo(tag, message + "");
    }

    /**
     * 找到对应的视图
     *
     * @param <T> T 泛型，用于返回任意 T  子类对象
     * @param id 控件ID
     * @return id 所指定 View 的子类对象
     */
    public <T extends View> T findView(int id) {
        // The cast is unchecked, so a wrong T fails with ClassCastException where the caller
        // assigns the result, not here.
        return (T) findViewById(id);
    }



    /**
     * 初始化视图
     *
     * @param savedInstanceState 传入的Bundle对象
     */
    protected abstract void initViews(Bundle savedInstanceState);

    /**
     * 获取布局 Id
     *
     * @return 布局 ID
     */
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window setup runs before setContentLayout because Android throws if a window feature is
        // requested after content is set.
        super.onCreate(savedInstanceState);
        // 窗口去标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 设置全屏后，APP界面保持常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // From Android P on, the layout extends into the display cutout on the short edges and is
        // laid out as if the status bar were absent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 强制应用默认占用刘海屏
            // 扩展到刘海部分
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            getWindow().getDecorView().setSystemUiVisibility(flags);

          }

        context = this;
        activity = this;

        // The application's onCreate runs before any activity starts, so initApp has already
        // published the instance.
        appContext = AppContext.getInstance();
        // 获取主线程（UI线程）的 Handler 对象
        uiHandler = new Handler();
        // Both handlers are created on the main thread, so both post to the main looper.
        backgroundHandler = new Handler();
        // 添加 Activity 到堆栈
        AppManager.getInstance().addActivity(this);
        // 交给子类去实现
        initData();
        // initData runs before the layout is set, so subclasses must not touch views there. A
        // layout id of 0 skips setContentView and ButterKnife, and the subclass builds its views
        // in initViews.
        if (getLayoutId() != 0) {
            // 设置视图
            setContentLayout();
            ButterKnife.bind(this);
        }
        // A layout that contains an actionBar view gets it hidden but still taking up space, since
        // INVISIBLE is used rather than GONE.
        final View v = findViewById(R.id.actionBar);
        if(v != null) {
            v.setVisibility(View.INVISIBLE);
        }
        // 初始化部件
        initViews(savedInstanceState);
        // Registered after initViews, so events reach a screen whose views are already set up.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering stops EventBus from delivering to a destroyed activity and keeping a
        // reference to it; the AppManager call matches addActivity in onCreate.
        EventBus.getDefault().unregister(this);
        AppManager.getInstance().finishActivity(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String message) {
        // Only the EVENTBUS_CHANGE_LANGUAGE string is handled, and any other String event is
        // ignored. Every registered activity gets it, so each one updates the locale and recreates
        // itself, which inflates its views again with the new resources.
        switch (message) {
            case "EVENTBUS_CHANGE_LANGUAGE":
                logInfo("改变语言");
                //更新语言配置
                updateLanguage();
                recreate();

                break;
          }

    }

    @Override
    protected void onPause() {
        super.onPause();
        logLifecycle("onPause: ");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        logLifecycle("onRestart: ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        logLifecycle("onResume: ");
    }

    @Override
    protected void onStart() {
        super.onStart();
        logLifecycle("onStart: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        logLifecycle("onStop: ");
    }

    public void showErrorTip(String message) {
        DialogSettings.useBlur = false;
        DialogSettings.style = 0;
        TipDialog.show(context, message, TipDialog.SHOW_TIME_SHORT, TipDialog.TYPE_ERROR);
    }

    public void showWait(String message) {
        DialogSettings.useBlur = false;
        DialogSettings.style = 0;
        WaitDialog.show(context, message);

    }

    /**
     * 打开指定 Activity
     *
     * @param cls 指定Class
     */
    protected void openActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    /**
     * log日志记录
     *
     * @param message     消息
     */
    public void logInfo(String message) {
        // Writes through LogUtils.logError, so these messages appear at error level.
        LogUtils.logError(tag, message + "");
    }

    /**
     * 打开指定 Activity 并获取返回结果
     *
     * @param cls 指定Class
     * @param requestCode 请求码
     */
    protected void openActivityForResult(Class<?> cls, int requestCode) {
        Intent intent = new Intent(this, cls);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 设置全屏
     */
    protected void setFullScreenUi() {
        // API 12 to 18 hide the system UI through setSystemUiVisibility. From API 19,
        // hide-navigation and immersive flags go into the window's layout params. API 11 and below
        // are left unchanged.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // for new api versions.
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
            window.setAttributes(lp);
        }
    }

    /**
     * 找到指定视图对应的视图
     *
     * @param id 控件ID
     * @param view     该控件所在根View
     * @param <T>      泛型，  用于返回任意 T  子类对象
     * @return id 所指定 View 的id代表的 View 的子类对象
     */
    public <T extends View> T findViewOf(int id, View view) {
        return (T) view.findViewById(id);
    }
    @SuppressWarnings("deprecation")
    public void updateLanguage() {

        // Any value other than the two labels keeps Simplified Chinese; lang must not be null,
        // because equals is called on it.
        String lang = ConfigUtils.getChangeLanguage();

        Locale locale = Locale.SIMPLIFIED_CHINESE;

        if (lang.equals("中文")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (lang.equals("English")) {
            locale = Locale.US;
        }

        Resources resources = this.getResources();// 获得res资源对象
        DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
        Configuration configuration = resources.getConfiguration();// 获得设置对象
        // Changes the shared Resources configuration in place; views that are already inflated
        // keep the old text until the activity is recreated, as onEvent does.
        configuration.locale = locale;//设置需要切换的语种
        resources.updateConfiguration(configuration, dm);
    }
    /**
     * 展示加载提示框
     *
     * @param message 加载提示框消息
     */
    public void showCancelableLoading(String message,View.OnClickListener onClickListener) {
        // Drops any delayed reveal left by a previous call before a new one is scheduled below.
        delayHandler.removeCallbacks(showCancelRunnable);
        // The dialog is built once per activity and shared with showLoading. The click listener is
        // attached on every call, so a dialog that showLoading built takes it too; cancel also
        // closes the dialog, as it does under showLoading.
        if (loadingDialog == null) {
            View view = getLayoutInflater().inflate(R.layout.dialog_loading, null);
            loadingMessageView = findViewOf(R.id.dialog_mainactivity_wait_detect_show_message, view);
            cancelView=findViewOf(R.id.tv_cancel,view);
            loadingDialog = new AlertDialog.Builder(this,android.R.style.Theme_InputMethod).
                            setView(view).
                            setCancelable(false).
                            create();
          }
        // The listener is replaced on each call, so only the latest onClickListener runs, and it
        // runs after the dialog is dismissed.
        cancelView.setOnClickListener(v -> {
            loadingDialog.dismiss();
            onClickListener.onClick(v);
        });
        // The cancel view is shown at once, and showCancelRunnable sets it visible again after
        // 5000 ms.
        cancelView.setVisibility(View.VISIBLE);
        loadingMessageView.setText(message);
        loadingDialog.show();
        delayHandler.postDelayed(showCancelRunnable,5000);
    }
    /**
     * 隐藏加载提示框
     */
    public void hideLoading() {
        // When no dialog was ever built, only the pending runnable is removed.
        delayHandler.removeCallbacks(showCancelRunnable);
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    /**
     * 展示加载提示框
     *
     * @param message 加载提示框消息
     */
    public void showLoading(String message) {
        // Stops a pending reveal from an earlier cancelable call, which would otherwise make the
        // cancel view visible again after it is hidden below.
        delayHandler.removeCallbacks(showCancelRunnable);
        if (loadingDialog == null) {
            View view = getLayoutInflater().inflate(R.layout.dialog_loading, null);
            loadingMessageView = findViewOf(R.id.dialog_mainactivity_wait_detect_show_message, view);
            cancelView=findViewOf(R.id.tv_cancel,view);
            // This listener is attached only when showLoading builds the dialog; if
            // showCancelableLoading built it, that method's last listener stays attached, while
            // the view is hidden.
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });

            loadingDialog = new AlertDialog.Builder(this,android.R.style.Theme_InputMethod).
                            setView(view).
                            setCancelable(false).
                            create();
          }
        // The window is centred on every call; because the dialog was created with
        // setCancelable(false), the back key does not close it and hideLoading is the way to
        // dismiss it.
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        cancelView.setVisibility(View.GONE);
        loadingMessageView.setText(message);
        loadingDialog.show();
    }

    /**
     * 展示消息提示框
     *
     * @param title   标题
     * @param content 消息内容
     */
    public void showDialog(String title, String content) {
        // A null callback chooses the plain branch in showDialogWithCallback.
        showDialogWithCallback(title, content, null);
    }

    public void showConfirmDialog(String content, MaterialDialog.SingleButtonCallback confirmListener) {
        // Passes an empty title, so the dialog shows only the content and the confirm button.
        showDialogWithCallback("", content, confirmListener);
    }

    /**
     * 展示消息提示框
     *
     * @param title    标题
     * @param content  消息内容
     * @param callback 确认回调
     */
    public void showDialogWithCallback(String title, String content, MaterialDialog.SingleButtonCallback callback) {
        // Posting to uiHandler lets any thread ask for a dialog; the dialog is built and shown
        // later on the main thread.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // In the callback branch the later title and positiveText calls replace the
                // bigText values, so both branches show the same plain text and differ only by
                // onPositive. Prefixing with "" turns a null title or content into the text null
                // instead of throwing.
                MaterialDialog dialog = (callback != null ? new MaterialDialog.Builder(activity)
                        .title(StringUtils.bigText("" + title))
                        .positiveText(StringUtils.bigText("" + getString(R.string.desc_yes)))
                        .title("" + title)
                        .content("" + content)
                        .onPositive(callback)
                        .positiveText("" + getString(R.string.desc_yes))
                 : new MaterialDialog.Builder(activity)
                        .title("" + title)
                        .content("" + content)
                        .positiveText("" + getString(R.string.desc_yes))).build();
                Window window = dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                window.setGravity(Gravity.CENTER);
                window.setAttributes(lp);
                dialog.show();
            }
        });
    }

    public void showInputDialog(String message, String initText, ConfirmCallback confirmCallback) {
        // The cancel button's listener does nothing itself, so closing the dialog is left to the
        // dialog library.
        InputDialog inputDialog = InputDialog.build(context, getResources().getString(R.string.alert_prompt), message,
                getResources().getString(R.string.desc_sure), confirmCallback,
                getResources().getString(R.string.desc_cancel), (dialog, which) -> {
                });
        DialogSettings.useBlur = false;
        inputDialog.setDialogStyle(2);
        inputDialog.setTitleTextInfo(new TextInfo().setFontSize(20).setBold(true))
                .setMessageTextInfo(new TextInfo().setFontSize(20 ))
                .setButtonTextInfo(new TextInfo().setFontSize(18));
        inputDialog.setDefaultInputText(initText);
        inputDialog.showDialog();
    }

    public void showSelectDialog(String title, String content, DialogInterface.OnClickListener okListener, boolean isdanger) {
        // The two button labels are fixed strings, not resources, so they do not change with
        // updateLanguage; the cancel button dismisses the dialog.
        SelectDialog selectDialog = SelectDialog.build(context, title, content, "确定", okListener, "取消", (dialog, which) -> dialog.dismiss());
        selectDialog.setDialogStyle(2);
        selectDialog.setTitleTextInfo(new TextInfo().setFontSize(20).setBold(true))
                .setMessageTextInfo(new TextInfo().setFontSize(20))
                .setButtonTextInfo(new TextInfo().setFontSize(18));
        // isdanger only adds a red TextInfo through setOkButtonTextInfo. Otherwise the default styling stays.
        if (isdanger) selectDialog.setOkButtonTextInfo(new TextInfo().setFontColor(Color.RED));
        DialogSettings.useBlur = false;
        selectDialog.showDialog();
    }

    public void logError(String message) {
        // Writes through LogUtils.logDebug, so these messages appear at debug level.
        LogUtils.logDebug(tag, message + "");
     }
}
