/*
 * Shows one image per HomeSbjctButtomGroupModel in a RecyclerView. onCreateViewHolder and
 * onBindViewHolder delegate to createHolder and bindHolder. bindHolder loads the image and stores
 * the model in the image view's tag. A click reads the model back from that tag, so the listener
 * gets whatever model was bound last to the view. It does not look the item up again by position.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatia.mgr.R;
import com.talvatia.mgr.model.HomeSbjctButtomGroupModel;
import com.talvatia.mgr.util.DisplayImageOptionsUtil;
import com.talvatia.mgr.util.ViewUtils;

import java.util.List;

public class HomeSubjectAdapter extends RecyclerView.Adapter {
    private Context context;
    private OnItemClickListener itemClickListener;
    private List<HomeSbjctButtomGroupModel> models;

    public HomeSubjectAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setModels(List<HomeSbjctButtomGroupModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so binding is never asked for while models is unset.
        return models == null ? 0 : models.size();
    }

    public void bindHolder(ImageViewHolder holder, final int position) {
        HomeSbjctButtomGroupModel model = models.get(position);

        // Null entries are allowed. They clear the holder's image, tag and click listener, so nothing
        // from a previous item remains.
        if (model == null) {
            ImageLoader.getInstance().displayImage(null, holder.imageView, DisplayImageOptionsUtil.GetDisplayImageOptions());
            holder.imageView.setTag(null);
            holder.imageView.setOnClickListener(null);
            return;
        }
        // The tag is rewritten on every bind, so a recycled view always reports its current model
        // when clicked.
        ImageLoader.getInstance().displayImage(model.getImgurl(), holder.imageView, DisplayImageOptionsUtil.GetDisplayImageOptions());
        holder.imageView.setTag(model);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so one set after binding still
                // receives clicks.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick((HomeSbjctButtomGroupModel) v.getTag());
                }
            }
        });
    }

    public ImageViewHolder createHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the view the parent's layout params.
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_img_hor_recycleview, parent, false);
        ImageViewHolder holder = new ImageViewHolder(view);
        holder.imageView = (ImageView) view.findViewById(R.id.img);
        // The image is 180 by 260 in ViewUtils units, with a margin of 10 on every side.
        ViewUtils.setViewSize(holder.imageView, 180, 260);
        ViewUtils.setViewMargin(holder.imageView, 10, 10,10,10);
        return holder;
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        View rootView;

        public ImageViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ImageViewHolder) holder, position);
    }

    public interface OnItemClickListener {
        void onItemClick(HomeSbjctButtomGroupModel item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
