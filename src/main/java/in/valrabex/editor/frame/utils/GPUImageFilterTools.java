package in.valrabex.editor.frame.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import in.valrabex.editor.frame.filter.IFBrannanFilter;
import in.valrabex.editor.frame.filter.IFEarlybirdFilter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The filters the filter bar lists, by display name and type, and a new filter for a type.
 */
public class GPUImageFilterTools {

	public enum FilterType {
		BRANNAN, EARLYBIRD
	}

	/**
	 * names and filters are parallel: index i of one goes with index i of the other.
	 */
	public static class FilterList {
		public List<String> names = new ArrayList<String>();
		public List<FilterType> filters = new ArrayList<FilterType>();
	}

	public static FilterList getList() {
		FilterList list = new FilterList();
		list.names.add("Brannan");
		list.filters.add(FilterType.BRANNAN);
		list.names.add("Earlybird");
		list.filters.add(FilterType.EARLYBIRD);
		return list;
	}

	public static GPUImageFilter getFilter(Context context, FilterType type) {
		switch (type) {
		case BRANNAN:
			return new IFBrannanFilter(context);
		default:
			return new IFEarlybirdFilter(context);
		}
	}
}
