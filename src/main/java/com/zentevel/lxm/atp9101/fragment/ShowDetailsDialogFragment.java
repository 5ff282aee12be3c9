/*
 * Shows a full-screen translucent dialog that lists the details of one CasMaterialInfo.
 * showWithMaterial shows the dialog and stores the material, and onCreateView then turns it into
 * list items through GenerateConstantUtils and hands them to a CharListAdapter on a vertical
 * RecyclerView. A tap on the root view dismisses the dialog. The material is saved as JSON in
 * onSaveInstanceState and read back in onCreate, so a recreated dialog lists the same details.
 */
package com.zentevel.lxm.atp9101.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.bean.CasMaterialInfo;
import com.zentevel.lxm.atp9101.bean.ShowDetailsDialogItemBean;
import com.zentevel.lxm.atp9101.utils.GenerateConstantUtils;

import java.util.ArrayList;
import java.util.List;

import com.zentevel.lxm.atp9101.adapter.CharListAdapter;

/**
 * Created through newInstance and shown through showWithMaterial, which supplies the material that
 * onCreateView reads.
 */
public class ShowDetailsDialogFragment extends DialogFragment {

    private Unbinder unbinder;

    @BindView(R.id.fragment_dialog_main_material_details_custom_view_recyclerview)
    RecyclerView recyclerView;

    @BindView(R.id.fragment_dialog_main_material_details_custom_view_title)
    TextView titleTv;


    private CharListAdapter adapter;




    /**
     * The same list instance is handed to the adapter; onCreateView clears and refills it, so a
     * recreated view does not repeat entries.
     */
    List<ShowDetailsDialogItemBean> items  = new ArrayList<>();

    private void setupRecyclerView() {

        adapter = new CharListAdapter(R.layout.fragment_dialog_show_material_details_custom_view_item, items);

        // Tells the RecyclerView that item changes do not alter its own size, letting it skip
        // relayout of itself.
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter.openLoadAnimation(4);
        recyclerView.setAdapter(adapter);
    }

    public static ShowDetailsDialogFragment newInstance() {
        return new ShowDetailsDialogFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set here because the dialog and its window exist only after onCreate has run.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.FragmentDialogAnimation;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent no-title theme makes the dialog cover the screen without a title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        // Rebuilt by the framework (e.g. after a rotation) without showWithMaterial: the material
        // comes back from the saved state.
        if (savedInstanceState != null) {
            materialInfo = new Gson().fromJson(savedInstanceState.getString("materialInfo"), CasMaterialInfo.class);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved as JSON so onCreate can rebuild materialInfo when the framework recreates the
        // dialog.
        outState.putString("materialInfo", new Gson().toJson(materialInfo));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dialog_show_material_details_custom_view, container);
        unbinder  = ButterKnife.bind(this,root);
        // The root fills the window, so a tap anywhere outside a child that handles clicks closes
        // the dialog.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        items.clear();
        // Reads materialInfo, which showWithMaterial assigns after show(). This works because
        // show() commits its transaction asynchronously, so the view is created later; a rebuilt
        // instance has it from onCreate.
        items.addAll(GenerateConstantUtils.buildDetailsDialogItems(materialInfo));
        setupRecyclerView();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    Handler handler;



    /**
     * Shows the dialog and records the material to display.
     */
    public void showWithMaterial(FragmentManager manager, String tag,CasMaterialInfo casMaterialInfo) {
        // Calls on a dialog that is already added are ignored, so they neither show a second copy
        // nor replace the material.
        if (!isAdded()){
            show(manager, tag);
            this.materialInfo = casMaterialInfo;
        }
    }

    CasMaterialInfo materialInfo;
}
