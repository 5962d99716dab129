/*
 * Generic RecyclerView adapter for a single row type. It creates holders either by inflating
 * layoutRes or, when layoutRes is -1, by calling viewClass's (Context) constructor, and it leaves
 * row binding to the subclass's bindView. Holders cache the views they find by id, so bindView can
 * look them up cheaply on every bind. The context is held weakly, and release drops both the data
 * and the context.
 */
package com.belnonia.changka.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    private List<T> data;
    private WeakReference<Context> contextRef;

    protected final int layoutRes;
    private Class viewClass;

    /**
     * layoutRes 为 -1 时通过 viewClass 的 (Context) 构造函数创建 View，否则加载布局
     *
     * @param viewClass 二选一
     * @param layoutRes
     */
    public BaseRecyclerAdapter(Class<?> viewClass, int layoutRes, List<T> data, Context context) {
        this.layoutRes = layoutRes;
        this.viewClass = viewClass;
        // A non-null list is kept by reference, so the caller's later changes show after a notify;
        // a null list becomes a new empty one.
        this.data = data;
        if (this.data == null) {
            this.data = new ArrayList<>();
        } else {
            this.data = data;
        }
        contextRef = new WeakReference<>(context);
    }

    public abstract void bindView(SparseArrayViewHolder holder, T item, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SparseArrayViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Always one view type unless a subclass overrides this.
        return 0;
    }

    public SparseArrayViewHolder createHolder(ViewGroup parent, int viewType) {
        SparseArrayViewHolder viewHolder = null;
        // View的布局ID为-1时，V的实现类为自定义view
        if (layoutRes == -1) {
            try {
                // Any checked reflection failure is printed and a plain empty View is used
                // instead, so this branch still returns a holder.
                Constructor<?> constructor = viewClass.getConstructor(Context.class);
                viewHolder = new SparseArrayViewHolder((View) constructor.newInstance(contextRef.get()));
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            if (viewHolder == null) {
                viewHolder = new SparseArrayViewHolder(new View(contextRef.get()));
            }
        } else {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent is
            // still passed so the layout params resolve.
            viewHolder = new SparseArrayViewHolder(LayoutInflater.from(contextRef.get()).inflate(layoutRes, parent, false));
        }
        return viewHolder;
    }

    public void bindHolder(SparseArrayViewHolder holder, int position) {
        bindView(holder, getItem(position), position);
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Appends to the same list the adapter shows; the caller still has to notify the adapter.
     */
    public void addData(List<T> data) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        this.data.addAll(data);
    }


    public void release() {
        // After release getItemCount returns 0.
        data = null;
        contextRef = null;
    }

    public static class SparseArrayViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        public SparseArrayViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Looks a view up once per id and serves later calls from the cache. The cast to T is
         * unchecked, so a wrong type fails at the caller.
         */
        public <T extends View> T findView(int id) {
            View v = views.get(id);
            if (v == null) {
                v = itemView.findViewById(id);
                views.put(id, v);
            }
            return (T) v;
        }

        /**
         * The setters return the holder so calls can be chained.
         */
        public SparseArrayViewHolder setText(int id, String text) {
            ((TextView) findView(id)).setText(text);
            return this;
        }

        public SparseArrayViewHolder setImageResource(int id, int resId) {
            ((ImageView) findView(id)).setImageResource(resId);
            return this;
        }

        public SparseArrayViewHolder setVisible(int id, boolean visible) {
            findView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
            return this;
        }

        public SparseArrayViewHolder setOnClick(int id, View.OnClickListener listener) {
            findView(id).setOnClickListener(listener);
            return this;
        }


    }
}
