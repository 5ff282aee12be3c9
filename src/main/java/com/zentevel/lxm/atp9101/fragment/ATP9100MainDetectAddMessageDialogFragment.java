package com.zentevel.lxm.atp9101.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.bean.DetectionRecordBean;
import com.zentevel.lxm.atp9101.dao.DetectionRecordBeanDao;
import com.zentevel.lxm.atp9101.utils.CameraUtils;
import com.zentevel.lxm.atp9101.utils.ConfigUtils;
import com.zentevel.lxm.atp9101.utils.DeviceUtils;
import com.zentevel.lxm.atp9101.utils.FullyGridLayoutManager;
import com.zentevel.lxm.atp9101.utils.LogUtils;
import com.zentevel.lxm.atp9101.utils.ObjectToJsonStringUtils;
import com.zentevel.lxm.atp9101.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.zentevel.lxm.atp9101.adapter.MediaGridAdapter;

/**
 * Dialog that attaches a note and up to maxSelectNum pictures to detection records.
 */
public class ATP9100MainDetectAddMessageDialogFragment extends DialogFragment {
    DetectionRecordBean detectionRecordBean;
    Handler handler;
    String TAG = "ATP9100MainDetectAddMessage";
    private Unbinder unbinder;

    @BindView(R.id.fragment_dialog_ATP9100main_detect_add_message_custom_view_edit)
    EditText edit;
    private PopupWindow popupWindow;
    //图片选择器
    @BindView(R.id.fragment_dialog_atp9100main_detect_add_message_custom_view_add_photo_recycler)
    RecyclerView mRecyclerView;
    /**
     * Passed to the adapter as its selection cap. It matches the five grid columns.
     */
    private int maxSelectNum = 5;

    /**
     * This same list is shared with the adapter, so changes to it appear after
     * notifyDataSetChanged.
     */
    private List<LocalMedia> mediaList = new ArrayList<>();
    private MediaGridAdapter adapter;
    private MediaGridAdapter.AddClickListener addPhotoListener = new MediaGridAdapter.AddClickListener() {

        @Override
        public void onAddClick() {

            openPictureSelector();

        }
    };

    public ATP9100MainDetectAddMessageDialogFragment() {

    }

    public static ATP9100MainDetectAddMessageDialogFragment newInstance() {
        return new ATP9100MainDetectAddMessageDialogFragment();
    }

    //打开图片选择器
    private void openPictureSelector() {

        // 188 为选择结果的请求码
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .forResult(188);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window exists by this point; editing the attributes object sets the animation
        // for this window.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.windowAnimations = R.style.FragmentDialogAnimation;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 透明无标题对话框
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        //EventBus注册
        EventBus.getDefault().register(this);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_atp9100main_detect_add_message_custom_view, container);

        unbinder = ButterKnife.bind(this, view);
        edit.setText("");

