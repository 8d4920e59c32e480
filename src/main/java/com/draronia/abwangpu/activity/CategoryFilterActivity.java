/*
 * Shows the category tree two levels deep: the root's children are the groups and their children
 * are the rows. Picking a row returns the names of both levels to the caller. mGroups keeps the
 * same order as the adapter's group data, which is how onChildClick maps positions back to
 * categories.
 */
package com.draronia.abwangpu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.draronia.abwangpu.R;
import com.draronia.abwangpu.types.Category;
import com.draronia.wbwangpu.persistant.CategoryFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择行业：一级分类为组，二级分类为子项，返回"Category1"和"Category2"。
 */
public class CategoryFilterActivity extends BaseExpandableListActivity {

	/**
	 * Stays empty unless the root has children; in that case it is the root's own list, in adapter
	 * order.
	 */
	private List<Category> mGroups = new ArrayList<Category>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_filter);
		setTitle("选择行业");
		Category root = new CategoryFactory(this).getRootCategory();
		// A missing or leaf root leaves no groups and an empty list.
		if (root != null && !root.isLeaf()) {
			mGroups = root.getSubCategories();
		}
		List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
		for (Category group : mGroups) {
			groupData.add(nameMap(group));
			List<Map<String, String>> children = new ArrayList<Map<String, String>>();
			// A leaf group still gets an empty child list, so the group and child lists keep
			// matching indexes.
			if (!group.isLeaf()) {
				for (Category sub : group.getSubCategories()) {
					children.add(nameMap(sub));
				}
			}
			childData.add(children);
		}
		// Groups and rows both map the "name" key into the platform's text1 view.
		String[] from = new String[] { "name" };
		int[] to = new int[] { android.R.id.text1 };
		setListAdapter(new SimpleExpandableListAdapter(this, groupData,
				android.R.layout.simple_expandable_list_item_1, from, to, childData,
				android.R.layout.simple_list_item_1, from, to));
	}

	private Map<String, String> nameMap(Category category) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", category.getName());
		return map;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
			long id) {
		Category group = mGroups.get(groupPosition);
		Intent data = new Intent();
		data.putExtra("Category1", group.getName());
		// childPosition indexes the same list the adapter's rows were built from. Example: group
		// 2, child 0 returns group 2's name and the name of its first subcategory.
		data.putExtra("Category2", group.getSubCategories().get(childPosition).getName());
		setResult(RESULT_OK, data);
		finish();
		return true;
	}
}
