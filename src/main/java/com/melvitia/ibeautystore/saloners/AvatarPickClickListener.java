/*
 * On a click, shows a list dialog titled 选择头像 with two entries, online album first and phone album
 * second. It passes the choice to an AvatarChoiceListener built on this listener.
 */
package com.melvitia.ibeautystore.saloners;

import android.view.View;

import com.melvitia.ibeautystore.utils.DialogUtil;

import java.util.ArrayList;

class AvatarPickClickListener implements View.OnClickListener {

    /**
     * AvatarChoiceListener reads the fragment's album, activity and selectedImages from this
     * field.
     */
    final ModiSalonerAbumFirstFragment fragment;

    AvatarPickClickListener(ModiSalonerAbumFirstFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String title = "选择头像";
        // AvatarChoiceListener reaches the fragment through this listener.
        DialogUtil.showListDialog(fragment.activity, title, new ArrayList<String>() {{ add("从网络相册选取"); add("从手机相册选取"); }}, new AvatarChoiceListener(this));
    }
}
