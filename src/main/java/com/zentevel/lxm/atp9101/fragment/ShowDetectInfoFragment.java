/*
 * Shows the result of one detection. The CAS number and match fraction given to newInstance are
 * stored in the fragment's arguments, read back on every onResume, and passed to showCasInfo,
 * which picks one of three displays. A placeholder or blank CAS shows a waiting message. The
 * no-data marker, or a CAS the material table does not know, shows a no-match message. A known CAS
 * shows the material's name, the match as a whole percentage and a list of detail rows.
 * ButterKnife binds the views in onCreateView and releases them in onDestroy.
 */
package com.zentevel.lxm.atp9101.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.bean.CasMaterialInfo;
import com.zentevel.lxm.atp9101.bean.ShowDetailsDialogItemBean;
import com.zentevel.lxm.atp9101.constants.ValueConstant;
import com.zentevel.lxm.atp9101.dao.CasMaterialInfoDao;
import com.zentevel.lxm.atp9101.utils.GenerateConstantUtils;
import com.zentevel.lxm.atp9101.utils.LogUtils;
import com.zentevel.lxm.atp9101.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import com.zentevel.lxm.atp9101.adapter.CharListAdapter;

public class ShowDetectInfoFragment extends Fragment {
    /**
     * ButterKnife.bind in onCreateView fills these view fields, and unbind sets them back to null.
     */
    @BindView(R.id.fragment_show_detect_info_desc_info)
    TextView casDescInfoTv;
    @BindView(R.id.fragment_show_detect_info_desc_match_info)
    TextView casDescInfoMatchTv;
    @BindView(R.id.fragment_show_detect_info_show_info_recyclerview)
    RecyclerView casDescInfoRecyclerView;

    Unbinder unbinder;
    /**
     * This is only a starting value; onResume overwrites it before anything reads it.
     */
    String currentCas = ValueConstant.SHOW_DETECT_INFO_FRAGMENT_INIT + "";
    /**
     * onResume and showCasInfo read back the two argument keys written here. The match is expected
     * as a fraction, so 0.87 later shows as 87%.
     */
    public static ShowDetectInfoFragment newInstance(String cas, float match) {
        Bundle args = new Bundle();
        ShowDetectInfoFragment fragment = new ShowDetectInfoFragment();
        args.putString("EXTRAS_SHOW_DETECT_INFO_CAS", cas);
        args.putFloat("EXTRAS_SHOW_DETECT_INFO_CAS_MATCH", match);
        LogUtils.logError("ShowDetectInfoFragment", "newInstance: cas :"+cas );
        LogUtils.logError("ShowDetectInfoFragment", "newInstance: match :"+match );
        fragment.setArguments(args);
        return fragment;
    }
    private void logMessage(String msg){
        LogUtils.logError("ShowDetectInfoFragment", msg+"");
    }
    public ShowDetectInfoFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_show_detect_info, container, false);
        // The Unbinder is kept so onDestroy can clear the view fields.
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment built with the no-argument constructor instead of newInstance has no
        // arguments, so it falls to the no-match display.
        if (getArguments() == null) {
            currentCas = ValueConstant.SHOW_DETECT_INFO_FRAGMENT_NO_DATA_CAS;
            logMessage("getArguments() == null");
        }
        else {
            // The default applies when the key is missing or maps to null, so newInstance(null, m)
            // also shows no match.
            currentCas = getArguments().getString("EXTRAS_SHOW_DETECT_INFO_CAS", ValueConstant.SHOW_DETECT_INFO_FRAGMENT_NO_DATA_CAS);
        }
        logMessage("onVisible 当前得到的curcas：" +currentCas);
        // This runs on every resume. A CAS passed to showCasInfo directly therefore lasts only
        // until the next resume, which goes back to the argument value.
        showCasInfo(currentCas);
    }

    /**
     * Needs the bound views, so call it only between onCreateView and onDestroy. The placeholder
     * and blank test comes first, so a blank value never reaches the database lookup.
     */
    public void showCasInfo(String cas) {
        // nothing detected yet
        if (ValueConstant.SHOW_DETECT_INFO_FRAGMENT_INIT.equals(cas) || StringUtils.isBlank(cas)) {
            casDescInfoRecyclerView.setVisibility(View.INVISIBLE);
            casDescInfoTv.setText(getString(R.string.desc_wait_detect) + "");
            casDescInfoMatchTv.setText("");
        } else if (ValueConstant.SHOW_DETECT_INFO_FRAGMENT_NO_DATA_CAS.equals(cas)) {
            casDescInfoRecyclerView.setVisibility(View.INVISIBLE);
            casDescInfoTv.setText(getString(R.string.desc_no_matching_substance) + "");
            casDescInfoMatchTv.setText("");
        } else {
            CasMaterialInfo dbMaterialInfo = CasMaterialInfoDao.getCasMaterialInfoByCas(cas);
            // The lookup counts as not found when the returned object's cas field is blank.
            if (StringUtils.isBlank(dbMaterialInfo.getCas())) {
                casDescInfoRecyclerView.setVisibility(View.INVISIBLE);
                casDescInfoTv.setText(getString(R.string.desc_no_matching_substance) + "");
                casDescInfoMatchTv.setText("");
                return;
            }

            casDescInfoRecyclerView.setVisibility(View.VISIBLE);
            casDescInfoTv.setText(dbMaterialInfo.getName() + "");
            // The percentage comes from the arguments, not from cas, so it belongs to the CAS
            // given to newInstance. The int cast truncates: 0.876 * 100 = 87.6 shows as 87%. A
            // missing key reads as 0 and shows 0%.
            casDescInfoMatchTv.setText(getString(R.string.desc_match_number) + (int) (getArguments().getFloat("EXTRAS_SHOW_DETECT_INFO_CAS_MATCH") * 100) + "%");
            List<ShowDetailsDialogItemBean> showDetailInfoBeans = new ArrayList<>();
            showDetailInfoBeans.addAll(GenerateConstantUtils.buildDetailsDialogItems(dbMaterialInfo));

            // Each call builds a new list and adapter, so a repeated resume replaces the rows
            // instead of adding to them.
            BaseQuickAdapter<ShowDetailsDialogItemBean, BaseViewHolder> charListAdapter = new CharListAdapter(R.layout.fragment_dialog_show_material_details_custom_view_item, showDetailInfoBeans);
            casDescInfoRecyclerView.setHasFixedSize(true);
            casDescInfoRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            charListAdapter.openLoadAnimation(4);
            casDescInfoRecyclerView.setAdapter(charListAdapter);

        }
    }
}
