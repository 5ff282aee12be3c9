/*
 * Holds two private string keys usable only inside this object.
 */
package com.zentevel.lxm.atp9101.fragment

/**
 * Fragment argument keys.
 */
object PrimaryArgKeys {
    private const val ARG_PARAM1 = "param1"
    private const val ARG_PARAM2 = "param2"

}
