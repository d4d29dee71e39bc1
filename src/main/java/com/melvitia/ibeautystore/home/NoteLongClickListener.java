/*
 * Opens a delete-confirmation dialog when a note row is long-pressed, handing this listener and
 * the position to NoteDeleteCallback, which carries out the deletion.
 */
package com.melvitia.ibeautystore.home;

import android.view.View;
import android.widget.AdapterView;

import com.melvitia.ibeautystore.utils.DialogUtil;

class NoteLongClickListener implements AdapterView.OnItemLongClickListener {
	final NoteListFragment fragment;
	NoteLongClickListener(NoteListFragment fragment){this.fragment = fragment;}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		DialogUtil.showConfirmDialog(fragment.activity, "确定删除消息吗", "", true, new NoteDeleteCallback(this,position));
		// Returning false reports the long press as not consumed.
		return false;
	}
}
