package com.melvitia.ibeautystore.home.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.model.NotifyModel;
import com.melvitia.ibeautystore.view.base.MelvitiaFragmentActivity;
import com.melvitia.ibeautystore.view.style.TouchHandler;
import com.melvitia.ibeautystore.view.style.TouchTargetRegistry;

/**
 * List row for one notification, showing a one-character type label, title, date part and message.
 */
public class NoteListItemAdapter extends TouchHandler {
	private NotifyModel notify;

	public NoteListItemAdapter(MelvitiaFragmentActivity activity,
			TouchTargetRegistry registry, NotifyModel notify) {
		super(activity, registry);
		this.notify = notify;

	}

	@Override
	public View inflate(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.item_note_layout, null);
		return rebind(view);
	}

	@Override
	public View rebind(View view) {
		TextView type = (TextView) view.findViewById(R.id.note_type);
		// notify_type values 0 to 4 each set a one-character label. Other values keep the previous
		// text, and null throws.
		if (notify.notify_type.equals("0")) {
			type.setText("系");
		} else if (notify.notify_type.equals("1")) {
			type.setText("现");
		}
		if (notify.notify_type.equals("2")) {
			type.setText("订");
		}
		if (notify.notify_type.equals("3")) {
			type.setText("券");
		}
		if (notify.notify_type.equals("4")) {
			type.setText("币");
		}
		TextView title = (TextView) view.findViewById(R.id.note_title);
		title.setText(notify.title);
		TextView time = (TextView) view.findViewById(R.id.note_time);
		// created_at must be non-null with at least 10 characters. Only the first 10 are shown.
		time.setText(notify.created_at.substring(0,10));
		TextView content = (TextView) view.findViewById(R.id.note_content);
		content.setText(notify.push_msg);

		return view;
	}



	@Override
	public void setMode(int mode) {

	}

	public NotifyModel getNotify() {
		return notify;
	}

	@Override
	public void release() {

	}

	@Override
	public void onAttach() {

	}

}
