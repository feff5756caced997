/*
 * Shows each ProcessInfo of the given list as a grid cell with its icon, name and checkbox, with
 * the size text hidden. Checkbox changes are written back into that same ProcessInfo, so the list
 * the activity passed in carries the selection when the stop button reads it.
 */
package com.gallabex.cleaner.booster.process;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.model.ProcessInfo;

import java.util.List;

/**
 * The running apps of the phone boost and battery saver screens, each with a checkbox that marks
 * it for stopping.
 */
public class ProcessListAdapter extends RecyclerView.Adapter<ProcessListAdapter.ViewHolder> {

    /**
     * The caller's list itself, not a copy, so ticks set here are seen by
     * ProcessManager.killCheckedProcesses.
     */
    private List<ProcessInfo> processInfos;

    public ProcessListAdapter(List<ProcessInfo> processInfos) {
        this.processInfos = processInfos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_process_freeable_1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holders are reused for other rows, so bindData resets every view and replaces both
        // listeners with ones bound to this row's info.
        holder.bindData(processInfos.get(position));
    }

    @Override
    public int getItemCount() {
        return processInfos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_process_icon;
        TextView tv_item_process_name;
        TextView tv_item_process_size;
        CheckBox cb_process;

        ViewHolder(View view) {
            super(view);
            iv_process_icon = (ImageView) view.findViewById(R.id.iv_process_icon);
            tv_item_process_name = (TextView) view.findViewById(R.id.tv_item_process_name);
            tv_item_process_size = (TextView) view.findViewById(R.id.tv_item_process_size);
            cb_process = (CheckBox) view.findViewById(R.id.cb_process);
        }

        void bindData(final ProcessInfo info) {
            iv_process_icon.setImageDrawable(info.getAppIcon());
            tv_item_process_name.setText(info.getAppName());
            // INVISIBLE rather than GONE, so the cell keeps its height.
            tv_item_process_size.setVisibility(View.INVISIBLE);
            cb_process.setChecked(info.isChecked());

            // The checkbox toggles itself; a click on the rest of the row toggles it too.
            cb_process.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the click fires, the checkbox has already toggled itself, so its new
                    // state is copied into the model.
                    info.setChecked(cb_process.isChecked());
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle first and then copy, so the model and the checkbox agree; for
                    // example, an unchecked row becomes checked on one tap.
                    cb_process.toggle();
                    info.setChecked(cb_process.isChecked());
                }
            });
        }
    }
}
