/*
 * Shows a grid of screenshot entries, lets the user tick some or all of them, and deletes the
 * ticked ones from disk, from a DAO table and through MediaImageUtils. The fragment keeps its own
 * list, which the grid adapter and the details screen manager also hold by reference. Delete and
 * select-all button states are worked out by setBtnDelete, which first re-sums total and selected
 * bytes. A confirmed delete splits the list on the main thread and deletes files on a worker
 * thread. It then posts to the handler, which refreshes the views and reports the remaining total
 * to the listener. A broadcast carrying one path removes that entry the same way.
 */
package com.gallabex.cleaner.booster.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.Constants;
import com.gallabex.cleaner.booster.DAO.PhotoInfoDAO;
import com.gallabex.cleaner.booster.FirebaseEventManage;
import com.gallabex.cleaner.booster.activity.ScreenshotDetialsActivity;
import com.gallabex.cleaner.booster.model.PhotoCleanInfo;
import com.gallabex.cleaner.booster.photoclean.ChildAdapter;
import com.gallabex.cleaner.booster.photoclean.PhotoCleanManager;
import com.gallabex.cleaner.booster.utils.FileUtils;
import com.gallabex.cleaner.booster.utils.MediaImageUtils;
import com.gallabex.cleaner.booster.view.CustomStyleBigDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CleanScreenshotsFragment extends Fragment {

	private CustomStyleBigDialog dialog = null;
	private GridView gvScreenshots;
	private List<PhotoCleanInfo> mInfos;
	private TextView btnDelete;
	private ChildAdapter adapter;
	private Context mContext;
	private TextView btnSelectAll;
	private RelativeLayout rlNoScreenshots,rlScreenshots;
	private RelativeLayout rlLoading;
	private MyReceiver mReceiver;
	private long totalscreenSize;
    private long selectscreenSize;
	private onDeleteScreenshotsClickedListener mListener;
	/**
	 * Builds the fragment with the caller's context and a new list holding the given entries, so
	 * later removals change only this list, not the caller's. A null list gives an empty grid.
	 */
	public static CleanScreenshotsFragment getNewFragement(Context mContext,List<PhotoCleanInfo> infos) {
		CleanScreenshotsFragment f = new CleanScreenshotsFragment();
		f.mContext = mContext;
		f.mInfos = new ArrayList<PhotoCleanInfo>();
		if (infos != null) {
			f.mInfos.addAll(infos);
		}
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_clean_screenshots,
				container, false);
		// Order matters: views must be found before the adapter is bound to the grid, and the
		// adapter must exist before setBtnDelete and the receiver can refresh it.
		initViewLayout(v);
		initLoadData();
		setBtnDelete();
		setRelScrernLayou();
		broaccaseScreenShots();
		return v;
	}
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			// Any exception from unregistering is swallowed, and the field is cleared only when
			// unregistering succeeds.
			getActivity().unregisterReceiver(mReceiver);
			 mReceiver = null;
		} catch (Exception e) {
		}
	}
	
	

	private void initViewLayout(View v) {
		gvScreenshots = (GridView) v.findViewById(R.id.gv_screenshots);
		btnDelete = (TextView) v.findViewById(R.id.btn_delete);
		btnSelectAll = (TextView) v.findViewById(R.id.btn_all_select);
		rlNoScreenshots = (RelativeLayout) v.findViewById(R.id.rl_no_screenshots);
		rlScreenshots = (RelativeLayout) v.findViewById(R.id.rl_screenshots);
		rlLoading = (RelativeLayout)v.findViewById(R.id.rl_loading);
		btnSelectAll.setSelected(true);
		btnSelectAll.setTextColor(mContext.getResources().getColor(R.color.app_lock_txt_color));
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the loading view is visible a deletion is running, so taps on either
				// button are ignored until the handler hides it.
				if (rlLoading.getVisibility() == View.GONE) {
					createDialog();
				}
			}
		});
		btnSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rlLoading.getVisibility() == View.GONE) {
					// Select-all works as a toggle: a selected button unticks every entry, an
					// unselected one ticks every entry.
					boolean selected = btnSelectAll.isSelected();
					setAllChecked(!selected);
				}
			}
		});

		 // make the loading view square, using its larger measured side
		 int w = View.MeasureSpec.makeMeasureSpec(0,
	            View.MeasureSpec.UNSPECIFIED);
		 int h = View.MeasureSpec.makeMeasureSpec(0,
	            View.MeasureSpec.UNSPECIFIED);
		 rlLoading.measure(w, h);
		 int height = rlLoading.getMeasuredHeight();
	     int width = rlLoading.getMeasuredWidth();
	     int r = 0;
	     if (width >= height) {
	    	 r = width;
	     } else {
	    	 r = height;
	     }
	     ViewGroup.LayoutParams params = rlLoading.getLayoutParams();
	     params.width = r;
	     params.height = r;
	     rlLoading.setLayoutParams(params);
	     
	}

	private void setAllChecked(boolean checked) {
		// An empty or null list does nothing here, so the adapter is never touched in that case.
		if(mInfos != null && mInfos.size() > 0) {
			for (int i = 0; i < mInfos.size(); i++) {
				mInfos.get(i).setChecked(checked);
			}
			adapter.refreshItemData(mInfos);
			setBtnDelete();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismisses any open confirmation dialog when the fragment pauses, so it is not left over
		// a hidden screen.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	private void createDialog() {
		CustomStyleBigDialog.Builder builder = new CustomStyleBigDialog.Builder(mContext);
		builder.setMessage(getResources().getString(R.string.sure_to_delete_select_screenshots));
		// The positive slot carries the cancel text and only closes the dialog. The negative slot
		// below carries the confirm text and runs the deletion.
		builder.setPositiveButton(getResources().getString(R.string.cance),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setNegativeButton(getResources().getString(R.string.confirm),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						FirebaseEventManage.logEvent("photoclean_snapshot");
						dialog.dismiss();
						rlLoading.setVisibility(View.VISIBLE);
						final List<PhotoCleanInfo> listselect = new ArrayList<PhotoCleanInfo>();
						List<PhotoCleanInfo> list = new ArrayList<PhotoCleanInfo>();
						if(mInfos != null && mInfos.size() > 0) {
							// Split on the main thread, where mInfos is read; the unchecked items
							// keep their order.
							for (int i = 0; i < mInfos.size(); i++) {
							    if (mInfos.get(i).isChecked()){
							    	listselect.add(mInfos.get(i));
							    } else {
							    	list.add(mInfos.get(i));
							    }
							}
							mInfos.clear();
							mInfos.addAll(list);
							adapter.refreshItemData(mInfos);
						}
						new Thread(new Runnable() {
							@Override
							public void run() {
								// For each ticked entry the file is deleted and its row is removed
								// by path. A new DAO is built for every path.
								for (int j = 0; j < listselect.size(); j++) {
									String path = listselect.get(j).getPath();
									FileUtils.deleteBitmapByFilePath(path);
									PhotoInfoDAO photoInfoDAO = new PhotoInfoDAO(mContext);
									photoInfoDAO.deleteByPath(path);
								} 
								MediaImageUtils.deleteByInfos(mContext, listselect);
								Message msg = Message.obtain();
								msg.what = 1;
								// It moves the view refresh and hiding of the loading view
								// back onto the handler's thread.
								handler.sendMessage(msg);
							}
						}).start();
					}
				});

		dialog = builder.create();
		// Back cannot dismiss the dialog, so it closes only through one of its two buttons.
		dialog.setCancelable(false);
		dialog.show();
	}

	private void initLoadData() {
		adapter = new ChildAdapter(mContext, mInfos,gvScreenshots);
		gvScreenshots.setAdapter(adapter);
		// The adapter reports grid positions, which index straight into mInfos because both share
		// the same list.
		adapter.setOnPictureClickedListener(new ChildAdapter.onPictureClickedListener() {
			
			@Override
			public void onShowDetialsClicked(int position) {
				Intent intent = new Intent(mContext, ScreenshotDetialsActivity.class);
				intent.putExtra("index", position);
				// The details screen reads the entries from the PhotoCleanManager singleton and
				// opens at the passed index.
				PhotoCleanManager.instance().setPhotoCleanInfos(mInfos);
				mContext.startActivity(intent);
				getActivity().overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
			}
			
			@Override
			public void onSelectedClicked(int position,boolean selected) {
				mInfos.get(position).setChecked(selected);
				setBtnDelete();
			}
		});
	}
	
	private void setBtnDelete() {
		setTotalScreenshotsSize();
		// When zero bytes are ticked, including when the list is empty, the delete button is
		// disabled and select-all is cleared.
		if (selectscreenSize == 0) {
			btnDelete.setText(mContext.getResources().getString(
					R.string.delete));
			btnDelete.setEnabled(false);
			btnDelete.setTextColor(mContext.getResources().getColor(R.color.app_lock_txt_color));
			btnSelectAll.setSelected(false);
			btnSelectAll.setTextColor(mContext.getResources().getColor(R.color.app_lock_txt_color));
		} else {
			btnDelete.setText(String.format(mContext.getResources().getString(
					R.string.delete_total_size),getSelectedString()));
			btnDelete.setEnabled(true);
			btnDelete.setTextColor(mContext.getResources().getColor(R.color.white));
			// Select-all is marked when the ticked bytes equal the total bytes. For example, with
			// 1 MB, 2 MB and 3 MB entries and the first two ticked, 3 MB is not 6 MB, so it stays
			// unmarked while the button shows "3.0".
			if (selectscreenSize == totalscreenSize) {
				btnSelectAll.setSelected(true);
				btnSelectAll.setTextColor(mContext.getResources().getColor(R.color.app_lock_txt_color));
			} else {
				btnSelectAll.setSelected(false);
			}
		}
	}
	
	private void setRelScrernLayou() {
		// Swaps between the grid and the empty-state layout whenever the list changes size.
		if(mInfos != null && mInfos.size() > 0) {
			rlScreenshots.setVisibility(View.VISIBLE);
			rlNoScreenshots.setVisibility(View.GONE);
		} else {
			rlScreenshots.setVisibility(View.GONE);
			rlNoScreenshots.setVisibility(View.VISIBLE);
		}
	}
	
	private void broaccaseScreenShots() {
		mReceiver = new MyReceiver();
	    IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction(Constants.DELETE_SCREENSHOTS_DETIAL);
	    // Registered on the activity and unregistered in onDestroyView, so it lives only as long
	    // as this view; only senders holding the app's signature permission reach it.
	    getActivity().registerReceiver(mReceiver, intentFilter, Constants.PHOTO_CLEAN_PERMISSION, null);
	}
	
	

	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constants.DELETE_SCREENSHOTS_DETIAL)) {
				if (mInfos != null && adapter != null) {
					String delete_path = intent.getStringExtra("delete_path");
					if (!TextUtils.isEmpty(delete_path)) {
						// If no entry has this path, nothing is removed, but the views and the
						// listener are still refreshed.
						int index = getIndexByPath(delete_path);
						if (index >= 0 && index < mInfos.size()) {
							mInfos.remove(index);
						}
						adapter.refreshItemData(mInfos);
						setBtnDelete();
						setRelScrernLayou();
						if(mListener != null) {
							// The listener receives the total bytes still listed, not the bytes
							// just deleted.
							mListener.onScreenshotsSizeClicked(totalscreenSize);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Built with no looper argument, the handler runs on the looper of the thread that constructs
	 * the fragment. Only message code 1, sent after a deletion, is handled.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// The list was already trimmed before the worker started, so this pass recomputes
				// sizes and, last of all, hides the loading view, which lets the buttons respond
				// again.
				adapter.refreshItemData(mInfos);
				setBtnDelete();
				setRelScrernLayou();
				if(mListener != null) {
					mListener.onScreenshotsSizeClicked(totalscreenSize);
				}
				rlLoading.setVisibility(View.GONE);
			}
		}
	};
	
	  private void setTotalScreenshotsSize(){
		   // Both sums are reset before looping, so each call recounts from scratch. For example,
		   // entries of 2 MB (ticked) and 5 MB give a total of 7 MB and a selected size of 2 MB.
		   totalscreenSize = 0;
		   selectscreenSize = 0;
		  if(mInfos != null && mInfos.size() > 0){
		   for (int i = 0; i < mInfos.size(); i++) {
		    totalscreenSize += mInfos.get(i).getSize();
		    if(mInfos.get(i).isChecked()){
		     selectscreenSize += mInfos.get(i).getSize();
		    }
		   }
		  }
		 } 
	  
	  private String getSelectedString(){
		  // Bytes are divided by 1048576. For example, 1572864 bytes gives 1.5, which is shown as
		  // "1.5".
		  double manyM = (double)selectscreenSize/(1024*1024);
		  DecimalFormat df = new DecimalFormat("#.0");
		  // DecimalFormat "#.0" drops the leading zero, so values under 0.95 MB get a "0" prepended;
		  // from 0.95 MB it rounds up to "1.0". For example, 524288 bytes is 0.5 MB, which formats
		  // as ".5" and is shown as "0.5". Anything under 0.05 MB is shown as plain "0".
		  if(manyM < 0.05){
			 return "0";
		  } else if(manyM < 0.95) {
			  return "0"+ df.format(manyM);
		  } else {
			  return df.format(manyM);
		  }
		  
	  }
	
	/**
	 * Returns the index of the first entry whose path matches, or -1 when there is none or the
	 * list is empty.
	 */
	private int getIndexByPath(String path) {
		if (mInfos != null && mInfos.size() > 0) {
			for (int i = 0; i < mInfos.size(); i++) {
				PhotoCleanInfo info = mInfos.get(i);
				if (info.getPath().equals(path)) {
					return i;
				}
			}
		}
		return -1;
	}
	
	public void setOnDeleteScreenshotsClickedListener(onDeleteScreenshotsClickedListener listener) {
		// A null argument is ignored, so an existing listener cannot be cleared through this
		// method.
		if(listener != null) {
			mListener = listener;
		}
	}
	
	/**
	 * Called after a deletion or a broadcast removal with the total byte size of the screenshots
	 * still in the list.
	 */
	public interface onDeleteScreenshotsClickedListener{
		public void onScreenshotsSizeClicked(long size);
	}
}
