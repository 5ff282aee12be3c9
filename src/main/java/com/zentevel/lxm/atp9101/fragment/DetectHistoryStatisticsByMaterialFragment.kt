package com.zentevel.lxm.atp9101.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentevel.lxm.atp9101.R

/**
 * A [Fragment] subclass.
 * Use the [DetectHistoryStatisticsByMaterialFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class DetectHistoryStatisticsByMaterialFragment : Fragment() {


    /**
     * Only inflates the layout. It is not attached to the container here because the fragment
     * manager adds it.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_detect_history_statistics_by_material, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The factory takes no arguments, and nothing is stored in a Bundle.
     */
    companion object {
        fun newInstance() = DetectHistoryStatisticsByMaterialFragment()
    }
}
