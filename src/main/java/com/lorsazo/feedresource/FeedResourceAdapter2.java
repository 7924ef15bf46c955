/*
 * Feeds a RecyclerView with one header row followed by one row per entry of the ResourceBean's
 * voice list. The header holds a ViewPager of banners with dot indicators and a sideways-scrolling
 * two-row grid of categories, each driven by its own nested adapter. The remaining rows show the
 * cover, labels and description of one voice-list entry. The nested adapters and the holders load
 * images and start activities through the outer mContext, which onCreateViewHolder assigns before
 * building a holder, so it is set before any image load or click runs. A banner tap opens a web
 * page, a category tap opens ClassifyActivity, and a row tap opens a detail screen chosen by the
 * entry's type.
 */
package com.lorsazo.feedresource;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valletro.R;
import com.valletro.main.PublicWebViewActivity;
import com.lorsazo.bean.Banner;
import com.lorsazo.bean.Item;
import com.lorsazo.bean.Recommend;
import com.lorsazo.bean.ResourceBean;
import com.lorsazo.tools.Dao;
import com.lorsazo.tools.Tool;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Queue;

public class FeedResourceAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context mContext;
        private ResourceBean resourceBean;
        private boolean loopflg = true;
    	/**
    	 * Header row: the banner pager, its indicator dots and the category grid are all filled in
    	 * the constructor from resourceBean, and onBindViewHolder does nothing for it.
    	 */
    	class HeaderViewHolder extends RecyclerView.ViewHolder implements ViewPager.OnPageChangeListener{
    		private ViewPager vp_advert_item;
    		private LinearLayout ll_advert_point_item;
    		private RecyclerView rv_view_item;
            private Context mContext;
    		public HeaderViewHolder(View arg0, ViewGroup parent) {
    			super(arg0);
                mContext = parent.getContext();
    			vp_advert_item = (ViewPager) itemView.findViewById(R.id.vp_advert_item);
    			// The holder listens to the pager itself so it can move the selected dot on each
    			// page change.
    			vp_advert_item.setAdapter(new AdvertItemViewPagerAdapter(resourceBean.getBannerList()));
    			vp_advert_item.addOnPageChangeListener(this);
    			
    			ll_advert_point_item = (LinearLayout) itemView.findViewById(R.id.ll_advert_point_item);
    			// The dots start with the first banner selected.
    			initImageViewPagerCricleList(resourceBean.getBannerList().size(), ll_advert_point_item, 0);
    			
    			rv_view_item = (RecyclerView) itemView.findViewById(R.id.rv_view_item);
    			// A horizontal GridLayoutManager with span count 2 lays the categories out in two
    			// rows that scroll sideways.
    			rv_view_item.setLayoutManager(new GridLayoutManager(mContext, 2, GridLayoutManager.HORIZONTAL, false));
    			rv_view_item.setAdapter(new RvGrideViewItemAdapter(resourceBean.getItemList()));
    		}
    		 private ImageView[] imageViewPagerCricleList;
    		    
    		 /**
    		  * Adds one dot per banner to the layout and gives the dot at selectedIndex the
    		  * selected drawable. With one banner or none, no dots are created. The array is
    		  * allocated on the first call and kept afterwards.
    		  */
    		 public void initImageViewPagerCricleList(int size, LinearLayout ll_indicatorLayout, int selectedIndex) {
    			 if(size > 1) {
	                 if (imageViewPagerCricleList == null)
	                     imageViewPagerCricleList = new ImageView[size];
	
	                 for (int n = 0; n < size; n++) {
	                     ImageView cricleImg = new ImageView(mContext);
	                     LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	                     cricleImg.setLayoutParams(params);
	                     imageViewPagerCricleList[n] = cricleImg;
	
	                     if (n == selectedIndex) {
	                         imageViewPagerCricleList[n].setBackgroundResource(R.drawable.radio_sel);
	                     } else {
	                         imageViewPagerCricleList[n].setBackgroundResource(R.drawable.radio);
	                     }
	                     ll_indicatorLayout.addView(imageViewPagerCricleList[n]);
	                 }
    			 }
     		}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
		        // Walks every banner index, selecting the dot of the new page and resetting all
		        // the others. The loop bound comes from the banner list, so the dots array must
		        // have the same size.
		        for (int i = 0, n = resourceBean.getBannerList().size(); i < n; i++) {
		            if (i == arg0) {
		                imageViewPagerCricleList[arg0].setBackgroundResource(R.drawable.radio_sel);
		            } else {
		                imageViewPagerCricleList[i].setBackgroundResource(R.drawable.radio);
		            }
		        }
			}

            public void refreshData(int positon) {
            }
    	}

    	/**
    	 * Adapter for the category grid, which binds each Item's image and name.
    	 */
    	class RvGrideViewItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    		private ArrayList<Item> items;

    		public RvGrideViewItemAdapter(ArrayList<Item> items) {
    			this.items = items;
    		}

			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
				// The row is inflated against the parent but not attached, because RecyclerView
				// attaches it itself.
				return new ItemViewHolder(LayoutInflater.from(arg0.getContext()).inflate(R.layout.item_feed_res_header_classify, arg0, false));
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
				((ItemViewHolder)holder).refreshData(position);
			}

			class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
				private ImageView iv_item;
				private TextView tv_item;

				public ItemViewHolder(View arg0) {
					super(arg0);
					iv_item = (ImageView) itemView.findViewById(R.id.iv_item);
					tv_item = (TextView) itemView.findViewById(R.id.tv_item);
				}

				public void refreshData(int position) {
		            // Glide caches the transformed result on disk.
		            Glide.with(mContext).load(items.get(position).getImageUrl()).diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv_item);
