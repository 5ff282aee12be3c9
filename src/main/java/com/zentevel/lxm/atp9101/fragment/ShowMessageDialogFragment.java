/*
 * A full-screen translucent dialog that shows a title and a message from a ShowDataFragmentBean
 * and closes when its content is tapped. showMessage shows it and supplies the bean, and
 * onCreateView copies the bean's texts into the views. onSaveInstanceState and onCreate carry
 * those texts across a rebuild under the keys title and subtitle.
 */
package com.zentevel.lxm.atp9101.fragment;

import android.os.Bundle;
import android.os.Handler;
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

import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.bean.ShowDataFragmentBean;

public class ShowMessageDialogFragment extends DialogFragment {
    public static ShowMessageDialogFragment newInstance() {
        return new ShowMessageDialogFragment();
    }
    private Unbinder unbinder;
    @BindView(R.id.fragment_dialog_show_message_custom_view_title)
    TextView titleTv;
    @BindView(R.id.fragment_dialog_show_message_custom_view_content)
    TextView contentTv;


    Handler handler;
    /**
     * showMessage sets this, or onCreate rebuilds it from saved state; onCreateView and
     * onSaveInstanceState read it.
     */
    ShowDataFragmentBean messageBean ;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog does not exist yet in onCreate, so the window animation style is set here,
        // where getDialog returns it.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.FragmentDialogAnimation;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, so it is called in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        // Rebuilt by the framework (e.g. after a rotation) without showMessage: the texts come back
        // from the saved state.
        if (savedInstanceState != null) {
            messageBean = new ShowDataFragmentBean();
            messageBean.setTitle(savedInstanceState.getString("title"));
            messageBean.setSubtitle(savedInstanceState.getString("subtitle"));
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putString("title", messageBean.getTitle());
        outState.putString("subtitle", messageBean.getSubtitle());
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_show_message_custom_view, container);
        unbinder = ButterKnife.bind(this, view);
        // messageBean must be set before the view is created. showMessage sets it after show(),
        // which works because the show transaction is committed later and onCreateView runs after
        // that; a rebuilt instance has it from onCreate.
        titleTv.setText(messageBean.getTitle() + "");
        // Concatenating with an empty string makes a null subtitle appear as the text null.
        contentTv.setText(messageBean.getSubtitle() + "");
        // A tap anywhere on the root view dismisses the dialog.
        view.setOnClickListener(new View.OnClickListener() {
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
    }

    /**
     * Does nothing while the fragment is already added, so a second call while the dialog is up
     * neither shows it again nor replaces the bean on screen.
     */
    public void showMessage(FragmentManager fragmentManager, String tag, ShowDataFragmentBean messageBean) {
        if (!isAdded()) {
            show(fragmentManager, tag);
            this.messageBean = messageBean;
        }
    }
}
