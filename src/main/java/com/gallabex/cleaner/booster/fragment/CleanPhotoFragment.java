/*
 * Shows groups of similar photos, lets the user check photos and deletes the checked ones after
 * confirmation. The list of groups comes from getNewFragement and is stored as is. The adapter,
 * the detail screen and the delete paths all read or change that same list in place. After each
 * change, setSimilarPhotoCount recomputes the total and selected sizes, and initSetBtnDelete and
 * initSetRelView update the buttons and the empty or non-empty layout from those sizes. Deletion
 * runs either from the confirm dialog, on a worker thread ending in a handler message, or from a
 * DELETE_SIMILARS_SELECT broadcast carrying one photo path. After a deletion, the listener
 * receives the remaining total size.
 */
package com.gallabex.cleaner.booster.fragment;

import android.app.ProgressDialog;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.Constants;
import com.gallabex.cleaner.booster.DAO.PhotoInfoDAO;
import com.gallabex.cleaner.booster.FirebaseEventManage;
import com.gallabex.cleaner.booster.activity.SimilarPhotoDetailsActivity;
import com.gallabex.cleaner.booster.model.PhotoCleanInfo;
import com.gallabex.cleaner.booster.photoclean.PhotoCleanManager;
import com.gallabex.cleaner.booster.photoclean.SimilarListAdapter;
import com.gallabex.cleaner.booster.utils.FileUtils;
import com.gallabex.cleaner.booster.utils.MediaImageUtils;
import com.gallabex.cleaner.booster.view.CustomStyleBigDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CleanPhotoFragment extends Fragment {

    private Context mContext;
    private SimilarListAdapter adapter;
    /**
     * Each inner list is one group of similar photos. After a deletion, groups left with fewer
     * than two photos are removed.
     */
    private List<List<PhotoCleanInfo>> mListInfos;
    private ProgressDialog processDlg;
    private ListView lvSimilarPhotos;
    private TextView btnDelete,btnRecommand;
    private RelativeLayout relNoPhotos,relHasPhotos,rlLoading;
    /**
     * selectedSize and totalSize are sums of getSize() over checked and all photos, rebuilt by
     * setSimilarPhotoCount before each use.
     */
    private long selectedSize=0;
    private long totalSize=0;
    private MyReceiver mReceiver;
    private CustomStyleBigDialog dialog = null;
    private onDeletePhotoClickedListener mListener;

    /**
     * The context and the list are kept in fields rather than in fragment arguments, so the list
     * object the caller passes is the one this fragment changes.
     */
    public static CleanPhotoFragment getNewFragement(Context mContext,List<List<PhotoCleanInfo>> mInfos){
        CleanPhotoFragment fragment = new CleanPhotoFragment();
        fragment.mContext = mContext;
        fragment.mListInfos = mInfos;
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        super.onCreateView(inflater, container,savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_clean_photo, container,false);
        initViewLayout(view);
        initLoadListData();
        // This must run before initSetBtnDelete, which reads the selectedSize computed here.
        setSimilarPhotoCount();
        initSetBtnDelete();
        initSetRelView();
        broadcastSimilarPhotos();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try{
            // The receiver registered in broadcastSimilarPhotos is removed here. Any exception,
            // such as one from unregistering a receiver that was never registered, is ignored.
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }catch(Exception e){

        }
    }


    private void initViewLayout(View view){
        lvSimilarPhotos = (ListView) view.findViewById(R.id.lv_similar_photos);
        btnDelete = (TextView) view.findViewById(R.id.btn_delete);
        btnRecommand = (TextView)view.findViewById(R.id.btn_recommand);
        relNoPhotos = (RelativeLayout)view.findViewById(R.id.rl_no_photos);
        relHasPhotos = (RelativeLayout)view.findViewById(R.id.rl_photos);
        rlLoading = (RelativeLayout)view.findViewById(R.id.rl_loading);
        // The recommend button starts in its selected state. Its first click therefore calls
        // setAllChecked(false).
        btnRecommand.setSelected(true);
        if(mContext!=null){
            btnRecommand.setTextColor(mContext.getResources().getColor(R.color.app_lock_txt_color));
        }
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the loading overlay is visible during a background deletion, clicks on
                // both buttons are ignored.
                if(rlLoading.getVisibility()==View.GONE){
                    createDialog();
                }
            }
        });
        btnRecommand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rlLoading.getVisibility()==View.GONE){
                    boolean selected = btnRecommand.isSelected();
                    setAllChecked(!selected);
                }
            }
        });

        // set rl_loading view size
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        rlLoading.measure(w, h);
        int height =rlLoading.getMeasuredHeight();
        int width =rlLoading.getMeasuredWidth();
        // The overlay is measured with no constraints and made square using its larger side. For
        // example, a measured 120×80 becomes 120×120.
        int wh = height;
        if(width>=height){
            wh = width;
        }
        ViewGroup.LayoutParams lp=rlLoading.getLayoutParams();
        lp.width=wh;
        lp.height=wh;
        rlLoading.setLayoutParams(lp);
    }

    /**
     * Selecting checks every photo except the last in each group, so one copy per group is always
     * kept. In a group of three, the first two are checked and the third is not. Deselecting
     * unchecks every photo. An empty or null list leaves everything unchanged.
     */
    private void setAllChecked(boolean selected){
        if(mListInfos!=null&&mListInfos.size()>0){
            for(int i=0;i<mListInfos.size();i++){
                for(int j=0;j<mListInfos.get(i).size();j++){
                    if(selected){
                        if(j<mListInfos.get(i).size()-1){
                            mListInfos.get(i).get(j).setChecked(true);
                        }else{
                            mListInfos.get(i).get(j).setChecked(false);
                        }
                    }else{
                        mListInfos.get(i).get(j).setChecked(false);
                    }
                }
            }
            adapter.notifyDataSetChanged();
            setSimilarPhotoCount();
            initSetBtnDelete();
            // initSetBtnDelete deselects the recommend button when selectedSize is 0. Setting it
            // again here keeps the button selected after a select-all, even if the checked photos
            // sum to zero bytes.
            if(selected){
                btnRecommand.setSelected(true);
                btnRecommand.setTextColor(mContext.getResources().getColor(R.color.app_lock_txt_color));
            }
        }
    }

    private void initLoadListData(){
        // The adapter receives the same list object, so in-place changes show up after
        // notifyDataSetChanged.
        adapter = new SimilarListAdapter(mContext, mListInfos);
        lvSimilarPhotos.setAdapter(adapter);
        adapter.setOnSimilarPictureClickedListener(new SimilarListAdapter.onSimilarPictureClickedListener() {
            @Override
            public void onShowSimilarDetialsClicked(int group,int position){
                Intent intent = new Intent(mContext,SimilarPhotoDetailsActivity.class);
                // The detail screen receives a flat index into the concatenation built by
                // getSimilarInfos. That list is stored in the PhotoCleanManager singleton before
                // the activity starts.
                int index = getIndex(group,position);
                intent.putExtra("index",index);
                PhotoCleanManager.instance().setPhotoCleanInfos(getSimilarInfos());
                mContext.startActivity(intent);
                getActivity().overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
            }

            @Override
            public void onSimilarSelectedClicked(int groupPosition, int childPostion, boolean isCheck) {
                // Only the model's checked flag is changed here. The sizes and the delete button
                // are then recomputed from the whole list.
                mListInfos.get(groupPosition).get(childPostion).setChecked(isCheck);
                setSimilarPhotoCount();
                initSetBtnDelete();
            }

        });
    }

    /**
     * 获取点击的item的index
     * @param group
     * @param position
     * @return
     */
    private int getIndex(int group,int position){
        // The index is found by adding the sizes of all earlier groups to the position. With
        // groups of sizes 3 and 4, group 1 position 2 gives 3 + 2 = 5. A null or empty list gives
        // 0.
        int index = 0;
        if(mListInfos!=null&&mListInfos.size()>0){
            int temp = 0;
            for(int i=0;i<group;i++){
                temp+=mListInfos.get(i).size();
            }
            index = temp+position;
        }
        return index;
    }

    private List<PhotoCleanInfo> getSimilarInfos(){
        List<PhotoCleanInfo> similarInfos = new ArrayList<PhotoCleanInfo>();
        if(mListInfos!=null&&mListInfos.size()>0){
            for(int i=0;i<mListInfos.size();i++){
                // Groups are appended in list order, which is the order getIndex assumes.
                similarInfos.addAll(mListInfos.get(i));
            }
        }
        return similarInfos;
    }

    /**
     * 设置删除按钮
     */
    private void  initSetBtnDelete(){
        // selectedSize is the summed size of checked photos; zero disables delete and deselects
        // the recommend button.
        if(selectedSize<=0){
            btnDelete.setEnabled(false);
            btnDelete.setText(mContext.getResources().getString(R.string.delete));
            btnDelete.setTextColor(mContext.getResources().getColor(R.color.app_lock_txt_color));
            btnRecommand.setSelected(false);
            btnRecommand.setTextColor(mContext.getResources().getColor(R.color.app_lock_txt_color));
        }else{
            btnDelete.setEnabled(true);
            // The formatted delete label shows the selected size in MB, as produced by
            // getSelectedString.
            btnDelete.setText(String.format(mContext.getResources().getString(R.string.delete_total_size), getSelectedString()));
            btnDelete.setTextColor(mContext.getResources().getColor(R.color.white));
        }
    }

    private void initSetRelView(){
        // A null or empty list shows the no-photos layout in place of the list.
        if(mListInfos!=null&&mListInfos.size()>0){
            relHasPhotos.setVisibility(View.VISIBLE);
            relNoPhotos.setVisibility(View.GONE);
        }else{
            relHasPhotos.setVisibility(View.GONE);
            relNoPhotos.setVisibility(View.VISIBLE);
        }
    }

    private String getSelectedString() {
        // Sizes are treated as bytes and shown in MB with one decimal. 524,288 bytes is 0.5; the
        // format gives ".5", which becomes "0.5". Under 0.05 MB the result is "0", and 1.5 MB
        // gives "1.5". From 0.95 MB the format rounds up to "1.0", so no "0" is prefixed.
        double fSize = selectedSize / (1024*1024.0);
        DecimalFormat format = new DecimalFormat("#.0");
        if(fSize<0.05){
            return "0";
        }else if(fSize<0.95){
            return "0"+format.format(fSize);
        }else {
            return format.format(fSize);
        }
    }

    /**
     * Both totals are recomputed from scratch. totalSize covers every photo listed, checked or
     * not.
     */
    private void setSimilarPhotoCount(){
        totalSize = 0;
        selectedSize = 0;
        if(mListInfos!=null&&mListInfos.size()>0){
            for(int i=0;i<mListInfos.size();i++){
                for(int j=0;j<mListInfos.get(i).size();j++){
                    totalSize+=mListInfos.get(i).get(j).getSize();
                    if(mListInfos.get(i).get(j).isChecked()){
                        selectedSize+=mListInfos.get(i).get(j).getSize();
                    }
                }
            }
        }

    }

    private void broadcastSimilarPhotos(){
        mReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // Only this one action is handled. MyReceiver checks the action again before acting.
        filter.addAction(Constants.DELETE_SIMILARS_SELECT);
        // The receiver is registered on the activity and unregistered in onDestroyView; only
        // senders holding the app's signature permission reach it.
        getActivity().registerReceiver(mReceiver, filter, Constants.PHOTO_CLEAN_PERMISSION, null);
    }

    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing or empty photo_path extra is ignored.
            if(intent.getAction().equals(Constants.DELETE_SIMILARS_SELECT)){
                String path = intent.getStringExtra("photo_path");
                if(!TextUtils.isEmpty(path)){
                    broadcaseDeleteItem(path);
                }
            }
        }
    }

    /**
     * This runs synchronously inside onReceive. For each group, it scans from the end, deletes the
     * first entry whose path matches, and then stops that group. Deletion covers the file, the
     * media store row and the PhotoInfoDAO record. The same path in several groups is handled once
     * per group.
     */
    private void broadcaseDeleteItem(String path){
        if(mListInfos!=null&&mListInfos.size()>0){
            for(int i=0;i<mListInfos.size();i++){
                for(int j=mListInfos.get(i).size()-1;j>=0;j--){
                    if(TextUtils.equals(mListInfos.get(i).get(j).getPath(), path)){
                        FileUtils.deleteBitmapByFilePath(path);
                        MediaImageUtils.deleteByPath(mContext,path);
                        new PhotoInfoDAO(mContext).deleteByPath(path);
                        mListInfos.get(i).remove(j);
                        break;
                    }
                }
            }
            // The backward scan keeps indexes valid while groups are removed. A group with one
            // photo left is no longer a similar set, so it is dropped from the list, but that
            // photo is not deleted.
            for(int i=mListInfos.size()-1;i>=0;i--){
                if(mListInfos.get(i).size()<2){
                    mListInfos.remove(i);
                }
            }
            adapter.notifyDataSetChanged();
            setSimilarPhotoCount();
            initSetBtnDelete();
            initSetRelView();
            if(mListener!=null){
                // The listener receives the total size of the photos still listed, not the size
                // just deleted.
                mListener.onPhotoSizeClicked(totalSize);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The confirm dialog is dismissed when the fragment pauses, so no confirmation stays
        // pending across a pause.
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }


    private void createDialog(){
        CustomStyleBigDialog.Builder builder = new CustomStyleBigDialog.Builder(mContext);
        builder.setMessage(getResources().getString(R.string.sure_to_delete_selected_similarphotos));
        // The positive slot carries the cancel label and only closes the dialog. The negative slot
        // carries the confirm label and starts the deletion.
        builder.setPositiveButton(getResources().getString(R.string.cance),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        FirebaseEventManage.logEvent("photoclean_cleansimilar");
                        dialog.dismiss();
                        deleteSimilarSelectPhotos();
                    }
                });
        dialog = builder.create();
        // The dialog cannot be dismissed by back or outside touch, so one of the two buttons must
        // be chosen.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The list is changed on the main thread, where the adapter reads it; the files are deleted on
     * a background thread while the loading view blocks the buttons. The UI refresh is posted to
     * the handler with what = 1.
     */
    private void deleteSimilarSelectPhotos(){
        if(mListInfos!=null&&mListInfos.size()>0){
            rlLoading.setVisibility(View.VISIBLE);
            final List<PhotoCleanInfo> mTempInfo = new ArrayList<PhotoCleanInfo>();
            for(int i=0;i<mListInfos.size();i++){
                // Iterating backwards lets remove(j) run without skipping the next entry. The
                // removed entries are collected for the worker thread.
                for(int j=mListInfos.get(i).size()-1;j>=0;j--){
                    if(mListInfos.get(i).get(j).isChecked()){
                        mTempInfo.add(mListInfos.get(i).get(j));
                        mListInfos.get(i).remove(j);
                    }
                }
            }
            // Groups reduced below two photos are dropped, as in broadcaseDeleteItem. Their
            // remaining photo stays on disk.
            for(int i=mListInfos.size()-1;i>=0;i--){
                if(mListInfos.get(i).size()<2){
                    mListInfos.remove(i);
                }
            }
            // The list is refreshed at once, before any file is deleted. Sizes, buttons and the
            // overlay wait for the handler message.
            adapter.notifyDataSetChanged();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for(int i=0;i<mTempInfo.size();i++){
                        String path = mTempInfo.get(i).getPath();
                        FileUtils.deleteBitmapByFilePath(path);
                        new PhotoInfoDAO(mContext).deleteByPath(path);
                    }
                    // Media store rows are removed in one call for all collected entries, after
                    // the per-file and database deletions.
                    MediaImageUtils.deleteByInfos(mContext, mTempInfo);
                    Message msg = Message.obtain();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }).start();

        }
    }

    /**
     * This Handler uses the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the fragment. The refresh in case 1 runs there.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter.notifyDataSetChanged();
                    setSimilarPhotoCount();
                    initSetBtnDelete();
                    initSetRelView();
                    if(mListener!=null){
                        mListener.onPhotoSizeClicked(totalSize);
                    }
                    // Hiding the overlay last re-enables both button handlers, since they check
                    // its visibility.
                    rlLoading.setVisibility(View.GONE);
                    break;
            }

        }
    };

    /**
     * The listener receives the total size of the remaining listed photos after each deletion.
     */
    public interface onDeletePhotoClickedListener{
        public void onPhotoSizeClicked(long totalSize);
    }

    public void setOnDeletePhotoClickedListener(onDeletePhotoClickedListener listener){
        // A null listener is ignored, so an existing listener cannot be cleared through this
        // method.
        if(listener!=null){
            this.mListener = listener;
        }
    }

    protected void showDialog() {
        // No second progress dialog is created while one is showing. None is created once the
        // activity is gone or finishing.
        if (processDlg != null && processDlg.isShowing()) {
            return;
        }
        try {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            processDlg = ProgressDialog.show(mContext, "", mContext.getResources().getString(R.string.processing_tip));
            processDlg.setCanceledOnTouchOutside(false);
            processDlg.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    protected void hideDialog() {
        // The dialog is dismissed and the field cleared only while the activity is alive.
        // Otherwise processDlg keeps its reference.
        if (processDlg != null && processDlg.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
            try {
                processDlg.dismiss();
                processDlg = null;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }
}
