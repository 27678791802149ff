/*
 * Shows feedback messages addressed to a teacher, with the same paging scheme as the leave history
 * list. The shared list is changed in place, and a loading placeholder is appended as the last
 * element and recognised by position while isLoaderVisible is set. Each normal row shows the
 * student name and class, the subject, the date and the message, plus a button showing the
 * subject's first character on a randomly picked colour. ItemViewHolder also has slide-in and
 * slide-out helpers that animate a view vertically by its own height.
 */
package com.garlelio.pocketschool.teacherProfile.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.teacherProfile.model.TechFeedbackModel;

import java.util.ArrayList;
import java.util.Random;

public class RVTeachFeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_LOADING = 0;

    private Context mContext;
    private ArrayList<TechFeedbackModel> arrayList;

    private boolean isLoaderVisible = false;
    private int currentPosition = 0;

    public RVTeachFeedbackAdapter(Context context, ArrayList<TechFeedbackModel> arraylist) {
        mContext = context;
        arrayList = arraylist;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        switch (viewType){
            case VIEW_TYPE_LOADING:
                viewHolder = new ProgressHolder(inflater.inflate(R.layout.item_loading,viewGroup,false));
                break;
            case VIEW_TYPE_NORMAL:
                viewHolder = new ItemViewHolder(inflater.inflate(R.layout.rv_tech_feed_item,viewGroup,false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        switch (viewHolder.getItemViewType()){
            case VIEW_TYPE_LOADING:
                break;
            case VIEW_TYPE_NORMAL:
                final ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;

                // The name and class are joined with " - ", giving for example "Student - 7B".
                itemViewHolder.tvFeedFrom.setText(arrayList.get(i).getFeedStudentName()+" - "+arrayList.get(i).getFeedStudentClass());
                itemViewHolder.tvFeedReason.setText(arrayList.get(i).getFeedSubject());
                itemViewHolder.tvFeedDate.setText(arrayList.get(i).getFeedDate());
                itemViewHolder.tvFeedMessage.setText(arrayList.get(i).getFeedMessage());

                // Takes the first character of the subject as the row's badge letter. An empty
                // subject makes charAt(0) throw StringIndexOutOfBoundsException.
                char c = arrayList.get(i).getFeedSubject().charAt(0);
                itemViewHolder.btnFeedBg.setText(String.valueOf(c));

                // Random background colour for the subject initial
                int colors[] = mContext.getResources().getIntArray(R.array.androidcolors);
                // A new Random is created on every bind, so a row can get a different colour each
                // time it is rebound, for example after scrolling away and back.
                Random random = new Random();
                int color = colors[random.nextInt(colors.length)];
                // The button's background must be a GradientDrawable, or this cast throws
                // ClassCastException.
                GradientDrawable drawable = (GradientDrawable) itemViewHolder.btnFeedBg.getBackground();
                drawable.setColor(color);

                break;
        }
    }

    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    // While loading, the last row is the loader placeholder
    @Override
    public int getItemViewType(int position) {
        // For example, with three elements and the loader visible, position 2 is the loading row
        // and positions 0 and 1 are normal.
        return isLoaderVisible ? position == arrayList.size()-1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL : VIEW_TYPE_NORMAL;
    }

    public void addItems(ArrayList<TechFeedbackModel> arraylist){
        arrayList.addAll(arraylist);
        notifyDataSetChanged();
    }

    public void removeItems(int i){
        arrayList.remove(i);
        notifyDataSetChanged();
    }

    public void addLoading(){
        isLoaderVisible = true;
        // The empty model is only a placeholder; its row is never bound to text because it gets
        // the loading type.
        arrayList.add(new TechFeedbackModel());
        notifyItemInserted(arrayList.size()-1);
    }

    public void removeLoading(){
        isLoaderVisible = false;
        // The last element is taken to be the placeholder. An empty list gives index -1, and
        // getItem throws.
        int i = arrayList.size() - 1;
        TechFeedbackModel techFeedbackModel = getItem(i);
        if (techFeedbackModel != null){
            arrayList.remove(i);
            notifyItemRemoved(i);
        }
    }

    TechFeedbackModel getItem(int i){
        return arrayList.get(i);
    }

    public void clear(){
        arrayList.clear();
        notifyDataSetChanged();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{

        private Button btnFeedBg;
        private TextView tvFeedFrom, tvFeedReason, tvFeedDate, tvFeedMessage;

        ItemViewHolder(View view) {
            super(view);

            btnFeedBg = view.findViewById(R.id.btnFeedBg);
            tvFeedFrom = view.findViewById(R.id.tvFeedFrom);
            tvFeedReason = view.findViewById(R.id.tvFeedReason);
            tvFeedDate = view.findViewById(R.id.tvFeedDate);
            tvFeedMessage = view.findViewById(R.id.tvFeedMessage);

        }

        /**
         * The view is made visible first, then moves from one view-height below its place up to
         * its resting position over 500 ms. setFillAfter keeps the end position. A view with zero
         * height, such as one not yet laid out, shows no movement.
         */
        void slideUp(View view){
            view.setVisibility(View.VISIBLE);
            TranslateAnimation animation = new TranslateAnimation(0,0, view.getHeight(),0);
            animation.setDuration(500);
            animation.setFillAfter(true);
            view.startAnimation(animation);
        }

        void slideDown(View view){
            // The view is set to GONE before the animation, which moves it down by its own height
            // over 500 ms and keeps the end state.
            view.setVisibility(View.GONE);
            TranslateAnimation animation = new TranslateAnimation(0,0, 0,view.getHeight());
            animation.setDuration(500);
            animation.setFillAfter(true);
            view.startAnimation(animation);
        }
    }


    static class ProgressHolder extends RecyclerView.ViewHolder{

        ProgressBar progressBar;

        ProgressHolder(View v) {
            super(v);

            progressBar = v.findViewById(R.id.progressBar);
        }
    }

}
