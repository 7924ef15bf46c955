/*
 * Shows a list of reasons, each with a checkbox, and records the ticked ones in reasonString as
 * reason texts, each followed by a comma. getView binds each row and rebuilds its checked state
 * from reasonString, so a recycled row shows the state of its new position rather than its old
 * one.
 */
package com.lorsazo.tryst;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.R;
import com.lorsazo.bean.ReasonBean;

import java.util.List;

public class ApplyStudyReasonAdapter extends BaseAdapter {

    private Context context;
    private String reasonString = "";
    private List<ReasonBean> reasonBeanList;

    public ApplyStudyReasonAdapter(Context context, List<ReasonBean> reasonBeanList) {
        this.context = context;
        this.reasonBeanList = reasonBeanList;
    }

    public void setReasonBeanList(List<ReasonBean> reasonBeanList) {
        this.reasonBeanList = reasonBeanList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing.
        return reasonBeanList == null ? 0 : reasonBeanList.size();
    }

    @Override
    public Object getItem(int arg0) {

        return null;
    }

    @Override
    public long getItemId(int arg0) {

        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Viewholder viewholder;
        if (null == convertView) {
            convertView = LinearLayout.inflate(context, R.layout.item_apply_study_list, null);
            viewholder = new Viewholder();
            viewholder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cb);
            viewholder.textView = (TextView) convertView.findViewById(R.id.item_tv_reason);
            convertView.setTag(viewholder);
        } else {
            viewholder = (Viewholder) convertView.getTag();
        }
        viewholder.textView.setText(reasonBeanList.get(position).getReason());
        // The listener is detached before setChecked so that restoring state on a recycled row
        // does not fire the previous row's listener and edit reasonString.
        viewholder.checkBox.setOnCheckedChangeListener(null);
        // A row is checked when its text plus a comma appears in reasonString; with "A,B," the
        // rows "A" and "B" show checked.
        viewholder.checkBox.setChecked(reasonString.contains(reasonBeanList.get(position).getReason() + ","));
        viewholder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (viewholder.checkBox.isChecked()) {
                    if (!reasonString.contains(reasonBeanList.get(position).getReason())) {
                        // Appends the reason with a trailing comma; checking "A" on an empty
                        // string gives "A,".
                        reasonString = reasonString + reasonBeanList.get(position).getReason() + ",";
                    }
                } else {
                    if (reasonString.contains(reasonBeanList.get(position).getReason())) {
                        // Removing "A," from "A,B," leaves "B,".
                        reasonString = reasonString.replace(reasonBeanList.get(position).getReason() + ",", "");
                    }
                }


                TryAgainActivity tryAgainActivity = new TryAgainActivity();
                tryAgainActivity.reasonString = reasonString;
            }
        });


        return convertView;
    }


    class Viewholder {
        private TextView textView;
        private CheckBox checkBox;
    }

}
