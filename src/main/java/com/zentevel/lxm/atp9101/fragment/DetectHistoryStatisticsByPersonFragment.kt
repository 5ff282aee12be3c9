package com.zentevel.lxm.atp9101.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentevel.lxm.atp9101.R

/**
 * A [Fragment] subclass.
 * Use the [DetectHistoryStatisticsByPersonFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class DetectHistoryStatisticsByPersonFragment : Fragment() {


    /**
     * Only inflates the layout. Attaching is left to the fragment manager, so attachToRoot stays
     * false.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_detect_history_statistics_by_person, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A plain constructor call, with no arguments bundled.
     */
    companion object {
        fun newInstance() = DetectHistoryStatisticsByPersonFragment()
    }
}
