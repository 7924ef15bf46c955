/*
 * Feeds a RecyclerView with one header row followed by one cell per map in items. Adapter position
 * 0 shows the user's avatar, name, level and type, and every later position p shows the "text" and
 * "img" entries of items[p - 1]. Both kinds of view report taps through this adapter's onClick.
 * That method passes the tag stored at bind time to the optional OnPersonCenterDateItemOnClick
 * listener.
 */
package com.lorsazo.personal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.R;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonalRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * View-type keys returned by getItemViewType and matched in onCreateViewHolder; only position
     * 0 gets ISHEADER.
     */
    private int NOTHEADER = -1;
    private int ISHEADER = 0;
    Context context;
    ArrayList<HashMap<String, Object>> items;
    DisplayImageOptions options;
    /**
     * Square cell size, a third of the screen width on each side, built on the first data bind and
     * then reused by every data cell.
     */
    LinearLayout.LayoutParams layoutParams;

    public PersonalRecyclerViewAdapter(Context context,
                                       ArrayList<HashMap<String, Object>> items) {
        super();
        this.context = context;
        this.items = items;
        options = Tool.initoptions();
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the header, so an empty list still gives a count of 1.
        return items.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int postion) {
        if (holder instanceof MyDataViewHolder) {
            MyDataViewHolder mdv = (MyDataViewHolder) holder;
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(
                        context.getResources().getDisplayMetrics().widthPixels
                                / 3,
                        context.getResources().getDisplayMetrics().widthPixels
                                / 3);
            }
            mdv.person_rey_item_lin.setLayoutParams(layoutParams);
            mdv.itemView.setPadding(0, 0, 0, 0);
            // Draws 1-pixel gaps as grid lines for three cells per row: top padding only for
            // positions 1 to 3, right padding except where the position is a multiple of 3, and
            // bottom padding always. For example, position 3 gets top 1 and right 0, while
            // position 4 gets top 0 and right 1.
            mdv.itemView.setPadding(0, postion <= 3 ? 1 : 0, postion % 3 == 0 ? 0 : 1, 1);

            // Subtracts 1 to skip the header slot; the "img" value must be a drawable resource id
            // written as a number, or parseInt throws.
            mdv.person_rey_item_tv.setText(items.get(postion - 1).get("text")
                    .toString());
            mdv.person_rey_item_img.setImageResource(Integer.parseInt(items
                    .get(postion - 1).get("img").toString()));
            // The tag is the adapter position, not the items index, so listeners get 1 for the
            // first data cell and 0 for the avatar.
            mdv.itemView.setTag(postion);
            mdv.itemView.setOnClickListener(this);

        } else if (holder instanceof MyHeaderViewHolder) {
            MyHeaderViewHolder mhv = (MyHeaderViewHolder) holder;
            mhv.user_header_photo.setTag(postion);
            mhv.user_header_photo.setOnClickListener(this);
            // Every header field comes from the stored user info, which is read again for each
            // field.
            Tool.setUserLevel(Tool.getUserInfo(context).userLevel,
                    mhv.user_rank_role, mhv.user_rank);
            Tool.setUserType(Tool.getUserInfo(context).userType, mhv.user_role);
            mhv.user_name.setText(Tool.getUserInfo(context).name);
            ImageLoader.getInstance().displayImage(
                    Tool.getUserInfo(context).imageUrl, mhv.user_header_photo,
                    options);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ISHEADER : NOTHEADER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // getItemViewType produces only ISHEADER and NOTHEADER, so the null branch is reached only
        // for some other view type.
        return (viewType == ISHEADER) ? new MyHeaderViewHolder(LayoutInflater
                .from(viewGroup.getContext()).inflate(
                        R.layout.personal_listview_header, viewGroup, false))
                : ((viewType == NOTHEADER) ? new MyDataViewHolder(LayoutInflater
                .from(viewGroup.getContext()).inflate(
                        R.layout.person_recyclerview_item, viewGroup, false))
                : null);
    }

    static class MyHeaderViewHolder extends RecyclerView.ViewHolder {
        CircleImageView user_header_photo;
        TextView user_name;
        ImageView user_rank_role;
        ImageView user_role;
        ImageView user_rank;

        public MyHeaderViewHolder(View itemView) {
            super(itemView);
            user_header_photo = (CircleImageView) itemView
                    .findViewById(R.id.user_header_photo);
            user_name = (TextView) itemView.findViewById(R.id.user_name);
            user_rank_role = (ImageView) itemView
                    .findViewById(R.id.user_rank_role);
            user_role = (ImageView) itemView.findViewById(R.id.user_role);
            user_rank = (ImageView) itemView.findViewById(R.id.user_rank);
        }
    }

    static class MyDataViewHolder extends RecyclerView.ViewHolder {
        LinearLayout person_rey_item_lin;
        ImageView person_rey_item_img;
        TextView person_rey_item_tv;

        public MyDataViewHolder(View itemView) {
            super(itemView);
            person_rey_item_lin = (LinearLayout) itemView
                    .findViewById(R.id.person_rey_item_lin);
            person_rey_item_img = (ImageView) itemView
                    .findViewById(R.id.person_rey_item_img);
            person_rey_item_tv = (TextView) itemView
                    .findViewById(R.id.person_rey_item_tv);
        }
    }


    OnPersonCenterDateItemOnClick onPersonCenterDateItemOnClick;

    @Override
    public void onClick(View v) {
        // Taps are ignored while no listener is set; otherwise the tag is parsed back into the
        // position stored during binding.
        if (onPersonCenterDateItemOnClick != null) {
            onPersonCenterDateItemOnClick
                    .dateItemOnClick(Integer.parseInt(v.getTag().toString()));
        }
    }

    public interface OnPersonCenterDateItemOnClick {
        void dateItemOnClick(int position);
    }

    public OnPersonCenterDateItemOnClick getOnPersonCenterDateItemOnClick() {
        return onPersonCenterDateItemOnClick;
    }

    public void setOnPersonCenterDateItemOnClick(
            OnPersonCenterDateItemOnClick onPersonCenterDateItemOnClick) {
        this.onPersonCenterDateItemOnClick = onPersonCenterDateItemOnClick;
    }

}
