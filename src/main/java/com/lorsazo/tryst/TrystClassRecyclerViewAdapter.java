/*
 * RecyclerView adapter over a list of ClasssBean with two row kinds: items whose getViewType() is
 * 0 become title rows showing the headline, and any other value becomes a class card. A card's
 * layout is chosen from getState() values 0 to 6, each of which toggles the finish icon, the main
 * button area and a lower area holding a time text plus comment and try-again texts. Taps on the
 * main button, the comment text and the try-again text are forwarded, together with the bound
 * position, to three optional listeners set through their setters. setItems only swaps the list,
 * so the caller must notify the adapter afterwards.
 */
package com.lorsazo.tryst;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valletro.R;
import com.lorsazo.bean.ClasssBean;

import java.util.ArrayList;
import java.util.List;

public class TrystClassRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used by ItemViewHolder.refreshData for Glide; the context passed to each holder's
     * constructor is not stored.
     */
    private Context context;

    /**
     * RecyclerView的数据
     */
    private List<ClasssBean> classsBean;

    private List<ItemViewHolder> viewHolderList = new ArrayList<>();

    public TrystClassRecyclerViewAdapter(Context context, List<ClasssBean> items) {
        this.context = context;
        this.classsBean = items;
    }

    /**
     * Replaces the list without calling any notify method, so the RecyclerView keeps showing old
     * rows until the caller notifies it.
     */
    public void setItems(List<ClasssBean> items) {
        this.classsBean = items;
    }

    /**
     * 自定义监听接口
     */
    private JoinClassButtonInterface joinClassButtonInterface;

    /**
     * Receives the position captured when the row was bound, not one looked up at click time.
     */
    public interface JoinClassButtonInterface {
        void onclick(View v, int position);
    }

    public void setOnJoinClassButtonListener(JoinClassButtonInterface joinClassButtonInterface) {
        this.joinClassButtonInterface = joinClassButtonInterface;
    }

    private TryAgainInterface tryAgainInterface;

    public interface TryAgainInterface {
        void onclick(View v, int position);
    }

    public void setOnTryAgainListener(TryAgainInterface tryAgainInterface) {
        this.tryAgainInterface = tryAgainInterface;
    }

    private CommendInterface commendInterface;

    public interface CommendInterface {
        void onclick(View v, int position);
    }

    public void setOnCommendListener(CommendInterface commendInterface) {
        this.commendInterface = commendInterface;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so getItemViewType and onBindViewHolder are never reached
        // with a null list.
        return classsBean == null ? 0 : classsBean.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The value decides the holder in onCreateViewHolder: 0 gives a title row and anything
        // else a card.
        return classsBean.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TrystClassRecyclerViewAdapter.ItemViewHolder) {
            TrystClassRecyclerViewAdapter.ItemViewHolder itemHolder = (TrystClassRecyclerViewAdapter.ItemViewHolder) holder;
            viewHolderList.add(itemHolder);
            itemHolder.refreshData(position);

            itemHolder.btnMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, the tap is ignored instead of throwing.
                    if (joinClassButtonInterface != null) {
                        joinClassButtonInterface.onclick(v, position);
                    }
                }
            });

            itemHolder.tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commendInterface != null) {
                        commendInterface.onclick(v, position);
                    }
                }
            });

            itemHolder.tvTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tryAgainInterface != null) {
                        tryAgainInterface.onclick(v, position);
                    }
                }
            });

        } else {

            // The cast holds because onCreateViewHolder only ever creates these two holder types.
            TrystClassRecyclerViewAdapter.ItemTitleViewHolder itemHolder = (TrystClassRecyclerViewAdapter.ItemTitleViewHolder) holder;
            itemHolder.refreshData(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // For example, viewType 0 inflates the title layout, while 1 or 5 both fall through to the
        // card layout.
        if (viewType == 0) {

            return new TrystClassRecyclerViewAdapter.ItemTitleViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_home_class_title, parent, false), parent.getContext());
        }

        return new TrystClassRecyclerViewAdapter.ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tryst_recycler_item, parent, false), parent.getContext());
    }

    /**
     * Adapter item
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivTitle;
        private TextView tvTitle;
        private TextView tvMessage;
        private TextView btnMsg;
        private TextView btnTime;
        private TextView tvComment;
        private TextView tvTryAgain;
        private RelativeLayout rlLayout;
        private LinearLayout btnLayout;
        private ImageView ivFinish;

        /**
         * Looks up every child view once here, so refreshData only sets content and visibility.
         */
        public ItemViewHolder(View view, Context context) {
            super(view);
            ivTitle = (ImageView) itemView.findViewById(R.id.item_iv_title);
            tvTitle = (TextView) itemView.findViewById(R.id.view_tv_title);
            tvMessage = (TextView) itemView.findViewById(R.id.view_tv_message);

            btnMsg = (TextView) itemView.findViewById(R.id.tryst_tv_class);
            btnTime = (TextView) itemView.findViewById(R.id.tv_count_time);
            tvComment = (TextView) itemView.findViewById(R.id.tryst_tv_comment);
            tvTryAgain = (TextView) itemView.findViewById(R.id.tryst_tv_try_again);
            rlLayout = (RelativeLayout) itemView.findViewById(R.id.view_rl_more);
            btnLayout = (LinearLayout) itemView.findViewById(R.id.layout_join_class);
            ivFinish = (ImageView) itemView.findViewById(R.id.class_iv_finish);

        }

        /**
         * Every numbered case sets the finish icon, the button area and the lower area, so a
         * recycled holder never keeps the previous row's top-level layout; children of the lower
         * area are set only in cases that show it. A state outside 0 to 6 matches no case, and the
         * holder keeps whatever visibility its last binding left.
         */
        public void refreshData(final int position) {
            // RESULT makes Glide cache the resized image on disk rather than the source, so
            // rebinding the same icon skips decoding the full image.
            Glide.with(context)
                    .load(classsBean.get(position).getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(ivTitle);
            tvTitle.setText(classsBean.get(position).getClassName());
            tvMessage.setText(classsBean.get(position).getHeadline());

//          0 .没有按钮   1. 等待安排    2..时间倒计时   3.立即上课     4.  评论/再约    5.课程结束    6.  立即购买
            switch (classsBean.get(position).getState()) {
                case 0:
                    ivFinish.setVisibility(View.GONE);
                    btnLayout.setVisibility(View.GONE);
                    rlLayout.setVisibility(View.GONE);
                    break;

                case 1:
                    ivFinish.setVisibility(View.GONE);
                    btnLayout.setVisibility(View.VISIBLE);
                    btnMsg.setText("等待安排");
                    rlLayout.setVisibility(View.GONE);

                    break;

                // Countdown only: the lower area shows just the time text from getBtnTimeString,
                // with no main button, comment or try-again.
                case 2:
                    ivFinish.setVisibility(View.GONE);
                    btnLayout.setVisibility(View.GONE);
                    rlLayout.setVisibility(View.VISIBLE);
                    tvComment.setVisibility(View.GONE);
                    tvTryAgain.setVisibility(View.GONE);
                    btnTime.setVisibility(View.VISIBLE);
                    btnTime.setText(classsBean.get(position).getBtnTimeString());

                    break;

                // Shows the "立即上课" button and the time text together; comment and try-again stay
                // hidden.
                case 3:
                    ivFinish.setVisibility(View.GONE);
                    btnLayout.setVisibility(View.VISIBLE);
                    btnMsg.setText("立即上课");
                    rlLayout.setVisibility(View.VISIBLE);
                    tvComment.setVisibility(View.GONE);
                    tvTryAgain.setVisibility(View.GONE);
                    btnTime.setVisibility(View.VISIBLE);
                    btnTime.setText(classsBean.get(position).getBtnTimeString());

                    break;

                // Shows comment and try-again, which are the texts wired to commendInterface and
                // tryAgainInterface, and hides the time text.
                case 4:
                    ivFinish.setVisibility(View.GONE);
                    btnLayout.setVisibility(View.GONE);
                    rlLayout.setVisibility(View.VISIBLE);
                    tvComment.setVisibility(View.VISIBLE);
                    tvTryAgain.setVisibility(View.VISIBLE);
                    btnTime.setVisibility(View.GONE);
                    break;

                case 5:
                    ivFinish.setVisibility(View.VISIBLE);
                    btnLayout.setVisibility(View.GONE);
                    rlLayout.setVisibility(View.GONE);
                    break;

                case 6:
                    ivFinish.setVisibility(View.GONE);
                    btnLayout.setVisibility(View.VISIBLE);
                    btnMsg.setText("立即购买");
                    rlLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Adapter item
     */
    class ItemTitleViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;

        public ItemTitleViewHolder(View view, Context context) {
            super(view);
            tvTitle = (TextView) itemView.findViewById(R.id.item_tv_class_title);
        }

        /**
         * Title rows show the item's headline, while cards show className as their title.
         */
        public void refreshData(int position) {
            tvTitle.setText(classsBean.get(position).getHeadline());
        }
    }
}