System.out.println("图片:头" + items.get(position).getImageUrl());
					tv_item.setText(items.get(position).getName());
					// The holder itself is the listener, and the position tag tells onClick which
					// Item was tapped.
					itemView.setTag(R.id.tag_first, position);
					itemView.setOnClickListener(this);
				}

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ClassifyActivity.class);
					Bundle bundle = new Bundle();
					// The tapped Item is passed under the "data" key, so Item must be Serializable
					// for this cast to succeed.
					bundle.putSerializable("data", (Serializable) items.get(Integer.parseInt(v.getTag(R.id.tag_first).toString())));
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}

			@Override
			public int getItemCount() {
				return items.size();
			}
    	}

        /**
         * Pager adapter for the banners that recycles page views: destroyItem removes a page and
         * queues it, and instantiateItem takes a view from that queue before inflating a new one.
         */
        class AdvertItemViewPagerAdapter extends PagerAdapter {
        	private Queue<View> views = new ArrayDeque<>();
        	ArrayList<Banner> items;
        	public AdvertItemViewPagerAdapter(ArrayList<Banner> items) {
        		this.items = items;
			}
        	
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
        		// poll returns null when the queue is empty, and that triggers inflation.
        		View itemView = views.poll();
        		if (itemView == null) {
        			itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_feed_res_header_vp, container, false);
        		}
            	ImageView iv = (ImageView) itemView.findViewById(R.id.iv_item);
				// The placeholder resets a recycled page before the banner image loads.
				iv.setImageResource(R.drawable.defule_img);
				Glide.with(mContext)
				.load(items.get(position).getImageUrl())
				.centerCrop()
				.diskCacheStrategy(DiskCacheStrategy.RESULT)
				.into(iv);
