/*
 * Repeats raw collection on the UI handler. When the dialog button is pressed, it runs
 * collection_rawOnclick on the collection_raw view and reposts itself 10000 ms later, so
 * collection runs every ten seconds until the runnable is removed from uiHandler.
 */
package com.zentevel.lxm.atp9101.view;

import android.content.DialogInterface;

import com.zentevel.lxm.atp9101.R;

class CollectionRepeatListener
    implements DialogInterface.OnClickListener {

    final ATP9100ActivityNewTest activity;
    CollectionRepeatListener(
        ATP9100ActivityNewTest test) {
        this.activity = test;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        //开始重复采集
        activity.uiHandler.post(new Runnable() {
            @Override
            public void run() {

                activity.collection_rawOnclick(activity.findViewById(R.id.collection_raw));
                activity.uiHandler.postDelayed(this, 10000);
            }
        });
    }
}
