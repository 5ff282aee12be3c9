/*
 * Accepts a file only when FileUtils.getFileEnd returns "db" for its name, in any letter case.
 */
package com.zentevel.lxm.atp9101.view

import com.zentevel.lxm.atp9101.utils.FileUtils

import java.io.File
import java.io.FilenameFilter

class DbFileFilter : FilenameFilter
{
    override fun accept(dir: File?, name: String?): Boolean {
        val suffix: String? = FileUtils.getFileEnd(name)
        return "db".equals(suffix!!.toLowerCase());
    }
}