System.out.println("图片:知识页面顶部:" + items.get(position).getImageUrl());
				
				// The page is added to the container here, and the view itself is returned as its
				// key, which isViewFromObject compares by identity.
				container.addView(itemView);
				itemView.setTag(R.id.tag_first, position);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position is read back from the tag, so a recycled view always opens
						// the banner it currently shows.
						int position = Integer.parseInt(v.getTag(R.id.tag_first).toString());
			        	String title = "介绍";

			        	// The page address is a fixed base plus the banner's resource id.
			        	String locUrl = "http://www.feed.example/H5/act2/"+items.get(position).getResourceId();
	        			Tool.startActivity(mContext, PublicWebViewActivity.class,
	        					title, locUrl, null, "");
					}
				});
				return itemView;
			}

			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// instantiateItem returns views, so those are the objects removed here and queued
				// for reuse.
				if (object instanceof View) {
					((ViewPager) container).removeView((View) object);
					views.add((View) object);
				}
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
			@Override
			public int getItemPosition(Object object) {
				// The default result keeps existing pages in place on notifyDataSetChanged.
				return super.getItemPosition(object);
			}
        }
        
        /**
         * Row for one voice-list entry: type 3 entries are treated as image articles, and all
         * others as audio or video.
         */
        class ResViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private ImageView feedres_bgimg;// 背景
            private ImageView audio_paly_img;// 播放按钮
            private TextView feedres_title;// 标题
            private TextView feedres_context;// 内容
            private TextView feedres_type_tv, feedres_tag1, feedres_tag2, feedres_tag3, feedres_tag4, feedres_tag5;

            public ResViewHolder(View arg0) {
                super(arg0);
                feedres_bgimg = (ImageView) itemView.findViewById(R.id.feedres_bgimg);
                audio_paly_img = (ImageView) itemView.findViewById(R.id.audio_paly_img);
                feedres_title = (TextView) itemView.findViewById(R.id.feedres_title);
                feedres_type_tv = (TextView) itemView.findViewById(R.id.feedres_type_tv);
                feedres_tag1 = (TextView) itemView.findViewById(R.id.feedres_tag1);
                feedres_tag2 = (TextView) itemView.findViewById(R.id.feedres_tag2);
                feedres_tag3 = (TextView) itemView.findViewById(R.id.feedres_tag3);
                feedres_tag4 = (TextView) itemView.findViewById(R.id.feedres_tag4);
                feedres_tag5 = (TextView) itemView.findViewById(R.id.feedres_tag5);
                feedres_context = (TextView) itemView.findViewById(R.id.feedres_context);
                // The click listener is attached once, and refreshData updates the position tag
                // that it reads.
                itemView.setOnClickListener(this);
            }

            public void refreshData(int position) {
                Glide.with(mContext)
                        .load(resourceBean.getVoiceList().get(position).getArticleCoverImageUrl())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(feedres_bgimg);
System.out.println("图片:北京" + resourceBean.getVoiceList().get(position).getArticleCoverImageUrl());
                // Type 3 hides the play icon and labels the row as an article.
                audio_paly_img.setVisibility(resourceBean.getVoiceList().get(position).getType() == 3 ? View.GONE : View.VISIBLE);
                feedres_title.setText(resourceBean.getVoiceList().get(position).getArticleName());
                feedres_type_tv.setText(resourceBean.getVoiceList().get(position).getType() == 3 ? Dao.getResString(R.string.article) : Dao.getResString(R.string.audio));
                // The five tag labels show a fixed prefix followed by position+1 to position+5, so
                // entry 0 shows 1 through 5.
                feedres_tag1.setText("孩纸" + (position + 1));
                feedres_tag2.setText("孩纸" + (position + 2));
                feedres_tag3.setText("孩纸" + (position + 3));
                feedres_tag4.setText("孩纸" + (position + 4));
                feedres_tag5.setText("孩纸" + (position + 5));
                feedres_context.setText(resourceBean.getVoiceList().get(position).getArticleDescriotion());
                itemView.setTag(R.id.tag_first, position);
            }

            @Override
            public void onClick(View v) {
                int n = Integer.parseInt(v.getTag(R.id.tag_first)
                        .toString());
                Intent intent = new Intent();
                // Type 3 goes to the image-article detail screen and other types go to the
                // audio/video detail screen, and both receive the recommendId and type extras.
                if (resourceBean.getVoiceList().get(n).getType() == 3) {
                    intent.setClass(mContext, FeedResImageArticleDetailActivity.class);//图文详情页
                } else {
                    intent.setClass(mContext, FeedResDetailActivity.class);//语音、视频详情页面
                }
                intent.putExtra("recommendId", resourceBean.getVoiceList().get(n).getRecommendId());
                intent.putExtra("type", resourceBean.getVoiceList().get(n).getType());
                mContext.startActivity(intent);
            }
        }
        /**
         * The bean's voice, banner and item lists are read directly for the count, the header and
         * the rows, so all three must be non-null.
         */
        public FeedResourceAdapter2(ResourceBean resourceBean) {
			this.resourceBean = resourceBean;
		}

		public void stopViewPagerLoop() {
        	loopflg = false;
        }
		@Override
		public int getItemCount() {
			// One extra row is added for the header at position 0, so an empty voice list still
			// shows the header.
			return resourceBean.getVoiceList().size() + 1;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// The header holder has nothing to bind. Rows are shifted by one, so adapter position
			// 3 shows voice-list entry 2.
			if (holder instanceof ResViewHolder) {
				((ResViewHolder)holder).refreshData(position - 1);

			}
		}
        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so onCreateViewHolder receives the position as
            // its view-type argument and holders are never reused across positions.
            return position;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            // Assigned before any holder exists, because the header's nested adapters and every
            // row use it to load images and start activities.
            mContext = parent.getContext();
            // View type 0, the first position, builds the header, and every other type builds a
            // resource row.
            return position == 0 ? new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_res_header, parent, false),parent)
            					: new ResViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feedresource_listview_audio_item, parent, false));
        }
        public ResourceBean getResourceBean() {
            return resourceBean;
        }
    }
