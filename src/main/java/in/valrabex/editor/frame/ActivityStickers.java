/*
 * Lets the user pick stickers from ten tabs of bundled asset images and returns the picks to the
 * caller as an activity result. The parallel arrays startPos, endPos and resIds define each tab's
 * index range and icon; ViewPagerAdapter builds one grid page per tab and gives it a
 * StickerAdapter over that range. Every grid writes taps into the activity's shared
 * mSelectedStickers list, which drives both the row highlighting and the count label. The check
 * button returns the list as index strings, and the cross button cancels.
 */
package in.valrabex.editor.frame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import in.valrabex.editor.frame.views.AppNextBanner;

import java.util.ArrayList;

public class ActivityStickers extends Activity {
    private ViewPager mViewPager;
    private SmartTabLayout mLayout;
    TextView tvStickerCount;
    /* first sticker asset index of each tab */
    private static int[] startPos = new int[] { 1, 81, 106, 170, 235, 284, 308, 320, 340, 372 };

    /* end (exclusive) sticker asset index of each tab */
    private static int[] endPos = new int[] { 81, 106, 170, 235, 284, 308, 320, 340, 372, 392 };

    /* tab icon resources */
    private static int[] resIds = new int[] {
            R.drawable.sticker_icon_a,
            R.drawable.sticker_icon_b,
            R.drawable.sticker_icon_c,
            R.drawable.sticker_icon_d,
            R.drawable.sticker_icon_e,
            R.drawable.sticker_icon_f,
            R.drawable.sticker_icon_g,
            R.drawable.sticker_icon_h,
            R.drawable.sticker_icon_i,
            R.drawable.sticker_icon_j
    };

    /**
     * Looks up the platform's status_bar_height dimension by name and returns its pixel size, or 0
     * when the resource id is not found.
     */
    protected int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stickers);
        // Starts every launch with an empty selection, so picks from an earlier instance are not
        // returned again.
        mSelectedStickers.clear();
        tvStickerCount = findViewById(R.id.stickerCount);

        mViewPager = findViewById(R.id.viewpager);
        mViewPager.setAdapter(new ViewPagerAdapter(this));

        mLayout = findViewById(R.id.viewpagertab);
        // Each tab shows only the icon for its position, drawn from resIds, in the same cell
        // layout the sticker grid uses.
        mLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                View v = getLayoutInflater().inflate(R.layout.adapter_sticker, container, false);
                ImageView icon = v.findViewById(R.id.sticker_img);
                icon.setImageResource(resIds[position]);
                return v;
            }
        });
        mLayout.setViewPager(mViewPager);

        findViewById(R.id.stickerCross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        findViewById(R.id.stickerCheck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty selection is reported as a cancel rather than as RESULT_OK with an
                // empty list.
                if(mSelectedStickers.size() > 0){
                    Intent data = new Intent();
                    // The extra holds asset indices as decimal strings, such as "84" for s84.png,
                    // in the order they were tapped.
                    data.putStringArrayListExtra("stickers",mSelectedStickers);
                    setResult(RESULT_OK, data);
                }else{
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        });

        final AppNextBanner adView = findViewById(R.id.adview);
        adView.loadNextAd();
    }

    /**
     * Selection state lives on the activity rather than in any adapter, so it survives pages being
     * destroyed and rebuilt by the pager.
     */
    final ArrayList<String> mSelectedStickers = new ArrayList<String>();
    /**
     * Presents the contiguous range from start (inclusive) to end (exclusive) as grid items, where
     * an item's value is its asset index.
     */
    static class StickerAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int start, end;
        private ActivityStickers mActivity;

        StickerAdapter(ActivityStickers aActivity, int start, int end) {
            this.mActivity = aActivity;
            this.inflater = mActivity.getLayoutInflater();
            this.start = start; this.end = end;
        }

        @Override
        public int getCount() {
            return end - start;
        }

        @Override
        public Integer getItem(int position) {
            // Maps a grid position to an asset index. For example, with start 81, position 3 gives
            // 84.
            return start + position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            View row = contentView;
            ViewHolder holder;
            // Reuses a recycled row and its cached ViewHolder when one is given, and otherwise
            // inflates a row and attaches a new holder as its tag.
            if (row != null) {
                holder = (ViewHolder) row.getTag();
            } else {
                row = inflater.inflate(R.layout.adapter_sticker, parent, false);
                holder = new ViewHolder(row);
                row.setTag(holder);
            }
            int index = start + position;
            // The background is set on every bind, so a recycled row never keeps the highlight of
            // the sticker it showed before.
            if(mActivity.mSelectedStickers.contains(String.valueOf(index))){
                row.setBackgroundColor(0xFFD4D4D4);
            }else {
                row.setBackgroundColor(0xFFF2F2F2);
            }
            // Loads stickers/s<index>.png from the app's assets. For example, index 84 loads
            // s84.png into the cell's image view.
            Glide.with(mActivity).load("file:///android_asset/stickers/s" + index + ".png").into(holder.thumb);
            return row;
        }

        private static class ViewHolder {
            private final ImageView thumb;
            ViewHolder(View v) {
                this.thumb = v.findViewById(R.id.sticker_img);
            }
        }
    }

    /**
     * Display the sticker options to the user
     */
    static class ViewPagerAdapter extends PagerAdapter {
        /**
         * Creates one page per tab and uses the inflated page view itself as the page key, which
         * is why isViewFromObject compares by identity and destroyItem removes that same view.
         */
        private LayoutInflater mInflater;
        ActivityStickers mActivity;

        public ViewPagerAdapter(ActivityStickers activity) {
            mInflater = activity.getLayoutInflater();
            mActivity = activity;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            /* fragment_sticker holds the grid of stickers for this tab */
            View row = mInflater.inflate(R.layout.fragment_sticker, container, false);
            container.addView(row);

            GridView mGridView = row.findViewById(R.id.gridView);
            // A new StickerAdapter is made each time a page is instantiated, and it reads
            // highlight state from the activity's list.
            final StickerAdapter adapter = new StickerAdapter(mActivity, startPos[position], endPos[position]);
            mGridView.setAdapter(adapter);
            /* set on item selected listener for gridview */
            mGridView.setOnItemClickListener(new GridView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    /* toggle selection of the tapped sticker */
                    String item = String.valueOf(adapter.getItem(index));
                    if(mActivity.mSelectedStickers.contains(item)){
                        mActivity.mSelectedStickers.remove(item);
                    }else {
                        mActivity.mSelectedStickers.add(item);
                    }
                    mActivity.tvStickerCount.setText(String.valueOf(mActivity.mSelectedStickers.size()));
                    // Rebinding the grid refreshes the row backgrounds to show the toggled state.
                    adapter.notifyDataSetChanged();
                }
            });

            return row;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return startPos.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }
}
