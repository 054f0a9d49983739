package com.pritarel.labeltec.commons.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over {@link #getData()}: each row inflates {@link #getItemLayoutId()}, gets its
 * holder from {@link #onCreateViewHolder(View)} and is bound with its item. The list given to
 * {@link #setData(List)} is kept, not copied.
 */
public abstract class TemplateListBaseAdapter<T> extends RecyclerView.Adapter<TemplateListBaseAdapter.BaseViewHolder<T>> {

    private List<T> data = new ArrayList<>();

    protected abstract BaseViewHolder onCreateViewHolder(View itemView);

    protected abstract int getItemLayoutId();

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public BaseViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
        return onCreateViewHolder(itemView);
    }

    /** Rows past the data (an adapter may add some) are bound with null. */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, int position) {
        holder.bind(position, position < data.size() ? data.get(position) : null);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /** A row holder whose @BindView fields are bound by ButterKnife. */
    public abstract static class BaseViewHolder<T> extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        protected abstract void bind(int position, T item);
    }
}
