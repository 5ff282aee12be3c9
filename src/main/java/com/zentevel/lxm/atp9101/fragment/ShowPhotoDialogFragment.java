/*
 * Shows one chosen photo full screen in a dialog. showPhoto adds the dialog and stores the bean,
 * and onCreateView then binds the views with ButterKnife, writes the name into the title and loads
 * the file into the zoomable view with Glide. onCreate picks a black full-screen theme with no
 * title, and onActivityCreated sets the window's animation. onDestroyView releases the bindings
 * that onCreateView made.
 */
package com.zentevel.lxm.atp9101.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.bean.PhotoSelectBean;
import com.zentevel.lxm.atp9101.customview.ScalableImageView;

import java.io.File;

/**
 * Full-screen preview of one photo (path and name from a PhotoSelectBean), zoomable with two
 * fingers. Tapping the title closes it.
 */
public class ShowPhotoDialogFragment extends DialogFragment {
    /**
     * A plain constructor; the photo arrives later through showPhoto, not through fragment
     * arguments.
     */
    public static ShowPhotoDialogFragment newInstance() {
        return new ShowPhotoDialogFragment();
    }

    private Unbinder unbinder;
    @BindView(R.id.fragment_dialog_show_select_photo_custom_view_photo_view)
    ScalableImageView imageView;
    @BindView(R.id.fragment_dialog_show_select_photo_custom_view_title)
    TextView title;

    PhotoSelectBean photoBean;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog exists by this point, so its window attributes can take the enter and exit
        // animation style.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.FragmentDialogAnimation;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect if it runs before the dialog is built, which is why it is
        // called in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_show_photo, container);
        // The returned binder is kept so that onDestroyView can release these view references.
        unbinder = ButterKnife.bind(this, view);
        // photoBean is set by showPhoto right after show(); the view is created later, when the
        // show transaction runs.
        title.setText(photoBean.getName() + "");
        // The bean's path is read as a local file, and Glide fills the view once the image is
        // decoded.
        Glide.with(this).load(new File(photoBean.getPath())).into(imageView);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the bound views so the fragment holds no references to a destroyed view hierarchy.
        unbinder.unbind();
    }

    /**
     * Does nothing while the dialog is already added.
     */
    public void showPhoto(FragmentManager fragmentManager, String tag, PhotoSelectBean photoBean) {
        // Keeps a fragment that is already added from being shown a second time, and leaves the
        // current photo unchanged.
        if (!isAdded()) {
            show(fragmentManager, tag);
            this.photoBean = photoBean;
        }
    }
}
