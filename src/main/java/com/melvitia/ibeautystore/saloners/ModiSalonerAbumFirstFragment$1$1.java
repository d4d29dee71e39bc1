package com.melvitia.ibeautystore.saloners;

import java.util.ArrayList;

/**
 * Options for the cover picker dialog: network album first, phone album second.
 */
class ModiSalonerAbumFirstFragment$1$1 extends ArrayList<String> {
    final AvatarPickClickListener fragment;

    ModiSalonerAbumFirstFragment$1$1(AvatarPickClickListener avatarpickclicklistener) {
        super();
        fragment = avatarpickclicklistener;
        
        add("从网络相册选取");
        add("从手机相册选取");
    }
}
