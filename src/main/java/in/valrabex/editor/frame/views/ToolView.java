/*
 * A clickable tool tile that inflates a label and an icon into itself once its own XML is
 * finished. A tag set in XML becomes the label, shown with the launcher icon and unselected
 * colours. setEnabled and onSelected recolour the label and tint the icon. Neither checks the
 * other's state, so the most recent call sets the colours.
 */
package in.valrabex.editor.frame.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import in.valrabex.editor.frame.R;

public class ToolView extends FrameLayout{
	
	private TextView tvName;
	private ImageView imThumb;
	
	
	public ToolView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ToolView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ToolView(Context context) {
		super(context);
	}

	/**
	 * Uses the child views found in onFinishInflate, so it must run only after inflation.
	 * Otherwise tvName and imThumb are null.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if(enabled){
			tvName.setTextColor(ContextCompat.getColor(getContext(),R.color.color_text_enabled));
			imThumb.clearColorFilter();
		}else{
			tvName.setTextColor(ContextCompat.getColor(getContext(),R.color.color_disabled));
			imThumb.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_disabled),PorterDuff.Mode.SRC_ATOP);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.setClickable(true);
		// The children are added after super returns, so they sit after any children declared in
		// XML.
		LayoutInflater.from(getContext()).inflate(R.layout.layout_tool_view, this);
		tvName = findViewById(R.id.tv_toolname);
		imThumb = findViewById(R.id.im_toolhumb);
		// The tag is turned into text with toString.
		if(this.getTag()!=null){
			String name=this.getTag().toString();
			setData(name, R.drawable.ic_launcher);
			onSelected(false);
		}
	}
	
	/**
	 * 设置数据
	 * 
	 * @param name
	 *            标题
	 * @param id
	 *            缩略图资源
	 */
	public void setData(String name, int id) {
		tvName.setText(name);
		imThumb.setImageResource(id);
	}
	
	/**
	 * 设置数据
	 * 
	 * @param id
	 *            缩略图资源
	 */
	public void setData(int id) {
		imThumb.setImageResource(id);
	}
	
	/**
	 * 设置标题资源
	 * @param textId
	 * @param resid
	 */
	public void setData(int textId,int resid){
		tvName.setText(textId);
		imThumb.setImageResource(resid);
	}
	
	/**
	 * 设置或者取消选中状态
	 */
	public void onSelected(boolean isSelected) {
		if (isSelected) {
			tvName.setTextColor(ContextCompat.getColor(getContext(),R.color.color_selected));
			// SRC_ATOP keeps the icon's alpha and replaces its colours, so the shape stays and is
			// filled with the selected colour.
			imThumb.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_selected),PorterDuff.Mode.SRC_ATOP);
		}else {
			// The layout editor preview sets the text to plain black instead of resolving the
			// colour resource.
			if(!isInEditMode()){
				tvName.setTextColor(ContextCompat.getColor(getContext(),R.color.color_text_enabled));
			}else{
				tvName.setTextColor(Color.BLACK);
			}
			imThumb.clearColorFilter();
		}
	}
}
