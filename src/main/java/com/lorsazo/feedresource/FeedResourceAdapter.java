/*
 * Binds a list of Recommend records to ListView rows and opens a detail screen when a row's play
 * button is tapped. getView inflates a row only once, caches its child views in a ViewHolder
 * stored as the row's tag, and then fills them from the record at that index. The button carries
 * its row index as a tag. onClick reads that index back to pick the record, launch
 * FeedResDetailActivity and mark the record read.
 */
package com.lorsazo.feedresource;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.R;
import com.lorsazo.bean.Recommend;
import com.lorsazo.tools.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FeedResourceAdapter extends BaseAdapter implements
        View.OnClickListener {
    /**
     * Backing list: getCount and every bind index into it directly, so it must be non-null.
     * setItmes only swaps the reference and does not refresh the list.
     */
    private ArrayList<Recommend> itmes;
    private Context context;
    /**
     * A single Intent is reused for every click, and its extras are overwritten each time.
     */
    private Intent intent;
    private DisplayImageOptions options;
    RotateAnimation operatingAnim=null;
    LinearInterpolator lin=null;
    boolean isPlaying=false;//初始状态
    
    public ArrayList<Recommend> getItmes() {
        return itmes;
    }

    public void setItmes(ArrayList<Recommend> itmes) {
        this.itmes = itmes;
    }

    
    public FeedResourceAdapter(Context context, ArrayList<Recommend> itmes) {
        super();
        this.context = context;
        options= Tool.initoptions();
        this.itmes = itmes;
        intent=new Intent();
    }

    @Override
    public int getCount() {
        return itmes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for any position, because rows are read straight from itmes by index.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // Only a fresh row is inflated and searched for its child views; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.feedresource_listview_audio_item, null);
            holder.audio_paly_imgbt = (ImageButton) convertView.findViewById(R.id.audio_paly_imgbt);
            holder.feedres_audio_bgimg=(ImageView)convertView.findViewById(R.id.feedres_bgimg);
            // The cover spans the full screen width at a 5:3 ratio, so a 1080 px wide screen gives
            // a height of 1080*3/5 = 648 px.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().widthPixels*3/5);
            holder.feedres_audio_bgimg.setLayoutParams(params);
            holder.feedres_type_tv=(TextView)convertView.findViewById(R.id.feedres_type_tv);
            holder.feedres_title = (TextView) convertView.findViewById(R.id.feedres_title);
            holder.feedres_min_maxage = (TextView) convertView.findViewById(R.id.feedres_tag1);
            holder.feedres_context = (TextView) convertView.findViewById(R.id.feedres_context);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The placeholder is set first so a recycled row does not keep the previous record's cover
        // while the new one loads.
        holder.feedres_audio_bgimg.setImageResource(R.drawable.defule_img);
        ImageLoader.getInstance().displayImage(itmes.get(position).getArticleCoverImageUrl(), holder.feedres_audio_bgimg, options);
        holder.feedres_title.setText(itmes.get(position).getArticleName());
        // Type 2 hides the tag label, and every other type shows it.
        holder.feedres_min_maxage.setVisibility(itmes.get(position).getType()==2?View.GONE:View.VISIBLE);
        holder.feedres_min_maxage.setText(itmes.get(position).getTagName());
        // An unread record (isRead 0) gets the normal title color, and any other value gets the
        // hint color.
        holder.feedres_title.setTextColor(itmes.get(position).getIsRead()==0?
                context.getResources(). getColor(R.color.title_text_color)
                :context.getResources(). getColor(R.color.textColorHint));//播放完毕后字体颜色
        holder.feedres_context.setText(itmes.get(position).getArticleDescriotion());
        // Type 1 shows the audio label, and every other type shows the other label.
        holder.feedres_type_tv.setText(itmes.get(position).getType()==1?
                context.getResources().getString(R.string.audio).toString()
                :context.getResources().getString(R.string.videotext).toString());
        // The selected state marks type 2 records.
        holder.audio_paly_imgbt.setSelected(itmes.get(position).getType()==2?true:false);
        // This adapter is the listener for every row, so the index and the holder are stored on
        // the button for onClick to recover.
        holder.audio_paly_imgbt.setTag(R.id.tag_first, position);
        holder.audio_paly_imgbt.setTag(R.id.tag_second, holder);
        holder.audio_paly_imgbt.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (  v.getId()) {
        case R.id.audio_paly_imgbt:
            // The index was stored as an Integer in getView and is parsed back here from its
            // string form.
            int n = Integer.parseInt(v.getTag(R.id.tag_first)
                    .toString());
            final ViewHolder holder = (ViewHolder) v.getTag(R.id.tag_second);
            
            intent.setClass(context, FeedResDetailActivity.class);
            intent.putExtra("recommendId", itmes.get(n).getRecommendId());
            intent.putExtra("type", itmes.get(n).getType());
            context.startActivity(intent);
            // The read flag is set after launching, so the title switches to the hint color only
            // when this row is next bound.
            itmes.get(n).setIsRead(1);
            
            break;
        default:
            break;
        }

    }
    /**
     * Cached child views of one row, kept in that row's tag.
     */
    public class ViewHolder {
        public ImageButton audio_paly_imgbt;
        public ImageView feedres_audio_bgimg;
        public TextView feedres_title;
        public TextView feedres_min_maxage;
        public TextView feedres_isRead;
        public TextView feedres_context;
        public TextView feedres_type_tv;//图文或语音的文字，没图片
    }
    public void setPlaying(boolean but) {
        this.isPlaying = but;
    }
}