        //取消按钮 加入 消失dialog 点击事件监听器
        view.findViewById(R.id.fragment_dialog_atp9100main_detect_add_message_custom_view_cancel_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        //确定按钮 点击事件
        view.findViewById(R.id.fragment_dialog_atp9100main_detect_add_message_custom_view_ok_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The save runs in the dismiss listener, so it fires however the prompt is closed,
                // not only on confirm.
                MaterialDialog dialog = new MaterialDialog.Builder(getContext()).title(getContext().getString(R.string.desc_prompt)).dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        String folderName = edit.getText().toString();
                        // A name already used as a tag blocks the save; only a toast is shown and
                        // the dialog still closes.
                        if (DetectionRecordBeanDao.findByTag(folderName).size() > 0) {
                            ToastUtils.showToast(getContext(), "保存名称有重复！");
                        } else {
                            List<DetectionRecordBean> detectionRecordBeans = DetectionRecordBeanDao.findByCode(ConfigUtils.getDetectTime());
                            for (int i = 0; i < detectionRecordBeans.size(); i++) {
                                // Records are numbered in the order findByCode returns them.
                                // Example: name "A" with three records gives.
                                detectionRecordBeans.get(i).setPhotoUrl(folderName + "-" + (i + 1));
                                DetectionRecordBeanDao.saveRecord(detectionRecordBeans.get(i));
                            }
                        }
                        dismiss();
                        dismiss();
                    }
                }).build();
                Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER);
                WindowManager.LayoutParams lp = window.getAttributes();
                // The attributes are re-applied after the gravity change so the window uses them.
                window.setAttributes(lp);
                dialog.show();
            }
        });

        //初始化图片选择器
        initRecyclerView();

        //触摸其它区域隐藏键盘
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                //按下屏幕时
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    LogUtils.logError(TAG, "MotionEvent.ACTION_DOWN");
                    // 隐藏软键盘
                    DeviceUtils.hideKeyboard(getActivity(), edit.getWindowToken());
                }
                //返回true表示事件在这里被捕获，返回false则可以继续传递
                return false;
            }
        });
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {

        super.onResume();
        // The height is in pixels. The text is cleared only when the view is made, so a note
        // typed before opening the picture selector stays.
        edit.setMaxHeight(200);
    }


    //接收图片选择器返回的结果
    @Subscribe
    public void receiveATP9100MainDetectAddMessageDialogFragmentEvent(ATP9100MainDetectAddMessageDialogFragmentEvent event) {

        if (event != null) {
            Intent intent = event.getIntent();
            if (intent != null) {
                // The adapter is null until onCreateView has run; a result that arrives earlier is
                // only logged and is dropped.
                if (adapter != null) {
                    // 获取选择器返回的数据
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(intent);
                    // New picks are appended rather than replacing the list, so repeated
                    // selections accumulate.
                    mediaList.addAll(selectList);
                    adapter.setData(mediaList);
                    adapter.notifyDataSetChanged();

                } else {
                    LogUtils.logError(TAG, "receiveATP9100MainDetectAddMessageDialogFragmentEvent: adapter == null");
                }

            }

        }

    }

    private void initRecyclerView() {
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getContext(), 5,
                FullyGridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        adapter = new MediaGridAdapter(getContext(), addPhotoListener);
        adapter.setData(mediaList);
        adapter.setMaxSelectNum(maxSelectNum);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MediaGridAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The camera check also blocks preview of media that is already selected.
                if (!CameraUtils.isCameraAvailable()) {
                    ToastUtils.showToast(getContext(), R.string.desc_err_camera);
                    return;
                }


                if (mediaList.size() > 0) {
                    LocalMedia media = mediaList.get(position);
                    // Types 1, 2 and 3 are previewed as image, video and audio; any other type is
                    // ignored.
                    int mediaType = PictureMimeType.pictureToVideo(media.getPictureType());
                    switch (mediaType) {
                        case PictureMimeType.TYPE_IMAGE:
                            // 预览图片
                            PictureSelector.create(getActivity()).externalPicturePreview(position, mediaList);
                            break;
                        case PictureMimeType.TYPE_VIDEO:
                            // 预览视频
                            PictureSelector.create(getActivity()).externalPictureVideo(media.getPath());
                            break;
                        case PictureMimeType.TYPE_AUDIO:
                            // 预览音频
                            PictureSelector.create(getActivity()).externalPictureAudio(media.getPath());
                            break;
                    }
                }


            }
        });

    }
    void saveDetectionRecord(DetectionRecordBean selectedRecord) {
        selectedRecord.setAddMessage("" + edit.getText().toString());
        List<String> list = new ArrayList<>();
        if (mediaList != null) {
            for (int i = 0; i < mediaList.size(); i++) {
                LocalMedia newMedia = mediaList.get(i);
                // The second condition reduces to isCompressed(). Media with neither flag falls through
                // to getPath().
                String oPath =
                        newMedia.isCut() && !newMedia.isCompressed() ? newMedia.getCutPath() :
                                (newMedia.isCompressed() || (newMedia.isCut() && newMedia.isCompressed())) ? newMedia.getCompressPath() :
                                        newMedia.getPath();
                list.add(oPath);
            }
        }
        // Paths are stored as a JSON list in selection order.
        selectedRecord.setImagePath(ObjectToJsonStringUtils.toJsonList(list));
        DetectionRecordBeanDao.saveRecord(selectedRecord);
        // The list is cleared after saving, so the next record starts with no pictures.
        mediaList.clear();
        adapter.notifyDataSetChanged();
    }
    public void showSafely(FragmentManager fragmentManager, String tag) {
        // Showing a fragment that is already added throws, so a repeated call does nothing.
        if (!this.isAdded()) {
            this.show(fragmentManager, tag);
        }
    }
    public void dismissPopupWindow() {

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // Setting the field to null makes a second call do nothing.
            popupWindow = null;
        }

    }

    //eventbus传递事件
    public static class ATP9100MainDetectAddMessageDialogFragmentEvent {
        Intent intent;

        public Intent getIntent() {
            return intent;
        }

        public void setIntent(Intent intent) {
            this.intent = intent;
        }
    }

}
