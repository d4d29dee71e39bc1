/*
 * Confirm-dialog callback for deleting a notification: it keeps the list position from the long
 * press and, on confirm, asks the presenter to delete that row's notification by id; cancel does
 * nothing.
 */
package com.melvitia.ibeautystore.home;

import com.melvitia.ibeautystore.home.ui.NoteListItemAdapter;
import com.melvitia.ibeautystore.model.NotifyModel;
import com.melvitia.ibeautystore.utils.DialogUtil;

class NoteDeleteCallback implements DialogUtil.ConfirmDialogCallback {
	final NoteLongClickListener holder;
	/**
	 * Captured when the dialog opens, so onConfirm looks up the row that was pressed at that
	 * moment.
	 */
	final int position;
	NoteDeleteCallback(NoteLongClickListener holder, int position){
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onConfirm() {
		// Position 1 reads adapter item 0, because list positions run one ahead of the adapter.
		NoteListItemAdapter adapter = (NoteListItemAdapter) holder.fragment.adapter
				.getItem(position - 1);
		NotifyModel notify = adapter.getNotify();
		holder.fragment.presenter.deleteNotify(holder.fragment, notify.id);
	}

	@Override
	public void onCancel() {}
}
