/*
 * A full-width dialog that lists photos, opens a detail dialog when a row is tapped, and on
 * confirmation hands the list back to the hosting activity. showWithPhotos shows the dialog and
 * sets the list. The adapter and selectedPhotos share that list, so a row position indexes both.
 * The activity gets the result only if it implements OnPhotosSelectedListener, which is looked up
 * in onCreate and dropped in onDestroyView.
 */
package com.zentevel.lxm.atp9101.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.bean.PhotoSelectBean;
import com.zentevel.lxm.atp9101.customview.OnMultiClickListener;
import com.zentevel.lxm.atp9101.utils.LogUtils;
import com.zentevel.lxm.atp9101.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import com.zentevel.lxm.atp9101.adapter.PhotoSelectAdapter;

public class ShowSelectPhotoDialogFragment extends DialogFragment {
    private Unbinder unbinder;
    /**
     * Held from onCreate until onDestroyView, and null when the activity does not implement the
     * interface.
     */
    private OnPhotosSelectedListener listener;

    public ShowSelectPhotoDialogFragment() {

    }

    Handler handler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        if (getActivity() instanceof OnPhotosSelectedListener) {
            listener = (OnPhotosSelectedListener) getActivity();
        }
    }

    @BindView(R.id.show_select_photo_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.show_select_photo_ok_btn)
    TextView tvPositive;

    private List<PhotoSelectBean> selectedPhotos = new ArrayList<>();
    /**
     * Created with the same list object as selectedPhotos; setPhotos keeps the two in step by
     * replacing both.
     */
    PhotoSelectAdapter adapter = new PhotoSelectAdapter(R.layout.fragment_dialog_show_select_photo_list_item,
            selectedPhotos);
    private int selectedCount = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_dialog_show_select_photo_list, container);
        // The dialog already exists when onCreateView runs, so its window background and size can
        // be set here.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.dialog_fragment_cardview_background_color)));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);


        // The width becomes the full display width in pixels, and the height keeps the window's
        // current setting.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        unbinder = ButterKnife.bind(this, view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // position indexes selectedPhotos, and that is valid because it is the same list
                // the adapter displays.
                LogUtils.logError("TAG", "onItemClick lineChartData:" + selectedPhotos.get(position).getPath());
                showPhotoDetail(selectedPhotos.get(position));
            }
        });
        mRecyclerView.setAdapter(adapter);

        handler = new Handler();
        tvPositive.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onValidClick(View v) {
                int selectCount = 0;
                // Counts only items whose selected flag is set, though the whole list is still
                // passed on below.
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    if (selectedPhotos.get(i).isSelected()) selectCount++;
                }
                // More than five selected keeps the dialog open with an error: six selected shows
                // the toast, while five closes the dialog.
                if (selectCount > 5) {
                    ToastUtils.show(getContext(), getString(R.string.desc_add_image_err_more) + "5");
                } else {
                    // The dialog is dismissed before the listener runs. The listener receives
                    // every photo, selected or not, and must filter by isSelected itself.
                    dismiss();
                    if (listener != null)
                        listener.onPhotosSelected(selectedPhotos);
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view so the dialog holds no reference to the activity afterwards;
        // onCreate sets it again.
        listener = null;
    }

    public static ShowSelectPhotoDialogFragment newInstance() {
        return new ShowSelectPhotoDialogFragment();
    }

    public interface OnPhotosSelectedListener {
        void onPhotosSelected(List<PhotoSelectBean> selectedPhotos);
    }

    ShowPhotoDialogFragment photoDialog = null;

    /**
     * One photo dialog is created on first use and reused for later taps. It is always shown with
     * the tag TAG, through the FragmentManager this dialog belongs to.
     */
    void showPhotoDetail(PhotoSelectBean bean) {
        if (photoDialog == null) {
            photoDialog = ShowPhotoDialogFragment.newInstance();
        }
        photoDialog.showPhoto(getFragmentManager(),"TAG", bean);
    }

    public void setPhotos(List<PhotoSelectBean> photos) {
        if (this.adapter != null) {
            // Points selectedPhotos at the caller's list and gives that same list to the adapter,
            // so taps and the confirm count read what is on screen.
            selectedPhotos = photos;
            adapter.setNewData(selectedPhotos);
        }
    }

    public void showWithPhotos(FragmentManager fragmentManager, String tag, List<PhotoSelectBean> photos) {
        // Ignored while already added, so a second call neither shows the dialog again nor swaps
        // its photos.
        if (!isAdded()) {
            show(fragmentManager, tag);
            setPhotos(photos);
        }
    }
}
