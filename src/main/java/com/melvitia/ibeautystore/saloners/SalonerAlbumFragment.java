/*
 * Shows the user's sample albums in a grid with a leading add placeholder, and opens pages to add,
 * edit or view one, or deletes one. The list comes from listSampleAlbum, and each list reply
 * rebuilds albums in place with the placeholder first. The title bar toggles an edit bar, and its
 * label, "编辑" or "完成", also picks the message for an empty list. Pages opened here report back to
 * onResult, which reloads the list for action 2, serialCommandCode63 and a "YES" under
 * serialCommandCode65.
 */
package com.melvitia.ibeautystore.saloners;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.ibeautystore.MelvitiaApp;
import com.melvitia.ibeautystore.MainActivity;
import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.model.api.AbumSampleModle;
import com.melvitia.ibeautystore.model.api.ApiAbumSampleListModle;
import com.melvitia.ibeautystore.model.api.ApiResponseModel;
import com.melvitia.ibeautystore.saloners.ui.AlbumAdapter;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.callback.ValueCallback;
import com.melvitia.ibeautystore.view.page.FragmentPage;
import com.melvitia.ibeautystore.view.style.TouchTarget;

import java.util.ArrayList;
import java.util.List;

public class SalonerAlbumFragment extends MelvitiaFragment implements View.OnClickListener, EventListener, ValueCallback {
	public static final String ALBUM_TITLE="作品集";
	private SupplierApi presenter;
	private GridView picsGrid;
	private AlbumAdapter adapter;
	/**
	 * Backs the adapter, so it is only changed in place and never replaced once created.
	 */
	List<AbumSampleModle> albums;
	private RelativeLayout editLayout;
	/**
	 * Album the edit bar acts on; when null, both buttons only show a toast.
	 */
	AbumSampleModle selectedAlbum;
	/**
	 * View marking the selection; hidden on every reload and on leaving edit mode.
	 */
	TextView selectedMarker;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_saloner_album, container, false);
		initViews(view);
		return view;
	}
	
	private void initViews(View view){
		presenter=(SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);
		TouchTarget target = new TouchTarget();
		target.mode = SerialNumberCodes.serialCommandCode35;
		initTitleBar(view, ALBUM_TITLE, true, true, target, "编辑");
		this.editLayout=(RelativeLayout) view.findViewById(R.id.edit_layout);
		TextView editLibrary=(TextView) view.findViewById(R.id.edit_btn);
		editLibrary.setOnClickListener(this);
		TextView deleteLibrary=(TextView) view.findViewById(R.id.del_btn);
		deleteLibrary.setOnClickListener(this);
		picsGrid = (GridView) view.findViewById(R.id.saloner_pics);
		// Kept when already present. A 200 or 404 list response in onEvent clears and rebuilds it.
		if(albums==null)
			albums=new ArrayList<AbumSampleModle>();
		// leading placeholder item that shows the add button, once: a kept list already has it
		AbumSampleModle albs=new AbumSampleModle();
		albs.id="-1";
		albs.add_img=R.drawable.add_picture_bg;
		if(albums.isEmpty()||!albums.get(0).id.equals("-1"))
			albums.add(0, albs);
		adapter=new AlbumAdapter(activity, albums);
		adapter.setItemClickListener(new SalonerAlbumItemListener(this));
		adapter.setActionCallback(this);
		picsGrid.setAdapter(adapter);
		// The progress shown here is closed by the next onEvent call, whatever its event.
		this.showProgress("正在加载美发作品");
		reloadAlbums();
	}
	/**
	 * Opens SalonerAlbumPictureFragment as a cacheable page with this fragment as callback, so its
	 * serialCommandCode65 result comes back to onResult.
	 */
	public void showAlbumDetail(AbumSampleModle album){
		SalonerAlbumPictureFragment frag = new SalonerAlbumPictureFragment();
		frag.setAlbum(album);
		FragmentPage fp=new FragmentPage(MainActivity.TAB_ROOT_ID, SerialNumberCodes.serialCommandCode65, frag);
		fp.setTitle("作品");
		fp.setCacheable(true);
		fp.setCallback(this);
		activity.registerTarget(fp);
	}
	private void reloadAlbums(){
		// The selected marker is hidden and dropped before every reload.
		if(selectedMarker!=null){
			selectedMarker.setVisibility(View.GONE);
			selectedMarker=null;
		}
		presenter.listSampleAlbum(this, MelvitiaApp.getInstance().getUser().id);
	}
	@Override
	public void onResult(int action, Object obj) {
		// Action 1 opens EditSamplesFragment in add mode (type "1") with this fragment as
		// callback.
		if(action==1){
			EditSamplesFragment frag = new EditSamplesFragment();
			FragmentPage fp=new FragmentPage(MainActivity.TAB_ROOT_ID, SerialNumberCodes.serialViewCode36, frag);
			fp.setTitle("添加作品");
			Bundle bundle=new Bundle();
			bundle.putString("type", "1");
			fp.setCallback(this);
			fp.setArguments(bundle);
			activity.registerTarget(fp);
		}
		else if(action==2){
			reloadAlbums();
		}
		else if(action==SerialNumberCodes.serialCommandCode65){
			String value=(String) obj;
			// obj must be a String here; only "YES" reloads.
			if(value.equals("YES"))
				reloadAlbums();
		}
		if(action==SerialNumberCodes.serialCommandCode63){
			reloadAlbums();
		}
	}

	@Override
	public void setMode(int command) {
		super.setMode(command);
		// serialCommandCode37 is accepted but does nothing.
		if(command==SerialNumberCodes.serialCommandCode37){
			
		}else if (command == SerialNumberCodes.serialCommandCode35){
			// x is the slide distance: entering edit mode slides the bar up by x into place,
			// leaving slides it down by x before hiding it.
			float x=getResources().getDimension(R.dimen.size60dp);
			
			// The right title text is the mode flag: "编辑" means the edit bar is hidden, "完成" that
			// it is shown.
			if(titleRightText.getText().equals("编辑")){
				titleRightText.setText("完成");
				TranslateAnimation ta=new TranslateAnimation(0, 0, x, 0);
				ta.setDuration(500);
				editLayout.startAnimation(ta);
				editLayout.setVisibility(View.VISIBLE);
			}else if(titleRightText.getText().equals("完成")){
				titleRightText.setText("编辑");
				if(selectedMarker!=null)
					selectedMarker.setVisibility(View.GONE);
				TranslateAnimation ta=new TranslateAnimation(0, 0, 0, x);
				ta.setDuration(500);
				editLayout.startAnimation(ta);
				editLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_btn:
			if(selectedAlbum!=null){
				EditSamplesFragment frag = new EditSamplesFragment();
				FragmentPage fp=new FragmentPage(MainActivity.TAB_ROOT_ID, SerialNumberCodes.serialViewCode36, frag);
				fp.setTitle("添加作品");
				Bundle bundle=new Bundle();
				// Any type but "1" puts EditSamplesFragment in edit mode, with the selected album
				// under "model".
				bundle.putString("type", "2");
				bundle.putSerializable("model", selectedAlbum);
				fp.setArguments(bundle);
				fp.setCallback(this);
				activity.registerTarget(fp);
			}else{
				this.showToast("请选择一个美发作品");
			}
			break;
		case R.id.del_btn:
			if(selectedAlbum!=null){
				this.presenter.deleteSample(this, selectedAlbum.id);
			}else{
				this.showToast("请选择一个美发作品");
			}
			break;
		default:
			break;
		}
	}


	@Override
	public void onEvent(Event event) {
		// The progress is closed for every call, even a null event, before the event is read.
		this.dismissProgress();
		if(event!=null && event.extra!=null){
			if(event.what== SupplierApi.SAMPLE_LIST){
				ApiAbumSampleListModle modle=(ApiAbumSampleListModle) event.extra;
				handleTokenExpired(modle.code);
				// The server's order is kept after the placeholder; two albums give a three-item
				// list with "-1" first.
				if(modle.code.equals("200")){
					this.albums.clear();
					this.albums.addAll(modle.data);
					AbumSampleModle albs=new AbumSampleModle();
					albs.id="-1";
					albs.add_img=R.drawable.add_picture_bg;
					albums.add(0, albs);
					this.adapter.notifyDataSetChanged();
				}else if(modle.code.equals("404")){
					// Outside edit mode, 404 means there are no albums yet. In edit mode it
					// follows deleting the last album, and the selection is cleared. Either way
					// only the placeholder is kept.
					if(titleRightText.getText().equals("编辑")){
						this.showToast("您还没有上传美发作品");
					}else{
						this.showToast("删除成功");
						selectedAlbum=null;
					}
					albums.clear();
					AbumSampleModle albs=new AbumSampleModle();
					albs.id="-1";
					albs.add_img=R.drawable.add_picture_bg;
					albums.add(0, albs);
					this.adapter.notifyDataSetChanged();
				}else{
					this.showToast(modle.msg);
				}
			}else if(event.what== SupplierApi.DELETE_SAMPLE){
				ApiResponseModel response = (ApiResponseModel) event.extra;
				handleTokenExpired(response.code);
				// 204 is the delete success code; the selection is cleared and the list reloaded,
				// and a 404 reply then means the last album went.
				if (response.code.equals("204")) {
					selectedAlbum=null;
					this.reloadAlbums();
				}else{
					this.showToast(response.msg);
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
