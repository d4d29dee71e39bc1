package com.melvitia.ibeautystore.system;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.base.MelvitiaFragmentActivity;

/**
 * The feedback page. The submit button only shows a toast through SubmitClickListener.
 */
public class SubmitAtteFragment extends MelvitiaFragment {
    private TextView submitButton;
    private EditText contentInput;
    public static final String TITLE="意见反馈";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attention_submit, container, false);
        initView(view);
        return view;
    }
    private void initView(View view) {
        initTitle(view, TITLE, true);
        contentInput=(EditText) view.findViewById(R.id.attention_content);
        submitButton = (TextView)view.findViewById(R.id.attention_btn);
        // The button background is set in code to c1 when the view is built.
        submitButton.setBackgroundColor(getResources().getColor(R.color.c1));
        submitButton.setOnClickListener(new SubmitClickListener(this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is assigned only when no reference is held yet.
        if (this.activity == null) {
            this.activity = (MelvitiaFragmentActivity) activity;
        }
    }

}
