/*
 * Lets the user attach a text note and up to five picked photos to a detection record, then saves
 * the record and shows a confirmation. showDialog shows the dialog and supplies the record, which
 * onSaveInstanceState and onCreate carry across recreation as Gson JSON. The grid's add tile opens
 * the gallery picker, and the result comes back as an
 * ATR3000MainDetectAddMessageDialogFragmentEvent on EventBus. Its handler appends the picks to
 * selectedMedia, the list that both the grid adapter and saveRecord read. OK runs saveRecord, then
 * shows a prompt, and closing that prompt closes this dialog.
 */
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
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.bean.DetectionRecordBean;
import com.zentevel.lxm.atp9101.dao.DetectionRecordBeanDao;
import com.zentevel.lxm.atp9101.utils.CameraUtils;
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

public class ATR3000MainDetectAddMessageDialogFragment extends DialogFragment {
    String tag
            = "ATR3000MainDetectAddMessage";
    @BindView(R.id.fragment_dialog_atr3000main_detect_add_message_custom_view_edit)
    TextView edit;
    @BindView(R.id.fragment_dialog_atr3000main_detect_add_message_custom_view_add_photo_recycler)
    RecyclerView mRecyclerView;
    DetectionRecordBean detectionRecord;
    Handler handler;
    private MediaGridAdapter adapter;
    private Unbinder unbinder;
    /**
     * Passed to the adapter as its selection cap.
     */
    private int maxSelectNum = 5;
    /**
     * Selected media in pick order: the adapter displays it, the event handler appends to it, and
     * saveRecord reads it and then clears it.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();

    private PopupWindow popupWindow;

    /**
     * Takes no arguments; the record is supplied later through showDialog.
     */
    public static ATR3000MainDetectAddMessageDialogFragment newInstance() {
        return new ATR3000MainDetectAddMessageDialogFragment();
    }

