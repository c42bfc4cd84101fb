/*
 * Editor bar that lists GPU filters, each with a thumbnail of the image from getUri drawn through
 * that filter. Tapping a row builds the filter for its type, sets it on the shared filterable view
 * and asks for a redraw. Close puts back a plain GPUImageFilter and hides, while done hides and
 * reports onApplyDone(true) to the listener. Subclasses supply only getUri.
 */
package in.valrabex.editor.frame.editorbar;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import in.valrabex.editor.frame.R;
import in.valrabex.editor.frame.utils.GPUFilterTransformation;
import in.valrabex.editor.frame.utils.GPUImageFilterTools;
import in.valrabex.editor.frame.utils.IBaseGPUFilterableView;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public abstract class FilterBar extends BaseEditorBar {

    final IBaseGPUFilterableView imageView;
    private ListView mFilterLv;
    private FilterAdapter mAdapter;

    public FilterBar(IOnHiddenListener listener, FrameLayout layout, IBaseGPUFilterableView imageView) {
        super(listener, layout);
        this.imageView = imageView;
    }

    @Override
    public void onInit() {
        mAdapter = new FilterAdapter(mListener.getActivity(), this);
        mFilterLv = getView().findViewById(R.id.hlv_filters);

        mFilterLv.setAdapter(mAdapter);
        mFilterLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long lpos) {
                // The row position maps to a FilterType through the adapter, and
                // GPUImageFilterTools.getFilter turns that type into the filter applied to the
                // image.
                GPUImageFilter filter = GPUImageFilterTools.getFilter(mListener.getActivity(), mAdapter.getItem(position));

                imageView.setFilter(filter);
                imageView.requestRender();
            }
        });

        getView().findViewById(R.id.bar_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resets to the base GPUImageFilter, which GPUImage draws unchanged, dropping any
                // filter picked while the bar was open; the listener gets no onApplyDone.
                imageView.setFilter(new GPUImageFilter());
                hide();
            }
        });

        getView().findViewById(R.id.bar_done).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // hide only starts the slide-out, so onApplyDone(true) runs while the bar is still
                // animating away.
                hide();
                mListener.onApplyDone(true);
            }
        });
    }

    @Override
    public void onShowed() {
        // Rebinds every row so the thumbnails reload from whatever getUri returns now.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHidden() {

    }

    @Override
    public int getResId() {
        return R.layout.bar_layout_filter;
    }

    public abstract Uri getUri();

    /**
     * Static, so it reaches the bar only through mBar, which it uses to read getUri for each
     * thumbnail.
     */
    private static class FilterAdapter extends BaseAdapter {

        private final FilterBar mBar;
        private LayoutInflater mInflater;
        private GPUImageFilterTools.FilterList filterList;
        private Activity activity;

        FilterAdapter(Activity activity, FilterBar bar) {
            this.activity = activity;
            this.mBar = bar;
            mInflater = activity.getLayoutInflater();
            filterList = GPUImageFilterTools.getList();
        }

        @Override
        public int getCount() {
            // The count comes from names while getItem reads filters at the same index, so the two
            // lists must line up entry for entry.
            return filterList.names.size();
        }

        @Override
        public GPUImageFilterTools.FilterType getItem(int i) {
            return filterList.filters.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            // Reuses a recycled row and its FilterHolder from the tag, inflating and tagging a new
            // row only when none is passed in.
            View row = view;
            FilterHolder holder = null;

            if (row != null) {
                holder = (FilterHolder) row.getTag();
            } else {
                row = mInflater.inflate(R.layout.adapter_filter_row, viewgroup, false);
                holder = new FilterHolder(row);
                row.setTag(holder);
            }

            holder.tvName.setText(filterList.names.get(i));
            // Each bind starts a Glide load of the source image with this row's filter applied;
            // Glide cancels an older load on a reused ImageView.
            Glide.with(activity).load(mBar.getUri()).bitmapTransform(new GPUFilterTransformation(activity, getItem(i))).into(holder.imThumb);

            return row;
        }

        private static class FilterHolder {
            private final TextView tvName;
            private final ImageView imThumb;

            FilterHolder(View v) {
                tvName = v.findViewById(R.id.row_tv_filtername);
                imThumb = v.findViewById(R.id.row_im_filtethumb);
            }
        }
    }
}
