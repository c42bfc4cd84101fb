/*
 * Colour bar opened from the text bar inside its shared tool frame. Its list shows one swatch per
 * entry of a fixed colour table, and a tap passes that entry straight to setTextColor; done only
 * hides the bar and reports nothing to the listener.
 */
package in.valrabex.editor.frame.editorbar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.knef.stickerview.StickerTextView;

import in.valrabex.editor.frame.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A colour picker. A tapped colour goes to the sticker passed to setStickerView, and with none set
 * the tap does nothing. The reference stays after the bar hides.
 */
public class TextColorBar extends BaseEditorBar {

    public StickerTextView mTextView;

    public void setStickerView(StickerTextView tv) {
        mTextView = tv;
    }

    private ListView mColorLv;

    public TextColorBar(IOnHiddenListener listener, FrameLayout layout) {
        super(listener, layout);
    }

    @Override
    public void onInit() {
        mColorLv = getView().findViewById(R.id.hlv_text_color);
        // Built once per bar, since onInit runs only on the first show.
        ColorAdapter adapter = new ColorAdapter(mListener.getActivity());
        mColorLv.setAdapter(adapter);
        mColorLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long lpos) {
                // The tapped position indexes the same table the swatches are drawn from, so the
                // applied colour matches the swatch.
                int color = adapter.getItem(position);
                if (mTextView != null)
                    mTextView.setTextColor(color);
            }
        });

        getView().findViewById(R.id.bar_done).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only hides; the sticker keeps whichever colour was tapped last.
                hide();
            }
        });
    }

    @Override
    public void onShowed() {

    }

    @Override
    public void onHidden() {

    }

    @Override
    public int getResId() {
        return R.layout.bar_layout_color;
    }

    private static class ColorAdapter extends BaseAdapter {

        /**
         * Each entry is an int colour passed as is to setBackgroundColor and setTextColor, and its
         * order here is the list order.
         */
        public static final Integer[] progressColors = new Integer[] { -1, -2500135, -5723992, -11250604, -14277082,
                -16777216, -6094848, -65536, -43776, -29696, -23808, -25009, -12439, -256, -107, -3342545, -7667968,
                -16727803, -16017354, -16752098, -16758223, -10431616, -9708289, -16661505, -16741633, -16750849,
                -16761157, -16766287, -12255007, -12451712, -10747726, -6408449, -4325145, -3538782, -49447, -53388,
                -37999, -29256, -8820409, -9948416, -12574976 };

        private List<Integer> colors = new ArrayList<Integer>();
        private LayoutInflater inflater;

        ColorAdapter(Activity activity) {
            inflater = activity.getLayoutInflater();
            // Arrays.asList wraps the array as a fixed-size list, replacing the empty ArrayList
            // from the field initializer.
            colors = Arrays.asList(progressColors);
        }

        @Override
        public int getCount() {
            return colors.size();
        }

        @Override
        public Integer getItem(int i) {
            return colors.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Reuses a recycled row or inflates one, then paints its background with that entry, so
         * each row shows only its colour.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            View tv = view;
            if (tv == null)
                tv = inflater.inflate(R.layout.adapter_color_row, viewgroup, false);
            tv.setBackgroundColor(getItem(i));
            return tv;
        }


    }
}