    /**
     * Request code 188 tags the result, and because the selector is created on the activity, the
     * result is delivered to the activity rather than to this fragment.
     */
    private void openPicker() {
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .forResult(188);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        // Sets the dialog window's enter and exit animation style through its layout attributes.
        params.windowAnimations = R.style.FragmentDialogAnimation;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar and a translucent theme, so only the inflated layout is visible.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        //注册
        EventBus.getDefault().register(this);
        // Rebuilt by the framework (e.g. after a rotation) without showDialog: the record comes back
        // from the saved state.
        if (savedInstanceState != null) {
            // Only a recreated fragment gets here; a first show relies on showDialog for the
            // record.
            detectionRecord = new Gson().fromJson(savedInstanceState.getString("detectionRecord"), DetectionRecordBean.class);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null record is written as Gson's JSON null and reads back as null.
        outState.putString("detectionRecord", new Gson().toJson(detectionRecord));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_atr3000main_detect_add_message_custom_view, container);
        // Fills edit and mRecyclerView from the inflated view; the returned Unbinder is kept in
        // unbinder.
        unbinder = ButterKnife.bind(this, view);
        // The note starts empty each time the view is built; returning from the picker keeps it.
        edit.setText("");

        // Cancel closes the dialog without saving; the picked media stay in selectedMedia.
        view.findViewById(R.id.fragment_dialog_atr3000main_detect_add_message_custom_view_cancel_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.fragment_dialog_atr3000main_detect_add_message_custom_view_ok_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs detectionRecord from showDialog or the saved state. saveRecord also empties selectedMedia, so
                // the photo grid is cleared before the prompt appears.
                saveRecord(detectionRecord);
                MaterialDialog dialog = new MaterialDialog.Builder(ATR3000MainDetectAddMessageDialogFragment.this.getContext())
                        .title("" + getContext().getString(R.string.desc_prompt))
                        .content("" + getContext().getString(R.string.desc_save_cas_manager_success))
                        .dismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Closing the prompt also closes this dialog fragment.
                                dismiss();
                                ATR3000MainDetectAddMessageDialogFragment.this.dismiss();
                            }
                        }).build();

                Window window = dialog.getWindow();
                // Centres the prompt; the attributes are written back unchanged.
                window.setGravity(Gravity.CENTER);
                WindowManager.LayoutParams lp = window.getAttributes();
                window.setAttributes(lp);
                dialog.show();
            }
        });
        // Must run before saveRecord or the event handler, because both use adapter.
        initRecyclerView();
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the background hides the soft keyboard; returning false leaves the
                // event unconsumed, so normal handling continues.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    LogUtils.logError(tag, "MotionEvent.ACTION_DOWN");
                    DeviceUtils.hideKeyboard(getActivity(), edit.getWindowToken());
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreate, so picker results arrive only between those
        // two callbacks.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 200 is in pixels.
        edit.setMaxHeight(200);
    }

    //recv eventbus
    @Subscribe
    public void receiveATR3000MainDetectAddMessageDialogFragmentEvent(ATR3000MainDetectAddMessageDialogFragmentEvent event) {
        // A null event or a null Intent is ignored.
        if (event != null) {
            Intent data = event.intent;
            if (data != null) {
                if (adapter != null) {
                    // Appends to the current selection, so picking 2 images and then 3 more gives
                    // 5 entries; the adapter is given the same list and redrawn.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    selectedMedia.addAll(selectList);
                    adapter.setData(selectedMedia);
                    adapter.notifyDataSetChanged();
                } else {
                    // Before initRecyclerView has run, the result is only logged and then dropped.
                    LogUtils.logError(tag, "receiveATR3000MainDetectAddMessageDialogFragmentEvent: adapter == null");
                }

            }
        }
    }


    private void initRecyclerView() {
        // Five-column vertical grid.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getContext(),
                5, FullyGridLayoutManager.VERTICAL, false);
        mRecyclerView
                .setLayoutManager(manager);

        // addPhotoListener makes the adapter's add tile open the picker.
        adapter = new MediaGridAdapter(getContext(), addPhotoListener);
        adapter.setData(selectedMedia);
        adapter.setMaxSelectNum(maxSelectNum);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MediaGridAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // When the camera is unavailable, a toast is shown instead of any preview.
                if (!CameraUtils.isCameraAvailable()) {
                    ToastUtils.showToast(getContext(), R.string.desc_err_camera);
                } else {
                    if (selectedMedia.size() > 0) {
                        // position indexes selectedMedia directly.
                        LocalMedia media = selectedMedia.get(position);
                        // Values other than image, video and audio fall through the switch and do nothing.
                        int mimeType = PictureMimeType.pictureToVideo(media.getPictureType());
                        switch (mimeType) {
                            case PictureMimeType.TYPE_IMAGE:
                                // Images open the selector's preview at the tapped position,
                                // across the whole selection.
                                PictureSelector.create(getActivity())
                                        .externalPicturePreview(position, selectedMedia);
                                break;
                            case PictureMimeType.TYPE_VIDEO:
                                PictureSelector.create(getActivity()).externalPictureVideo(media.getPath());
                                break;
                            case PictureMimeType.TYPE_AUDIO:
                                PictureSelector.create(getActivity()).externalPictureAudio(media.getPath());
                                break;
                        }
                    }

                }
            }

        });
    }

    void saveRecord(DetectionRecordBean detectionRecord) {
        // Overwrites any existing note on the record with the current text.
        detectionRecord.setAddMessage(edit.getText().toString() + "");//添加备注消息
        // One path for each selected item, in selection order.
        List<String> paths = new ArrayList<>();
        if (selectedMedia != null) {
            for (int i = 0; i < selectedMedia.size(); i++) {
                LocalMedia media = selectedMedia.get(i);
                String path = "";
                // The else-if is true whenever isCompressed() is, so the compressed path wins over the
                // cropped one.
                if (media.isCut() && !media.isCompressed()) {
                    //裁剪过
                    path = media.getCutPath();
                } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                    //压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                    path = media.getCompressPath();
                } else {
                    //原图
                    path = media.getPath();
                }
                paths.add(path);
            }
        }
        // The paths list becomes one JSON list string on the record; with no selection, toJsonList
        // gets an empty list.
        detectionRecord.setImagePath(ObjectToJsonStringUtils.toJsonList(paths));
        // The record is persisted before the selection is cleared, and clearing then empties the
        // grid.
        DetectionRecordBeanDao.saveRecord(detectionRecord);
        selectedMedia.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * 自定义添加照片点击事件
     */
    private MediaGridAdapter.AddClickListener addPhotoListener = new MediaGridAdapter
            .AddClickListener() {
        @Override
        public void onAddClick() {
            openPicker();
        }
    };


    public void showDialog(FragmentManager manager, String tag, DetectionRecordBean detectionRecordBean) {
        // If the fragment is already added, the call does nothing and the new record is not taken.
        // show commits its transaction asynchronously, so the record assigned next is in place
        // before the view and buttons use it.
        if (!isAdded()) {
            show(manager, tag);
            this.detectionRecord = detectionRecordBean;
        }
    }

    public void dismissPopup() {
        // Does nothing unless a popup is set and showing; after dismissing it, the reference is
        // dropped, so a second call does nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Carries the picker's result Intent to the subscriber above, which reads the intent field
     * directly.
     */
    public static class ATR3000MainDetectAddMessageDialogFragmentEvent {
        Intent intent;

        public Intent getIntent() {
            return intent;
        }

        public void setIntent(Intent intent) {
            this.intent = intent;
        }
    }
}
